/*
 * Event holding only the command, serial and result kept by BaseEvent.
 */
package com.zenlavex.homemate.event;

public class CheckEmailCodeEvent extends BaseEvent {
    public CheckEmailCodeEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
