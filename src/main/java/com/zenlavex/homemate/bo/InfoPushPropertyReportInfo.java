/*
 * Holds a reported device's id, type and time with a PayloadData attached. deviceId and deviceType
 * have getters, but time and payloadData have only setters, so those two are visible here just
 * through toString, which prints payloadData by its own toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The property report part of an info push.
 */
public class InfoPushPropertyReportInfo implements Serializable {
    private String deviceId;
    /**
     * time is an int with no getter.
     */
    private int time;
    private int deviceType;
    private PayloadData payloadData;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setPayloadData(PayloadData payloadData) {
        this.payloadData = payloadData;
    }

    @Override
    public String toString() {
        return "InfoPushPropertyReportInfo{" +
                "deviceId='" + deviceId + "'" +
                ", time=" + time +
                ", deviceType=" + deviceType +
                ", payloadData=" + payloadData +
                "}";
    }
}
