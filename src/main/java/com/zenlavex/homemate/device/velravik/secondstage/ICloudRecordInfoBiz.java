/*
 * Implemented by CloudRecordInfoBiz; isOnlyOne asks for one record instead of a page.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

/**
 * 查询云录像及其播放信息
 */
public interface ICloudRecordInfoBiz {
    void getCloudRecordInfos(String deviceId, int channel, long startTime, GetCloudRecordInfosCallback callback, boolean isOnlyOne);

    void getCloudRecordPlayInfo(String deviceId, int channel, long time, GetCloudRecordPlayInfoCallback callback);
}
