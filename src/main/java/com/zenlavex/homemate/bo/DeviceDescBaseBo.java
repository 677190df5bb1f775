/*
 * Carries the delete flag and the create and update times shared by the description rows, and
 * extends no other class. The two-argument constructor sets delFlag and updateTime but leaves
 * createTime null, so a row built that way has no creation time until setCreateTime is called.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * Base of the device description rows (deviceDesc, deviceLanguage, qrCode); the times are date strings.
 */
public class DeviceDescBaseBo implements Serializable {
    /**
     * delFlag is an int that this class does not interpret; filtering out deleted rows is up to
     * callers.
     */
    private int delFlag;
    private String createTime;
    private String updateTime;

    public DeviceDescBaseBo() {
    }

    public DeviceDescBaseBo(int delFlag, String updateTime) {
        this.delFlag = delFlag;
        this.updateTime = updateTime;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "DeviceDescBaseBo{" +
                "delFlag=" + delFlag +
                ", createTime='" + createTime + "'" +
                ", updateTime='" + updateTime + "'" +
                "}";
    }
}
