/*
 * Mirrors the device brand list into the deviceBrand table and reads the live entries back.
 * updateDeviceBrands applies a synced batch inside one transaction, keyed by brandId alone, and
 * selAllDeviceBrand returns every row with delFlag 0. getContentValues and getDeviceBrand convert
 * between DeviceBrand objects and rows, with addEnd writing delFlag, createTime and updateTime and
 * setEnd reading the shared columns back. Both public methods lock the same interned "lock"
 * literal as CountdownDao and DayStatusDao.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.data.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:设备品牌表<br>
 */
public class DeviceBrandDao extends BaseDao {

    /**
     * The id field is set to brandId here, but the SQL in updateDeviceBrands spells out brandId
     * directly rather than using it.
     */
    public DeviceBrandDao() {
        tableName = "deviceBrand";
        id = "brandId";
    }

    /**
     * 更新设备品牌列表,适用于同步设备品牌.
     */
    public long updateDeviceBrands(List<DeviceBrand> deviceBrandList) {
        // Stays 0 when the list is null or empty; otherwise it is the newest updateTime in the
        // batch, or 0 when the batch could not be saved.
        long maxUpdateTime = 0;
        if (deviceBrandList != null && !deviceBrandList.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int size = deviceBrandList.size();
                    for (int i = 0; i < size; i++) {
                        DeviceBrand deviceBrand = deviceBrandList.get(i);
                        long updateTime = deviceBrand.getUpdateTime();
                        maxUpdateTime = Math.max(maxUpdateTime, updateTime);
                        // The lookup uses brandId only, with no uid, so this table holds at most
                        // one row per brandId.
                        String sql = "select * from " + tableName + " where brandId = ?";
                        Cursor cursor = sDB.rawQuery(sql, new String[]{deviceBrand.getBrandId()});
                        try {
                        if (cursor.moveToFirst()) {
                            String brandId = deviceBrand.getBrandId();
                            String whereClause = "brandId =? ";
                            String[] whereArgs = {brandId};
                            // delFlag 1 on a stored brand deletes the row, while a brand that
                            // arrives already deleted and is not stored is skipped below.
                            if (deviceBrand.getDelFlag() == 1) {
                                sql = "delete from " + tableName + " where brandId = ? ";
                                sDB.execSQL(sql, whereArgs);
                            } else {
                                sDB.update(tableName, getContentValues(null, deviceBrand), whereClause, whereArgs);
                            }
                        } else {
                            if (deviceBrand.getDelFlag() != 1) {
                                sDB.insert(tableName, null, getContentValues(null, deviceBrand));
                            }
                        }
                        // The cursor is closed per item inside the loop, even when an exception is
                        // thrown first.
                        } finally {
                            DBHelper.closeCursor(cursor);
                        }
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
        return maxUpdateTime;
    }

    /**
     * 获取所有设备品牌.
     */
    public List<DeviceBrand> selAllDeviceBrand() {
        // Returns every live brand of every language and device type. With no ORDER BY the row
        // order is not fixed by SQL, and the sequence column is read but not used for sorting. The
        // list is empty, never null, when there are no rows or the query fails.
        synchronized ("lock") {
            List<DeviceBrand> deviceBrandList = new ArrayList<>();
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM " + tableName
                        + " WHERE  delFlag = 0";
                cursor = sDB.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    DeviceBrand deviceBrand = getDeviceBrand(cursor);
                    deviceBrandList.add(deviceBrand);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return deviceBrandList;
        }
    }

    /**
     * Always called with null here, so a fresh map is built each time. The brand columns are put
     * first, then addEnd adds the delFlag, createTime and updateTime values.
     */
    private ContentValues getContentValues(ContentValues values, DeviceBrand deviceBrand) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        values.put("brandId", deviceBrand.getBrandId());
        values.put("brandType", deviceBrand.getBrandType());
        values.put("deviceType", deviceBrand.getDeviceType());
        values.put("brandName", deviceBrand.getBrandName());
        values.put("language", deviceBrand.getLanguage());
        values.put("sequence", deviceBrand.getSequence());
        addEnd(values, deviceBrand.getDelFlag(), deviceBrand.getCreateTime(), deviceBrand.getUpdateTime());
        return values;
    }

    /**
     * The brand columns are read by name, then setEnd fills the shared fields from the same cursor
     * row.
     */
    private DeviceBrand getDeviceBrand(Cursor cursor) {
        DeviceBrand deviceBrand = new DeviceBrand();
        String brandId = cursor.getString(cursor.getColumnIndex("brandId"));
        int brandType = cursor.getInt(cursor.getColumnIndex("brandType"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        String brandName = cursor.getString(cursor.getColumnIndex("brandName"));
        String language = cursor.getString(cursor.getColumnIndex("language"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        deviceBrand.setBrandId(brandId);
        deviceBrand.setBrandType(brandType);
        deviceBrand.setDeviceType(deviceType);
        deviceBrand.setBrandName(brandName);
        deviceBrand.setLanguage(language);
        deviceBrand.setSequence(sequence);
        setEnd(cursor, deviceBrand);
        return deviceBrand;
    }
}
