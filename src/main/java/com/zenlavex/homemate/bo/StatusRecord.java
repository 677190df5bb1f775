/*
 * Holds one sensor status record on BaseBo, filled through setters or by Gson matching JSON keys
 * to field names. It shares messageId, deviceId, userId, text, readType, time and value1 to value4
 * with Message, and adds its own record id and an int sequence. toString prints all twelve fields
 * and then the parent's text.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A status record of a sensor (statusRecord table). Also read with Gson, by field name.
 */
public class StatusRecord extends BaseBo implements Serializable {
    /**
     * With no setter, this field is set only when the object is filled from JSON or by other
     * reflective means; otherwise it stays null.
     */
    private String statusRecordId;
    private String messageId;
    private String deviceId;
    private String userId;
    /**
     * sequence is a plain int with no checks; a record whose JSON lacks it reads 0.
     */
    private int sequence;
    private String text;
    private int readType;
    private int time;
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    public String getStatusRecordId() {
        return statusRecordId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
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
        // Fields print in declaration order with Strings quoted, and the parent's text is appended
        // after the closing brace.
        return "StatusRecord{" +
                "statusRecordId='" + statusRecordId + "'" +
                ", messageId='" + messageId + "'" +
                ", deviceId='" + deviceId + "'" +
                ", userId='" + userId + "'" +
                ", sequence=" + sequence +
                ", text='" + text + "'" +
                ", readType=" + readType +
                ", time=" + time +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                "}" + super.toString();
    }
}
