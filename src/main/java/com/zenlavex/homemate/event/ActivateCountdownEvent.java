/*
 * Event holding only the command, serial and result kept by BaseEvent.
 */
package com.zenlavex.homemate.event;

public class ActivateCountdownEvent extends BaseEvent {
    public ActivateCountdownEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
