/* Stand-in for the outside camera SDK's device of the account, with its connection. */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.platform.constant.OnlineType;

public class Device {
    private final String deviceId;
    private final OnlineType onlineType;
    private final String ip;
    private final Connection connection;

    public Device(String deviceId, OnlineType onlineType, String ip) {
        this.deviceId = deviceId;
        this.onlineType = onlineType;
        this.ip = ip;
        this.connection = new Connection(deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public String getIp() {
        return ip;
    }

    public Connection getConnection() {
        return connection;
    }
}
