/* Stand-in for the outside camera SDK's result of Connection.getOrientation. */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.Orientation;

public class GetOrientaionResult extends DeviceResult {
    private final Orientation orientation;

    public GetOrientaionResult(int requestId, Orientation orientation) {
        super(requestId, null);
        this.orientation = orientation;
    }

    public Orientation getOrientation() {
        return orientation;
    }
}
