/*
 * Holds one push setting of a user on BaseBo: the type and task it applies to, whether pushing is
 * on, a start and end time and a week value. The getters and setters pass values straight through,
 * and toString prints the nine fields followed by the parent's text.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A push setting of the user (messagePush table). startTime and endTime are "HH:mm:ss".
 */
public class MessagePush extends BaseBo implements Serializable {
    private String pushId;
    private String userId;
    private int type;
    private String taskId;
    /**
     * authorizedId is an int, while the other ids in this class are Strings.
     */
    private int authorizedId;
    private int isPush;
    /**
     * Setters keep the time strings as given and nothing here checks their format; comparing two
     * of them as text orders them correctly only while both keep the two-digit form, as "08:00:00"
     * sorts before "18:00:00".
     */
    private String startTime;
    private String endTime;
    /**
     * isPush and week are ints that their setters accept without any range check.
     */
    private int week;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public int getIsPush() {
        return isPush;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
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

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    @Override
    public String toString() {
        return "MessagePush{" +
                "pushId='" + pushId + "'" +
                ", userId='" + userId + "'" +
                ", type=" + type +
                ", taskId='" + taskId + "'" +
                ", authorizedId=" + authorizedId +
                ", isPush=" + isPush +
                ", startTime='" + startTime + "'" +
                ", endTime='" + endTime + "'" +
                ", week=" + week +
                "}" + super.toString();
    }
}
