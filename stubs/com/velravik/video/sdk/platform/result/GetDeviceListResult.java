/* Stand-in for the outside camera SDK's result of Session.getDeviceList. */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Device;

import java.util.List;

public class GetDeviceListResult extends PlatformResult {
    private final List<Device> deviceList;

    public GetDeviceListResult(int requestId, List<Device> deviceList) {
        super(requestId, null);
        this.deviceList = deviceList;
    }

    public List<Device> getDeviceList() {
        return deviceList;
    }
}
