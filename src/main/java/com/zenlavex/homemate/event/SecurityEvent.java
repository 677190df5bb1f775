/*
 * Security reply with no fields of its own; the uid goes straight to the four-argument BaseEvent
 * constructor.
 */
package com.zenlavex.homemate.event;

public class SecurityEvent extends BaseEvent {

    public SecurityEvent(int cmd, int serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
