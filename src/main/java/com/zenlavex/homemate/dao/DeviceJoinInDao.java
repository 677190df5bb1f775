/*
 * Keeps device join-in records in the deviceJoinIn table, keyed by uid and joinInId and also
 * looked up by uid and extAddr. Writes build column values through getContentValues and reads
 * rebuild records through getDeviceJoinIn, so both must use the same column names. Every method
 * locks on the interned string literal "lock", the same monitor the other DAOs here use, so calls
 * across them run one at a time. Reads skip rows with delFlag 1, while updDeviceJoinInByAddress
 * and the delete methods act on rows whatever their delFlag.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:设备入网时过程中的数据
 */
public class DeviceJoinInDao extends BaseDao {

    /**
     * Points the inherited key and table fields at joinInId and deviceJoinIn; the SQL below is
     * built from them.
     */
    public DeviceJoinInDao() {
        id = "joinInId";
        tableName = "deviceJoinIn";
    }

    /**
     * Upserts one record: an existing uid and joinInId pair is overwritten, otherwise a row is
     * inserted. delFlag is stored as given and never triggers a delete. No transaction is used,
     * and a null record throws inside the try, where it is only printed.
     */
    public void insDeviceJoinIn(DeviceJoinIn deviceJoinIn) {
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where uid = ? and "
                                + id + " = ?", new String[]{
                                deviceJoinIn.getUid(),
                                deviceJoinIn.getJoinInId() + ""});
                if (cursor.moveToFirst()) {
                    //有该数据更新该数据
                    String[] whereArgs = new String[]{deviceJoinIn.getUid(), deviceJoinIn.getJoinInId() + ""};
                    sDB.update(tableName, getContentValues(null, deviceJoinIn),
                            "uid=? and " + id + "=?", whereArgs);
                } else {
                    //没有该数据插入
                    sDB.insert(tableName, null, getContentValues(null, deviceJoinIn));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * 插入一大堆DeviceJoins
     */
    public void insDeviceJoinIns(List<DeviceJoinIn> deviceJoinInList) {
        // Inserts every entry as a new row in one transaction with no existence check; an
        // exception rolls back the whole batch. A null or empty list does nothing.
        if (deviceJoinInList != null && !deviceJoinInList.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int size = deviceJoinInList.size();
                    for (int i = 0; i < size; i++) {
                        sDB.insert(tableName, null,
                                getContentValues(null, deviceJoinInList.get(i)));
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
     * 更新一堆DeviceJoin
     */
    public long updateDeviceJoinIns(List<DeviceJoinIn> deviceJoinInList) {
        // delFlag 1 deletes an existing row and skips a missing one, and any other value updates
        // or inserts. Returns the largest updateTime seen, taken before each write, and 0 for a
        // null or empty list or a batch that was rolled back.
        long time = 0;
        if (deviceJoinInList != null && !deviceJoinInList.isEmpty()) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    sDB.beginTransaction();
                    int size = deviceJoinInList.size();
                    for (int i = 0; i < size; i++) {
                        DeviceJoinIn deviceJoinIn = deviceJoinInList.get(i);
                        // Example: entries with updateTime 300 (delFlag 1, row stored, so deleted)
                        // and 120 (delFlag 0, no row, so inserted) return 300.
                        time = Math.max(time, deviceJoinIn.getUpdateTime());
                        // Each entry is looked up by uid and joinInId to choose between delete,
                        // update and insert.
                        cursor = sDB.rawQuery("select * from " + tableName + " where uid = ? and "
                                + id + " = ?", new String[]{
                                deviceJoinIn.getUid(),
                                deviceJoinIn.getJoinInId() + ""});
                        if (cursor.moveToFirst()) {
//						    有该数据,判断是增还是删
                            String[] whereArgs = new String[]{deviceJoinIn.getUid(), deviceJoinIn.getJoinInId() + ""};
                            if (deviceJoinIn.getDelFlag() == 1) {
                                sDB.execSQL("delete from " + tableName
                                                + " where uid = ? and "
                                                + id + " = ?",
                                        whereArgs);
                            } else {
                                sDB.update(tableName, getContentValues(null, deviceJoinIn),
                                        "uid=? and " + id + "=?", whereArgs);
                            }
                        } else {
//						    没有该数据插入
                            if (deviceJoinIn.getDelFlag() != 1) {
                                sDB.insert(tableName, null, getContentValues(null, deviceJoinIn));
                            }
                        }
                        // The cursor is closed and nulled on each pass so the finally block only
                        // closes a cursor left open by an exception, not one already closed.
                        DBHelper.closeCursor(cursor);
                        cursor = null;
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
     * 根据外部地址查询
     *
     * @param uid
     * @return
     */
    public List<DeviceJoinIn> selDeviceJoinIns(String uid, String extAddr) {
        // Returns the live rows for one uid and extAddr. The list is never null: it is empty when
        // nothing matches, and on a failure it keeps the rows read before it.
        synchronized ("lock") {
            List<DeviceJoinIn> deviceAddList = new ArrayList<DeviceJoinIn>();
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName
                        + " where uid = ? and extAddr=? and delFlag = 0", new String[]{uid, extAddr});
                while (cursor.moveToNext()) {
                    deviceAddList.add(getDeviceJoinIn(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return deviceAddList;
        }
    }

    /**
     * 查询activeType为2的入网数据
     *
     * @param uid
     * @return
     */
    public List<DeviceJoinIn> selDeviceJoinIns(String uid) {
        // Same as the extAddr overload but filters on activeType 2 for the uid.
        synchronized ("lock") {
            List<DeviceJoinIn> deviceAddList = new ArrayList<DeviceJoinIn>();
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName
                        + " where uid = ? and activeType=2 and delFlag = 0", new String[]{uid});
                while (cursor.moveToNext()) {
                    deviceAddList.add(getDeviceJoinIn(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return deviceAddList;
        }
    }

    /**
     * Sets only activeType on every row for the uid and extAddr, including rows with delFlag 1;
     * every other column, updateTime included, stays as it was. No matching row means no change,
     * and a failure is only printed.
     */
    public void updDeviceJoinInByAddress(String uid, String extAddr, int activeType) {
        synchronized ("lock") {
            ContentValues values = new ContentValues();
            values.put("activeType", activeType);
            String condition = " uid = ? and extAddr=?";
            String[] conditionValus = new String[]{uid, extAddr};
            try {
                sDB.update(tableName, values, condition, conditionValus);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据某家庭id,某些joinInId删除入网数据
     *
     * @param uid
     * @param delDevJoinList
     */
    public void delDeviceJoins(String uid, List<String> delDevJoinList) {
        // Deletes rows whose joinInId is in the list for one uid, in one transaction. Only
        // SQLException is caught; other exceptions still roll back in finally and then reach the
        // caller.
        if (!StringUtil.isEmpty(uid) && delDevJoinList != null && !delDevJoinList.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int deviceJoinSize = delDevJoinList.size();
                    for (int i = 0; i < deviceJoinSize; i++) {
                        String deviceId = delDevJoinList.get(i);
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
     * 根据外部地址删除入网数据
     *
     * @param uid
     * @param extAddr
     */
    public void delDeviceJoinByExtAddr(String uid, String extAddr) throws IOException {
        // Removes every row for the uid and extAddr, whatever its delFlag or joinInId. A
        // SQLException is printed, not thrown.
        synchronized ("lock") {
            try {
                sDB.execSQL("delete from " + tableName
                                + " where uid = ? and "
                                + "extAddr = ?",
                        new String[]{uid, extAddr});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the column set shared by insert and update. A null argument yields a fresh
     * ContentValues and a non-null one is cleared and reused; the object returned by addCommon is
     * the one that receives the join-in columns.
     */
    private ContentValues getContentValues(ContentValues values, DeviceJoinIn deviceJoinIn) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        values = addCommon(values, deviceJoinIn.getUid(), deviceJoinIn.getUserName(),
                deviceJoinIn.getDelFlag(), deviceJoinIn.getUpdateTime());
        values.put("joinInId", deviceJoinIn.getJoinInId());
        values.put("extAddr", deviceJoinIn.getExtAddr());
        values.put("capabilities", deviceJoinIn.getCapabilities());
        values.put("activeType", deviceJoinIn.getActiveType());
        values.put("endpointNum", deviceJoinIn.getEndpointNum());
        values.put("actualNum", deviceJoinIn.getActualNum());
        return values;
    }

    /**
     * Maps the current cursor row to a DeviceJoinIn, reading the same columns getContentValues
     * writes; the cursor must already be on a row, which the callers' moveToNext loops ensure.
     */
    private DeviceJoinIn getDeviceJoinIn(Cursor cursor) {
        DeviceJoinIn deviceDeviceJoinIn = new DeviceJoinIn();
        setCommon(deviceDeviceJoinIn, cursor);
        String joinInId = cursor.getString(cursor.getColumnIndex("joinInId"));
        int capabilities = cursor.getInt(cursor.getColumnIndex("capabilities"));
        int activeType = cursor.getInt(cursor.getColumnIndex("activeType"));
        int endpointNum = cursor.getInt(cursor.getColumnIndex("endpointNum"));
        int actualNum = cursor.getInt(cursor.getColumnIndex("actualNum"));
        String extAddr = cursor.getString(cursor.getColumnIndex("extAddr"));
        deviceDeviceJoinIn.setJoinInId(joinInId);
        deviceDeviceJoinIn.setCapabilities(capabilities);
        deviceDeviceJoinIn.setActiveType(activeType);
        deviceDeviceJoinIn.setEndpointNum(endpointNum);
        deviceDeviceJoinIn.setActualNum(actualNum);
        deviceDeviceJoinIn.setExtAddr(extAddr);
        return deviceDeviceJoinIn;
    }
}
