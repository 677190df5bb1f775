/* Stand-in for the outside camera SDK's result of VelravikCloud.getUserCloudInfo. */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetUserCloudInfoResult extends PlatformResult {
    private final List<UserCloudInfo> userCloudInfoList;

    public GetUserCloudInfoResult(int requestId, List<UserCloudInfo> userCloudInfoList) {
        super(requestId, PlatformCmd.getUserCloudInfo);
        this.userCloudInfoList = userCloudInfoList;
    }

    public List<UserCloudInfo> getUserCloudInfoList() {
        return userCloudInfoList;
    }
}
