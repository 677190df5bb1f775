/*
 * Receives CloudStateBiz.getDeviceCloudStates results, or failure text from FailureHandler.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;

import java.util.List;

/**
 * 设备云服务状态的回调
 */
public interface GetCloudStateCallback {
    void onSuccess(List<CloudStateInfo> cloudStateInfos);

    void onFailed(String errorMsg);
}
