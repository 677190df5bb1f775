/*
 * Stand-in for the outside camera SDK's play ticket of a cloud recording:
 * the app only passes it on; the cloud player reads the part of the recording it names (times in ms).
 */
package com.velravik.video.sdk.cloud.storage.entity;

import java.io.Serializable;

public class CloudRecordPlayInfo implements Serializable {
    public final String deviceId;
    public final int channel;
    public final long startTime;
    public final long endTime;

    public CloudRecordPlayInfo(String deviceId, int channel, long startTime, long endTime) {
        this.deviceId = deviceId;
        this.channel = channel;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
