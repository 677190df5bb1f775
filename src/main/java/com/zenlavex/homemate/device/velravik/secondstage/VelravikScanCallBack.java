/*
 * Two parameterless methods, so the caller learns only success or failure.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

/**
 * 扫描到的设备id是否是云猫摄像头
 */
public interface VelravikScanCallBack {
    void velravikScanSuccess();

    void velravikScanFail();
}
