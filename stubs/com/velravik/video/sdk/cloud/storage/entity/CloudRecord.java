/* Stand-in for the outside camera SDK's cloud recording (times in ms). */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.CloudRecordType;

import java.io.Serializable;

public class CloudRecord implements Serializable {
    private final String deviceId;
    private final int channel;
    private final long startTime;
    private final long length;
    private final CloudRecordType type;

    public CloudRecord(String deviceId, int channel, long startTime, long length, CloudRecordType type) {
        this.deviceId = deviceId;
        this.channel = channel;
        this.startTime = startTime;
        this.length = length;
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getLength() {
        return length;
    }

    public CloudRecordType getType() {
        return type;
    }
}
