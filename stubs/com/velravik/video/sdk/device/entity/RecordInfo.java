/* Stand-in for the outside camera SDK's SD-card recording (times in ms). */
package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.device.constant.RecordType;

public class RecordInfo {
    private final long startTime;
    private final long length;
    private final RecordType recordType;

    public RecordInfo(long startTime, long length, RecordType recordType) {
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
