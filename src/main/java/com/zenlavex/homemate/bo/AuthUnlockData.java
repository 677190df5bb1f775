/*
 * Carries one authorized-unlock record for a device as plain fields with getters and setters. The
 * record extends NewBaseBo. The only logic is the SMS-resend flag: it is stored as an int and
 * exposed both as that raw int and as a boolean.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 描述：<授权开锁的数据类>
 */
public class AuthUnlockData extends NewBaseBo implements Serializable {

    private String authorizedUnlockId;
    private String deviceId;
    private int authorizedId;
    private String phone;
    private int time;
    private int number;
    private int startTime;
    private int unlockNum;
    private int authorizeStatus;
    private int isSmsResend;

    public String getAuthorizedUnlockId() {
        return authorizedUnlockId;
    }

    public void setAuthorizedUnlockId(String authorizedUnlockId) {
        this.authorizedUnlockId = authorizedUnlockId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getUnlockNum() {
        return unlockNum;
    }

    public void setUnlockNum(int unlockNum) {
        this.unlockNum = unlockNum;
    }

    public int getAuthorizeStatus() {
        return authorizeStatus;
    }

    public void setAuthorizeStatus(int authorizeStatus) {
        this.authorizeStatus = authorizeStatus;
    }

    /**
     * Returns true only for exactly 1. A stored 0, 2 or -1 all read as false.
     */
    public boolean isSmsResend() {
        return isSmsResend == 1;
    }

    /**
     * Maps true to 1 and false to 0, so a boolean set here reads back unchanged through
     * isSmsResend().
     */
    public void setIsSmsResend(boolean isSmsResend) {
        this.isSmsResend = isSmsResend ? 1 : 0;
    }

    /**
     * Stores the raw int without checking it. Example: setIsSmsResend(2) leaves getIsSmsResend()
     * at 2, while isSmsResend() reports false.
     */
    public void setIsSmsResend(int isSmsResend) {
        this.isSmsResend = isSmsResend;
    }

    public int getIsSmsResend() {
        return isSmsResend;
    }
}
