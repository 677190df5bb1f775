/*
 * Adds a uid to the command, serial and result held by BaseEvent, and toString prints that uid
 * ahead of the base text.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * AddRemoteBindEvent.
 */
public class AddRemoteBindEvent extends BaseEvent {

    private String uid;

    public AddRemoteBindEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    /**
     * Returns the uid given to this class's constructor.
     */
    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "AddRemoteBindEvent{" +
                "uid='" + uid + '\'' +
                "} " + super.toString();
    }
}
