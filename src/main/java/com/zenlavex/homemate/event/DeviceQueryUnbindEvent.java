/*
 * Carries the list of devices returned by an unbind query, together with the response codes.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceQueryUnbind;

import java.util.ArrayList;

public class DeviceQueryUnbindEvent extends BaseEvent {
    private ArrayList<DeviceQueryUnbind> deviceQueryUnbinds;

    public DeviceQueryUnbindEvent(ArrayList<DeviceQueryUnbind> deviceQueryUnbinds, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.deviceQueryUnbinds = deviceQueryUnbinds;
    }

    /**
     * Returns the very list passed to the constructor, under a name that differs from the field,
     * so changes to it affect this event.
     */
    public ArrayList<DeviceQueryUnbind> getDeviceUnbindList() {
        return deviceQueryUnbinds;
    }
}
