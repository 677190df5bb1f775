/*
 * Stores per-device configuration parameters in the deviceSetting table and reads them back as
 * typed values. insertDeviceSetting upserts or deletes one row keyed by deviceId and paramId.
 * updateDeviceSetting wraps a batch of those calls in one transaction and learns of row failures
 * through the shared writeFailed flag. Reads go through getSingleData, which sees only rows whose
 * delFlag is 0, and the typed getters turn its paramValue string into a boolean, int or String,
 * with defaults when no row exists. All database work synchronizes on the interned "lock" literal,
 * so it is serialized with every other block that locks the same literal.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.data.DBHelper;

import java.util.List;

public class DeviceSettingDao extends BaseDao {
    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * to reach it.
     */
    private static DeviceSettingDao ourInstance = new DeviceSettingDao();
    private String tableName;
    /**
     * Set by insertDeviceSetting when a row write throws and cleared at the start of each batch.
     * Because it lives on the shared singleton, its value is meaningful only inside the locked
     * batch in updateDeviceSetting.
     */
    private boolean writeFailed;

    private DeviceSettingDao() {
        tableName = "deviceSetting";
    }

    public static DeviceSettingDao getInstance() {
        return ourInstance;
    }


    /**
     * 更新设备配置参数
     *
     * @param deviceSettings
     * @return
     */
    public long updateDeviceSetting(List<DeviceSetting> deviceSettings) {
        long newUpdatedTime = 0;
        if (deviceSettings != null && !deviceSettings.isEmpty()) {
            // insertDeviceSetting takes the same literal lock again; Java monitors are reentrant,
            // so the nested call does not block.
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    writeFailed = false;
                    int size = deviceSettings.size();
                    for (int i = 0; i < size; i++) {
                        DeviceSetting deviceSetting = deviceSettings.get(i);
                        // The result is the largest updateTime in the batch when every row was
                        // written, else 0. It is 0 for a null or empty list.
                        newUpdatedTime = Math.max(newUpdatedTime, deviceSetting.getUpdateTime());
                        // insertDeviceSetting catches its own exceptions and records a failed row,
                        // which stops the transaction from committing.
                        insertDeviceSetting(deviceSetting);
                    }
                    // Throwing here sends control to the catch, which zeroes the result, and skips
                    // setTransactionSuccessful, so endTransaction rolls the whole batch back.
                    if (writeFailed) {
                        throw new IllegalStateException("device setting write failed");
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    newUpdatedTime = 0;
                } finally {
                    // Runs on success and failure alike, so the transaction begun above is always
                    // closed.
                    sDB.endTransaction();
                }
            }
        }
        return newUpdatedTime;
    }

    /**
     * Upserts one setting keyed by paramId and deviceId. An existing row is deleted when delFlag
     * is 1 and is otherwise overwritten; a row not yet stored is inserted even when its delFlag is
     * 1. Exceptions are printed and recorded in writeFailed rather than thrown, so a failure
     * surfaces only through the batch check in updateDeviceSetting.
     */
    public void insertDeviceSetting(DeviceSetting deviceSetting) {
        synchronized ("lock") {
            Cursor cursor = null;
            String whereClause = String.format("%s=? and %s=?", "paramId", "deviceId");
            String[] selectionArgs = {deviceSetting.getParamId(), deviceSetting.getDeviceId()};
            try {
                cursor = sDB.rawQuery(getSelectHead(tableName) + whereClause, selectionArgs);
                if (cursor.moveToFirst()) {
                    if (deviceSetting.getDelFlag() == 1) {
                        sDB.execSQL(getDeleteHead(tableName) + whereClause, selectionArgs);
                    } else {
                        sDB.update(tableName, getContentValues(null, deviceSetting), whereClause, selectionArgs);
                    }
                } else {
                    sDB.insert(tableName, null, getContentValues(null, deviceSetting));
                }
            } catch (Exception e) {
                e.printStackTrace();
                writeFailed = true;
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * Returns the first live row (delFlag 0) for the device and parameter, or null when none
     * matches or the query throws. Soft-deleted rows are therefore invisible to every getter
     * below.
     */
    public DeviceSetting getSingleData(String deviceId, String paramId) {
        synchronized ("lock") {
            Cursor cursor = null;
            String whereClause = String.format("%s=? and %s=? and %s =?", "deviceId", "paramId", "delFlag");
            String[] selectionArgs = {deviceId, paramId, "0"};
            DeviceSetting deviceSetting = null;
            try {
                cursor = sDB.rawQuery(getSelectHead(tableName) + whereClause, selectionArgs);
                if (cursor.moveToFirst()) {
                    deviceSetting = getData(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return deviceSetting;
        }
    }

    private DeviceSetting getData(Cursor cursor) {
        DeviceSetting deviceSetting = new DeviceSetting();
        setCommonEnd(cursor, deviceSetting);
        deviceSetting.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        deviceSetting.setParamId(cursor.getString(cursor.getColumnIndex("paramId")));
        deviceSetting.setParamType(cursor.getInt(cursor.getColumnIndex("paramType")));
        deviceSetting.setParamValue(cursor.getString(cursor.getColumnIndex("paramValue")));
        return deviceSetting;
    }

    /**
     * Passing null builds a fresh map, while a non-null map is cleared and refilled. addEnd puts
     * in the common delFlag, createTime and updateTime columns.
     */
    private ContentValues getContentValues(ContentValues initialValues, DeviceSetting deviceSetting) {
        if (null == initialValues) {
            initialValues = new ContentValues();
        } else {
            initialValues.clear();
        }
        addEnd(initialValues, deviceSetting.getDelFlag(), deviceSetting.getCreateTime(), deviceSetting.getUpdateTime());
        initialValues.put("paramId", deviceSetting.getParamId());
        initialValues.put("paramType", deviceSetting.getParamType());
        initialValues.put("paramValue", deviceSetting.getParamValue());
        initialValues.put("deviceId", deviceSetting.getDeviceId());
        return initialValues;
    }


    /**
     * Returns 0 unless the device is a SkyRGBW product, its level_delay_enable setting exists and
     * is enabled, and a level_delay_time row exists. The stored value is multiplied by 10, so a
     * stored "5" yields 50; it must parse as a decimal integer or parseInt throws.
     */
    public int getLightDelayTime(String deviceId) {
        int time = 0;
        if (deviceId != null) {
            boolean isSkyRGBW = ProductManage.isSkyRGBW(deviceId);
            if (isSkyRGBW) {
                DeviceSetting enableSetting = getSingleData(deviceId, "level_delay_enable");
                if (enableSetting != null && enableSetting.isEnable()) {
                    DeviceSetting delaySetting = DeviceSettingDao.getInstance().getSingleData(deviceId, "level_delay_time");
                    if (delaySetting != null) {
                        time = Integer.parseInt(delaySetting.getParamValue()) * 10;
                    }
                }
            }
        }
        return time;
    }

    /**
     * 获取设备配置参数的 boolean值
     *
     * @param deviceId
     * @param paramId
     * @return 是否支持此功能
     */
    public boolean getBoolParamValue(String deviceId, String paramId) {
        boolean skyRGBW = false;
        if (deviceId != null && paramId != null) {
            DeviceSetting deviceSetting = getSingleData(deviceId, paramId);
            if (deviceSetting != null && deviceSetting.isEnable() && deviceSetting != null) {
                // Boolean.parseBoolean returns true only for "true" in any letter case; any other
                // text, or null, gives false.
                skyRGBW = Boolean.parseBoolean(deviceSetting.getParamValue());
            }
        }
        return skyRGBW;
    }

    /**
     * 获取设备配置参数的 int值
     *
     * @param deviceId
     * @param paramId
     * @return
     */
    public int getIntParamValue(String deviceId, String paramId) {
        int intValue = 0;
        if (deviceId != null && paramId != null) {
            DeviceSetting deviceSetting = getSingleData(deviceId, paramId);
            if (deviceSetting != null) {
                // The stored value must parse as a decimal integer. Without a row the result is 0,
                // except for max_brightness, which defaults to 100.
                intValue = Integer.parseInt(deviceSetting.getParamValue());
            } else if (paramId.equals("max_brightness")) {
                intValue = 100;
            }
        }
        return intValue;
    }

    public String getStringParamValue(String deviceId, String paramId) {
        String paramValue = "";
        if (deviceId != null && paramId != null) {
            DeviceSetting deviceSetting = getSingleData(deviceId, paramId);
            // Unlike getIntParamValue, this also requires isEnable() on the row; otherwise the
            // empty string is returned.
            if (deviceSetting != null && deviceSetting.isEnable() && deviceSetting != null) {
                paramValue = deviceSetting.getParamValue();
            }
        }
        return paramValue;
    }
}
