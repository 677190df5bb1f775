/* Stand-in for the outside camera SDK's result of Connection.getAlarmInfo. */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.entity.AlarmInfo;

public class GetAlarmInfoResult extends DeviceResult {
    private final AlarmInfo alarmInfo;

    public GetAlarmInfoResult(int requestId, AlarmInfo alarmInfo) {
        super(requestId, null);
        this.alarmInfo = alarmInfo;
    }

    public AlarmInfo getAlarmInfo() {
        return alarmInfo;
    }
}
