/*
 * Stores and reads infrared command records in the deviceIr table, keyed by the pair of uid and
 * deviceIrId. Writes turn a DeviceIr into column values through getContentValues, and reads turn a
 * cursor row back into a DeviceIr through getDeviceIr, so the two must agree on column names.
 * Every database call runs inside synchronized on the string literal "lock". Equal Java string
 * literals are one interned object, so this monitor is shared with every class that locks on the
 * same literal, including the other DAOs here. Lookups filter on delFlag = 0, so rows flagged 1
 * stay hidden from readers.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:设备类红外信息
 */
public class DeviceIrDao extends BaseDao {

    /**
     * Points the inherited key and table fields at deviceIrId and deviceIr; every query below
     * builds its SQL from these two values.
     */
    public DeviceIrDao() {
        id = "deviceIrId";
        tableName = "deviceIr";
    }

    /**
     * Inserts one record as a new row without checking for an existing uid and deviceIrId pair, so
     * use updateDeviceIr when the row may already exist. An exception is printed and the record is
     * dropped.
     */
    public void insDeviceIr(DeviceIr deviceIr) {
        synchronized ("lock") {
            try {
                sDB.insert(tableName, null, getContentValues(null, deviceIr));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 插入多个红外信息
     */
    public void insDeviceIrs(List<DeviceIr> deviceIrList) {
        // A null or empty list returns before taking the lock or opening a transaction.
        if (deviceIrList != null && !deviceIrList.isEmpty()) {
            synchronized ("lock") {
                try {
                    // All inserts share one transaction: if any insert throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls back every row
                    // of the batch. Entries are inserted whatever their delFlag.
                    sDB.beginTransaction();
                    int size = deviceIrList.size();
                    for (int i = 0; i < size; i++) {
                        sDB.insert(tableName, null,
                                getContentValues(null, deviceIrList.get(i)));
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sDB.endTransaction();
                }
            }

        }
    }

    /**
     * 新增或更新红外信息
     *
     * @param deviceIrList
     * @return
     */
    public long updateDeviceIrs(List<DeviceIr> deviceIrList) {
        // Example: entries with updateTime 100 (delFlag 1, no stored row, so skipped) and 250
        // (stored row, delFlag 0, so updated) return 250; a null or empty list returns 0 without
        // touching the database.
        long time = 0;
        if (deviceIrList != null && !deviceIrList.isEmpty()) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    sDB.beginTransaction();
                    int size = deviceIrList.size();
                    for (int i = 0; i < size; i++) {
                        DeviceIr deviceIr = deviceIrList.get(i);
                        // Taken before the write, so deletes and skipped entries also count toward
                        // the returned time. After an exception the batch is rolled back and 0 is
                        // returned.
                        time = Math.max(time, deviceIr.getUpdateTime());
                        // Each entry is looked up by uid and deviceIrId to choose between delete,
                        // update and insert; the + "" makes the id a String for binding as a
                        // selection argument.
                        cursor = sDB.rawQuery("select * from " + tableName + " where uid = ? and "
                                + id + " = ?", new String[]{
                                deviceIr.getUid(),
                                deviceIr.getDeviceIrId() + ""});
                        if (cursor.moveToFirst()) {
//						    有该数据,判断是增还是删
                            String[] whereArgs = new String[]{deviceIr.getUid(), deviceIr.getDeviceIrId() + ""};
                            // delFlag 1 removes the stored row outright instead of keeping a
                            // flagged copy; any other value overwrites the row with every column
                            // from getContentValues.
                            if (deviceIr.getDelFlag() == 1) {
                                sDB.execSQL("delete from " + tableName
                                                + " where uid = ? and "
                                                + id + " = ?",
                                        whereArgs);
                            } else {
                                sDB.update(tableName, getContentValues(null, deviceIr),
                                        "uid=? and " + id + "=?", whereArgs);
                            }
                        } else {
//						    没有该数据插入
                            if (deviceIr.getDelFlag() != 1) {
                                // A deleted entry with no stored row needs no write, so only live
                                // entries are inserted.
                                sDB.insert(tableName, null, getContentValues(null, deviceIr));
                            }
                        }
                        // Each cursor is closed before the next lookup reassigns the variable; the
                        // finally block covers the one left open when an exception interrupts the
                        // loop.
                        cursor.close();
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    time = 0;
                } finally {
                    DBHelper.closeCursor(cursor);
                    sDB.endTransaction();
                }
            }
        }

        return time;
    }

    /**
     * 更新红外信息
     *
     * @param deviceIr
     */
    public void updateDeviceIr(DeviceIr deviceIr) {
        // A null record is ignored. Unlike updateDeviceIrs there is no delFlag check and no
        // transaction: the record updates the row for its uid and deviceIrId pair if one exists
        // and is inserted otherwise, even with delFlag 1.
        if (deviceIr != null) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from " + tableName + " where uid = ? and "
                            + id + " = ?", new String[]{
                            deviceIr.getUid(),
                            deviceIr.getDeviceIrId() + ""});
                    if (cursor.moveToFirst()) {
                        //有该数据更新该数据
                        String[] whereArgs = new String[]{deviceIr.getUid(), deviceIr.getDeviceIrId() + ""};
                        sDB.update(tableName, getContentValues(null, deviceIr),
                                "uid=? and " + id + "=?", whereArgs);
                    } else {
                        //没有该数据插入
                        sDB.insert(tableName, null, getContentValues(null, deviceIr));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
    }

    /**
     * Returns the first live row matching uid, deviceId and command, or null when none matches or
     * the query fails. Only the first row is read, and with no order by, which row comes first
     * among several matches is not fixed.
     */
    public DeviceIr selDeviceIr(String uid, String deviceId, String command) {
        synchronized ("lock") {
            DeviceIr deviceIr = null;
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where uid = ? and deviceId = ? and command = ? and delFlag = 0", new String[]{uid, deviceId + "", command});
                if (cursor != null && cursor.moveToFirst()) {
                    deviceIr = getDeviceIr(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return deviceIr;
        }
    }

    /**
     * Same lookup as selDeviceIr but matched on deviceIrId instead of deviceId.
     */
    public DeviceIr selDeviceIrByIrId(String uid, String deviceIrId, String command) {
        synchronized ("lock") {
            DeviceIr deviceIr = null;
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where uid = ? and deviceIrId = ? and command = ? and delFlag = 0", new String[]{uid, deviceIrId + "", command});
                if (cursor != null && cursor.moveToFirst()) {
                    deviceIr = getDeviceIr(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return deviceIr;
        }
    }

    /**
     * Reads only the keyName column of the first live row for uid, command and deviceId. If any
     * argument is null or empty, nothing matches, or the query fails, the result is the empty
     * string rather than null.
     */
    public String selKeyNameByCommand(String uid, String command, String deviceId) {
        String keyName = "";
        if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(command) && !StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    String sql = "select keyName from deviceIr"
                            + " where uid = ? and command = ? and "
                            + "deviceId = ? and delFlag = 0";
                    cursor = sDB.rawQuery(sql, new String[]{uid, command, deviceId});
                    if (cursor != null && cursor.moveToFirst()) {
                        keyName = cursor.getString(cursor.getColumnIndex("keyName"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return keyName;
    }

    /**
     * Looks up a live row by uid and deviceIrId alone; returns null when the row is absent, has
     * delFlag 1, or the query fails.
     */
    public DeviceIr selDeviceIrByUidAndDeviceIrId(String uid, String deviceIrId) {
        synchronized ("lock") {
            DeviceIr deviceIr = null;
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where uid = ? and deviceIrId = ? and delFlag = 0", new String[]{uid, deviceIrId + ""});
                if (cursor != null && cursor.moveToFirst()) {
                    deviceIr = getDeviceIr(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return deviceIr;
        }
    }

    public String selDeviceByExtAddr() {
        return null;
    }

    /**
     * 查询某设备的所有红外信息
     *
     * @param uid
     * @return
     */
    public List<DeviceIr> selDeviceIrs(String uid, String deviceId) {
        // The returned list is never null: it is empty when uid is null or empty or nothing
        // matches, and if the query fails partway, rows read before the failure are kept. Rows
        // come sorted by command in ascending order.
        synchronized ("lock") {
            List<DeviceIr> deviceIrList = new ArrayList<DeviceIr>();
            if (!StringUtil.isEmpty(uid)) {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from " + tableName
                            + " where uid = ? and deviceId = ? and delFlag = 0 order by command asc", new String[]{uid, deviceId + ""});
                    while (cursor.moveToNext()) {
                        deviceIrList.add(getDeviceIr(cursor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
            return deviceIrList;
        }
    }



    /**
     * 更新多个设备类红外状态
     *
     * @param deviceIrList
     */
    public void updDeviceIrStatuses(List<DeviceIr> deviceIrList) {
        // Updates only rows that already exist for each uid and deviceIrId pair; a pair with no
        // stored row is skipped, not inserted. All updates share one transaction, so an exception
        // rolls back the whole batch.
        if (deviceIrList == null || deviceIrList.size() == 0) {
            return;
        }
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int size = deviceIrList.size();
                for (int i = 0; i < size; i++) {
                    DeviceIr deviceIr = deviceIrList.get(i);
                    String[] whereArgs = new String[]{deviceIr.getUid(), deviceIr.getDeviceIrId() + ""};
                    sDB.update(tableName, getContentValues(null, deviceIr),
                            "uid=? and " + id + "=?", whereArgs);
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sDB.endTransaction();
            }
        }
    }

    /**
     * 根据某家庭id,某些deviceIrId删除红外信息
     *
     * @param uid
     * @param deviceIrIdList
     */
    public void delDeviceIrs(String uid, List<String> deviceIrIdList) {
        // Removes rows whose deviceIrId is in the list, limited to one uid and regardless of
        // delFlag. Only SQLException is caught; any other exception still rolls back in finally
        // and then reaches the caller.
        if (!StringUtil.isEmpty(uid) && deviceIrIdList != null && !deviceIrIdList.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int deviceIrSize = deviceIrIdList.size();
                    for (int i = 0; i < deviceIrSize; i++) {
                        String deviceId = deviceIrIdList.get(i);
                        sDB.execSQL("delete from " + tableName
                                        + " where uid = ? and "
                                        + id + " = ?",
                                new String[]{uid, deviceId + ""});
                    }
                    sDB.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    sDB.endTransaction();
                }
            }
        }
    }

    /**
     * 更新设备类红外状态
     */
    public void updDeviceIrStatus(DeviceIr deviceIr) {
        // Single-row form of updDeviceIrStatuses with no null check, transaction or catch: a null
        // record throws NullPointerException and any database exception reaches the caller.
        synchronized ("lock") {
            String[] whereArgs = new String[]{deviceIr.getUid(), deviceIr.getDeviceIrId() + ""};
            sDB.update(tableName, getContentValues(null, deviceIr),
                    "uid=? and " + id + "=?", whereArgs);
        }
    }

    /**
     * 根据deviceIrId删除红外信息
     *
     * @param deviceIrId
     */
    public void delDeviceIr(String deviceIrId) {
        // Deletes by deviceIrId across every uid, unlike delDeviceIrs, which limits deletion to
        // one uid. A null or empty id does nothing.
        if (!StringUtil.isEmpty(deviceIrId)) {
            synchronized ("lock") {
                try {
                    sDB.execSQL("delete from " + tableName
                            + " where " + id + "=?", new String[]{deviceIrId + ""});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the column set for insert and update. Passing null gets a fresh ContentValues;
     * passing an existing one clears and reuses it. keyName is added only when non-null, so an
     * update keeps the stored keyName and an insert leaves that column at its default.
     */
    private ContentValues getContentValues(ContentValues values, DeviceIr deviceIr) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        addCommon(values, deviceIr.getUid(), deviceIr.getUserName(),
                deviceIr.getDelFlag(), deviceIr.getUpdateTime());
        values.put(id, deviceIr.getDeviceIrId());
        values.put("deviceId", deviceIr.getDeviceId());
        values.put("command", deviceIr.getCommand());
        if(deviceIr.getKeyName() != null){
            values.put("keyName", deviceIr.getKeyName());
        }
        values.put("deviceAddress", deviceIr.getDeviceAddress());
        values.put("length", deviceIr.getLength());
        values.put("ir", deviceIr.getIr());
        return values;
    }

    /**
     * Maps the cursor's current row to a DeviceIr; the cursor must already be on a row, and the
     * callers' select * supplies every column read here. setCommon is passed the record and cursor
     * before the deviceIr-specific fields are set.
     */
    private DeviceIr getDeviceIr(Cursor cursor) {
        DeviceIr deviceIr = new DeviceIr();
        setCommon(deviceIr, cursor);
        String deviceIrId = cursor.getString(cursor.getColumnIndex(id));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        String keyName = cursor.getString(cursor.getColumnIndex("keyName"));
        String deviceAddress = cursor.getString(cursor.getColumnIndex("deviceAddress"));
        int length = cursor.getInt(cursor.getColumnIndex("length"));
        byte[] ir = cursor.getBlob(cursor.getColumnIndex("ir"));

        deviceIr.setDeviceIrId(deviceIrId);
        deviceIr.setCommand(command);
        deviceIr.setIr(ir);
        deviceIr.setDeviceId(deviceId);
        deviceIr.setDeviceAddress(deviceAddress);
        deviceIr.setLength(length);
        deviceIr.setKeyName(keyName);
        return deviceIr;
    }
}
