/*
 * Holds one greeting text tied to a week value and a start and end time kept as Strings, plus a
 * greetingVersion number. Nothing here checks that endTime follows startTime or interprets week,
 * so choosing the greeting for the current moment is left to the caller.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A greeting shown in a time span of the week (greetings table; text is the column greetingText).
 */
public class Greeting implements Serializable {
    private int week;
    private String startTime;
    private String endTime;
    /**
     * text uses a shorter name than its column, and this class does no mapping between the two
     * itself.
     */
    private String text;
    /**
     * greetingVersion is an int stored as given; nothing here compares versions.
     */
    private int greetingVersion;

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getGreetingVersion() {
        return greetingVersion;
    }

    public void setGreetingVersion(int greetingVersion) {
        this.greetingVersion = greetingVersion;
    }

    @Override
    public String toString() {
        return "Greeting{" +
                "week=" + week +
                ", startTime='" + startTime + "'" +
                ", endTime='" + endTime + "'" +
                ", text='" + text + "'" +
                ", greetingVersion=" + greetingVersion +
                "}";
    }
}
