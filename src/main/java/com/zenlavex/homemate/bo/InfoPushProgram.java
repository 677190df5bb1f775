/*
 * Holds a uid, a deviceId and a time for a pushed program entry; all three have setters only and
 * are shown only by toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The program reminder part of an info push.
 */
public class InfoPushProgram implements Serializable {
    private String uid;
    private String deviceId;
    /**
     * time is a long here, unlike the int times of the other push classes.
     */
    private long time;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "InfoPushProgram{" +
                "uid='" + uid + "'" +
                ", deviceId='" + deviceId + "'" +
                ", time=" + time +
                "}";
    }
}
