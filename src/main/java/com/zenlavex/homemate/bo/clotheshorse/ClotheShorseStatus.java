/*
 * Carries the last known state of one clothes-horse device: motor action and position, the on/off
 * state of lighting, sterilizing, heat drying, wind drying and the main switch, and sensor error
 * text. Every value has its own companion ...Time string, so each one can be set and read apart
 * from the rest. The long constructor fills all of them at once from positional arguments, while
 * the no-arg constructor and the setters build the object field by field. toString lists every
 * field declared here.
 */
package com.zenlavex.homemate.bo.clotheshorse;

import com.zenlavex.homemate.bo.BaseBo;

import java.io.Serializable;

/**
 * 晾衣架的状态
 *
 */
public class ClotheShorseStatus extends BaseBo implements Serializable {
    /**
     * 设备Id
     */
    private String deviceId;
    /**
     * 电机动作是升，降，停
     */
    private String motorState;
    /**
     * Time string paired with motorState. It has its own setter, so setting the state does not
     * change it unless that setter is also called.
     */
    private String motorStateTime;
    /**
     * 电机位置百分比乘以100后使用int来表示
     */
    private int motorPosition;
    /**
     * Time string for motorPosition, kept apart from motorStateTime so position and action can
     * carry different times.
     */
    private String motorPositionTime;
    /**
     * 照明功能打开和关闭
     */
    private String lightingState;
    /**
     * Time string for lightingState; the other functions below follow the same value-then-time
     * pattern.
     */
    private String lightingStateTime;
    /**
     * 消毒功能打开和关闭
     */
    private String sterilizingState;
    private String sterilizingStateTime;
    /**
     * 加热烘干功能打开和关闭
     */
    private String heatDryingState;
    private String heatDryingStateTime;
    /**
     * 风干功能打开和关闭
     */
    private String windDryingState;
    private String windDryingStateTime;
    /**
     * 总开关打开和关闭
     */
    private String mainSwitchState;
    /**
     * Time string for mainSwitchState; nothing in this class ties it to the times of the other
     * functions.
     */
    private String mainSwitchStateTime;

    /*
     * 传感器异常信息，字符串，可能有多个传感器同时异常
     */
    private String exceptionInfo;
    /**
     * Time string for exceptionInfo, which stays a single string even when several sensors report
     * errors together.
     */
    private String exceptionInfoTime;

    /**
     * Leaves every string null and motorPosition 0 until the setters fill them.
     */
    public ClotheShorseStatus() {
    }

    /**
     * Arguments are taken by position and most are Strings, so each value must sit right before
     * its own time string. A swapped pair such as lightingState and lightingStateTime still
     * compiles and ends up in the wrong field.
     */
    public ClotheShorseStatus(String uid, String userId, String deviceId, String motorState, String motorStateTime,
                              int motorPosition, String motorPositionTime, String lightingState,
                              String lightingStateTime, String sterilizingState, String sterilizingStateTime,
                              String heatDryingState, String heatDryingStateTime, String windDryingState,
                              String windDryingStateTime, String mainSwitchState, String mainSwitchStateTime, String exceptionInfo,
                              String exceptionInfoTime, int lightingTime, int sterilizingTime, int heatDryingTime,
                              int windDryingTime, int online) {
        // userId, the countdown times and online have no field here: ClotheShorseCountdown holds
        // the times and the table's online column the online flag.
        setUid(uid);
        // Fields are assigned in the same order as the parameter list, from deviceId through
        // exceptionInfoTime. uid goes to the inherited field through setUid just above.
        this.deviceId = deviceId;
        this.motorState = motorState;
        this.motorStateTime = motorStateTime;
        // Copied as given, with no range check, as are all the other arguments.
        this.motorPosition = motorPosition;
        this.motorPositionTime = motorPositionTime;
        this.lightingState = lightingState;
        this.lightingStateTime = lightingStateTime;
        this.sterilizingState = sterilizingState;
        this.sterilizingStateTime = sterilizingStateTime;
        this.heatDryingState = heatDryingState;
        this.heatDryingStateTime = heatDryingStateTime;
        this.windDryingState = windDryingState;
        this.windDryingStateTime = windDryingStateTime;
        this.mainSwitchState = mainSwitchState;
        this.mainSwitchStateTime = mainSwitchStateTime;
        this.exceptionInfo = exceptionInfo;
        this.exceptionInfoTime = exceptionInfoTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMotorState() {
        return motorState;
    }

    public void setMotorState(String motorState) {
        this.motorState = motorState;
    }

    public String getMotorStateTime() {
        return motorStateTime;
    }

    public void setMotorStateTime(String motorStateTime) {
        this.motorStateTime = motorStateTime;
    }

    /**
     * Returns the stored int unchanged; any conversion back to a percentage is left to the caller.
     */
    public int getMotorPosition() {
        return motorPosition;
    }

    public void setMotorPosition(int motorPosition) {
        this.motorPosition = motorPosition;
    }

    public String getMotorPositionTime() {
        return motorPositionTime;
    }

    public void setMotorPositionTime(String motorPositionTime) {
        this.motorPositionTime = motorPositionTime;
    }

    public String getLightingState() {
        return lightingState;
    }

    public void setLightingState(String lightingState) {
        this.lightingState = lightingState;
    }

    public String getLightingStateTime() {
        return lightingStateTime;
    }

    public void setLightingStateTime(String lightingStateTime) {
        this.lightingStateTime = lightingStateTime;
    }

    public String getSterilizingState() {
        return sterilizingState;
    }

    public void setSterilizingState(String sterilizingState) {
        this.sterilizingState = sterilizingState;
    }

    public String getSterilizingStateTime() {
        return sterilizingStateTime;
    }

    public void setSterilizingStateTime(String sterilizingStateTime) {
        this.sterilizingStateTime = sterilizingStateTime;
    }

    public String getHeatDryingState() {
        return heatDryingState;
    }

    public void setHeatDryingState(String heatDryingState) {
        this.heatDryingState = heatDryingState;
    }

    public String getHeatDryingStateTime() {
        return heatDryingStateTime;
    }

    public void setHeatDryingStateTime(String heatDryingStateTime) {
        this.heatDryingStateTime = heatDryingStateTime;
    }

    public String getWindDryingState() {
        return windDryingState;
    }

    public void setWindDryingState(String windDryingState) {
        this.windDryingState = windDryingState;
    }

    public String getWindDryingStateTime() {
        return windDryingStateTime;
    }

    public void setWindDryingStateTime(String windDryingStateTime) {
        this.windDryingStateTime = windDryingStateTime;
    }

    public String getMainSwitchState() {
        return mainSwitchState;
    }

    public void setMainSwitchState(String mainSwitchState) {
        this.mainSwitchState = mainSwitchState;
    }

    public String getMainSwitchStateTime() {
        return mainSwitchStateTime;
    }

    public void setMainSwitchStateTime(String mainSwitchStateTime) {
        this.mainSwitchStateTime = mainSwitchStateTime;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public String getExceptionInfoTime() {
        return exceptionInfoTime;
    }

    public void setExceptionInfoTime(String exceptionInfoTime) {
        this.exceptionInfoTime = exceptionInfoTime;
    }

    /**
     * Lists only the fields declared in this class, in declaration order, with strings in single
     * quotes and motorPosition bare. The inherited uid is not printed.
     */
    @Override
    public String toString() {
        return "ClotheShorseStatus{" +
                ", deviceId='" + deviceId + '\'' +
                ", motorState='" + motorState + '\'' +
                ", motorStateTime='" + motorStateTime + '\'' +
                ", motorPosition=" + motorPosition +
                ", motorPositionTime='" + motorPositionTime + '\'' +
                ", lightingState='" + lightingState + '\'' +
                ", lightingStateTime='" + lightingStateTime + '\'' +
                ", sterilizingState='" + sterilizingState + '\'' +
                ", sterilizingStateTime='" + sterilizingStateTime + '\'' +
                ", heatDryingState='" + heatDryingState + '\'' +
                ", heatDryingStateTime='" + heatDryingStateTime + '\'' +
                ", windDryingState='" + windDryingState + '\'' +
                ", windDryingStateTime='" + windDryingStateTime + '\'' +
                ", mainSwitchState='" + mainSwitchState + '\'' +
                ", mainSwitchStateTime='" + mainSwitchStateTime + '\'' +
                ", exceptionInfo='" + exceptionInfo + '\'' +
                ", exceptionInfoTime='" + exceptionInfoTime + '\'' +
                '}';
    }
}
