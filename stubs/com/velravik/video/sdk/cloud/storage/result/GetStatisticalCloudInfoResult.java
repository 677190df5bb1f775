/* Stand-in for the outside camera SDK's result of VelravikCloud.getStatisticalCloudInfo. */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetStatisticalCloudInfoResult extends PlatformResult {
    private final List<StatisticalCloudInfo> statisticalCloudInfoList;

    public GetStatisticalCloudInfoResult(int requestId, List<StatisticalCloudInfo> statisticalCloudInfoList) {
        super(requestId, PlatformCmd.getStatisticalCloudInfo);
        this.statisticalCloudInfoList = statisticalCloudInfoList;
    }

    public List<StatisticalCloudInfo> getStatisticalCloudInfoList() {
        return statisticalCloudInfoList;
    }
}
