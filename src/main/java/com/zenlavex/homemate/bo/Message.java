/*
 * Carries one pushed message as a bean on BaseBo: ids of the message, user and device, the text, a
 * read flag, a time, a device type and four generic int values. Every getter and setter passes
 * values through unchecked, and toString prints all eleven fields and then the parent's text.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A message pushed to the user (message and messageLast tables).
 */
public class Message extends BaseBo implements Serializable {
    private String messageId;
    private String userId;
    private String deviceId;
    private String text;
    private int readType;
    /**
     * An int, not a long, so values past 2147483647 cannot be stored here.
     */
    private int time;
    private int deviceType;
    /**
     * value1 to value4 are plain ints whose meaning is not fixed by this class; StatusRecord,
     * RealTimeStatus and MonthStatus carry the same four fields.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getReadType() {
        return readType;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order with Strings quoted, so a null text gives
        // text='null', followed directly by the parent's text.
        return "Message{" +
                "messageId='" + messageId + "'" +
                ", userId='" + userId + "'" +
                ", deviceId='" + deviceId + "'" +
                ", text='" + text + "'" +
                ", readType=" + readType +
                ", time=" + time +
                ", deviceType=" + deviceType +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                "}" + super.toString();
    }
}
