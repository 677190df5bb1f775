/*
 * Wraps two VelravikCloud calls. Each success result is cast to its typed result, and the record
 * list or play info goes to the caller's callback. Failures go through
 * CloudStateBiz.FailureHandler, which turns an error code or exception into text for onFailed.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordListResult;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordPlayInfoResult;
import com.velravik.video.sdk.platform.base.PlatformResult;

/**
 * 查询设备的云录像：从某个时间起的一页录像（100条），或者只要包含（或紧随）该时间的那一条；以及某个时间点的播放信息
 */
public class CloudRecordInfoBiz implements ICloudRecordInfoBiz {
    /**
     * Used when isOnlyOne is false; otherwise only one record is asked for.
     */
    private static final int PAGE_SIZE = 100;

    @Override
    public void getCloudRecordInfos(String deviceId, int channel, long startTime, final GetCloudRecordInfosCallback callback, boolean isOnlyOne) {
        VelravikCloud.getVelravikCloud().getCloudRecordList(0, deviceId, channel, startTime, isOnlyOne ? 1 : PAGE_SIZE, new CloudStateBiz.FailureHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                // The callback is used without a null check, so callers must pass one.
                callback.onSuccess(((GetCloudRecordListResult) platformResult).getCloudRecordList());
            }

            @Override
            void onFailed(String errorMsg) {
                callback.onFailed(errorMsg);
            }
        });
    }

    @Override
    public void getCloudRecordPlayInfo(String deviceId, int channel, long time, final GetCloudRecordPlayInfoCallback callback) {
        VelravikCloud.getVelravikCloud().getCloudRecordPlayInfo(0, deviceId, channel, time, new CloudStateBiz.FailureHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                // Same rule as above: the callback must not be null.
                callback.onSuccess(((GetCloudRecordPlayInfoResult) platformResult).getCloudRecordPlayInfo());
            }

            @Override
            void onFailed(String errorMsg) {
                callback.onFailed(errorMsg);
            }
        });
    }
}
