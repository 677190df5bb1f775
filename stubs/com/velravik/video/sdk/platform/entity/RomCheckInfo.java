/*
 * Stand-in for the outside camera SDK's firmware check result of a device; getDownloadUrl and getMd5 are for the
 * firmware download.
 */
package com.velravik.video.sdk.platform.entity;

import java.io.Serializable;

public class RomCheckInfo implements Serializable {
    private final String deviceId;
    private final String currentRomVersion;
    private final boolean hasUpdate;
    private final String newestRomVersion;
    private final String changeLog;
    private final String downloadUrl;
    private final String md5;

    public RomCheckInfo(String deviceId, String currentRomVersion, boolean hasUpdate, String newestRomVersion, String changeLog, String downloadUrl, String md5) {
        this.deviceId = deviceId;
        this.currentRomVersion = currentRomVersion;
        this.hasUpdate = hasUpdate;
        this.newestRomVersion = newestRomVersion;
        this.changeLog = changeLog;
        this.downloadUrl = downloadUrl;
        this.md5 = md5;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getCurrentRomVersion() {
        return currentRomVersion;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public String getNewestRomVersion() {
        return newestRomVersion;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }
}
