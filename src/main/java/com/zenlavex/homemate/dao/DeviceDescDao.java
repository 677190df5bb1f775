/*
 * Stores and looks up device descriptions in the deviceDesc table, reusing the shared database
 * handle and the common-column helpers of DeviceDescBaseDao. insDeviceDescs upserts a batch keyed
 * by deviceDescId. The lookups return a non-deleted description by model, with a source preference
 * in the string overload, or read only its wifiFlag. getContentValues and getDeviceDesc are the
 * private mappings between DeviceDesc objects and table rows, used by the write and read paths
 * respectively.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.data.DeviceDescDBHelper;

import java.util.List;

public class DeviceDescDao extends DeviceDescBaseDao {

    /**
     * Every query in this class builds its SQL from this table name.
     */
    public DeviceDescDao() {
        tableName = "deviceDesc";
    }

    /**
     * 插入新DeviceDesc或更新已有的。
     *
     * @param deviceDescs
     */
    public void insDeviceDescs(List<DeviceDesc> deviceDescs) {
        // A null or empty list does nothing.
        if (deviceDescs != null && !deviceDescs.isEmpty()) {
            synchronized ("lock") {
                try {
                    // The whole batch is one transaction. If any update or insert throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls back the whole
                    // batch.
                    sDB.beginTransaction();
                    int size = deviceDescs.size();
                    for (int i = 0; i < size; i++) {
                        DeviceDesc deviceDesc = deviceDescs.get(i);
                        // An existing deviceDescId is updated, otherwise inserted. A duplicate id
                        // later in the list finds the row written earlier in this transaction and
                        // overwrites it, so the last entry wins.
                        Cursor cursor = sDB.rawQuery("select * from " + tableName + " where deviceDescId = ?",
                                new String[]{deviceDesc.getDeviceDescId()});
                        try {
                        if (cursor.moveToFirst()) {
                            sDB.update(tableName, getContentValues(null, deviceDesc), "deviceDescId = ?",
                                    new String[]{deviceDesc.getDeviceDescId()});
                        } else {
                            sDB.insert(tableName, null, getContentValues(null, deviceDescs.get(i)));
                        }
                        } finally {
                        // Each lookup cursor is closed before the next iteration opens another.
                        DeviceDescDBHelper.closeCursor(cursor);
                        }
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
     * 根据model查询设备描述，优先查当前source，查不到再查source为空的
     *
     * @param model
     * @return
     */
    public DeviceDesc selDeviceDesc(String model) {
        DeviceDesc deviceDesc = null;
        // A null or empty model returns null without touching the database.
        if (TextUtils.isEmpty(model)) {
            return deviceDesc;
        }

        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // First try: rows for Constant.SOURCE, counting only non-deleted rows (delFlag =
                // 0).
                String sql = "select * from " + tableName + " where model = ? and source = ? and delFlag = 0";
                cursor = sDB.rawQuery(sql, new String[]{model, Constant.SOURCE});
                if (cursor.moveToFirst()) {
                    deviceDesc = getDeviceDesc(cursor);
                } else {
                    // The first cursor is closed here because the variable is reused and the
                    // finally block closes only the cursor it holds last.
                    DeviceDescDBHelper.closeCursor(cursor);
                    sql = "select * from " + tableName + " where model = ? and source = ? and delFlag = 0";
                    // Fallback: the same model with an empty-string source. If this also misses,
                    // null is returned.
                    cursor = sDB.rawQuery(sql, new String[]{model, ""});
                    if (cursor.moveToFirst()) {
                        deviceDesc = getDeviceDesc(cursor);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DeviceDescDBHelper.closeCursor(cursor);
            }
        }
        return deviceDesc;
    }

    /**
     * 查询model对应的wifiFlag
     *
     * @param model
     * @return wifiFlag, -1 未查到
     */
    public int selWifiFlag(String model) {
        // Stays -1 when the model is empty, no non-deleted row matches, or the query throws.
        // Source is not filtered, so the first matching row decides.
        int wifiFlag = -1;
        if (!TextUtils.isEmpty(model)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    String sql = "select wifiFlag from " + tableName + " where model = ? and delFlag = 0";
                    cursor = sDB.rawQuery(sql, new String[]{model});
                    if (cursor.moveToFirst()) {
                        wifiFlag = cursor.getInt(cursor.getColumnIndex("wifiFlag"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DeviceDescDBHelper.closeCursor(cursor);
                }
            }
        }
        return wifiFlag;
    }

    /**
     * 以appDeviceId作为model查询设备描述
     *
     * @param appDeviceId
     * @return
     */
    public DeviceDesc selDeviceDesc(int appDeviceId) {
        DeviceDesc deviceDesc = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                String sql = "select * from " + tableName + " where model = ? and delFlag = 0";
                // The int is compared as text against the model column, e.g. 42 matches model
                // "42". There is no source filter, and null comes back when nothing matches.
                cursor = sDB.rawQuery(sql, new String[]{appDeviceId + ""});
                if (cursor.moveToFirst()) {
                    deviceDesc = getDeviceDesc(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DeviceDescDBHelper.closeCursor(cursor);
            }
        }
        return deviceDesc;
    }

    /**
     * Gets content values
     *
     * @param cv
     * @param deviceDesc
     * @return
     */
    private ContentValues getContentValues(ContentValues cv, DeviceDesc deviceDesc) {
        // A passed-in cv is cleared and reused, while null gets a fresh one; both callers in this
        // class pass null.
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        // createTime is written on insert and on update alike, so an update replaces the stored
        // creation time with the object's value.
        addEnd(cv, deviceDesc.getDelFlag(), deviceDesc.getCreateTime(), deviceDesc.getUpdateTime());
        cv.put("deviceDescId", deviceDesc.getDeviceDescId());
        cv.put("source", deviceDesc.getSource());
        cv.put("model", deviceDesc.getModel());
        cv.put("productModel", deviceDesc.getProductModel());
        cv.put("endpointSet", deviceDesc.getEndpointSet());
        cv.put("picUrl", deviceDesc.getPicUrl());
        cv.put("wifiFlag", deviceDesc.getWifiFlag());
        return cv;
    }

    private DeviceDesc getDeviceDesc(Cursor cursor) {
        DeviceDesc deviceDesc = new DeviceDesc();
        String deviceDescId = cursor.getString(cursor.getColumnIndex("deviceDescId"));
        String source = cursor.getString(cursor.getColumnIndex("source"));
        String model = cursor.getString(cursor.getColumnIndex("model"));
        String productModel = cursor.getString(cursor.getColumnIndex("productModel"));
        String endpointSet = cursor.getString(cursor.getColumnIndex("endpointSet"));
        String picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
        int wifiFlag = cursor.getInt(cursor.getColumnIndex("wifiFlag"));

        deviceDesc.setDeviceDescId(deviceDescId);
        deviceDesc.setSource(source);
        deviceDesc.setModel(model);
        deviceDesc.setProductModel(productModel);
        deviceDesc.setEndpointSet(endpointSet);
        deviceDesc.setPicUrl(picUrl);
        deviceDesc.setWifiFlag(wifiFlag);
        // Reads delFlag, createTime and updateTime from the same row and also stores them in this
        // DAO's inherited fields.
        setCommonEnd(cursor, deviceDesc);
        return deviceDesc;
    }
}
