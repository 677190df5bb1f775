/*
 * Names a set of timers of one device as a bean on BaseBo; each Timing points to it through its
 * timingGroupId.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A group of timers of a device (timingGroup table).
 */
public class TimingGroup extends BaseBo implements Serializable {
    private String timingGroupId;
    private String name;
    private String deviceId;
    /**
     * An int whose setter accepts any value; it is kept apart from each Timing's own isPause.
     */
    private int isPause;

    public String getTimingGroupId() {
        return timingGroupId;
    }

    public void setTimingGroupId(String timingGroupId) {
        this.timingGroupId = timingGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    @Override
    public String toString() {
        // Prints the four fields here with Strings quoted, then appends the parent's text.
        return "TimingGroup{" +
                "timingGroupId='" + timingGroupId + "'" +
                ", name='" + name + "'" +
                ", deviceId='" + deviceId + "'" +
                ", isPause=" + isPause +
                "}" + super.toString();
    }
}
