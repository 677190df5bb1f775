/*
 * Holds one device's status as an Action with four values, adding a status id, an online code and
 * an alarm type. The full constructor routes the device id and values into Action, then sets
 * owner, delete flag and timestamp through setBase.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.DateUtil;

import java.io.Serializable;

/**
 * @Description类描述:保存设备状态.
 */
public class DeviceStatus extends Action implements Serializable {

    /**
     * Fixed so serialized instances stay readable after recompiling, as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 6090363566338670496L;

    /**
     * @Fields statusId : 自增长
     */
    private String statusId;

    /**
     * 是否在线,1在线,3离线
     */
    private int online;

    /**
     * @Fields alarmType :报警状态
     * ---------------------------------------------------------------------
     * 传感器：
     * 0：无报警
     * 1：本地报警（Local Alarm）
     * 2：远程报警（Remote Alarm）
     * 8：主人手动解除报警
     * 10：电池电量低报警
     * 11：电池电量耗尽报警
     * ---------------------------------------------------------------------
     * 智能插座：
     * 1：过电流过载报警
     * 2：漏电保护
     */
    private int alarmType;

    /**
     * 是否在线，true在线，false离线
     */
    public boolean isOnline() {
        // Only the code 1 counts as online; 3, the default 0 or any other value reads as offline.
        return online == 1;
    }


    public DeviceStatus(String uid, String userName,
                        String statusId, String deviceId, int value1,
                        int value2, int value3, int value4, int online, int currentAlarmType,
                        int delFlag, long updateTime) {
        // The two null arguments leave those Action arguments empty; only the device id and the
        // four values come from the caller.
        super(deviceId, null, value1, value2, value3, value4, null);
        setBase(uid, userName, delFlag, updateTime);
        this.statusId = statusId;
        this.online = online;
        this.alarmType = currentAlarmType;
    }

    public DeviceStatus() {
        super();
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    /**
     * Overrides the parent's accessor so reads and writes use this class's own alarmType field
     * instead.
     */
    @Override
    public int getAlarmType() {
        return alarmType;
    }

    @Override
    public void setAlarmType(int currentAlarmType) {
        this.alarmType = currentAlarmType;
    }

    @Override
    public String toString() {
        // updateTime is printed twice: as raw milliseconds and, in parentheses, as the text from
        // DateUtil.millisecondToDateString.
        return "DeviceStatus{" +
                "uid=" + getUid() +
                ", deviceId=" + getDeviceId() +
                ", online=" + online +
                ", value1=" + getValue1() +
                ", value2=" + getValue2() +
                ", value3=" + getValue3() +
                ", value4=" + getValue4() +
                ", command=" + getCommand() +
                ", statusId=" + statusId +
                ", alarmType=" + alarmType +
                ", delayTime=" + getDelayTime() +
                ", keyName='" + getKeyName() +
                ", updateTime=" + getUpdateTime() + "(" + DateUtil.millisecondToDateString(getUpdateTime()) + ")" +
                "} ";
    }
}
