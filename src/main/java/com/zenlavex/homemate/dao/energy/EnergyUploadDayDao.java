/*
 * Syncs and reads per-device daily energy rows in the energyUploadDay table. A row is identified
 * by its deviceId and day pair; energyUploadDayId is stored but never used to match.
 * updEnergyUploadDays looks up each pair and then deletes, updates or inserts. selEnergyUploadDays
 * returns one device's rows that have delFlag 0. getContentValues builds the row from an
 * EnergyUploadDay and getEnergyUploadDay rebuilds one from a cursor. Both public methods use the
 * shared sDB under the same "lock" monitor.
 */
package com.zenlavex.homemate.dao.energy;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EnergyUploadDayDao extends BaseDao {
    private static final String DEVICEID = "deviceId";
    /**
     * Names the period column that, together with deviceId, picks out one row.
     */
    private static final String WORK_TMIME = "day";

    /**
     * Built eagerly at class load. The private constructor keeps this the only instance.
     */
    private static EnergyUploadDayDao ourInstance = new EnergyUploadDayDao();

    public static EnergyUploadDayDao getInstance() {
        return ourInstance;
    }

    private EnergyUploadDayDao() {
        tableName = "energyUploadDay";
    }

    /**
     * Applies a batch in one transaction. An existing row is deleted when delFlag is 1 and updated
     * otherwise. A missing row is inserted unless delFlag is 1, so deleting an unknown row is a
     * no-op. Returns the largest getLatestUpdateTime, or 0 for a null or empty list or a rolled-back batch.
     */
    public long updEnergyUploadDays(List<EnergyUploadDay> energyUploadDayList) {
        long latestUpdateTime = 0;
        if (energyUploadDayList == null || energyUploadDayList.isEmpty()) {
            return latestUpdateTime;
        }
        // Because the literal is interned, this monitor is shared with the week and month DAOs, so
        // their batches and reads run one at a time.
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int count = energyUploadDayList.size();
                EnergyUploadDay energyUploadDay;
                for (int i = 0; i < count; i++) {
                    energyUploadDay = energyUploadDayList.get(i);
                    // Taken before the row is written; reset to 0 below if the transaction is
                    // rolled back.
                    latestUpdateTime = Math.max(latestUpdateTime, energyUploadDay.getLatestUpdateTime());
                    // The day is turned into text with + "" because rawQuery binds only String
                    // arguments. Whether this query finds a row decides between the update branch
                    // and the insert branch.
                    Cursor cursor = sDB.rawQuery("select * from energyUploadDay where " + DEVICEID + " = ? and " + WORK_TMIME + " = ?", new String[]{energyUploadDay.getDeviceId(), energyUploadDay.getDay() + ""});
                    try {
                        if (cursor.moveToFirst()) {
                            String[] whereArg = {energyUploadDay.getDeviceId(), energyUploadDay.getDay() + ""};
                            // 如果操作是删除，则直接delete这条数据，否则update值
                            if (energyUploadDay.getDelFlag() == 1) {
                                sDB.execSQL("delete from " + tableName + " where " + DEVICEID + " = ? and " + WORK_TMIME + " = ?", whereArg);
                            } else {
                                // The update writes every column, including delFlag and updateTime
                                // handed to addCommon, into each stored row that has this deviceId
                                // and day.
                                sDB.update("energyUploadDay", getContentValues(null, energyUploadDay), DEVICEID + "=? and " + WORK_TMIME + "=?", whereArg);
                            }
                        } else {
                            if (energyUploadDay.getDelFlag() != 1) {
                                sDB.insert("energyUploadDay", null, getContentValues(null, energyUploadDay));
                            }
                        }
                    } finally {
                        // Each cursor is closed inside the loop, so a long batch keeps at most one
                        // cursor open at a time.
                        DBHelper.closeCursor(cursor);
                    }
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                // For example, a batch with update times 100, 250 and 180 returns 250, but if the
                // third row throws, the first two writes are rolled back too and 0 is returned.
                latestUpdateTime = 0;
                e.printStackTrace();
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
    public List<EnergyUploadDay> selEnergyUploadDays(String deviceId) {
        // A null or empty deviceId returns this empty list without touching the database. An
        // exception partway through returns the rows read before it.
        List<EnergyUploadDay> energyUploadDayList = new ArrayList<>();
        if (!StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                Cursor c = null;
                try {
                    // Rows whose delFlag is anything other than 0 are left out, and the rest come
                    // in descending order of the day column.
                    c = sDB.rawQuery("select * from energyUploadDay where " + DEVICEID + " = ?  and delFlag = 0 order by " + WORK_TMIME + " desc ", new String[]{deviceId});
                    while (c.moveToNext()) {
                        energyUploadDayList.add(getEnergyUploadDay(c));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(c);
                }
            }
        }
        return energyUploadDayList;
    }

    /**
     * 从游标里面获取energyUploadDay的值
     *
     * @param c
     * @return
     */
    private EnergyUploadDay getEnergyUploadDay(Cursor c) {
        // getBase runs first because the constructor below takes uid, userName, delFlag and
        // updateTime, which are fields and not locals here.
        getBase(c);
        String deviceId = c.getString(c.getColumnIndex("deviceId"));
        String energyUploadDayId = c.getString(c.getColumnIndex("energyUploadDayId"));
        String energy = c.getString(c.getColumnIndex("energy"));
        String day = c.getString(c.getColumnIndex(WORK_TMIME));
        // workingTime is read as an int, while energy and day are read as Strings whatever their
        // stored type.
        int workingTime = c.getInt(c.getColumnIndex("workingTime"));
        EnergyUploadDay energyUploadDay = new EnergyUploadDay(uid, deviceId, userName
                , energyUploadDayId, day, energy, workingTime, delFlag, updateTime);

        return energyUploadDay;
    }


    /**
     * Both callers pass null, so each write gets a fresh ContentValues. A passed-in one is cleared
     * first so columns from an earlier row are not carried over.
     */
    private ContentValues getContentValues(ContentValues cv, EnergyUploadDay energyUploadDay) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        addCommon(cv, energyUploadDay.getUid(), energyUploadDay.getUserName(), energyUploadDay.getDelFlag(), energyUploadDay.getUpdateTime());
        cv.put(DEVICEID, energyUploadDay.getDeviceId());
        cv.put("energyUploadDayId", energyUploadDay.getEnergyUploadDayId());
        cv.put("workingTime", energyUploadDay.getWorkingTime());
        cv.put("energy", energyUploadDay.getEnergy());
        cv.put(WORK_TMIME, energyUploadDay.getDay());
        return cv;
    }
}
