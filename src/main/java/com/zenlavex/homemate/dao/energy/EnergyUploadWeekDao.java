/*
 * Syncs and reads per-device weekly energy rows in the energyUploadWeek table, matching rows by
 * the deviceId and week pair; energyUploadWeekId is written but not used to match. The batch
 * method runs inside one transaction and, for each element, looks up the pair and then deletes,
 * updates or inserts. The select method returns one device's rows with delFlag 0. Two private
 * helpers convert rows to and from EnergyUploadWeek objects. The single instance shares sDB and
 * the interned "lock" monitor with the sibling energy DAOs.
 */
package com.zenlavex.homemate.dao.energy;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EnergyUploadWeekDao extends BaseDao {
    private static final String DEVICEID = "deviceId";
    private static final String WORK_TMIME = "week";

    /**
     * Eager singleton. The private constructor blocks other instances.
     */
    private static EnergyUploadWeekDao ourInstance = new EnergyUploadWeekDao();

    public static EnergyUploadWeekDao getInstance() {
        return ourInstance;
    }

    private EnergyUploadWeekDao() {
        // Sets the inherited id to this table's key column name alongside tableName.
        id = "energyUploadWeekId";
        tableName = "energyUploadWeek";
    }

    /**
     * Returns the largest getLatestUpdateTime in the batch, or 0 for a null or empty list or after
     * a rollback. An existing deviceId and week pair is deleted when delFlag is 1 and updated
     * otherwise, and a missing pair is inserted only when delFlag is not 1.
     */
    public long updEnergyUploaWeeks(List<EnergyUploadWeek> energyUploadWeekList) {
        long latestUpdateTime = 0;
        if (energyUploadWeekList == null || energyUploadWeekList.isEmpty()) {
            return latestUpdateTime;
        }
        // This literal is interned, so the monitor is the same one the day and month DAOs lock.
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int count = energyUploadWeekList.size();
                EnergyUploadWeek energyUploadWeek;
                for (int i = 0; i < count; i++) {
                    energyUploadWeek = energyUploadWeekList.get(i);
                    // Taken before the row is written; reset to 0 if the batch is rolled back.
                    latestUpdateTime = Math.max(latestUpdateTime, energyUploadWeek.getLatestUpdateTime());
                    // rawQuery takes only String arguments, hence week + "". A match sends the
                    // element to the update or delete branch.
                    Cursor cursor = sDB.rawQuery("select * from energyUploadWeek where " + DEVICEID + " = ? and " + WORK_TMIME + " = ?", new String[]{energyUploadWeek.getDeviceId(), energyUploadWeek.getWeek() + ""});
                    try {
                        if (cursor.moveToFirst()) {
                            String[] whereArg = {energyUploadWeek.getDeviceId(), energyUploadWeek.getWeek() + ""};
                            // 如果操作是删除，则直接delete这条数据，否则update值
                            if (energyUploadWeek.getDelFlag() == 1) {
                                sDB.execSQL("delete from " + tableName + " where " + DEVICEID + " = ? and " + WORK_TMIME + " = ?", whereArg);
                            } else {
                                // Rewrites all columns, including delFlag and updateTime passed to
                                // addCommon, in each row that has this deviceId and week.
                                sDB.update("energyUploadWeek", getContentValues(null, energyUploadWeek), DEVICEID + "=? and " + WORK_TMIME + "=?", whereArg);
                            }
                        } else {
                            if (energyUploadWeek.getDelFlag() != 1) {
                                sDB.insert("energyUploadWeek", null, getContentValues(null, energyUploadWeek));
                            }
                        }
                    } finally {
                        // Closed per element, so no cursors pile up over a large batch.
                        DBHelper.closeCursor(cursor);
                    }
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // For example, times 300 and 120 where the first row throws return 0 and leave the
                // table unchanged.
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
    public List<EnergyUploadWeek> selEnergyUploadWeeks(String deviceId) {
        List<EnergyUploadWeek> energyUploadWeekList = new ArrayList<>();
        // An empty or null deviceId returns an empty list without querying. An exception partway
        // returns the rows already collected.
        if (!StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                Cursor c = null;
                try {
                    // Filters to delFlag 0 and sorts by the week column, highest first.
                    c = sDB.rawQuery("select * from energyUploadWeek where " + DEVICEID + " = ?  and delFlag = 0 order by " + WORK_TMIME + " desc ", new String[]{deviceId});
                    while (c.moveToNext()) {
                        energyUploadWeekList.add(getEnergyUploadWeek(c));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(c);
                }
            }
        }
        return energyUploadWeekList;
    }

    /**
     * 从游标里面获取energyUploadWeek的值
     *
     * @param c
     * @return
     */
    private EnergyUploadWeek getEnergyUploadWeek(Cursor c) {
        // getBase is called before the constructor, which reads uid, userName, delFlag and
        // updateTime from fields rather than locals.
        getBase(c);
        String deviceId = c.getString(c.getColumnIndex("deviceId"));
        String energyUploadDayId = c.getString(c.getColumnIndex("energyUploadWeekId"));
        String energy = c.getString(c.getColumnIndex("energy"));
        String day = c.getString(c.getColumnIndex(WORK_TMIME));
        // workingTime is read as an int, and week and energy as Strings.
        int workingTime = c.getInt(c.getColumnIndex("workingTime"));
        EnergyUploadWeek energyUploadWeek = new EnergyUploadWeek(uid, deviceId, userName
                , energyUploadDayId, day, energy, workingTime, delFlag, updateTime);

        return energyUploadWeek;
    }


    /**
     * Both callers pass null, giving a fresh ContentValues each time. A supplied one is cleared so
     * nothing from an earlier row stays.
     */
    private ContentValues getContentValues(ContentValues cv, EnergyUploadWeek energyUploadWeek) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        addCommon(cv, energyUploadWeek.getUid(), energyUploadWeek.getUserName(), energyUploadWeek.getDelFlag(), energyUploadWeek.getUpdateTime());
        cv.put(DEVICEID, energyUploadWeek.getDeviceId());
        cv.put("energyUploadWeekId", energyUploadWeek.getEnergyUploadWeekId());
        cv.put("workingTime", energyUploadWeek.getWorkingTime());
        cv.put("energy", energyUploadWeek.getEnergy());
        cv.put(WORK_TMIME, energyUploadWeek.getWeek());
        return cv;
    }
}
