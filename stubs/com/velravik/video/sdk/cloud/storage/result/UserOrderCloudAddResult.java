/* Stand-in for the outside camera SDK's result of VelravikCloud.userOrderCloudAdd. */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudAdd;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class UserOrderCloudAddResult extends PlatformResult {
    private final UserOrderCloudAdd userOrderCloudAdd;

    public UserOrderCloudAddResult(int requestId, UserOrderCloudAdd userOrderCloudAdd) {
        super(requestId, PlatformCmd.userOrderCloudAdd);
        this.userOrderCloudAdd = userOrderCloudAdd;
    }

    public UserOrderCloudAdd getUserOrderCloudAdd() {
        return userOrderCloudAdd;
    }
}
