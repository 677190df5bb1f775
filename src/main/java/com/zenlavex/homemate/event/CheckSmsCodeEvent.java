/*
 * Event holding only the command, serial and result kept by BaseEvent.
 */
package com.zenlavex.homemate.event;

public class CheckSmsCodeEvent extends BaseEvent{
    public CheckSmsCodeEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
