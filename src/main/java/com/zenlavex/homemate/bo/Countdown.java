/*
 * Holds one countdown row as plain mutable state on top of the fields inherited from Action;
 * nothing here checks or derives a value, so callers own every field.
 */
package com.zenlavex.homemate.bo;

/**
 * A countdown of a device (countdown table).
 */
public class Countdown extends Action {
    private String countdownId;
    /**
     * isPause is an int flag, not a boolean; the class gives its values no meaning and stores
     * whatever the setter receives.
     */
    private int isPause;
    private int time;
    private int startTime;

    public String getCountdownId() {
        return countdownId;
    }

    public void setCountdownId(String countdownId) {
        this.countdownId = countdownId;
    }

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // The Action fields come after this class's closing brace, so the output reads
        // Countdown{...} followed by the parent's own text.
        return "Countdown{" +
                "countdownId='" + countdownId + "'" +
                ", isPause=" + isPause +
                ", time=" + time +
                ", startTime=" + startTime +
                "}" + super.toString();
    }
}
