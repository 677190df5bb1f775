/*
 * Keeps door-lock event records in the doorLockRecord table and serves them for display.
 * insertDoorLockRecord upserts or deletes one record keyed by deviceId and doorLockRecordId.
 * updateDoorLockRecordData runs a batch of these writes in one transaction and relies on the
 * private overload rethrowing, so one failing row rolls back the batch. The read methods select
 * rows with delFlag 0, newest first, and attach the matching door user from DoorUserDao to each
 * record. They return either the newest record, a flat list with per-day header entries, or a map
 * grouped by day. Every operation synchronizes on the interned "lock" literal.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorLockRecordData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DoorLockRecordDao extends BaseDao {
    /**
     * Eager singleton, reached only through getInstance.
     */
    private static DoorLockRecordDao ourInstance = new DoorLockRecordDao();
    private String tableName;

    private DoorLockRecordDao() {
        tableName = "doorLockRecord";
    }

    public static DoorLockRecordDao getInstance() {
        return ourInstance;
    }

    public long updateDoorLockRecordData(List<DoorLockRecordData> list) {
        long newUpdateTime = 0;
        if (list != null && !list.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        DoorLockRecordData record = list.get(i);
                        // The result is the newest updateTime in the batch, or 0 for a null or
                        // empty list. A failing row ends the loop without a commit, and 0 is
                        // returned so that the list is synced again.
                        newUpdateTime = Math.max(newUpdateTime, record.getUpdateTime());
                        insertDoorLockRecord(record, true);
                    }
                    // Reached only when every row was written, because the private overload called
                    // with rethrow true turns any row failure into a RuntimeException that jumps
                    // to the catch.
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    newUpdateTime = 0;
                } finally {
                    // If setTransactionSuccessful has not run, this rolls back every row of the
                    // batch.
                    sDB.endTransaction();
                }
            }
        }
        return newUpdateTime;
    }

    /**
     * Single-row write for outside callers: failures are printed and swallowed, so the caller
     * continues as if the row were stored.
     */
    public void insertDoorLockRecord(DoorLockRecordData record) {
        insertDoorLockRecord(record, false);
    }

    /**
     * With rethrow true, any exception is wrapped and rethrown after the finally block closes the
     * cursor; this includes the one insertOrThrow raises when SQLite rejects the insert. With
     * false, the exception is only printed. A delFlag of 1 deletes an existing row, while a record
     * not yet stored is inserted as it is.
     */
    private void insertDoorLockRecord(DoorLockRecordData record, boolean rethrow) {
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName
                        + " where deviceId = ? and doorLockRecordId = ?", new String[]{record.getDeviceId(), record.getDoorLockRecordId()});
                if (cursor.moveToFirst()) {
                    String[] selectionArgs = {record.getDeviceId(), record.getDoorLockRecordId()};
                    if (record.getDelFlag() == 1) {
                        sDB.execSQL("delete from " + tableName + " where deviceId = ?" + " and doorLockRecordId = ?", selectionArgs);
                    } else {
                        sDB.update(tableName, getContentValues(null, record), "deviceId = ?" + " and doorLockRecordId = ?", selectionArgs);
                    }
                } else {
                    sDB.insertOrThrow(tableName, null, getContentValues(null, record));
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
     * Finds the newest live record with a type below 6 across all the given locks, ordered by
     * createTime, and attaches its door user. It returns null when nothing matches or the query
     * throws.
     */
    public DoorLockRecordData getRecentRecord(List<Device> doorLocks) {
        synchronized ("lock") {
            DoorLockRecordData record = null;
            Cursor cursor = null;
            try {
                // one bound placeholder per device id, followed by the delFlag argument
                String deviceIds = "";
                List<String> selectionArgs = new ArrayList<>();
                for (Device doorLock : doorLocks) {
                    deviceIds += "?,";
                    selectionArgs.add(String.valueOf(doorLock.getDeviceId()));
                }
                // Strips the trailing comma, so two locks give "?,?" and the arguments become
                // their two ids followed by "0".
                if (deviceIds.endsWith(",")) {
                    deviceIds = deviceIds.substring(0, deviceIds.length() - 1);
                }
                selectionArgs.add("0");
                cursor = sDB.rawQuery("select * from " + tableName
                        + " where deviceId in (" + deviceIds + ") and type < 6 and delFlag = ?"
                        + " order by createTime desc", selectionArgs.toArray(new String[0]));
                if (cursor.moveToFirst()) {
                    record = getRecordData(cursor);
                    record.setDoorUser(DoorUserDao.getInstance().getDoorUserByRecord(record));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return record;
        }
    }

    /**
     * Same query as the list form but for a single device, bound as deviceId and "0".
     */
    public DoorLockRecordData getRecentRecord(String deviceId) {
        synchronized ("lock") {
            DoorLockRecordData record = null;
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName
                        + " where deviceId = ? and type < 6 and delFlag = ?"
                        + " order by createTime desc", new String[]{deviceId, "0"});
                if (cursor.moveToFirst()) {
                    record = getRecordData(cursor);
                    record.setDoorUser(DoorUserDao.getInstance().getDoorUserByRecord(record));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return record;
        }
    }

    /**
     * Without a door user id, all live records of the device are returned. With one, only records
     * carrying that user's authorizedId and created at or after the user's own createTime are
     * returned. Any exception ends the read and returns what was collected so far.
     */
    public List<DoorLockRecordData> getShowRecordList(String deviceId, String doorUserId) {
        synchronized ("lock") {
            List<DoorLockRecordData> records = new ArrayList<DoorLockRecordData>();
            Cursor cursor = null;
            String date = "";
            try {
                if (doorUserId == null) {
                    cursor = sDB.rawQuery("select * from " + tableName + " where deviceId = ?"
                            + " and delFlag = ? order by createTime desc", new String[]{deviceId, "0"});
                } else {
                    DoorUserData user = DoorUserDao.getInstance().getDoorUser(doorUserId);
                    cursor = sDB.rawQuery("select * from " + tableName + " where deviceId = ?"
                            + " and delFlag = ? and createTime >= ? and authorizedId = ?"
                            + " order by createTime desc", new String[]{deviceId, "0"
                            , String.valueOf(user.getCreateTime()), String.valueOf(user.getAuthorizedId())});
                }

                while (cursor.moveToNext()) {
                    DoorLockRecordData recordData = getRecordData(cursor);
                    recordData.setDoorUser(DoorUserDao.getInstance().getDoorUserByRecord(recordData));
                    String day = millisecondToDate(recordData.getCreateTime());
                    // Rows arrive newest first, so a day string that differs from the previous
                    // row's starts a new day. A header record with only createTime set is added
                    // before that day's first record. Two records from one day and one from the
                    // day before give header, record, record, header, record.
                    if (!date.equalsIgnoreCase(day)) {
                        DoorLockRecordData record = new DoorLockRecordData();
                        record.setCreateTime(recordData.getCreateTime());
                        records.add(record);
                        date = day;
                    }
                    records.add(recordData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return records;
        }
    }

    /**
     * Groups the device's live records by the day string from millisecondToDate. The LinkedHashMap
     * keeps keys in insertion order, and the rows come newest first, so days run from newest to
     * oldest and each day's records are newest first.
     */
    public LinkedHashMap<String, List<DoorLockRecordData>> getShowRecord(String deviceId) {
        LinkedHashMap<String, List<DoorLockRecordData>> map = new LinkedHashMap<>();
        synchronized ("lock") {
            Cursor cursor = null;
            String date = "";
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where deviceId = ?"
                        + " and delFlag = ? order by createTime desc", new String[]{deviceId, "0"});
                while (cursor.moveToNext()) {
                    DoorLockRecordData recordData = getRecordData(cursor);
                    recordData.setDoorUser(DoorUserDao.getInstance().getDoorUserByRecord(recordData));
                    String day = millisecondToDate(recordData.getCreateTime());
                    if (!date.equalsIgnoreCase(day)) {
                        date = day;
                    }
                    if (map.containsKey(date)) {
                        map.get(date).add(recordData);
                    } else {
                        List<DoorLockRecordData> records = new ArrayList<DoorLockRecordData>();
                        records.add(recordData);
                        map.put(date, records);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return map;
        }
    }

    /**
     * Removes every row for the device outright instead of marking delFlag. A null or empty id
     * does nothing, and SQL errors are only printed.
     */
    public void delRecord(String deviceId) {
        if (!StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                try {
                    sDB.execSQL("delete from " + tableName + " where deviceId = ?", new String[]{deviceId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps one cursor row to a record. setCommonEnd fills the shared columns and the rest are read
     * by column name.
     */
    private DoorLockRecordData getRecordData(Cursor cursor) {
        DoorLockRecordData data = new DoorLockRecordData();
        setCommonEnd(cursor, data);
        data.setDoorLockRecordId(cursor.getString(cursor.getColumnIndex("doorLockRecordId")));
        data.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        data.setAuthorizedId(cursor.getInt(cursor.getColumnIndex("authorizedId")));
        data.setTime(cursor.getInt(cursor.getColumnIndex("time")));
        data.setType(cursor.getInt(cursor.getColumnIndex("type")));
        return data;
    }

    /**
     * Builds the column map for insert and update. A null argument yields a new map, a non-null
     * one is cleared and refilled, and addEnd adds delFlag, createTime and updateTime.
     */
    private ContentValues getContentValues(ContentValues initialValues, DoorLockRecordData record) {
        if (null == initialValues) {
            initialValues = new ContentValues();
        } else {
            initialValues.clear();
        }
        addEnd(initialValues, record.getDelFlag(), record.getCreateTime(), record.getUpdateTime());
        initialValues.put("doorLockRecordId", record.getDoorLockRecordId());
        initialValues.put("deviceId", record.getDeviceId());
        initialValues.put("authorizedId", record.getAuthorizedId());
        initialValues.put("type", record.getType());
        initialValues.put("time", record.getTime());
        return initialValues;
    }
}
