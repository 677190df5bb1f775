/* Stand-in for the outside camera SDK's result of VelravikCloud.getCloudRecordList. */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.CloudRecord;
import com.velravik.video.sdk.platform.base.PlatformResult;

import java.util.List;

public class GetCloudRecordListResult extends PlatformResult {
    private final List<CloudRecord> cloudRecordList;

    public GetCloudRecordListResult(int requestId, List<CloudRecord> cloudRecordList) {
        super(requestId, null);
        this.cloudRecordList = cloudRecordList;
    }

    public List<CloudRecord> getCloudRecordList() {
        return cloudRecordList;
    }
}
