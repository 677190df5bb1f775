/*
 * Adds an id and an int modeId to the Action fields for a saved mode of a device; toString prints
 * these two and then Action's text.
 */
package com.zenlavex.homemate.bo;

/**
 * A frequently used mode of a device (frequentlyMode table).
 */
public class FrequentlyMode extends Action {
    private String frequentlyModeId;
    /**
     * modeId is an int kept as given; no range is checked here.
     */
    private int modeId;

    public String getFrequentlyModeId() {
        return frequentlyModeId;
    }

    public void setFrequentlyModeId(String frequentlyModeId) {
        this.frequentlyModeId = frequentlyModeId;
    }

    public int getModeId() {
        return modeId;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    @Override
    public String toString() {
        return "FrequentlyMode{" +
                "frequentlyModeId='" + frequentlyModeId + "'" +
                ", modeId=" + modeId +
                "}" + super.toString();
    }
}
