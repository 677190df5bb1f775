/* Stand-in for the outside camera SDK's platform callback. */
package com.velravik.video.sdk.platform.handler;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;

public interface PlatformResultHandler {
    void onSuccess(PlatformResult result);

    void onCommandExecFailure(PlatformResult result, int errorCode);

    void onOtherFailure(PlatformResult result, HttpException e);
}
