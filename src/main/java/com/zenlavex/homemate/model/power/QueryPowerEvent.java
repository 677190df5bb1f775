/*
 * Carries a power-query result: BaseEvent's cmd, serial, target and result, plus the device id and
 * its DevicePower. The DevicePower is null when QueryPower builds the event from an async failure.
 */
package com.zenlavex.homemate.model.power;

import com.zenlavex.homemate.event.BaseEvent;

public class QueryPowerEvent extends BaseEvent {
    private DevicePower devicePower;
    private String deviceId;

    public QueryPowerEvent(int cmd, int serial, String target, String deviceId, int result, DevicePower devicePower) {
        super(cmd, serial, target, result);
        this.devicePower = devicePower;
        this.deviceId = deviceId;
    }

    public DevicePower getDevicePower() {
        return devicePower;
    }

    public void setDevicePower(DevicePower devicePower) {
        this.devicePower = devicePower;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // Prints devicePower and the BaseEvent part, but not deviceId.
        return "QueryPowerEvent{" +
                "devicePower=" + devicePower +
                "} " + super.toString();
    }
}
