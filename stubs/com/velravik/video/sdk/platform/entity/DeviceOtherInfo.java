/* Stand-in for the outside camera SDK's device details from the cloud. */
package com.velravik.video.sdk.platform.entity;

public class DeviceOtherInfo {
    private final String deviceId;
    private final String productCode;

    public DeviceOtherInfo(String deviceId, String productCode) {
        this.deviceId = deviceId;
        this.productCode = productCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getProductCode() {
        return productCode;
    }
}
