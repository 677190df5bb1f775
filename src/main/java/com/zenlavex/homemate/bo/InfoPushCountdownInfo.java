/*
 * Carries the countdown data of a push message: countdownId, an int status, startTime and time as
 * ints, and the deviceId. deviceId has a setter but no getter.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The countdown part of an info push.
 */
public class InfoPushCountdownInfo implements Serializable {
    private String countdownId;
    private int status;
    private int startTime;
    /**
     * time and startTime are ints whose units are not fixed here. Countdown has fields of the same
     * names and types, but this class does not convert between the two.
     */
    private int time;
    private String deviceId;

    public String getCountdownId() {
        return countdownId;
    }

    public void setCountdownId(String countdownId) {
        this.countdownId = countdownId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "InfoPushCountdownInfo{" +
                "countdownId='" + countdownId + "'" +
                ", status=" + status +
                ", startTime=" + startTime +
                ", time=" + time +
                ", deviceId='" + deviceId + "'" +
                "}";
    }
}
