/*
 * Pairs a deviceId with an online flag stored as an int, so the pushed number is kept as given
 * rather than turned into a boolean. Which numbers mean online is not fixed here.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The device online part of an info push.
 */
public class InfoPushDeviceOnlineInfo implements Serializable {
    private String deviceId;
    private int online;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    @Override
    public String toString() {
        return "InfoPushDeviceOnlineInfo{" +
                "deviceId='" + deviceId + "'" +
                ", online=" + online +
                "}";
    }
}
