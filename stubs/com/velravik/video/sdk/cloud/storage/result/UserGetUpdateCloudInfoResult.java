/* Stand-in for the outside camera SDK's result of VelravikCloud.userGetUpdateCloudInfo. */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.UserServicePriceInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class UserGetUpdateCloudInfoResult extends PlatformResult {
    private final UserServicePriceInfo userServicePriceInfo;

    public UserGetUpdateCloudInfoResult(int requestId, UserServicePriceInfo userServicePriceInfo) {
        super(requestId, PlatformCmd.userGetUpdateCloudInfo);
        this.userServicePriceInfo = userServicePriceInfo;
    }

    public UserServicePriceInfo getUserServicePriceInfo() {
        return userServicePriceInfo;
    }
}
