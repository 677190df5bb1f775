/*
 * Adds to BaseEnergy an id and a month string for a monthly energy upload record. The no-arg
 * constructor leaves the record inactive, while the full constructor passes the shared values up,
 * which marks it active.
 */
package com.zenlavex.homemate.bo.energy;

/**
 * 每月上报的用电量
 */

public class EnergyUploadMonth extends BaseEnergy {
    /**
     * 每月用电量Id
     */
    public static final transient String ENERGYUPLOADMONTHID = "energyUploadMonthId";
    private String energyUploadMonthId;
    /**
     * 月份
     */
    public static final transient String MONTH = "month";
    private String month;

    public EnergyUploadMonth() {
        super();
    }

    /**
     * month comes before energy in the argument list, and both are Strings, so swapping them still
     * compiles.
     */
    public EnergyUploadMonth(String uid, String deviceId, String userName, String energyUploadMonthId,
                             String month, String energy, int workingTime, int delFlag, Long updateTime) {
        super(uid, deviceId, userName, energy, workingTime, delFlag, updateTime);
        this.energyUploadMonthId = energyUploadMonthId;
        this.month = month;
    }


    public String getEnergyUploadMonthId() {
        return energyUploadMonthId;
    }

    public void setEnergyUploadMonthId(String energyUploadMonthId) {
        this.energyUploadMonthId = energyUploadMonthId;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    @Override
    public String toString() {
        // Own fields first, then BaseEnergy's text joined directly after the brace with no
        // separator.
        return "EnergyUploadMonth{" +
                "energyUploadMonthId='" + energyUploadMonthId + '\'' +
                ", month='" + month + '\'' +
                '}' + super.toString();
    }
}
