/* Stand-in for the outside camera SDK's platform call result. */
package com.velravik.video.sdk.platform.base;

import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class PlatformResult {
    private final int requestId;
    private final PlatformCmd requestCommand;
    private int errorCode;

    public PlatformResult(int requestId, PlatformCmd requestCommand) {
        this.requestId = requestId;
        this.requestCommand = requestCommand;
    }

    public int getRequestId() {
        return requestId;
    }

    public PlatformCmd getRequestCommand() {
        return requestCommand;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
