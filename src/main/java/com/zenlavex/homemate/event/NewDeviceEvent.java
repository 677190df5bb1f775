/*
 * Reports a device that joined the network, bundling the device record, its join-in record, camera
 * details and linkage conditions with the uid and serial. All four are read back through getters
 * and printed by toString.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.LinkageCondition;

import java.util.List;

/**
 * 新设备入网上报(cmd 37).
 */
public class NewDeviceEvent extends BaseEvent {
    private Device device;
    private DeviceJoinIn deviceJoinIn;
    private CameraInfo cameraInfo;
    private List<LinkageCondition> linkageConditions;

    public NewDeviceEvent(String uid, int serial, Device device, DeviceJoinIn deviceJoinIn, CameraInfo cameraInfo,
                          List<LinkageCondition> linkageConditions) {
        // Command is fixed at 37 and result at 0; only uid and serial come from the caller.
        super(37, serial, uid, 0);
        // Each argument is stored unchecked, so a null camera info or list stays null and callers
        // of the getters must allow for it.
        this.device = device;
        this.deviceJoinIn = deviceJoinIn;
        this.cameraInfo = cameraInfo;
        this.linkageConditions = linkageConditions;
    }

    public Device getDevice() {
        return device;
    }

    public DeviceJoinIn getDeviceJoinIn() {
        return deviceJoinIn;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /**
     * Returns the list passed in, not a copy, so changes through it are seen by every holder of
     * the event.
     */
    public List<LinkageCondition> getLinkageConditions() {
        return linkageConditions;
    }

    @Override
    public String toString() {
        return "NewDeviceEvent{" +
                "device=" + device +
                ", deviceJoinIn=" + deviceJoinIn +
                ", cameraInfo=" + cameraInfo +
                ", linkageConditions=" + linkageConditions +
                "} " + super.toString();
    }
}
