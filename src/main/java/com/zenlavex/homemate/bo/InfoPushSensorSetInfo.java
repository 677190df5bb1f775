/*
 * Holds a sensor push setting for one device: an int status, a start and end time as Strings and
 * an int week, each with a getter and setter. No check ties startTime to endTime or limits week,
 * so a span that crosses midnight or an empty String is stored as given.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The sensor push setting part of an info push.
 */
public class InfoPushSensorSetInfo implements Serializable {
    private String deviceId;
    private int status;
    private String startTime;
    private String endTime;
    /**
     * week is an int, like Greeting's week; its encoding is not defined in this class.
     */
    private int week;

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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    @Override
    public String toString() {
        return "InfoPushSensorSetInfo{" +
                "deviceId='" + deviceId + "'" +
                ", status=" + status +
                ", startTime='" + startTime + "'" +
                ", endTime='" + endTime + "'" +
                ", week=" + week +
                "}";
    }
}
