/*
 * Holds one device's power reading, identified by uid and device id, with power, power factor,
 * current and voltage stored as strings. It has setters only, so it is filled field by field and
 * read through toString. No numbers are parsed here, so a malformed value cannot fail at this
 * point.
 */
package com.zenlavex.homemate.model.power;

import java.io.Serializable;

/**
 * 设备功率查询结果，数值保持收到的字符串.
 */
public class DevicePower implements Serializable {
    private String uid;
    private String deviceId;
    private String power;
    private String powerFactor;
    private String current;
    private String voltage;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setPowerFactor(String powerFactor) {
        this.powerFactor = powerFactor;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    @Override
    public String toString() {
        return "DevicePower{" +
                "uid='" + uid + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", power='" + power + '\'' +
                ", powerFactor='" + powerFactor + '\'' +
                ", current='" + current + '\'' +
                ", voltage='" + voltage + '\'' +
                '}';
    }
}
