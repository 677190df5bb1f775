/*
 * Keeps the local energyUpload table in step with a batch of EnergyUpload records, matched only by
 * energyUploadId. The one instance built at class load writes the whole batch inside a single
 * SQLite transaction, so either all of the batch is written or none of it is.
 */
package com.zenlavex.homemate.dao.energy;

import android.content.ContentValues;

import com.zenlavex.homemate.bo.energy.EnergyUpload;
import com.zenlavex.homemate.dao.BaseDao;

import java.util.List;

public class EnergyUploadDao extends BaseDao {

    private static EnergyUploadDao ourInstance = new EnergyUploadDao();

    public static EnergyUploadDao getInstance() {
        return ourInstance;
    }

    private EnergyUploadDao() {
        tableName = "energyUpload";
    }

    /**
     * Merges the rows by energyUploadId: a row replaces the stored one, and delFlag 1 deletes it.
     * Returns the largest update time of the rows.
     */
    public long updEnergyUploads(List<EnergyUpload> energyUploadList) {
        long latestUpdateTime = 0L;
        if (energyUploadList == null || energyUploadList.isEmpty()) {
            return latestUpdateTime;
        }
        // Java interns string literals, so this block shares its monitor with every other block
        // that locks the literal "lock", including the other energy DAOs.
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                for (EnergyUpload energyUpload : energyUploadList) {
                    latestUpdateTime = Math.max(latestUpdateTime, energyUpload.getLatestUpdateTime());
                    // The delete runs for every row, whatever its delFlag, so a later row with the
                    // same energyUploadId in the same batch overwrites an earlier one. Deleting an
                    // id that is not stored changes nothing.
                    sDB.delete(tableName, "energyUploadId = ?", new String[]{energyUpload.getEnergyUploadId()});
                    if (energyUpload.getDelFlag() != 1) {
                        ContentValues cv = addCommon(new ContentValues(), energyUpload);
                        cv.put("deviceId", energyUpload.getDeviceId());
                        cv.put("energyUploadId", energyUpload.getEnergyUploadId());
                        cv.put("energy", energyUpload.getEnergy());
                        cv.put("stamp", energyUpload.getStamp());
                        sDB.insert(tableName, null, cv);
                    }
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // A failure rolls back every row. For example, rows with times 5 and 9 where the
                // second row throws return 0, not 5.
                latestUpdateTime = 0L;
            } finally {
                sDB.endTransaction();
            }
        }
        return latestUpdateTime;
    }

}
