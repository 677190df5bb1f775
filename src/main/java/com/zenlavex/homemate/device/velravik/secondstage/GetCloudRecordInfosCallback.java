/*
 * Receives CloudRecordInfoBiz.getCloudRecordInfos results, or failure text from FailureHandler.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import com.velravik.video.sdk.cloud.storage.entity.CloudRecord;

import java.util.List;

/**
 * 云录像列表的回调
 */
public interface GetCloudRecordInfosCallback {
    void onSuccess(List<CloudRecord> cloudRecords);

    void onFailed(String errorMsg);
}
