/*
 * Application object that also keeps the camera device currently open, set and read by screens
 * through this one shared instance.
 */
package com.zenlavex.homemate.common;

import com.velravik.video.sdk.platform.entity.Device;
import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 应用的Application，另保存当前打开的摄像头。
 */
public class ViHomeProApp extends ViHomeApplication {
    private Device velravikDevice;

    public Device getVelravikDevice() {
        return velravikDevice;
    }

    public void setVelravikDevice(Device velravikDevice) {
        this.velravikDevice = velravikDevice;
    }
}
