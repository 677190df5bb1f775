/*
 * Stores per-language product text, namely product name, manufacturer, default name and step info,
 * in the deviceLanguage table, one row per deviceLanguageId, and reads it back by dataId and
 * language. It writes through getContentValues and reads through getDeviceLanguage, which rely on
 * the same column names. It builds on DeviceDescBaseDao and DeviceDescDBHelper rather than the
 * BaseDao and DBHelper of the other DAOs here, and its rows carry no uid. It still locks on the
 * interned "lock" literal, so its calls wait on theirs.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.data.DeviceDescDBHelper;

import java.util.List;

/**
 * Description:本地绑定设备语言
 */
public class DeviceLanguageDao extends DeviceDescBaseDao {

    /**
     * Only the table is set; no id field is assigned, and the key column deviceLanguageId is
     * written directly into each query.
     */
    public DeviceLanguageDao() {
        tableName = "deviceLanguage";
    }

    /**
     * 插入所有语言环境的产品结构中的数据
     *
     * @param languageList
     */
    public void insDeviceLanguages(List<DeviceLanguage> languageList) {
        // Upserts the whole list in one transaction keyed by deviceLanguageId alone: an existing
        // row is overwritten and a missing one inserted, with delFlag stored as given. An
        // exception rolls back every entry. Example: with ids a and b where only a is stored, a is
        // updated and b inserted.
        if (languageList == null || languageList.isEmpty()) {
            return;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                sDB.beginTransaction();
                int size = languageList.size();
                for (int i = 0; i < size; i++) {
                    DeviceLanguage language = languageList.get(i);
                    cursor = sDB.rawQuery("select * from " + tableName + " where deviceLanguageId"
                            + " = ?", new String[]{
                            language.getDeviceLanguageId()});
                    if (cursor.moveToFirst()) {
                        //有该数据更新该数据
                        sDB.update(tableName, getContentValues(null, language), "deviceLanguageId = ?", new String[]{language.getDeviceLanguageId()});
                    } else {
                        //没有该数据插入
                        sDB.insert(tableName, null, getContentValues(null, languageList.get(i)));
                    }
                    // Closed on each pass because the next iteration reassigns cursor and the
                    // finally block does not close it.
                    DeviceDescDBHelper.closeCursor(cursor);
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
     * 获取设备本地绑定所在语言的数据
     *
     * @param dataId
     * @return
     */
    public DeviceLanguage selDeviceLanguage(String dataId, String language) {
        // Returns the first live row for dataId and language, or null when none exists or the
        // query fails; with no order by, which row is first among several matches is not fixed.
        synchronized ("lock") {
            DeviceLanguage deviceLanguage = null;
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where dataId = ? and language"
                        + " = ? and delFlag = 0", new String[]{dataId, language});
                if (cursor.moveToFirst()) {
                    deviceLanguage = getDeviceLanguage(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DeviceDescDBHelper.closeCursor(cursor);
            }
            return deviceLanguage;
        }
    }

    /**
     * A null argument yields a fresh ContentValues and a non-null one is cleared and reused.
     * addEnd is given delFlag, createTime and updateTime; no uid or userName column is written.
     */
    private ContentValues getContentValues(ContentValues values, DeviceLanguage language) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        addEnd(values, language.getDelFlag(), language.getCreateTime(), language.getUpdateTime());
        values.put("deviceLanguageId", language.getDeviceLanguageId());
        values.put("dataId", language.getDataId());
        values.put("language", language.getLanguage());

        values.put("productName", language.getProductName());
        values.put("manufacturer", language.getManufacturer());
        values.put("defaultName", language.getDefaultName());
        values.put("stepInfo", language.getStepInfo());
        return values;
    }

    /**
     * Maps the current row to a DeviceLanguage, the reverse of getContentValues; the cursor must
     * already be on a row, as selDeviceLanguage ensures with moveToFirst, and setCommonEnd runs
     * after the language fields are set.
     */
    private DeviceLanguage getDeviceLanguage(Cursor cursor) {
        DeviceLanguage language = new DeviceLanguage();
        String deviceLanguageId = cursor.getString(cursor.getColumnIndex("deviceLanguageId"));
        String dataId = cursor.getString(cursor.getColumnIndex("dataId"));
        String languageString = cursor.getString(cursor.getColumnIndex("language"));
        String productName = cursor.getString(cursor.getColumnIndex("productName"));
        String manufacturer = cursor.getString(cursor.getColumnIndex("manufacturer"));
        String defaultName = cursor.getString(cursor.getColumnIndex("defaultName"));
        String stepInfo = cursor.getString(cursor.getColumnIndex("stepInfo"));
        language.setDeviceLanguageId(deviceLanguageId);
        language.setDataId(dataId);
        language.setLanguage(languageString);
        language.setProductName(productName);
        language.setManufacturer(manufacturer);
        language.setDefaultName(defaultName);
        language.setStepInfo(stepInfo);
        setCommonEnd(cursor, language);
        return language;
    }
}
