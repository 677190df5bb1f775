/*
 * Carries a device id and its list of StatusRecord entries as public fields that callers read
 * directly, with no getters; uid goes to BaseEvent.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.StatusRecord;

import java.util.List;

public class StatusRecordEvent extends BaseEvent {
    public List<StatusRecord> statusRecordList;
    public String deviceId;

    public StatusRecordEvent(int cmd, int serial, String uid, int result, String deviceId, List<StatusRecord> statusRecordList) {
        super(cmd, serial,uid, result);
        this.statusRecordList = statusRecordList;
        this.deviceId = deviceId;
    }

}
