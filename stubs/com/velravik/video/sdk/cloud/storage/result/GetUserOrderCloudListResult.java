/* Stand-in for the outside camera SDK's result of VelravikCloud.getUserOrderCloudList. */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetUserOrderCloudListResult extends PlatformResult {
    private final List<UserOrderCloudInfo> userOrderCloudList;

    public GetUserOrderCloudListResult(int requestId, List<UserOrderCloudInfo> userOrderCloudList) {
        super(requestId, PlatformCmd.getUserOrderCloudList);
        this.userOrderCloudList = userOrderCloudList;
    }

    public List<UserOrderCloudInfo> getUserOrderCloudList() {
        return userOrderCloudList;
    }
}
