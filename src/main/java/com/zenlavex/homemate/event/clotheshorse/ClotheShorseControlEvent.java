/*
 * Holds a uid, stored in the field inherited from BaseEvent, plus an optional deviceId that the
 * setter can replace after construction.
 */
package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * ClotheShorseControlEvent.
 */
public class ClotheShorseControlEvent extends BaseEvent {

    private String deviceId;

    public ClotheShorseControlEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        // No uid field is declared in this class, so this assigns the one inherited from
        // BaseEvent.
        this.uid = uid;
    }

    public ClotheShorseControlEvent(String uid, int cmd, int serial, int result, String deviceId) {
        this(uid, cmd, serial, result);
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "ClotheShorseControlEvent{" +
                ", deviceId=" + deviceId +
                '}';
    }
}
