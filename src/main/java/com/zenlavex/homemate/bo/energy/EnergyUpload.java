package com.zenlavex.homemate.bo.energy;

/**
 * An energy reading that a device uploads (energyUpload table). Read with Gson, by field name.
 */
public class EnergyUpload extends BaseEnergy {
    private String energyUploadId;
    private int stamp;

    public String getEnergyUploadId() {
        return energyUploadId;
    }

    public int getStamp() {
        return stamp;
    }

    @Override
    public String toString() {
        return "EnergyUpload{" +
                "energyUploadId='" + energyUploadId + "'" +
                ", stamp=" + stamp +
                "}" + super.toString();
    }
}
