/*
 * Pairs a deviceId with an int status for a timer switch push; both have a getter and a setter,
 * and nothing else is derived.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The timer switch part of an info push.
 */
public class InfoPushTimerSetInfo implements Serializable {
    private String deviceId;
    /**
     * status is stored as given; which numbers mean on or off is not set here.
     */
    private int status;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "InfoPushTimerSetInfo{" +
                "deviceId='" + deviceId + "'" +
                ", status=" + status +
                "}";
    }
}
