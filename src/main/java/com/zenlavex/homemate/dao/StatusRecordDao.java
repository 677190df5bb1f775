/*
 * Keeps a local SQLite table of per-device status records in step with batches from a server and
 * serves them back for display. Writes go through insertStatusRecordStatus, which matches rows on
 * deviceId plus messageId and then deletes, updates or inserts. updateStatusRecord runs a whole
 * batch in one transaction, so one failing record rolls the whole batch back. Reads select by
 * deviceId and order by createTime for lists or by sequence for the newest or oldest record; most
 * of them skip rows whose delFlag is 1. Every method locks on the interned string literal "lock",
 * so it shares one monitor with any other class that locks on that same literal.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class StatusRecordDao extends BaseDao {
    private String tableName = "statusRecord";
    /**
     * 服务端最小序号
     */
    private static final int TYPE_MIN_SEQUENCE = 1;

    /**
     * 服务端最大序号
     */
    private static final int TYPE_MAX_SEQUENCE = 2;

    /**
     * Created eagerly when the class loads; with the private constructor, this is the only
     * instance and getInstance always returns it.
     */
    private static StatusRecordDao ourInstance = new StatusRecordDao();

    public static StatusRecordDao getInstance() {
        return ourInstance;
    }

    private StatusRecordDao() {
    }

    /**
     * Each record goes through the rethrowing upsert, so the first failure leaves the loop and
     * skips setTransactionSuccessful, and endTransaction then rolls back every record of the
     * batch. The synchronized block inside the upsert re-enters the monitor already held here,
     * because Java monitors are reentrant.
     */
    public long updateStatusRecord(List<StatusRecord> datas) {
        long updateTime = 0;

        if (datas != null && !datas.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    for (int i = 0, count = datas.size(); i < count; i++) {
                        StatusRecord record = datas.get(i);
                        // Returns the largest updateTime in the batch, or 0 for a null or empty
                        // list or a batch that failed and was rolled back.
                        updateTime = Math.max(updateTime, record.getUpdateTime());
                        // Passing true makes a database error surface as a RuntimeException, so
                        // the catch below can abandon the batch.
                        insertStatusRecordStatus(record, true);
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    updateTime = 0;
                } finally {
                    sDB.endTransaction();
                }
            }
        }

        return updateTime;
    }

    /**
     * Single-record upsert for outside callers: errors are printed and swallowed, so the caller
     * gets no sign that a write failed.
     */
    public void insertStatusRecordStatus(StatusRecord statusRecord) {
        insertStatusRecordStatus(statusRecord, false);
    }

    /**
     * Looks the record up by deviceId and messageId. A match with delFlag 1 is removed from the
     * table, any other match is overwritten with all columns, and a record with no match is
     * inserted whatever its delFlag. With rethrow false an error is only printed; with true it is
     * wrapped and thrown, and the cursor is still closed in finally.
     */
    private void insertStatusRecordStatus(StatusRecord statusRecord, boolean rethrow) {
        synchronized ("lock") {
            Cursor cursor = null;
            // Both columns must match, so the same messageId under two devices stays as two
            // separate rows.
            String selection = String.format("%s=? and %s=?", "deviceId", "messageId");
            String[] selectionArgs = new String[]{statusRecord.getDeviceId(), statusRecord.getMessageId()};
            try {
                // getSelectHead and getDeleteHead come from BaseDao and supply the statement
                // prefix that this where clause is appended to.
                cursor = sDB.rawQuery(getSelectHead(tableName) + selection, selectionArgs);
                if (cursor.moveToFirst()) {
                    // 已经存在,更新操作
                    if (statusRecord.getDelFlag() == 1) {
                        String sql = getDeleteHead(tableName) + selection;
                        sDB.execSQL(sql, selectionArgs);
                    } else {
                        sDB.update(tableName, getContentValues(null, statusRecord), selection, selectionArgs);
                    }
                } else {
                    // 插入操作
                    sDB.insertOrThrow(tableName, null, getContentValues(null, statusRecord));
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
     * Reuses the given ContentValues or creates one for null, clears it, then adds delFlag,
     * createTime and updateTime through BaseDao.addEnd, followed by every record column. Every
     * caller here passes null.
     */
    private ContentValues getContentValues(ContentValues cv, StatusRecord statusRecord) {
        cv = (cv == null) ? new ContentValues() : cv;
        cv.clear();
        addEnd(cv, statusRecord.getDelFlag(), statusRecord.getCreateTime(), statusRecord.getUpdateTime());
        cv.put("messageId", statusRecord.getMessageId());
        cv.put("userId", statusRecord.getUserId());
        cv.put("text", statusRecord.getText());
        cv.put("sequence", statusRecord.getSequence());
        cv.put("readType", statusRecord.getReadType());
        cv.put("time", statusRecord.getTime());
        cv.put("deviceId", statusRecord.getDeviceId());
        cv.put("value1", statusRecord.getValue1());
        cv.put("value2", statusRecord.getValue2());
        cv.put("value3", statusRecord.getValue3());
        cv.put("value4", statusRecord.getValue4());
        return cv;
    }

    /**
     * 通过设备id查询报警消息
     *
     * @param deviceId 设备id
     * @return 返回指定设备的报警消息列表
     */
    public List<StatusRecord> selStatusRecordsByDeviceId(String deviceId) {
        // A null or empty deviceId returns an empty list without a query. Rows arrive newest
        // createTime first, and the set keeps only the first row per messageId, so each duplicate
        // keeps its newest copy. Rows with a null messageId are never skipped. An error leaves the
        // rows read before it in the list.
        List<StatusRecord> statusRecordLists = new ArrayList<>();
        if (!StringUtil.isEmpty(deviceId)) {
            Set<String> messageIdSet = new HashSet<>();
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from " + tableName + " where deviceId = ? and " + "delFlag" + " = 0 order by " + "createTime" + " desc", new String[]{deviceId});
                    while (cursor.moveToNext()) {
                        StatusRecord statusRecord = getStatusRecord(cursor);
                        String messageId = statusRecord.getMessageId();
                        if (messageId != null && messageIdSet.contains(messageId)) {
                            continue;
                        }
                        messageIdSet.add(messageId);
                        statusRecordLists.add(statusRecord);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                    messageIdSet.clear();
                }
            }
        }

        return statusRecordLists;
    }


    /**
     * Groups the device's unflagged records by creation day, with keys such as 04/05 from
     * millisecondToDate. Rows arrive newest first and a LinkedHashMap keeps insertion order, so
     * the first key is the newest day and each list runs newest first. The key holds no year, so
     * the same month and day in different years fall into one list. An error is printed, and the
     * map keeps what was read before it.
     */
    public LinkedHashMap<String, List<StatusRecord>> getShowRecord(String deviceId) {
        //定义一个dataMap作为返回的容器，key为日期（如:04/05），value为当前日期的所有消息集合
        LinkedHashMap<String, List<StatusRecord>> dataMap = new LinkedHashMap<>();
        synchronized ("lock") {
            String date="";
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery(
                        "select * from " + tableName + " where deviceId = ? and " + "delFlag" + " =0 order by "
                                + "createTime" + " desc", new String[]{deviceId});
                while (cursor.moveToNext()) {
                    StatusRecord statusRecord = getStatusRecord(cursor);
                    String tempDate = millisecondToDate(statusRecord.getCreateTime());
                    if (!date.equalsIgnoreCase(tempDate)) {
                        date = tempDate;
                    }
                    if (dataMap.containsKey(date)) {
                        dataMap.get(date).add(statusRecord);
                    } else {
                        List<StatusRecord> records = new ArrayList<>();
                        records.add(statusRecord);
                        dataMap.put(date, records);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return dataMap;
    }

    /**
     * Builds a record from the current cursor row by looking up columns by name, so the query must
     * return every column named here; getColumnIndex gives -1 for a column that is absent.
     */
    private StatusRecord getStatusRecord(Cursor cursor) {
        StatusRecord statusRecord = new StatusRecord();
        String messageId = cursor.getString(cursor.getColumnIndex("messageId"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String text = cursor.getString(cursor.getColumnIndex("text"));
        int readType = cursor.getInt(cursor.getColumnIndex("readType"));
        int time = cursor.getInt(cursor.getColumnIndex("time"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));

        statusRecord.setUserId(userId);
        statusRecord.setMessageId(messageId);
        statusRecord.setDeviceId(deviceId);
        statusRecord.setSequence(sequence);
        statusRecord.setText(text);
        statusRecord.setReadType(readType);
        statusRecord.setTime(time);
        statusRecord.setValue1(value1);
        statusRecord.setValue2(value2);
        statusRecord.setValue3(value3);
        statusRecord.setValue4(value4);
        // BaseDao.setEnd fills the record's remaining fields from the same row.
        setEnd(cursor, statusRecord);
        return statusRecord;
    }


    /**
     * @param deviceId 设备ID
     * @return 获取最大序号(最新)报警消息
     */
    public StatusRecord selLatestStatusRecordByDeviceId(String deviceId) {
        // Has no delFlag filter, so soft-deleted rows count: returns the device's row with the
        // highest sequence, or null when there is none or the query fails.
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where deviceId = ?  order by " + "sequence" + " desc", new String[]{deviceId});
                if (cursor.moveToFirst()) {
                    return getStatusRecord(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                DBHelper.closeCursor(cursor);
            }
            return null;
        }
    }

    /**
     * @param deviceId 设备ID
     * @return 获取已删除的最大序号报警消息
     */
    public StatusRecord selDelOldestStatusRecordByDeviceId(String deviceId) {
        // Sorts descending, so among the device's rows with delFlag 1 it returns the one with the
        // highest sequence, or null when there are none or the query fails.
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where deviceId = ? and " + "delFlag" + " =1 order by " + "sequence" + " desc", new String[]{deviceId});
                if (cursor.moveToFirst()) {
                    return getStatusRecord(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return null;
        }
    }

    /**
     * @param deviceId 设备ID
     * @return 获取最小序号(最久)报警消息
     */
    public StatusRecord selOldestStatusRecordByDeviceId(String deviceId) {
        // Returns the unflagged row with the lowest sequence, or null when there are none or the
        // query fails.
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where deviceId = ? and " + "delFlag" + " =0 order by " + "sequence" + " asc", new String[]{deviceId});
                if (cursor.moveToFirst()) {
                    return getStatusRecord(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return null;
        }
    }

    /**
     * @param typeMax  最大or最小
     * @param deviceId 设备ID
     * @return 获取序号最大 or 最小值
     */
    public int getSequenceByType(int typeMax, String deviceId) {
        // Uses min only when typeMax is TYPE_MIN_SEQUENCE (1); any other value, including
        // TYPE_MAX_SEQUENCE (2), gives max. Flagged and unflagged rows both count. The value stays
        // -1 only if the query throws, since an aggregate query returns a row even when nothing
        // matches.
        int sequence = -1;
        synchronized ("lock") {
            Cursor cursor = null;
            String sql = "select max (" + "sequence" + ") from " + tableName + " where deviceId = ?";
            if (typeMax == TYPE_MIN_SEQUENCE) {
                sql = "select min (" + "sequence" + ") from " + tableName + " where deviceId= ?";
            }
            try {
                cursor = sDB.rawQuery(sql, new String[]{deviceId});
                if (cursor.moveToFirst()) {
                    sequence = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return sequence;
    }

    /**
     * Soft delete: sets delFlag to 1 on every row of the device instead of removing them. The list
     * queries and the oldest-record lookup then skip those rows, while
     * selLatestStatusRecordByDeviceId, selDelOldestStatusRecordByDeviceId and getSequenceByType
     * still see them.
     */
    public void delStatusRecordByDeviceId(String deviceId) {
        synchronized ("lock") {
            try {
                ContentValues cv = new ContentValues();
                // 将delFlag标记为1
                cv.put("delFlag", 1);
                sDB.update(tableName, cv, "deviceId =?", new String[]{deviceId});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Formats month and day separately and joins them, so a time on 5 April gives "04/05"; the
     * default time zone decides which day a time falls on.
     */
    @Override
    public String millisecondToDate(long millisecond) {
        DateFormat format = new SimpleDateFormat("MM");
        DateFormat format1 = new SimpleDateFormat("dd");
        return format.format(millisecond) + "/" + format1.format(millisecond);
    }
}
