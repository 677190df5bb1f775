/* Stand-in for the outside camera SDK's result of Connection.getWifiInfo. */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.entity.WifiInfo;

public class GetWifiInfoResult extends DeviceResult {
    private final WifiInfo wifiInfo;

    public GetWifiInfoResult(int requestId, WifiInfo wifiInfo) {
        super(requestId, null);
        this.wifiInfo = wifiInfo;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }
}
