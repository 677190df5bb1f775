/* Stand-in for the outside camera SDK's camera command callback. */
package com.velravik.video.sdk.device.handler;

import com.velravik.video.sdk.device.result.DeviceResult;

public interface DeviceResultHandler {
    void onSuccess(DeviceResult result);

    void onFailure(DeviceResult result, int errorCode);
}
