/*
 * Event holding only the command, serial and result kept by BaseEvent.
 */
package com.zenlavex.homemate.event;

public class ActivateTimerEvent extends BaseEvent {
    public ActivateTimerEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
