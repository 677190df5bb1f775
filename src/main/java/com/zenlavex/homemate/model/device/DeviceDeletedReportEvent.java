/*
 * Carries one device-deleted report: the uid, serial and result go to BaseEvent, and only the
 * deleted device's id is kept here for DeviceDeletedReport.onEventMainThread to read.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.event.BaseEvent;

public class DeviceDeletedReportEvent extends BaseEvent {

    private String deviceId;

    public DeviceDeletedReportEvent(String uid, String deviceId, int serial, int result) {
        super(uid, serial, result);
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "DeviceDeletedReportEvent{" +
                "deviceId='" + deviceId + '\'' +
                "} " + super.toString();
    }
}
