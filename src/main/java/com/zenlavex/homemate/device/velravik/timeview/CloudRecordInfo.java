/*
 * Immutable value read by TimeLineView. startTime is in absolute epoch milliseconds, which
 * TimeLineView turns into time of day by subtracting the day start.
 */
package com.zenlavex.homemate.device.velravik.timeview;

import com.velravik.video.sdk.device.constant.RecordType;

/**
 * 时间轴上的一段录像（毫秒），设备和通道只是调用处的来源，时间轴不用
 */
public class CloudRecordInfo {
    private long startTime;
    /**
     * Duration in milliseconds; the segment covers start up to, but not including, start plus
     * length.
     */
    private long length;
    private RecordType recordType;

    public CloudRecordInfo(String deviceId, int channel, long startTime, long length, RecordType recordType) {
        this.startTime = startTime;
        this.length = length;
        this.recordType = recordType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getLength() {
        return length;
    }

    public RecordType getRecordType() {
        return recordType;
    }
}
