/*
 * A mutable record for one device. TaskCallback sets state on the main thread to the last reported
 * stage, and handler cancels the update.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

/**
 * 一个设备的固件升级：当前阶段和控制它的handler
 */
public class RomUpdateInfo {

    public enum RomUpdateState {
        DOWNLOAD_ING, DOWNLOAD_COMPLETE, DOWNLOAD_FAIL, WAITING_FOR_UPLOAD, UPLOAD_ING, UPLOAD_COMPLETE, UPLOAD_ERROR, UPLOAD_FAIL,
        WAITING_FOR_UPDATE, UPDATE_SUCCESS, UPDATE_TIMEOUT
    }

    public String deviceId;
    public RomUpdateState state;
    public RomUpdateHandler handler;
}
