/*
 * Holds the latest reading of one sensor, filled by Gson by field name and editable through
 * setters. It has the same value1 to value4 layout as MonthStatus but no month, and its toString
 * prints only its own six fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The latest reading of a sensor (rStatus table). Read with Gson, by field name.
 */
public class RealTimeStatus extends NewBaseBo implements Serializable {
    /**
     * The field name, with its lower-case r, is the JSON key; getrStatusId and setrStatusId mirror
     * it.
     */
    private String rStatusId;
    private String deviceId;
    /**
     * A value missing from the JSON stays 0, the same as a real reading of 0.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    public String getrStatusId() {
        return rStatusId;
    }

    public void setrStatusId(String rStatusId) {
        this.rStatusId = rStatusId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    @Override
    public String toString() {
        // Nothing from NewBaseBo is appended after the closing brace.
        return "RealTimeStatus{" +
                "rStatusId='" + rStatusId + "'" +
                ", deviceId='" + deviceId + "'" +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                "}";
    }
}
