/*
 * Stores per-user counts of remaining alarm calls in the secLeftCallCount table. Server records
 * are merged by secLeftCallCountId, and one record is read back by userId. Both public methods
 * synchronize on the interned literal "lock", which other DAOs share, and map rows through
 * getContentValues and getSecLeftCallCount.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.data.DBHelper;

import java.util.List;

/**
 * 报警剩余的拨打次数的表操作类 SecLeftCallCountDao
 */
public class SecLeftCallCountDao extends BaseDao {

    public SecLeftCallCountDao() {
        tableName = "secLeftCallCount";
        id = "secLeftCallCountId";
    }

    /**
     * Merges the batch in one transaction. An existing id with delFlag 1 is deleted and otherwise
     * updated; a new id is inserted unless its delFlag is 1. Returns the largest updateTime seen,
     * for example 300 for times 120 and 300, and 0 for null or empty input. On an exception the
     * transaction rolls back, but the maximum gathered up to the failing item is still returned.
     */
    public long insSecLeftCallCounts(List<SecLeftCallCount> secLeftCallCounts) {
        long latestUpdateTime = 0;
        if (secLeftCallCounts == null || secLeftCallCounts.isEmpty()) {
            return latestUpdateTime;
        }
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int count = secLeftCallCounts.size();
                for (int i = 0; i < count; i++) {
                    SecLeftCallCount secLeftCallCount = secLeftCallCounts.get(i);
                    latestUpdateTime = Math.max(latestUpdateTime, secLeftCallCount.getUpdateTime());
                    int delFlag = secLeftCallCount.getDelFlag();
                    Cursor cursor = sDB.rawQuery("select * from " + tableName +
                            " where " + id + " = ?", new String[]{secLeftCallCount.getSecLeftCallCountId()});
                    // The cursor is closed right after the existence check, so none is left open
                    // if a later write throws.
                    boolean isContain = cursor.moveToFirst();
                    DBHelper.closeCursor(cursor);
                    if (isContain) {
                        String[] args = new String[]{secLeftCallCount.getSecLeftCallCountId()};
                        if (delFlag == 1) {
                            sDB.execSQL("delete from " + tableName + " where " + id + " = ?", args);
                        } else {
                            sDB.update(tableName, getContentValues(null, secLeftCallCount), id + "=?", args);
                        }
                    } else {
                        if (delFlag != 1) {
                            sDB.insert(tableName, null, getContentValues(null, secLeftCallCount));
                        }
                    }
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sDB.endTransaction();
            }
        }
        return latestUpdateTime;
    }


    /**
     * Returns the first row for userId regardless of delFlag, or null when none matches or the
     * query fails. No order is imposed when several rows share the userId.
     */
    public SecLeftCallCount selSecLeftCallCount(String userId) {
        SecLeftCallCount secLeftCallCount = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName +
                        " where userId = ?", new String[]{userId});

                if (cursor.moveToFirst()) {
                    secLeftCallCount = getSecLeftCallCount(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }

        return secLeftCallCount;
    }


    private ContentValues getContentValues(ContentValues cv, SecLeftCallCount secLeftCallCount) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        addCommon(cv, secLeftCallCount);
        cv.put("secLeftCallCountId", secLeftCallCount.getSecLeftCallCountId());
        cv.put("userId", secLeftCallCount.getUserId());
        cv.put("leftCount", secLeftCallCount.getLeftCount());
        return cv;
    }

    /**
     * Reads only the id, userId and leftCount columns. setCommon is not called, so the common
     * fields keep their defaults.
     */
    private SecLeftCallCount getSecLeftCallCount(Cursor cursor) {
        SecLeftCallCount secLeftCallCount = new SecLeftCallCount();
        String secLeftCallCountId = cursor.getString(cursor.getColumnIndex("secLeftCallCountId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        int leftCount = cursor.getInt(cursor.getColumnIndex("leftCount"));
        secLeftCallCount.setSecLeftCallCountId(secLeftCallCountId);
        secLeftCallCount.setUserId(userId);
        secLeftCallCount.setLeftCount(leftCount);
        return secLeftCallCount;
    }

}
