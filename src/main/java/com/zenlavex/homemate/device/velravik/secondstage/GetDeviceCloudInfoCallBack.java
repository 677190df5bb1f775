/*
 * Has separate success and failure methods for the cloud state and for the user cloud info, so
 * each result is reported on its own.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;

/**
 * DeviceCloudServiceBiz查询单个设备云服务的结果
 */
public interface GetDeviceCloudInfoCallBack {
    void getCloudInfoSuccess(CloudStateInfo cloudStateInfo);

    void getUserCloudInfoSuccess(UserCloudInfo userCloudInfo);

    void getDevicecloudInfoFail(String errorMsg);

    void getUserCloudInfoFail(String errorMsg);
}
