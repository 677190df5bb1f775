/*
 * Pairs a device type, fixed at construction, with a min and a max that start at 0 and are set
 * afterwards; no setter checks that minValue stays at or below maxValue.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The minimum and maximum value of a sensor over a span of readings.
 */
public class DataStatus implements Serializable {
    /**
     * deviceType has no getter or setter, so after construction it can only be seen through
     * toString.
     */
    private int deviceType;
    private int minValue;
    private int maxValue;

    public DataStatus(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public String toString() {
        return "DataStatus{" +
                "deviceType=" + deviceType +
                ", minValue=" + minValue +
                ", maxValue=" + maxValue +
                "}";
    }
}
