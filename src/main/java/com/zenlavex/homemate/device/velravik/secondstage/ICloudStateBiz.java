/*
 * Implemented by CloudStateBiz, which adds getDeviceCloudInfos outside this interface.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import java.util.List;

/**
 * 查询设备的云服务状态
 */
public interface ICloudStateBiz {
    void getDeviceCloudStates(List<String> deviceIds, GetCloudStateCallback callback);
}
