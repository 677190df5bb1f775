/* Stand-in for the outside camera SDK's cloud view of a device. */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.CloudProductType;
import com.velravik.video.sdk.cloud.storage.constant.DeviceType;

import java.io.Serializable;

public class CloudDeviceInfo implements Serializable {
    private final String deviceId;
    private final CloudProductType cloudProductType;
    private final DeviceType deviceType;
    private final boolean support;
    private final boolean online;

    public CloudDeviceInfo(String deviceId, CloudProductType cloudProductType, DeviceType deviceType, boolean support,
                           boolean online) {
        this.deviceId = deviceId;
        this.cloudProductType = cloudProductType;
        this.deviceType = deviceType;
        this.support = support;
        this.online = online;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public CloudProductType getCloudProductType() {
        return cloudProductType;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public boolean isSupport() {
        return support;
    }

    public boolean isOnline() {
        return online;
    }
}
