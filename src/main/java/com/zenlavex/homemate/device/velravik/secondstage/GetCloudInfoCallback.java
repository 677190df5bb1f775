/*
 * Receives CloudStateBiz.getDeviceCloudInfos results, or failure text from FailureHandler.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;

import java.util.List;

/**
 * 设备绑定的云服务信息的回调
 */
public interface GetCloudInfoCallback {
    void onSuccess(List<UserCloudInfo> userCloudInfos);

    void onFailed(String errorMsg);
}
