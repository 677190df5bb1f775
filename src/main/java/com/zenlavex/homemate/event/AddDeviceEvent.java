/*
 * Event carrying the Device it concerns beside the BaseEvent command, serial and result, fixed at
 * construction.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;

public class AddDeviceEvent extends BaseEvent {
    private Device device;

    public AddDeviceEvent(int cmd, int serial, int result, Device device) {
        super(cmd, serial, result);
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }
}
