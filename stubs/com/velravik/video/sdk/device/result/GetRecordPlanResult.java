/* Stand-in for the outside camera SDK's result of Connection.getRecordPlan. */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.entity.RecordPlan;

import java.util.List;

public class GetRecordPlanResult extends DeviceResult {
    private final List<RecordPlan> recordPlan;

    public GetRecordPlanResult(int requestId, List<RecordPlan> recordPlan) {
        super(requestId, null);
        this.recordPlan = recordPlan;
    }

    public List<RecordPlan> getRecordPlan() {
        return recordPlan;
    }
}
