/* Stand-in for the outside camera SDK's result of Session.getDeviceOtherInfo. */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;

import java.util.List;

public class GetDeviceOtherInfoResult extends PlatformResult {
    private final List<DeviceOtherInfo> deviceOtherInfos;

    public GetDeviceOtherInfoResult(int requestId, List<DeviceOtherInfo> deviceOtherInfos) {
        super(requestId, null);
        this.deviceOtherInfos = deviceOtherInfos;
    }

    public List<DeviceOtherInfo> getDeviceOtherInfos() {
        return deviceOtherInfos;
    }
}
