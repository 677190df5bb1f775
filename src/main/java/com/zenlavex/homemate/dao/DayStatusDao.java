/*
 * Keeps per-device daily status records in the dStatus table, reached through one instance that is
 * created when the class loads. Sync batches go through updateDayStatus, which runs the private
 * insertDayStatus for each record inside one transaction. getDayStatusList reads the seven local
 * days before today and groups them by their DATE text. getContentValues and getDayStatus convert
 * between DayStatus objects and rows, and getMaxAndMinData works only on an in-memory list without
 * touching the table.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DataStatus;
import com.zenlavex.homemate.bo.DayStatus;
import com.zenlavex.homemate.bo.RealTimeStatus;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.util.MathUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Description:配置本地数据库，保存一天的能耗与功率<br>
 */
public class DayStatusDao extends BaseDao {

    /**
     * This class's own table name is passed to getSelectHead and getDeleteHead to build every
     * statement here.
     */
    private String tableName = "dStatus";
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking of its
     * own.
     */
    private static DayStatusDao ourInstance = new DayStatusDao();

    public static DayStatusDao getInstance() {
        return ourInstance;
    }

    private DayStatusDao() {
    }

    /**
     * The nested insertDayStatus also synchronizes on the literal "lock". Java monitors are
     * reentrant, so the thread already holding it here enters again without blocking.
     */
    public long updateDayStatus(List<DayStatus> dayStatuses) {
        long maxUpdateTime = 0;
        if (dayStatuses != null && !dayStatuses.isEmpty()) {
            synchronized ("lock") {
                try {
                    int size = dayStatuses.size();
                    sDB.beginTransaction();
                    for (int i = 0; i < size; i++) {
                        DayStatus dayStatus = dayStatuses.get(i);
                        long updateTime = dayStatus.getUpdateTime();
                        maxUpdateTime = Math.max(maxUpdateTime, updateTime);
                        // A failing row ends the loop without a commit, and 0 is returned so
                        // that the list is synced again.
                        insertDayStatus(dayStatus, true);
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    maxUpdateTime = 0;
                } finally {
                    sDB.endTransaction();
                }
            }
        }
        // Stays 0 when the list is null or empty or the batch rolls back; otherwise it is the
        // largest updateTime in the batch.
        return maxUpdateTime;
    }

    /**
     * A single write for callers outside a batch: errors are printed and swallowed, and no
     * transaction is opened.
     */
    public void insertDayStatus(DayStatus dayStatus) {
        insertDayStatus(dayStatus, false);
    }

    /**
     * Records are keyed on deviceId plus dStatusId, with no uid. A stored record with delFlag 1 is
     * deleted and any other stored record is updated; a record not yet stored is inserted whatever
     * its delFlag. When rethrow is set, a failure is wrapped in a RuntimeException so the
     * enclosing batch rolls back.
     */
    private void insertDayStatus(DayStatus dayStatus, boolean rethrow) {
        synchronized ("lock") {
            Cursor cursor = null;
            String where = String.format("%s=? and %s=?", "deviceId", "dStatusId");
            String[] whereArgs = {dayStatus.getDeviceId(), dayStatus.getdStatusId()};
            try {
                String sql = getSelectHead(tableName) + where;
                cursor = sDB.rawQuery(sql, whereArgs);
                if (cursor.moveToFirst()) {
                    if (dayStatus.getDelFlag() == 1) {
                        sql = getDeleteHead(tableName) + where;
                        sDB.execSQL(sql, whereArgs);
                    } else {
                        sDB.update(tableName, getContentValues(null, dayStatus), where, whereArgs);
                    }
                } else {
                    // insertOrThrow raises on failure instead of returning an error code, so
                    // insert errors also reach the catch below and the rethrow.
                    sDB.insertOrThrow(tableName, null, getContentValues(null, dayStatus));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (rethrow) {
                    throw new RuntimeException(e);
                }
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * 获得一天的最小值和最大值
     */
    public DataStatus getMaxAndMinData(List<RealTimeStatus> realTimeStatuses, final int deviceType) {
        // Sorts the caller's list in place, ascending by value1 for temperature sensors and by
        // value2 for every other type. The first and last entries then give the minimum and
        // maximum; for example, value1 readings 21, 18 and 25 give a minimum of 18 and a maximum
        // of 25. An empty list makes get(0) throw IndexOutOfBoundsException.
        DataStatus dataStatus = new DataStatus(deviceType);
        Collections.sort(realTimeStatuses, new Comparator<RealTimeStatus>() {
            @Override
            public int compare(RealTimeStatus arg0, RealTimeStatus arg1) {
                int value1, value2;
                if (deviceType == DeviceType.TEMPERATURE_SENSOR) {
                    value1 = arg0.getValue1();
                    value2 = arg1.getValue1();
                } else {
                    value1 = arg0.getValue2();
                    value2 = arg1.getValue2();
                }
                // Comparing values directly, instead of subtracting them, keeps large values of
                // opposite sign from overflowing the int result.
                return (value1 > value2) ? 1 : ((value1 == value2) ? 0 : -1);
            }
        });
        if (deviceType == DeviceType.TEMPERATURE_SENSOR) {
            dataStatus.setMinValue(realTimeStatuses.get(0).getValue1());
            dataStatus.setMaxValue(realTimeStatuses.get(realTimeStatuses.size() - 1).getValue1());
        } else {
            dataStatus.setMinValue(realTimeStatuses.get(0).getValue2());
            dataStatus.setMaxValue(realTimeStatuses.get(realTimeStatuses.size() - 1).getValue2());
        }
        return dataStatus;
    }

    /**
     * 获得以日期为键，每日能耗集合为值的LinkedHashMap.
     */
    public LinkedHashMap<String, List<DayStatus>> getDayStatusList(String deviceId) {
        // Shifts the current time by the zone's raw offset, cuts it down to the start of that local
        // day, then shifts it back. With +8h, local midnight is 16:00 UTC of the previous day. The
        // raw offset ignores daylight saving.
        long currentTime = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - TimeZone.getDefault().getRawOffset();
        LinkedHashMap<String, List<DayStatus>> dayStatuses = new LinkedHashMap<String, List<DayStatus>>();
        synchronized ("lock") {
            Cursor cursor = null;
            // Only live rows with an updateTime strictly between local midnight seven days ago and
            // local midnight today are read, so today's records are left out.
            String where = String.format("%s=? and %s=? and %s < ? and %s > ? order by %s asc", "deviceId", "delFlag",
                    "updateTime", "updateTime", "updateTime");
            String[] whereArgs = {deviceId, "0", currentTime+"", (currentTime-7*24*60*60*1000)+""};
            try {
                String sql = getSelectHead(tableName) + where;
                cursor = sDB.rawQuery(sql, whereArgs);
                // Rows arrive oldest first, and the LinkedHashMap keeps the order in which keys
                // are first inserted. The dates therefore run from oldest to newest, and each
                // day's list stays in updateTime order.
                while (cursor.moveToNext()) {
                    DayStatus dayStatus = getDayStatus(cursor);
                    String date = dayStatus.getDate();
                    if (dayStatuses.containsKey(date)) {
                        dayStatuses.get(date).add(dayStatus);
                    } else {
                        List<DayStatus> statusList = new ArrayList<DayStatus>();
                        statusList.add(dayStatus);
                        dayStatuses.put(date, statusList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return dayStatuses;
    }

    /**
     * setCommonEnd fills the shared fields. value1 and value2 pass through MathUtil.getRoundData
     * on the way out, while value3 and value4 are kept exactly as stored.
     */
    private DayStatus getDayStatus(Cursor cursor) {
        DayStatus dayStatus = new DayStatus();
        setCommonEnd(cursor, dayStatus);
        dayStatus.setdStatusId(cursor.getString(cursor.getColumnIndex("dStatusId")));
        dayStatus.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        dayStatus.setValue1(MathUtil.getRoundData(cursor.getInt(cursor.getColumnIndex("value1"))));
        dayStatus.setValue2(MathUtil.getRoundData(cursor.getInt(cursor.getColumnIndex("value2"))));
        dayStatus.setValue3(cursor.getInt(cursor.getColumnIndex("value3")));
        dayStatus.setValue4(cursor.getInt(cursor.getColumnIndex("value4")));
        dayStatus.setDate(cursor.getString(cursor.getColumnIndex("DATE")));
        return dayStatus;
    }

    /**
     * The only caller passes null, so a new map is built each time. addEnd receives delFlag,
     * createTime and updateTime before the status columns are put, and the values are stored
     * without rounding.
     */
    private ContentValues getContentValues(ContentValues values, DayStatus dayStatus) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        addEnd(values, dayStatus.getDelFlag(), dayStatus.getCreateTime(), dayStatus.getUpdateTime());
        values.put("dStatusId", dayStatus.getdStatusId());
        values.put("deviceId", dayStatus.getDeviceId());
        values.put("value1", dayStatus.getValue1());
        values.put("value2", dayStatus.getValue2());
        values.put("value3", dayStatus.getValue3());
        values.put("value4", dayStatus.getValue4());
        values.put("DATE", dayStatus.getDate());
        return values;
    }

}
