/*
 * Holds the fields shared by the day, week and month energy records: the device, the energy used
 * as a String defaulting to "0", the working time as an int, and an isActive flag. The no-arg
 * constructor leaves the flag false and the full constructor sets it true. toString prints the
 * inherited bookkeeping fields with their times both raw and formatted.
 */
package com.zenlavex.homemate.bo.energy;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.util.DateUtil;

public class BaseEnergy extends BaseBo {
    private String deviceId;
    /**
     * 本次用电量（功率 * 工作时间）
     */
    public static final transient String ENERGY = "energy";
    private String energy = "0";

    /**
     * 持续时间 工作时间 运行时间
     */
    public static final transient String WORKINGTIME = "workingTime";
    private int workingTime;

    public BaseEnergy() {
        isActive = false;
    }

    public BaseEnergy(String uid, String deviceId, String userName, String energy,
                      int workingTime, int delFlag, Long updateTime) {
        super(uid, userName, delFlag, updateTime);
        this.deviceId = deviceId;
        this.isActive = true;
        this.energy = energy;
        this.workingTime = workingTime;
    }

    /**
     * Field initializers run before each constructor body whatever their place in the class, so
     * the true set by the full constructor is kept.
     */
    private boolean isActive = false;


    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public String getEnergy() {
        return energy;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

    public int getWorkingTime() {
        return workingTime;
    }

    public void setWorkingTime(int workingTime) {
        this.workingTime = workingTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // Each time prints as the raw millisecond value followed by DateUtil's formatted date in
        // brackets, as in updateTime=<millis>(<date>).
        return "BaseEnergy{" +
                "energy='" + energy + '\'' +
                ", workingTime=" + workingTime +
                ", uid=" + getUid() +
                ", userName=" + getUserName() +
                ", delFlag=" + getDelFlag() +
                ", updateTime=" + (getUpdateTime() + "(" + DateUtil.millisecondToDateString(getUpdateTime()) + ")") +
                ", createTime=" + (getCreateTime() + "(" + DateUtil.millisecondToDateString(getCreateTime()) + ")") +
                "}'";
    }
}
