/*
 * Syncs and reads per-device monthly energy rows in the energyUploadMonth table, matching rows by
 * deviceId and month rather than by energyUploadMonthId. updEnergyUploaMonths applies a batch in
 * one transaction: it deletes a matched row when delFlag is 1, otherwise updates it, and inserts
 * an unmatched row unless delFlag is 1. selEnergyUploadMonths lists a device's rows that have
 * delFlag 0. getContentValues and getEnergyUploadMonth convert between EnergyUploadMonth objects
 * and rows. All database work runs on the shared sDB inside the interned "lock" monitor.
 */
package com.zenlavex.homemate.dao.energy;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EnergyUploadMonthDao extends BaseDao {
    private static final String DEVICEID = "deviceId";
    private static final String WORK_TMIME = "month";

    /**
     * Single instance created when the class loads. The private constructor prevents others.
     */
    private static EnergyUploadMonthDao ourInstance = new EnergyUploadMonthDao();

    public static EnergyUploadMonthDao getInstance() {
        return ourInstance;
    }

    private EnergyUploadMonthDao() {
        // Unlike the day DAO, this constructor also sets the inherited id field, here to the
        // monthly key column name.
        id = "energyUploadMonthId";
        tableName = "energyUploadMonth";
    }

    /**
     * Returns the largest getLatestUpdateTime in the batch, or 0 for a null or empty list or when
     * the batch is rolled back. Deleting a month that is not stored does nothing.
     */
    public long updEnergyUploaMonths(List<EnergyUploadMonth> energyUploadMonthList) {
        long latestUpdateTime = 0;
        if (energyUploadMonthList == null || energyUploadMonthList.isEmpty()) {
            return latestUpdateTime;
        }
        // An interned literal, so this serializes with the day and week DAOs as well as with this
        // class's own reads.
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int count = energyUploadMonthList.size();
                EnergyUploadMonth energyUploadMonth;
                for (int i = 0; i < count; i++) {
                    energyUploadMonth = energyUploadMonthList.get(i);
                    // Taken before the row is written; reset to 0 below if the transaction is
                    // rolled back after an exception.
                    latestUpdateTime = Math.max(latestUpdateTime, energyUploadMonth.getLatestUpdateTime());
                    // Converts month to a String argument for rawQuery. Only whether a row exists
                    // is checked; its columns are never read.
                    Cursor cursor = sDB.rawQuery("select * from energyUploadMonth where " + DEVICEID + " = ? and " + WORK_TMIME + " = ?", new String[]{energyUploadMonth.getDeviceId(), energyUploadMonth.getMonth() + ""});
                    try {
                        if (cursor.moveToFirst()) {
                            String[] whereArg = {energyUploadMonth.getDeviceId(), energyUploadMonth.getMonth() + ""};
                            // 如果操作是删除，则直接delete这条数据，否则update值
                            if (energyUploadMonth.getDelFlag() == 1) {
                                sDB.execSQL("delete from " + tableName + " where " + DEVICEID + " = ? and " + WORK_TMIME + " = ?", whereArg);
                            } else {
                                // Every column is rewritten, so this acts as a full replace of
                                // each stored row that has this deviceId and month.
                                sDB.update("energyUploadMonth", getContentValues(null, energyUploadMonth), DEVICEID + "=? and " + WORK_TMIME + "=?", whereArg);
                            }
                        } else {
                            if (energyUploadMonth.getDelFlag() != 1) {
                                sDB.insert("energyUploadMonth", null, getContentValues(null, energyUploadMonth));
                            }
                        }
                    } finally {
                        // Closing the cursor per element keeps at most one open across the loop.
                        DBHelper.closeCursor(cursor);
                    }
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // For example, update times 40 and 70 with the second row failing return 0, and
                // the row for 40 is rolled back as well.
                latestUpdateTime = 0;
            } finally {
                sDB.endTransaction();
            }
        }
        return latestUpdateTime;
    }


    /**
     * 根据deviceId查询指定设备的energyUpload列表
     *
     * @param deviceId
     * @return
     */
    public List<EnergyUploadMonth> selEnergyUploadMonths(String deviceId) {
        // Null or empty deviceId skips the query and returns this empty list. A failure while
        // reading returns the rows gathered so far.
        List<EnergyUploadMonth> energyUploadMonthList = new ArrayList<>();
        if (!StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                Cursor c = null;
                try {
                    // Only rows with delFlag equal to 0 are returned, in descending order of the
                    // month column.
                    c = sDB.rawQuery("select * from energyUploadMonth where " + DEVICEID + " = ?  and delFlag = 0 order by " + WORK_TMIME + " desc ", new String[]{deviceId});
                    while (c.moveToNext()) {
                        energyUploadMonthList.add(getEnergyUploadMonth(c));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(c);
                }
            }
        }
        return energyUploadMonthList;
    }

    /**
     * 从游标里面获取energyUploadMonth的值
     *
     * @param c
     * @return
     */
    private EnergyUploadMonth getEnergyUploadMonth(Cursor c) {
        // Must run before the constructor, which uses the inherited uid, userName, delFlag and
        // updateTime fields rather than locals.
        getBase(c);
        String deviceId = c.getString(c.getColumnIndex("deviceId"));
        String energyUploadDayId = c.getString(c.getColumnIndex("energyUploadMonthId"));
        String energy = c.getString(c.getColumnIndex("energy"));
        String day = c.getString(c.getColumnIndex(WORK_TMIME));
        // month is read as a String and workingTime as an int, whatever their stored types.
        int workingTime = c.getInt(c.getColumnIndex("workingTime"));
        EnergyUploadMonth energyUploadMonth = new EnergyUploadMonth(uid, deviceId, userName
                , energyUploadDayId, day, energy, workingTime, delFlag, updateTime);

        return energyUploadMonth;
    }


    /**
     * Callers pass null, so a new ContentValues is made each time. A reused one is cleared so no
     * column from an earlier row survives.
     */
    private ContentValues getContentValues(ContentValues cv, EnergyUploadMonth energyUploadMonth) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        addCommon(cv, energyUploadMonth.getUid(), energyUploadMonth.getUserName(), energyUploadMonth.getDelFlag(), energyUploadMonth.getUpdateTime());
        cv.put(DEVICEID, energyUploadMonth.getDeviceId());
        cv.put("energyUploadMonthId", energyUploadMonth.getEnergyUploadMonthId());
        cv.put("workingTime", energyUploadMonth.getWorkingTime());
        cv.put("energy", energyUploadMonth.getEnergy());
        cv.put(WORK_TMIME, energyUploadMonth.getMonth());
        return cv;
    }
}
