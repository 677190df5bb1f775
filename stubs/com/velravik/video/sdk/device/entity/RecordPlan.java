/*
 * Stand-in for the outside camera SDK's SD-card recording plan: times "HH:mm:ss",
 * week[0] is Sunday; an end not after the start runs to midnight.
 */
package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.device.constant.RecordPlanState;

public class RecordPlan {
    private int id;
    private boolean[] week = new boolean[7];
    private String startTime;
    private String endTime;
    private RecordPlanState status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean[] getWeek() {
        return week;
    }

    public void setWeek(boolean[] week) {
        this.week = week;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStatus(RecordPlanState status) {
        this.status = status;
    }
}
