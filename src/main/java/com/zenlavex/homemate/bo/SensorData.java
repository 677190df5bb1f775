/*
 * Holds the latest reading of one safety sensor: battery, usage time, CO and formaldehyde
 * concentration, temperature, humidity and alarm state, keyed by uid and deviceId. It keeps its
 * own uid field and overrides getUid and setUid. The uid seen through this class is therefore that
 * field, not the copy BaseBo holds.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 描述：安防传感器值
 */
public class SensorData extends BaseBo implements Serializable {

    /**
     * 主键id
     */
    private String sensorDataLastId;

    /**
     * 智能硬件设备的唯一标识
     */
    private String uid;

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * 时间戳
     * 日期时间 UTC/ GMT 时间（秒为单位）（自 1970-01-01 00:00:00 以来经过的秒数）
     */
    private int timestamp;

    /**
     * 电池电量
     */
    private int batteryValue;

    /**
     * 累计使用时间
     */
    private int usageTime;

    /**
     * CO浓度（ppm）
     */
    private int coConcentration;

    /**
     * 甲醛浓度（ppb）
     */
    private int hchoConcentration;

    /**
     * 温度
     */
    private int temperature;

    /**
     * 湿度
     */
    private int humidity;

    /**
     * 报警状态（0： 不报警； 1： 报警）
     */
    private int alarmStatus;

    /**
     * Leaves every field at its default. sensorDataLastId can only be filled through its setter,
     * since no constructor takes it.
     */
    public SensorData() {
    }

    public SensorData(String uid, String userName, int delFlag, long updateTime, String deviceId, int timestamp, int batteryValue,
                      int usageTime, int coConcentration, int hchoConcentration, int temperature, int humidity, int alarmStatus) {
        super(uid, userName, delFlag, updateTime);
        // The same uid goes to BaseBo and is also stored here, so both copies start equal. Later
        // setUid calls change only this class's copy.
        this.uid = uid;
        // Readings are stored exactly as given, with no range check and no unit conversion.
        this.deviceId = deviceId;
        this.timestamp = timestamp;
        this.batteryValue = batteryValue;
        this.usageTime = usageTime;
        this.coConcentration = coConcentration;
        this.hchoConcentration = hchoConcentration;
        this.temperature = temperature;
        this.humidity = humidity;
        this.alarmStatus = alarmStatus;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getBatteryValue() {
        return batteryValue;
    }

    public void setBatteryValue(int batteryValue) {
        this.batteryValue = batteryValue;
    }

    public int getUsageTime() {
        return usageTime;
    }

    public void setUsageTime(int usageTime) {
        this.usageTime = usageTime;
    }

    public int getCoConcentration() {
        return coConcentration;
    }

    public void setCoConcentration(int coConcentration) {
        this.coConcentration = coConcentration;
    }

    public int getHchoConcentration() {
        return hchoConcentration;
    }

    public void setHchoConcentration(int hchoConcentration) {
        this.hchoConcentration = hchoConcentration;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public String getSensorDataLastId() {
        return sensorDataLastId;
    }

    public void setSensorDataLastId(String sensorDataLastId) {
        this.sensorDataLastId = sensorDataLastId;
    }

    @Override
    public String toString() {
        return "SensorData{" +
                "uid='" + uid + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", timestamp=" + timestamp +
                ", batteryValue=" + batteryValue +
                ", usageTime=" + usageTime +
                ", coConcentration=" + coConcentration +
                ", hchoConcentration=" + hchoConcentration +
                ", temperature=" + temperature +
                ", humidity=" + humidity +
                ", alarmStatus=" + alarmStatus +
                '}';
    }
}
