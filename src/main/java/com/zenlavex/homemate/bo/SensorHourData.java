/*
 * Holds one hour of a sensor's figures as parsed by Gson: a time string, a data type and three
 * nullable Float values, with no parent class.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A sensor's average, maximum and minimum of an hour. Read with Gson, by field name.
 */
public class SensorHourData implements Serializable {
    private String time;
    /**
     * dataType has a setter but no getter, so within this class it is read back only by toString.
     */
    private String dataType;
    /**
     * Float, not float, so a value missing from the JSON stays null; unboxing a null into a float
     * throws NullPointerException, so check for null first.
     */
    private Float average;
    private Float max;
    private Float min;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Float getAverage() {
        return average;
    }

    public void setAverage(Float average) {
        this.average = average;
    }

    public Float getMax() {
        return max;
    }

    public void setMax(Float max) {
        this.max = max;
    }

    public Float getMin() {
        return min;
    }

    public void setMin(Float min) {
        this.min = min;
    }

    @Override
    public String toString() {
        // A null Float prints as null without quotes, while a null String prints as 'null'.
        return "SensorHourData{" +
                "time='" + time + "'" +
                ", dataType='" + dataType + "'" +
                ", average=" + average +
                ", max=" + max +
                ", min=" + min +
                "}";
    }
}
