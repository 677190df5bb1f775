/* Stand-in for the outside camera SDK's result of VelravikCloud.getFreeService. */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.FreeServiceInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetFreeServiceResult extends PlatformResult {
    private final List<FreeServiceInfo> freeServiceList;

    public GetFreeServiceResult(int requestId, List<FreeServiceInfo> freeServiceList) {
        super(requestId, PlatformCmd.getFreeService);
        this.freeServiceList = freeServiceList;
    }

    public List<FreeServiceInfo> getFreeServiceList() {
        return freeServiceList;
    }
}
