/*
 * Carries a numeric failure code into onFailure. RomUpdateManager uses -1 and -2. The message
 * includes the code.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

/**
 * 固件升级失败，errorCode为设备或下载返回的错误码
 */
public class RomUpdateException extends Exception {
    private int errorCode;

    public RomUpdateException(int errorCode) {
        super("rom update error " + errorCode);
        this.errorCode = errorCode;
    }
}
