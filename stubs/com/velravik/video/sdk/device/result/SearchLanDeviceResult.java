/* Stand-in for the outside camera SDK's result of Connection.searchLanDevice. */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.platform.entity.Device;

import java.util.List;

public class SearchLanDeviceResult extends DeviceResult {
    private final List<Device> lanDeviceList;

    public SearchLanDeviceResult(int requestId, List<Device> lanDeviceList) {
        super(requestId, DeviceCmd.searchLanDevice);
        this.lanDeviceList = lanDeviceList;
    }

    public List<Device> getLanDeviceList() {
        return lanDeviceList;
    }
}
