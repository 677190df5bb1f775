/*
 * Event that pairs the BaseEvent command, serial and result with a Device and its CameraInfo. Both
 * are set once in the constructor and exposed only through getters.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;

public class AddCameraEvent extends BaseEvent {
    private Device device;
    private CameraInfo cameraInfo;

    public AddCameraEvent(int cmd, int serial, int result, Device device, CameraInfo cameraInfo) {
        super(cmd, serial, result);
        this.device = device;
        this.cameraInfo = cameraInfo;
    }

    public Device getDevice() {
        return device;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }
}
