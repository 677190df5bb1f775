/*
 * Holds the remaining countdown of each of one clothes-horse device's four functions (lighting,
 * sterilizing, heat drying and wind drying) as plain ints tied to a deviceId. Values come in
 * through the full constructor or the setters. clone gives a separate object whose values can then
 * be changed without touching the original.
 */
package com.zenlavex.homemate.bo.clotheshorse;

import com.zenlavex.homemate.bo.BaseBo;

import java.io.Serializable;

/**
 * 晾衣架的倒计时
 *
 */
public class ClotheShorseCountdown extends BaseBo implements Serializable, Cloneable {
    /**
     * 设备Id
     */
    private String deviceId;
    /**
     * 照明功能的时间，倒计时
     */
    private int lightingTime;
    /**
     * 消毒功能的时间，倒计时
     */
    private int sterilizingTime;
    /**
     * 加热烘干功能的时间，倒计时
     */
    private int heatDryingTime;
    /**
     * 风干功能的时间，倒计时
     */
    private int windDryingTime;

    /**
     * Leaves deviceId null and all four countdowns at 0, to be filled through the setters.
     */
    public ClotheShorseCountdown() {
    }

    @Override
    public ClotheShorseCountdown clone() {
        // Stays null if super.clone() throws, and that null is what the method then returns.
        ClotheShorseCountdown stateBo = null;
        try {
            // Implementing Cloneable lets Object.clone copy the object here instead of throwing.
            // The fields declared in this class are ints and an immutable String, so a copy's
            // setters never reach the original's values.
            stateBo = (ClotheShorseCountdown) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return stateBo;
    }

    /**
     * The four times follow deviceId in the order lighting, sterilizing, heat drying, wind drying.
     * All are ints, so a swapped pair still compiles and lands in the wrong field.
     */
    public ClotheShorseCountdown(String deviceId, int lightingTime, int sterilizingTime, int heatDryingTime, int windDryingTime) {
        this.deviceId = deviceId;
        this.lightingTime = lightingTime;
        this.sterilizingTime = sterilizingTime;
        this.heatDryingTime = heatDryingTime;
        this.windDryingTime = windDryingTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getLightingTime() {
        return lightingTime;
    }

    public void setLightingTime(int lightingTime) {
        this.lightingTime = lightingTime;
    }

    public int getSterilizingTime() {
        return sterilizingTime;
    }

    public void setSterilizingTime(int sterilizingTime) {
        this.sterilizingTime = sterilizingTime;
    }

    public int getHeatDryingTime() {
        return heatDryingTime;
    }

    public void setHeatDryingTime(int heatDryingTime) {
        this.heatDryingTime = heatDryingTime;
    }

    public int getWindDryingTime() {
        return windDryingTime;
    }

    public void setWindDryingTime(int windDryingTime) {
        this.windDryingTime = windDryingTime;
    }

    @Override
    public String toString() {
        return "ClotheShorseCountdown{" +
                ", deviceId='" + deviceId + '\'' +
                ", lightingTime=" + lightingTime +
                ", sterilizingTime=" + sterilizingTime +
                ", heatDryingTime=" + heatDryingTime +
                ", windDryingTime=" + windDryingTime +
                '}';
    }
}
