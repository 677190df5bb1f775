/*
 * Extends the clothes horse status with four countdown times, for lighting, sterilizing, heat
 * drying and wind drying. One object thus carries both the status fields inherited from
 * ClotheShorseStatus and the times, and each time is a plain int with a getter and setter.
 */
package com.zenlavex.homemate.bo.clotheshorse;

/**
 * The whole state of a clothes horse: its status (clotheShorseStatus) and the times of its countdowns (clotheShorseCountdown).
 */
public class ClotheShorseAllStatus extends ClotheShorseStatus {
    /**
     * All four times start at 0 until their setters are called.
     */
    private int lightingTime;
    private int sterilizingTime;
    private int heatDryingTime;
    private int windDryingTime;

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
        // The times come first, and the inherited status text is appended after the closing brace.
        return "ClotheShorseAllStatus{" +
                "lightingTime=" + lightingTime +
                ", sterilizingTime=" + sterilizingTime +
                ", heatDryingTime=" + heatDryingTime +
                ", windDryingTime=" + windDryingTime +
                "}" + super.toString();
    }
}
