/* Stand-in for the outside camera SDK's result of Connection.getRecordList. */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.entity.RecordInfo;

import java.util.List;

public class GetRecordListResult extends DeviceResult {
    private final List<RecordInfo> recordInfo;

    public GetRecordListResult(int requestId, List<RecordInfo> recordInfo) {
        super(requestId, null);
        this.recordInfo = recordInfo;
    }

    public List<RecordInfo> getRecordInfo() {
        return recordInfo;
    }
}
