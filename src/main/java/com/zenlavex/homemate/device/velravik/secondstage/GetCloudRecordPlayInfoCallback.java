/*
 * Receives CloudRecordInfoBiz.getCloudRecordPlayInfo results, or failure text from FailureHandler.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;

/**
 * 云录像播放信息的回调
 */
public interface GetCloudRecordPlayInfoCallback {
    void onSuccess(CloudRecordPlayInfo cloudRecordPlayInfo);

    void onFailed(String errorMsg);
}
