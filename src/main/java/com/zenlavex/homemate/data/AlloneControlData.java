package com.zenlavex.homemate.data;

/**
 * An IR code for the IR hub: the carrier frequency and the comma-separated pulses.
 */
public class AlloneControlData {
    private int freq;
    private String pluseData;

    public AlloneControlData(int freq, String pluseData) {
        this.freq = freq;
        this.pluseData = pluseData;
    }

    public int getFreq() {
        return freq;
    }

    public String getPluseData() {
        return pluseData;
    }

    /**
     * The number of pulses in pluseData.
     */
    public int getPluseNum() {
        return pluseData == null || pluseData.isEmpty() ? 0 : pluseData.split(",").length;
    }
}
