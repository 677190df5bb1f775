/*
 * Pairs a uid with the command, serial and result in BaseEvent; getUid returns this class's own
 * uid field.
 */
package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * ClotheshorseTimeSetEvent.
 */
public class ClotheshorseTimeSetEvent extends BaseEvent {

    private String uid;

    public ClotheshorseTimeSetEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }
}
