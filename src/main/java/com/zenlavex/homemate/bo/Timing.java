/*
 * Holds one device timer on top of Action. It adds the timer's ids, a display index, the time of
 * day as separate hour, minute and second ints, a week value, a pause flag, a date range and
 * several type fields. Each field has a getter and setter that store values as given, and toString
 * prints these fourteen fields and then Action's own text.
 */
package com.zenlavex.homemate.bo;

/**
 * A timer of a device (timing table). The server sends the command under the key "order".
 */
public class Timing extends Action {
    private String timingId;
    /**
     * Ties the timer to a TimingGroup by id; TimingGroup holds that id together with a device id
     * and its own isPause.
     */
    private String timingGroupId;
    private int showIndex;
    /**
     * setHour, setMinute and setSecond accept any int; nothing here rejects an hour of 24 or a
     * minute of 60, so callers must keep them in range.
     */
    private int hour;
    private int minute;
    private int second;
    private int week;
    /**
     * Belongs to this timer alone; TimingGroup has a separate isPause, and this class does not
     * combine the two.
     */
    private int isPause;
    /**
     * startDate and endDate are Strings kept as given, and their format is not checked here.
     */
    private String startDate;
    private String endDate;
    private int timingType;
    private String resourceId;
    private int typeId;
    private int isHD;

    public String getTimingId() {
        return timingId;
    }

    public void setTimingId(String timingId) {
        this.timingId = timingId;
    }

    public String getTimingGroupId() {
        return timingGroupId;
    }

    public void setTimingGroupId(String timingGroupId) {
        this.timingGroupId = timingGroupId;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getTimingType() {
        return timingType;
    }

    public void setTimingType(int timingType) {
        this.timingType = timingType;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getIsHD() {
        return isHD;
    }

    public void setIsHD(int isHD) {
        this.isHD = isHD;
    }

    @Override
    public String toString() {
        // Example: hour 7, minute 30 and second 0 print as separate entries, hour=7, minute=30,
        // second=0, with no leading zeros.
        return "Timing{" +
                "timingId='" + timingId + "'" +
                ", timingGroupId='" + timingGroupId + "'" +
                ", showIndex=" + showIndex +
                ", hour=" + hour +
                ", minute=" + minute +
                ", second=" + second +
                ", week=" + week +
                ", isPause=" + isPause +
                ", startDate='" + startDate + "'" +
                ", endDate='" + endDate + "'" +
                ", timingType=" + timingType +
                ", resourceId='" + resourceId + "'" +
                ", typeId=" + typeId +
                ", isHD=" + isHD +
                "}" + super.toString();
    }
}
