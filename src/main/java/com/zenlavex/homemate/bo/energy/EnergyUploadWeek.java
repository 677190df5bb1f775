/*
 * Adds to BaseEnergy an id and a week string for a weekly energy upload record. It is filled
 * either through the full constructor, which passes the shared values up and marks the record
 * active, or through the setters after the no-arg constructor.
 */
package com.zenlavex.homemate.bo.energy;

/**
 * 每周上报的用电量
 */

public class EnergyUploadWeek extends BaseEnergy {

    /**
     * 每周的用电量Id
     */
    public static final transient String ENERGYUPLOADWEEKID = "energyUploadWeekId";
    private String energyUploadWeekId;
    /**
     * 周
     */
    public static final transient String WEEK = "week";
    private String week;

    public EnergyUploadWeek() {
        super();
    }

    /**
     * week sits between energyUploadWeekId and energy, all three Strings, so callers must keep the
     * order of these arguments.
     */
    public EnergyUploadWeek(String uid, String deviceId, String userName, String energyUploadWeekId, String week,
                            String energy, int workingTime, int delFlag, Long updateTime) {
        super(uid, deviceId, userName, energy, workingTime, delFlag, updateTime);
        this.energyUploadWeekId = energyUploadWeekId;
        this.week = week;
    }

    public String getEnergyUploadWeekId() {
        return energyUploadWeekId;
    }

    public void setEnergyUploadWeekId(String energyUploadWeekId) {
        this.energyUploadWeekId = energyUploadWeekId;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    @Override
    public String toString() {
        // Unlike the day and month records, a space separates this class's fields from
        // BaseEnergy's text.
        return "EnergyUploadWeek{" +
                "energyUploadWeekId='" + energyUploadWeekId + '\'' +
                ", week='" + week + '\'' +
                '}' + " " + super.toString();
    }
}
