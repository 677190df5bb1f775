/* Stand-in for the outside camera SDK's result of VelravikCloud.getDanaServiceList. */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.DanaService;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetDanaServicesListResult extends PlatformResult {
    private final List<DanaService> danaServiceList;

    public GetDanaServicesListResult(int requestId, List<DanaService> danaServiceList) {
        super(requestId, PlatformCmd.getDanaServiceList);
        this.danaServiceList = danaServiceList;
    }

    public List<DanaService> getDanaServiceList() {
        return danaServiceList;
    }
}
