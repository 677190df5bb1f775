/*
 * Plain data holder: download directory, target firmware version, file hash string and device id.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

/**
 * 一个设备的固件升级任务参数
 */
public class RomUpdateTaskOption {
    /**
     * 固件文件存放的目录
     */
    public String downFileDir;
    public String newestRomVersion;
    public String fileMd5;
    public String deviceId;
}
