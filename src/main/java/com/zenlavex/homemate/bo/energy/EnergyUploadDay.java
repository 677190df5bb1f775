/*
 * Adds to BaseEnergy an id and a day string for a daily energy upload record. The full constructor
 * passes the shared values up to BaseEnergy, which also marks the record active, and keeps the two
 * new ones here.
 */
package com.zenlavex.homemate.bo.energy;

/**
 * 每天上报的用电量
 */

public class EnergyUploadDay extends BaseEnergy {
    /**
     * 每天用电量Id
     */
    public static final transient String ENERGYUPLOADDAYID = "energyUploadDayId";
    /**
     * ENERGYUPLOADDAYID above holds this field's name as text, like the constants in BaseEnergy.
     */
    private String energyUploadDayId;
    /**
     * 日期
     */
    public static final transient String DAY = "day";
    private String day;

    public EnergyUploadDay() {
        super();
    }

    public EnergyUploadDay(String uid, String deviceId, String userName, String energyUploadDayId, String day,
                           String energy, int workingTime, int delFlag, Long updateTime) {
        super(uid, deviceId, userName, energy, workingTime, delFlag, updateTime);
        this.energyUploadDayId = energyUploadDayId;
        this.day = day;
    }

    public String getEnergyUploadDayId() {
        return energyUploadDayId;
    }

    public void setEnergyUploadDayId(String energyUploadDayId) {
        this.energyUploadDayId = energyUploadDayId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    @Override
    public String toString() {
        // Prints the two fields of this class first, then appends BaseEnergy's text right after
        // the closing brace.
        return "EnergyUploadDay{" +
                "energyUploadDayId='" + energyUploadDayId + '\'' +
                ", day='" + day + '\'' +
                '}' + super.toString();
    }
}
