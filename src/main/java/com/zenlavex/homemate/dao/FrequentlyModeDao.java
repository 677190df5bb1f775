/*
 * Stores frequently used mode records in a SQLite table keyed by uid plus frequentlyModeId, and
 * maps FrequentlyMode objects to and from its rows. The batch sync method inserts, updates or
 * deletes each incoming record inside one transaction and returns the latest update time it saw.
 * Other methods edit one row's name, command, value1 and update time, read one or all live rows
 * (delFlag 0) for a device, or delete a user's rows for a device. Each database call runs inside a
 * block synchronized on the string literal "lock"; equal literals are interned, so all these
 * blocks share one monitor.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FrequentlyModeDao extends BaseDao {
    private static final String TAG = FrequentlyModeDao.class.getSimpleName();
    /**
     * Sets the inherited key column and table name that every SQL string below is built from.
     */
    public FrequentlyModeDao() {
        id = "frequentlyModeId";
        tableName = "frequentlyMode";
    }

    /**
     * 更新常用模式数据库表
     *
     * @param frequentlyModes
     * @return 更新的最新时间
     */
    public long updateFrequentlyModes(List<FrequentlyMode> frequentlyModes) {
        // Stays 0 when the list is null or empty, so callers get 0 both for "nothing to sync" and
        // for a failed batch.
        long latestTime = 0;
        int delFlag;
        if (frequentlyModes != null && !frequentlyModes.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int size = frequentlyModes.size();
                    for (int i = 0; i < size; i++) {
                        FrequentlyMode frequentlyMode = frequentlyModes.get(i);
                        MyLogger.kLog().d(frequentlyMode);
                        // The maximum covers every item, deleted ones included, e.g. update times
                        // 100, 250 and 180 give 250. It is taken before the writes, and it
                        // is reset to 0 if an exception rolls the batch back.
                        latestTime = Math.max(latestTime, frequentlyMode.getUpdateTime());
                        String uid = frequentlyMode.getUid();
                        String frequentlyModeId = frequentlyMode.getFrequentlyModeId();
                        delFlag = frequentlyMode.getDelFlag();
                        String modeName = frequentlyMode.getName();
                        // The lookup by uid and frequentlyModeId picks the action for each item. A
                        // present row with delFlag 1 is deleted, and a present row with any other
                        // flag is rewritten in full. A missing row is inserted unless delFlag is
                        // 1, when nothing happens. For example, items (A, flag 0, absent), (B,
                        // flag 1, present) and (C, flag 1, absent) give one insert, one delete and
                        // no write for C.
                        Cursor cursor = sDB.rawQuery("SELECT * FROM " + tableName
                                + " WHERE uid = ? AND " + id
                                + " = ? ", new String[]{uid, frequentlyModeId});
                        try {
                        if (cursor.moveToFirst()) {
                            String[] args = {uid, frequentlyModeId};
                            if (delFlag == 1) {
                                LogUtil.d(TAG, "updateFrequentlyModes()-delete " + modeName);
                                sDB.execSQL("DELETE from " + tableName + " WHERE uid = ? AND " + id + " = ?", args);
                            } else {
                                LogUtil.d(TAG, "updateFrequentlyModes()-update " + modeName);
                                sDB.update(tableName, getContentValues(null, frequentlyMode), "uid=? AND "
                                        + id + "=?", args);
                            }
                        } else if (delFlag != 1) {
                            LogUtil.d(TAG, "updateFrequentlyModes()-insert " + modeName);
                            sDB.insert(tableName, null, getContentValues(null, frequentlyMode));
                        }
                        } finally {
                            DBHelper.closeCursor(cursor);
                        }
                    }
                    // Reached only after every item has been written. An Android transaction that
                    // ends without this mark is rolled back, so an exception on any item discards
                    // the whole batch.
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    latestTime = 0;
                } finally {
                    DBHelper.endTransaction(sDB);
                }
            }
        }
        return latestTime;
    }

    /**
     * 修改常用模式
     *
     * @param frequentlyModeId
     * @param name
     * @param updateTime
     */
    public void updateFrequentlyMode(String frequentlyModeId, String name,
                                     String order, int value1, long updateTime) {
        // The WHERE clause matches frequentlyModeId alone, not uid, so every row with that id is
        // changed. Exceptions are printed and swallowed, and the caller gets no result.
        synchronized ("lock") {
            String[] args = {frequentlyModeId};
            try {
                // Only name, command, value1 and updateTime are written. delFlag, createTime and
                // value2 to value4 keep their stored values.
                ContentValues values = getContentValues(null, name, order, value1,
                        updateTime);
                sDB.update(tableName, values, "frequentlyModeId=?", args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取常用模式
     *
     * @param uid
     * @param deviceId
     * @param modeId
     */
    public FrequentlyMode selFrequentlyMode(String uid, String deviceId, int modeId) {
        // Returns null only when uid or deviceId is null. When no live row matches, or the query
        // throws, it returns an empty new FrequentlyMode, so a null check cannot detect a missing
        // mode.
        FrequentlyMode frequentlyMode = null;
        Cursor cursor = null;
        if (uid != null && deviceId != null) {
            frequentlyMode = new FrequentlyMode();
            synchronized ("lock") {
                try {
                    // The int modeId is joined into the SQL text, while deviceId and uid are bound
                    // as parameters. Only the first matching row is read.
                    cursor = sDB.rawQuery("select * from " + tableName
                            + " where deviceId = ? and uid = ? and delFlag = 0 and modeId = " + modeId
                            , new String[]{deviceId, uid});
                    if (cursor.moveToFirst()) {
                        frequentlyMode = getFrequentlyMode(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return frequentlyMode;
    }

    /**
     * 获取所有常用模式
     *
     * @param deviceId
     */
    public List<FrequentlyMode> selFrequentlyModes(String deviceId) {
        // Null only for a null deviceId. Otherwise the list is empty when no live row matches or
        // the query throws, and it can be partial if reading fails partway through.
        List<FrequentlyMode> modeList = null;
        Cursor cursor = null;
        if (deviceId != null) {
            modeList = new ArrayList<>();
            synchronized ("lock") {
                try {
                    cursor = sDB.rawQuery("select * from " + tableName
                            + " where deviceId = ?  and delFlag = 0 order by modeId", new String[]{deviceId});
                    while (cursor.moveToNext()) {
                        FrequentlyMode frequentlyMode = getFrequentlyMode(cursor);
                        modeList.add(frequentlyMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return modeList;
    }

    /**
     * 删除所有常用模式
     *
     * @param uid
     * @param deviceId
     */
    public void delFrequentlyModesByDeviceId(String uid, String deviceId) {
        // Skipped when StringUtil.isEmpty reports either id as empty. The delete removes matching
        // rows whatever their delFlag, and only SQLException is caught.
        if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                try {
                    sDB.execSQL("delete from " + tableName + " where uid = ? and deviceId =?",
                            new String[]{uid, deviceId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Builds a full row. addCommon supplies uid, userName, delFlag and updateTime, then the
     * mode-specific columns are added under the same names that getFrequentlyMode reads back. A
     * ContentValues passed in is cleared and reused; the callers here pass null, so each call
     * creates a new one.
     */
    private ContentValues getContentValues(ContentValues cv, FrequentlyMode frequentlyMode) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        cv = addCommon(cv, frequentlyMode.getUid(), frequentlyMode.getUserName(), frequentlyMode
                .getDelFlag(), frequentlyMode.getUpdateTime());
        cv.put("frequentlyModeId", frequentlyMode.getFrequentlyModeId());
        cv.put("modeId", frequentlyMode.getModeId());
        cv.put("name", frequentlyMode.getName());
        cv.put("deviceId", frequentlyMode.getDeviceId());
        cv.put("command", frequentlyMode.getCommand());
        cv.put("value1", frequentlyMode.getValue1());
        cv.put("value2", frequentlyMode.getValue2());
        cv.put("value3", frequentlyMode.getValue3());
        cv.put("value4", frequentlyMode.getValue4());
        cv.put("createTime", frequentlyMode.getCreateTime());
        return cv;
    }

    /**
     * Partial row for updateFrequentlyMode. The order argument is stored in the command column,
     * matching what getFrequentlyMode reads into setCommand.
     */
    private ContentValues getContentValues(ContentValues cv, String name, String order, int value1,
                                           long updateTime) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        cv.put("name", name);
        cv.put("command", order);
        cv.put("value1", value1);
        cv.put("updateTime", updateTime);
        return cv;
    }

    /**
     * Reads the cursor's current row by column name, so the table's column order does not matter.
     * The caller must already have moved the cursor onto a row.
     */
    private FrequentlyMode getFrequentlyMode(Cursor cursor) {
        FrequentlyMode frequentlyMode = new FrequentlyMode();
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String userName = cursor.getString(cursor.getColumnIndex("userName"));
        String frequentlyModeId = cursor.getString(cursor.getColumnIndex("frequentlyModeId"));
        int modeId = cursor.getInt(cursor.getColumnIndex("modeId"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        frequentlyMode.setUid(uid);
        frequentlyMode.setUserName(userName);
        frequentlyMode.setFrequentlyModeId(frequentlyModeId);
        frequentlyMode.setModeId(modeId);
        frequentlyMode.setName(name);
        frequentlyMode.setDeviceId(deviceId);
        frequentlyMode.setCommand(command);
        frequentlyMode.setValue1(value1);
        frequentlyMode.setValue2(value2);
        frequentlyMode.setValue3(value3);
        frequentlyMode.setValue4(value4);
        frequentlyMode.setCreateTime(createTime);
        frequentlyMode.setDelFlag(delFlag);
        frequentlyMode.setUpdateTime(updateTime);
        return frequentlyMode;
    }
}
