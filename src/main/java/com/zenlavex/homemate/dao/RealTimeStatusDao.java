/*
 * Keeps real-time readings per device in the "rStatus" table, keyed on deviceId and rStatusId, and
 * prepares them for display. Writes follow the same pattern as MonthStatusDao: a single
 * upsert-or-delete path that the batch sync reuses with rethrow on, so one failure rolls back the
 * list. Reads return a device's undeleted readings, or the last seven days grouped by local date,
 * and getMaxAndMinData finds the range of such a group. Every row goes through getRealTimeStatus,
 * which rounds values on read and converts value1 to Fahrenheit when the cached unit is not
 * Celsius, so stored values are left unchanged.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DataStatus;
import com.zenlavex.homemate.bo.RealTimeStatus;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.sharedPreferences.CommonCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MathUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 实时数据的dao
 */
public class RealTimeStatusDao extends BaseDao {

    private static final String TAG = "RealTimeStatusDao";

    /**
     * Eager singleton; getInstance returns this single instance.
     */
    private static RealTimeStatusDao ourInstance = new RealTimeStatusDao();
    private String tableName = "rStatus";

    public static RealTimeStatusDao getInstance() {
        return ourInstance;
    }

    private RealTimeStatusDao() {
    }

    /**
     * 多条数据保存
     *
     * @param datas
     * @return 最新updateTime，若没有则为0
     */
    public long updateRealTimeStatus(List<RealTimeStatus> datas) {
        // Holds the highest updateTime in the list; for example, 10, 40 and 20 give 40. It is
        // reset to 0 if any item throws.
        long latestUpdateTime = 0;
        if (datas != null && !datas.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    RealTimeStatus items;
                    int size = datas.size();
                    for (int i = 0; i < size; i++) {
                        items = datas.get(i);
                        latestUpdateTime = (latestUpdateTime > items.getUpdateTime()) ? latestUpdateTime : items.getUpdateTime();
                        // A failing item ends the loop without a commit, and 0 is returned so
                        // that the list is synced again. Re-entering "lock" on the same thread is
                        // allowed.
                        insertRealTimeStatus(items, true);
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    latestUpdateTime = 0;
                } finally {
                    sDB.endTransaction();
                }
            }
        }
        return latestUpdateTime;
    }


    /**
     * 保存实时数据，已删除的记录从本地移除
     *
     * @param realTimeStatus
     */
    public void insertRealTimeStatus(RealTimeStatus realTimeStatus) {
        insertRealTimeStatus(realTimeStatus, false);
    }

    /**
     * With rethrow false the error is printed and the call returns. With rethrow true it is
     * wrapped in a RuntimeException so that the batch caller's catch rolls back.
     */
    private void insertRealTimeStatus(RealTimeStatus realTimeStatus, boolean rethrow) {
        synchronized ("lock") {
            Cursor cursor = null;
            String where1 = String.format("%s=? and %s=?", "deviceId", "rStatusId");
            String[] selectionArgs = new String[]{realTimeStatus.getDeviceId(), realTimeStatus.getrStatusId()};

            try {
                cursor = sDB.rawQuery(getSelectHead(tableName) + where1, selectionArgs);
                // An existing row is deleted when delFlag is 1 and overwritten with all columns
                // otherwise. A missing row is inserted even when delFlag is 1.
                if (cursor.moveToFirst()) {
                    if (realTimeStatus.getDelFlag() == 1) {
                        sDB.execSQL(getDeleteHead(tableName) + where1, selectionArgs);
                    } else {
                        sDB.update(tableName, getContentValues(null, realTimeStatus), where1, selectionArgs);
                    }
                } else {
                    // insertOrThrow turns a failed insert into an exception instead of a -1
                    // return, so a failure inside a batch still aborts it.
                    sDB.insertOrThrow(tableName, null, getContentValues(null, realTimeStatus));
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
     * 获取设备所有未删除的实时数据
     *
     * @param deviceId
     */
    public List<RealTimeStatus> selDeviceRealTimeStatuses(String deviceId) {
        // Returns an empty list for an empty id, no matching rows or a failed query. The table
        // name is written literally as rStatus in this query.
        List<RealTimeStatus> list = new ArrayList<RealTimeStatus>();
        if (!StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                RealTimeStatus realTimeStatus = null;
                try {
                    cursor = sDB.rawQuery("select * from rStatus where deviceId = ? and delFlag = 0",
                            new String[]{deviceId});
                    while (cursor.moveToNext()) {
                        realTimeStatus = getRealTimeStatus(cursor);
                        LogUtil.d(TAG,"selDeviceRealTimeStatuses()-" + realTimeStatus);
                        list.add(realTimeStatus);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }


    /**
     * 获取最近一周的实时数据，按日期分组
     */
    public Map<String, List<RealTimeStatus>> getRealTimeStatusList(String deviceId) {

        long time = System.currentTimeMillis();
        // The zone's raw offset is added, integer division truncates to the start of the current
        // local day, then the offset is subtracted again. In UTC+8, with a raw offset of
        // 28,800,000 ms, this gives 16:00 UTC of the previous day, which is 00:00 local. Raw offset
        // takes no daylight saving into account.
        int rawOffset = TimeZone.getDefault().getRawOffset();
        time = ((time + rawOffset) / 86400000L * 86400000L) - rawOffset;
        // LinkedHashMap keeps the days in insertion order. Rows arrive by ascending createTime, so
        // the oldest day comes first.
        Map<String, List<RealTimeStatus>> map = new LinkedHashMap<String, List<RealTimeStatus>>();
        synchronized ("lock") {
            Cursor cursor = null;
            String where = String.format("%s=? and %s=? and %s > ? order by %s asc",
                    "deviceId",
                    "delFlag",
                    "createTime",
                    "createTime"
            );
            // The lower bound is local midnight minus 604,800,000 ms (seven days), so the result
            // spans the seven previous days plus today so far. delFlag is bound as "0".
            String[] selectionArgs = new String[]
                    {deviceId, "" + (0), "" + (time - 604800000L)};
            try {
                cursor = sDB.rawQuery(getSelectHead(tableName) + where, selectionArgs);
                while (cursor.moveToNext()) {
                    RealTimeStatus realTimeStatus = getRealTimeStatus(cursor);
                    // Readings are grouped under the string that millisecondToDate makes from
                    // createTime, and each new key starts its own list.
                    String yyMMddTime = millisecondToDate(realTimeStatus.getCreateTime());

                    if (map.containsKey(yyMMddTime)) {
                        map.get(yyMMddTime).add(realTimeStatus);
                    } else {
                        List<RealTimeStatus> realTimeStatusList = new ArrayList<RealTimeStatus>();
                        realTimeStatusList.add(realTimeStatus);
                        map.put(yyMMddTime, realTimeStatusList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return map;
    }

    /**
     * Sorts a copy, so the caller's list keeps its order. The list must not be empty, because its
     * first and last entries are read.
     */
    public DataStatus getMaxAndMinData(List<RealTimeStatus> realTimeStatuses, final int deviceType) {
        List<RealTimeStatus> realTimeStatusList = new ArrayList<RealTimeStatus>();
        realTimeStatusList.addAll(realTimeStatuses);
        DataStatus dataStatus = new DataStatus(deviceType);

        // 设备类型22比较value1，其他比较value2
        Collections.sort(realTimeStatusList, new Comparator<RealTimeStatus>() {
            @Override
            public int compare(RealTimeStatus o1, RealTimeStatus o2) {
                int data1;
                int data2;
                if (deviceType == DeviceType.TEMPERATURE_SENSOR) {
                    data1 = o1.getValue1();
                    data2 = o2.getValue1();
                } else {
                    data1 = o1.getValue2();
                    data2 = o2.getValue2();
                }

                // Comparing with > and == rather than subtracting avoids int overflow for values
                // that are far apart.
                return data1 > data2 ? 1 : (data1 == data2 ? 0 : -1);
            }
        });

        // After the ascending sort, the first entry holds the minimum and the last holds the
        // maximum. For example, values 25, 18 and 30 sort to 18, 25, 30, giving min 18 and max 30.
        // For temperature sensors these are value1s already converted on read.
        if (deviceType == DeviceType.TEMPERATURE_SENSOR) {
            dataStatus.setMinValue(realTimeStatusList.get(0).getValue1());
            dataStatus.setMaxValue(realTimeStatusList.get(realTimeStatusList.size() - 1).getValue1());
        } else {
            dataStatus.setMinValue(realTimeStatusList.get(0).getValue2());
            dataStatus.setMaxValue(realTimeStatusList.get(realTimeStatusList.size() - 1).getValue2());
        }
        return dataStatus;
    }

    /**
     * 获取ContentValues
     *
     * @param realTimeStatus RealTimeStatus实体
     */
    private ContentValues getContentValues(ContentValues cv, RealTimeStatus realTimeStatus) {
        // A ContentValues that is passed in is reused after clearing; the callers here pass null.
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        // Stores the values exactly as the object holds them, with no unit conversion on write.
        addEnd(cv, realTimeStatus.getDelFlag(), realTimeStatus.getCreateTime(), realTimeStatus.getUpdateTime());
        cv.put("rStatusId", realTimeStatus.getrStatusId());
        cv.put("deviceId", realTimeStatus.getDeviceId());
        cv.put("value1", realTimeStatus.getValue1());
        cv.put("value2", realTimeStatus.getValue2());
        cv.put("value3", realTimeStatus.getValue3());
        cv.put("value4", realTimeStatus.getValue4());

        return cv;
    }


    private RealTimeStatus getRealTimeStatus(Cursor cursor) {
        RealTimeStatus realTimeStatus = new RealTimeStatus();
        // The common columns are filled first, then the two id columns by name.
        setCommonEnd(cursor, realTimeStatus);
        realTimeStatus.setrStatusId(cursor.getString(cursor.getColumnIndex("rStatusId")));
        realTimeStatus.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));

        // value1 is rounded and, if the cached setting is not Celsius, converted to Fahrenheit.
        // value2 is only rounded, and value3 and value4 are taken as stored.
        if (!CommonCache.isCelsius()) {
            realTimeStatus.setValue1(MathUtil.geFahrenheitData(MathUtil.getRoundData(cursor.getInt(cursor.getColumnIndex("value1")))));
        } else {
            realTimeStatus.setValue1(MathUtil.getRoundData(cursor.getInt(cursor.getColumnIndex("value1"))));
        }
        realTimeStatus.setValue2(MathUtil.getRoundData(cursor.getInt(cursor.getColumnIndex("value2"))));
        realTimeStatus.setValue3(cursor.getInt(cursor.getColumnIndex("value3")));
        realTimeStatus.setValue4(cursor.getInt(cursor.getColumnIndex("value4")));
        return realTimeStatus;
    }
}
