/*
 * Event holding only the command, serial and result kept by BaseEvent.
 */
package com.zenlavex.homemate.event;

public class ActivateLinkageEvent extends BaseEvent {
    public ActivateLinkageEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
