/*
 * Holds one month of a sensor's statistics, filled by Gson and read through getters only; with no
 * setters or constructors here, the parsed values cannot be changed through this class.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A sensor's statistics of a month (mStatus table). Read with Gson, by field name.
 */
public class MonthStatus extends NewBaseBo implements Serializable {
    private String mStatusId;
    private String deviceId;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private String month;

    /**
     * The accessor keeps the field's lower-case m; renaming the field also changes the JSON key
     * that Gson reads into it.
     */
    public String getmStatusId() {
        return mStatusId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getValue1() {
        return value1;
    }

    public int getValue2() {
        return value2;
    }

    public int getValue3() {
        return value3;
    }

    public int getValue4() {
        return value4;
    }

    public String getMonth() {
        return month;
    }

    @Override
    public String toString() {
        // Appends nothing from NewBaseBo; month is quoted like the ids because it is a String, not
        // a date type.
        return "MonthStatus{" +
                "mStatusId='" + mStatusId + "'" +
                ", deviceId='" + deviceId + "'" +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", month='" + month + "'" +
                "}";
    }
}
