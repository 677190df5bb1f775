/*
 * Event for a modify-device reply, adding the device id to the BaseEvent fields; the id shows in
 * toString.
 */
package com.zenlavex.homemate.event;

/**
 * 修改设备返回.
 */
public class ModifyDeviceEvent extends BaseEvent {
    private String deviceId;

    /**
     * uid is fourth here but third in the super call.
     */
    public ModifyDeviceEvent(int cmd, int serial, int result, String uid, String deviceId) {
        super(cmd, serial, uid, result);
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "ModifyDeviceEvent{" +
                "deviceId='" + deviceId + '\'' +
                "} " + super.toString();
    }
}
