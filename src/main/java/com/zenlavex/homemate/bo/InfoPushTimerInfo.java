/*
 * Holds one pushed timer: timingId, status, deviceId, an int time, an order String and four int
 * values. timingId, status, deviceId and order have getters, but time and value1 to value4 have
 * only setters, so their values are seen here only through toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The timer part of an info push.
 */
public class InfoPushTimerInfo implements Serializable {
    private String timingId;
    private int status;
    private String deviceId;
    private int time;
    /**
     * order is a String carried as given; nothing here ties the four values beside it to it.
     */
    private String order;
    /**
     * value1 to value4 default to 0 when not set, so an unset value cannot be told apart from a
     * real 0.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    public String getTimingId() {
        return timingId;
    }

    public void setTimingId(String timingId) {
        this.timingId = timingId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    @Override
    public String toString() {
        return "InfoPushTimerInfo{" +
                "timingId='" + timingId + "'" +
                ", status=" + status +
                ", deviceId='" + deviceId + "'" +
                ", time=" + time +
                ", order='" + order + "'" +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                "}";
    }
}
