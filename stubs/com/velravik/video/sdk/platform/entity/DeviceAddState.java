/*
 * Stand-in for the outside camera SDK's add state of a device (the owner is named by the access token the app server
 * issued to the owner).
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.OnlineType;

import java.io.Serializable;

public class DeviceAddState implements Serializable {
    private final String deviceId;
    private final AddType addType;
    private final String ownerName;
    private final OnlineType onlineType;

    public DeviceAddState(String deviceId, AddType addType, String ownerName, OnlineType onlineType) {
        this.deviceId = deviceId;
        this.addType = addType;
        this.ownerName = ownerName;
        this.onlineType = onlineType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public AddType getAddType() {
        return addType;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }
}
