/* Stand-in for the outside camera SDK's result of Session.getDeviceAddState. */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.DeviceAddState;

import java.util.List;

public class GetDeviceAddStateResult extends PlatformResult {
    private final List<DeviceAddState> deviceState;

    public GetDeviceAddStateResult(int requestId, List<DeviceAddState> deviceState) {
        super(requestId, null);
        this.deviceState = deviceState;
    }

    public List<DeviceAddState> getDeviceState() {
        return deviceState;
    }
}
