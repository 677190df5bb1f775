package com.zenlavex.homemate.dao.energy;

import com.zenlavex.homemate.bo.energy.EnergyUpload;

import java.util.List;

/**
 * Eagerly created singleton; callers obtain the one instance through getInstance.
 */
public class EnergyUploadDao {

    private static EnergyUploadDao ourInstance = new EnergyUploadDao();

    public static EnergyUploadDao getInstance() {
        return ourInstance;
    }

    private EnergyUploadDao() {
    }

    public long updEnergyUploads(List<EnergyUpload> energyUploadList) {
        return 0L;
    }

}
