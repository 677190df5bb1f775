/* Stand-in for the outside camera SDK's cloud state of a device (null: not opened). */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.CloudState;

import java.io.Serializable;

public class CloudStateInfo implements Serializable {
    private final String deviceId;
    private final CloudState cloudState;

    public CloudStateInfo(String deviceId, CloudState cloudState) {
        this.deviceId = deviceId;
        this.cloudState = cloudState;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public CloudState getCloudState() {
        return cloudState;
    }
}
