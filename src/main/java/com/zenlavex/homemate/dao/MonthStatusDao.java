/*
 * Stores monthly status records per device, keyed on deviceId and mStatusId, in the table named by
 * this class's own tableName field. A single item is written through insertMonthStatus.
 * updateMonthStatus runs a list through the same path inside one transaction and asks it to
 * rethrow, so one failure rolls back the whole batch. The class is an eagerly created singleton
 * reached through getInstance, and its database work is serialized on the shared "lock" literal.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.MonthStatus;
import com.zenlavex.homemate.data.DBHelper;

import java.util.List;

public class MonthStatusDao extends BaseDao {

    /**
     * Created when the class is loaded. The private constructor leaves getInstance as the only way
     * to obtain an instance.
     */
    private static MonthStatusDao ourInstance = new MonthStatusDao();
    private String tableName = "mStatus";

    public static MonthStatusDao getInstance() {
        return ourInstance;
    }

    private MonthStatusDao() {
    }

    /**
     * 多条数据保存
     *
     * @param datas
     * @return 最新updateTime，若没有则为0
     */
    public long updateMonthStatus(List<MonthStatus> datas) {
        // Keeps the largest updateTime seen; for example, 50, 120 and 80 yield 120. The result is
        // 0 if the list is null or empty, or if the batch fails.
        long latestUpdateTime = 0;
        if (datas != null && !datas.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    MonthStatus items;
                    int size = datas.size();
                    for (int i = 0; i < size; i++) {
                        items = datas.get(i);
                        latestUpdateTime = (latestUpdateTime > items.getUpdateTime()) ? latestUpdateTime : items.getUpdateTime();
                        // A failing item ends the loop without a commit, and 0 is returned so
                        // that the list is synced again.
                        insertMonthStatus(items, true);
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
     * 保存月统计数据，已删除的记录从本地移除
     *
     * @param monthStatus
     */
    public void insertMonthStatus(MonthStatus monthStatus) {
        insertMonthStatus(monthStatus, false);
    }

    /**
     * rethrow decides whether a failure reaches the caller. The public overload passes false and
     * only prints the error, while the batch passes true so that its transaction is aborted.
     */
    private void insertMonthStatus(MonthStatus monthStatus, boolean rethrow) {
        synchronized ("lock") {
            Cursor cursor = null;
            // Builds "deviceId=? and mStatusId=?", which is appended to the base class's select
            // and delete heads and reused as the update's where clause.
            String where1 = String.format("%s=? and %s=?", "deviceId", "mStatusId");
            String[] selectionArgs = new String[]{monthStatus.getDeviceId(), monthStatus.getmStatusId()};

            try {
                cursor = sDB.rawQuery(getSelectHead(tableName) + where1, selectionArgs);
                // An existing row is deleted when delFlag is 1 and overwritten otherwise. A row
                // that is absent is inserted whatever its delFlag.
                if (cursor.moveToFirst()) {
                    if (monthStatus.getDelFlag() == 1) {
                        sDB.execSQL(getDeleteHead(tableName) + where1, selectionArgs);
                    } else {
                        sDB.update(tableName, getContentValues(null, monthStatus), where1, selectionArgs);
                    }
                } else {
                    // insertOrThrow, unlike insert, throws on a failed row, and that is what lets
                    // rethrow abort a batch.
                    sDB.insertOrThrow(tableName, null, getContentValues(null, monthStatus));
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
     * 获取ContentValues
     *
     * @param cv          ContentValues如果没有输入null
     * @param monthStatus MonthStatus实体
     */
    private ContentValues getContentValues(ContentValues cv, MonthStatus monthStatus) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        // delFlag, createTime and updateTime go through the base class's addEnd, and the other
        // columns are put by name.
        addEnd(cv, monthStatus.getDelFlag(), monthStatus.getCreateTime(), monthStatus.getUpdateTime());
        cv.put("mStatusId", monthStatus.getmStatusId());
        cv.put("deviceId", monthStatus.getDeviceId());
        cv.put("value1", monthStatus.getValue1());
        cv.put("value2", monthStatus.getValue2());
        cv.put("value3", monthStatus.getValue3());
        cv.put("value4", monthStatus.getValue4());
        cv.put("month", monthStatus.getMonth());
        return cv;
    }

}
