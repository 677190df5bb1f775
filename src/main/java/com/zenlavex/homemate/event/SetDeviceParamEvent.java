/*
 * Reply to setting a device parameter, carrying the uid and a DeviceSetting, both replaceable
 * after construction.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceSetting;

public class SetDeviceParamEvent extends BaseEvent {
    private String uid;
    private DeviceSetting deviceSetting;

    public SetDeviceParamEvent(String uid, DeviceSetting deviceSetting, int cmd, int serial, int result) {
        // The uid is passed to BaseEvent and also kept here. getUid and setUid below both use this
        // class's copy, so setUid does not change the value given to the base constructor.
        super(cmd, serial, uid, result);
        this.uid = uid;
        this.deviceSetting = deviceSetting;
    }

    public DeviceSetting getDeviceSetting() {
        return deviceSetting;
    }

    public void setDeviceSetting(DeviceSetting deviceSetting) {
        this.deviceSetting = deviceSetting;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "SetDeviceParamEvent{" +
                "uid='" + uid + '\'' +
                ", deviceSetting=" + deviceSetting +
                '}';
    }
}
