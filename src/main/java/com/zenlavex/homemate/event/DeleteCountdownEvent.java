/*
 * Event holding only the command, serial and result kept by BaseEvent.
 */
package com.zenlavex.homemate.event;

public class DeleteCountdownEvent extends BaseEvent {
    public DeleteCountdownEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
