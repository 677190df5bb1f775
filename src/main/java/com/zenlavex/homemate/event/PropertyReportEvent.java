/*
 * Carries one property status report for a device. It holds the ids, statusType and deviceType,
 * four int value slots, an alarm type, a local flag, a payload and, when given, the Device and
 * DeviceStatus records. The constructor sets everything once, and only payloadData has a setter.
 * toString chooses its text by whether both records are present.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;

/**
 * 属性状态上报
 */
public class PropertyReportEvent extends BaseEvent {
    private String uid;//用户ID
    private String deviceId;//设备aliasId
    private int statusType;//状态类型
    private int deviceType;//设备类型
    private int appDeviceId;//设备appDeviceId
    /**
     * Per the field comments, the four slots hold bytes from low (value1) to high (value4), with 0
     * where the value is shorter. For example, a two-byte value 0x0102 would arrive as value1
     * 0x02, value2 0x01, and 0 in value3 and value4. The constructor stores the slots as given and
     * never checks or combines them.
     */
    private int value1;// 属性状态值, 对应实际类型低字节，不足4个字节以0填充
    private int value2;// 属性状态值, 对应实际类型次字节，不足4个字节以0填充
    private int value3;// 属性状态值, 对应实际类型次字节，不足4个字节以0填充
    private int value4;// 属性状态值, 对应实际类型高字节，不足4个字节以0填充
    private int alarmType;//报警状态
    private boolean isLocal;
    private PayloadData payloadData;
    private Device device;//设备表信息
    private DeviceStatus deviceStatus;//设备状态表信息

    /**
     * payloadData comes before isLocal here, the reverse of the field order. Many int parameters
     * also sit side by side, so a misplaced argument still compiles.
     */
    public PropertyReportEvent(int cmd, int serial, int result,
                               String uid, String deviceId, int statusType, int deviceType, int appDeviceId,
                               int value1, int value2, int value3, int value4, int alarmType, PayloadData payloadData,
                               boolean isLocal, Device device, DeviceStatus deviceStatus) {
        super(cmd, serial, result);
        this.uid = uid;
        this.deviceId = deviceId;
        this.statusType = statusType;
        this.deviceType = deviceType;
        this.appDeviceId = appDeviceId;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.alarmType = alarmType;
        this.isLocal = isLocal;
        this.payloadData = payloadData;
        this.device = device;
        this.deviceStatus = deviceStatus;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getStatusType() {
        return statusType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getAppDeviceId() {
        return appDeviceId;
    }

    public int getValue1() {
        return value1;
    }

    public int getValue2() {
        return value2;
    }

    public int getValue3() {
        return value3;
    }

    public int getValue4() {
        return value4;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public PayloadData getPayloadData() {
        return payloadData;
    }

    public void setPayloadData(PayloadData payloadData) {
        this.payloadData = payloadData;
    }

    public Device getDevice() {
        return device;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    @Override
    public String toString() {
        // When both records are non-null, only they are printed. If either one is null, the raw
        // report fields are printed instead. payloadData appears in neither branch.
        if (device != null && deviceStatus != null) {
            return "PropertyReportEvent{" +
                    ", device=" + device +
                    "\n deviceStatus=" + deviceStatus +
                    "} ";
        } else {
            return "PropertyReportEvent{" +
                    "uid='" + uid + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", statusType=" + statusType +
                    ", deviceType=" + deviceType +
                    ", appDeviceId=" + appDeviceId +
                    ", value1=" + value1 +
                    ", value2=" + value2 +
                    ", value3=" + value3 +
                    ", value4=" + value4 +
                    ", alarmType=" + alarmType +
                    ", isLocal=" + isLocal +
                    '}' + " ";
        }
    }
}
