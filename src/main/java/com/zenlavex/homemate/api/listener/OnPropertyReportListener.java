/*
 * Property report callback in raw form: uid, device ID, type codes, four status values, an alarm
 * type and the payload.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.PayloadData;

/**
 * 设备属性上报回调.
 */
public interface OnPropertyReportListener {
    void onPropertyReport(String uid, String deviceId, int deviceType, int appDeviceId, int statusType,
                          int value1, int value2, int value3, int value4, int alarmType, PayloadData payloadData);
}
