/* Stand-in for the outside camera SDK's result of VelravikCloud.swapUserServicesPrice. */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.UserServicePriceInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class SwapUserServicesPriceResult extends PlatformResult {
    private final UserServicePriceInfo userServicePriceInfo;

    public SwapUserServicesPriceResult(int requestId, UserServicePriceInfo userServicePriceInfo) {
        super(requestId, PlatformCmd.swapUserServicesPrice);
        this.userServicePriceInfo = userServicePriceInfo;
    }

    public UserServicePriceInfo getUserServicePriceInfo() {
        return userServicePriceInfo;
    }
}
