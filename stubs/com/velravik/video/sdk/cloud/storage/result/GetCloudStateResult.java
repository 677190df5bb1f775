/* Stand-in for the outside camera SDK's result of VelravikCloud.getCloudState. */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;

import java.util.List;

public class GetCloudStateResult extends PlatformResult {
    private final List<CloudStateInfo> cloudStateInfoList;

    public GetCloudStateResult(int requestId, List<CloudStateInfo> cloudStateInfoList) {
        super(requestId, null);
        this.cloudStateInfoList = cloudStateInfoList;
    }

    public List<CloudStateInfo> getCloudStateInfoList() {
        return cloudStateInfoList;
    }
}
