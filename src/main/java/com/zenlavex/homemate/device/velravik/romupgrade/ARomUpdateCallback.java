/*
 * The client's view of firmware update stages. RomUpdateManager also subclasses it internally to
 * chain the stages. The onFailure exception carries a numeric code.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

/**
 * 固件升级各阶段的回调，devId为设备id；RomUpdateManager在主线程回调
 */
public abstract class ARomUpdateCallback {
    public abstract void onSuccess(String devId, RomUpdateInfo.RomUpdateState romUpdateState);

    public abstract void onProgress(String devId, RomUpdateInfo.RomUpdateState romUpdateState, long progress, long total);

    public abstract void onFailure(String devId, RomUpdateInfo.RomUpdateState romUpdateState, RomUpdateException exception);
}
