/*
 * Carries the fields shared by info push messages: the hub uid, the device id and a time. All
 * three have setters, but only deviceId has a getter, and InfoPushHubUpdateMsg extends it with its
 * own fields.
 */
package com.zenlavex.homemate.bo.infopush;

import java.io.Serializable;

/**
 * The common part of an info push: the hub, the device and the time.
 */
public class CommonInfoPushMsg implements Serializable {
    private String uid;
    private String deviceId;
    private int time;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "CommonInfoPushMsg{" +
                "uid='" + uid + "'" +
                ", deviceId='" + deviceId + "'" +
                ", time=" + time +
                "}";
    }
}
