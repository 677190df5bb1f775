/* Stand-in for the outside camera SDK's result of VelravikCloud.getCloudRecordPlayInfo. */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;

public class GetCloudRecordPlayInfoResult extends PlatformResult {
    private final CloudRecordPlayInfo cloudRecordPlayInfo;

    public GetCloudRecordPlayInfoResult(int requestId, CloudRecordPlayInfo cloudRecordPlayInfo) {
        super(requestId, null);
        this.cloudRecordPlayInfo = cloudRecordPlayInfo;
    }

    public CloudRecordPlayInfo getCloudRecordPlayInfo() {
        return cloudRecordPlayInfo;
    }
}
