/*
 * Carries a DeviceIr together with its uid; cmd, serial and result go to BaseEvent, and neither
 * field can change after construction.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceIr;

/**
 * 学习结果返回
 */
public class StartLearningResultEvent extends BaseEvent {

    private String uid;
    private DeviceIr deviceIr;

    /**
     * This constructor takes cmd before uid, unlike StartLearningEvent and StopLearningEvent,
     * which take uid first.
     */
    public StartLearningResultEvent(int cmd, String uid, int serial, int result, DeviceIr deviceIr) {
        super(cmd, serial, result);
        this.uid = uid;
        this.deviceIr = deviceIr;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public DeviceIr getDeviceIr() {
        return deviceIr;
    }

    @Override
    public String toString() {
        return "StartLearningResultEvent{" +
                "uid='" + uid + '\'' +
                ", deviceIr=" + deviceIr +
                "} " + super.toString();
    }
}
