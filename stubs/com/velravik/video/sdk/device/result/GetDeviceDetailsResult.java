/* Stand-in for the outside camera SDK's result of Connection.getDeviceDetail. */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.entity.DeviceDetails;

public class GetDeviceDetailsResult extends DeviceResult {
    private final DeviceDetails deviceDetails;

    public GetDeviceDetailsResult(int requestId, DeviceDetails deviceDetails) {
        super(requestId, null);
        this.deviceDetails = deviceDetails;
    }

    public DeviceDetails getDeviceDetails() {
        return deviceDetails;
    }
}
