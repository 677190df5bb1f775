/*
 * Pairs a uid with the command, serial and result held by BaseEvent; toString prints the uid and
 * then appends the base text.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * ModifyRemoteBindEvent.
 */
public class ModifyRemoteBindEvent extends BaseEvent {
    private String uid;

    public ModifyRemoteBindEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    /**
     * Returns the uid passed to the constructor.
     */
    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "ModifyRemoteBindEvent{" +
                "uid='" + uid + '\'' +
                "} " + super.toString();
    }
}
