/*
 * Keeps a local table of push-notification settings in step with a list of MessagePush items, one
 * row per combination of taskId, type and authorizedId. The single and batch writes look that key
 * up first and then update or insert, and the batch sync also deletes rows whose delFlag is 1. The
 * read methods fetch one row or a list by userId, taskId, type or authorizedId. getContentValues
 * and getMessagePush map between a MessagePush and the twelve table columns in each direction.
 * Every database call runs inside synchronized on the string literal "lock". Equal literals are
 * interned to one object, so these methods and the other DAOs that lock on it run one at a time
 * within the process.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送信息表
 */
public class MessagePushDao extends BaseDao {

    /**
     * Sets the inherited table name and id column. The queries below still match rows on the full
     * triple of taskId, type and authorizedId, not on taskId alone.
     */
    public MessagePushDao() {
        tableName = "messagePush";
        id = "taskId";
    }

    /**
     * 添加或更新推送信息
     *
     * @param messagePush
     */
    public void insMessagePush(MessagePush messagePush) {
        synchronized ("lock") {
            Cursor cursor = null;
            // The key values become strings for the bind arguments; for example, type 2 and
            // authorizedId 0 bind as "2" and "0". The same array serves both the lookup and the
            // update's where clause, so the row updated is exactly the row that was found.
            String[] selectionArgs = new String[]{messagePush.getTaskId(), messagePush.getType() +"" ,messagePush.getAuthorizedId()+""};
            try {
                cursor = sDB.rawQuery("select * from " + tableName
                        + " where taskId = ? and type = ? and authorizedId = ?", selectionArgs);
                // An existing row is overwritten with all columns; otherwise a new row is added.
                // Failures are printed and swallowed, so the method returns normally either way.
                if (cursor.moveToFirst()) {
                    sDB.update(tableName, getContentValues(null, messagePush),
                            "taskId = ? and type = ? and authorizedId = ?", selectionArgs);
                } else {
                    sDB.insert(tableName, null, getContentValues(null, messagePush));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether the lookup succeeded or threw, so the cursor is released on every
                // path.
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * 多条数据同步
     *
     * @param messagePushs
     * @return 最新updateTime，若没有则为0
     */
    public long updateMessagePush(List<MessagePush> messagePushs) {
        // Holds the highest updateTime in the list, deleted items included, because it is taken
        // before delFlag is checked. For example, updateTimes 100, 300 and 200 give 300.
        long latestUpdateTime = 0;
        if (messagePushs != null && !messagePushs.isEmpty()) {
            // All items are applied in one transaction, so the changes become permanent only if
            // every item runs without an exception.
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    MessagePush messagePush;
                    int size = messagePushs.size();
                    for (int i = 0; i < size; i++) {
                        messagePush = messagePushs.get(i);
                        // Each item is logged before it is applied.
                        MyLogger.kLog().d(messagePush);
                        latestUpdateTime = Math.max(latestUpdateTime, messagePush.getUpdateTime());
                        int delFlag = messagePush.getDelFlag();
                        String taskId = messagePush.getTaskId();
                        String[] selectionArgs = new String[]{taskId, messagePush.getType() +"" ,messagePush.getAuthorizedId()+""};
                        Cursor cursor = sDB.rawQuery("select * from " + tableName +" where taskId = ? and type = ? and authorizedId = ?", selectionArgs);
                        try {
                        if (cursor.moveToFirst()) {
                            // When a row exists, delFlag 1 removes it and any other value
                            // overwrites it with the item's columns.
                            if (delFlag == 1) {
                                sDB.execSQL("delete from " + tableName + " where taskId = ? and type = ? and authorizedId = ?",
                                        selectionArgs);
                            } else {
                                sDB.update(tableName, getContentValues(null, messagePush),
                                        "taskId = ? and type = ? and authorizedId = ?", selectionArgs);
                            }
                        } else {
                            // A deleted item with no local row is skipped, so a deletion never
                            // creates a row.
                            if (delFlag != 1) {
                                sDB.insert(tableName, null, getContentValues(null, messagePush));
                            }
                        }
                        } finally {
                            // The inner finally closes each item's cursor before the next item,
                            // even when a write throws and the outer catch ends the loop.
                            DBHelper.closeCursor(cursor);
                        }
                    }
                    // This is reached only when no item threw. insert reports a row it cannot
                    // write by returning -1 instead of throwing, so such a row does not stop the
                    // commit.
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception discards the whole batch at endTransaction, and 0 is returned,
                    // the same value as for a null or empty list.
                    latestUpdateTime = 0;
                } finally {
                    sDB.endTransaction();
                }
            }
        }
        return latestUpdateTime;
    }


    /**
     * 保存推送信息到本地数据库
     *
     * @param messagePushs
     */
    public void insMessagePushs(List<MessagePush> messagePushs) {
        // Unlike updateMessagePush, this method inserts every item without looking for an existing
        // key and without heeding delFlag, all in one transaction.
        if (messagePushs != null && !messagePushs.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int size = messagePushs.size();
                    for (int i = 0; i < size; i++) {
                        sDB.insert(tableName, null, getContentValues(null, messagePushs.get(i)));
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // endTransaction is guarded too, so an error while ending the transaction is
                    // printed instead of reaching the caller.
                    try {
                        sDB.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * 查询详细推送信息
     *
     * @param userId
     */
    public MessagePush selAllSetMessagePushByType(String userId, int type) {
        MessagePush messagePush = null;
        // An empty userId skips the query and returns null, as do a query with no match and a
        // failed query.
        if (!StringUtil.isEmpty(userId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from " + tableName + " where userId = ? and type = ? ",
                            new String[]{userId, type + ""});
                    // Only the first matching row is mapped. With no order by, SQLite decides
                    // which row that is when several share the same userId and type.
                    if (cursor.moveToFirst()) {
                        messagePush = getMessagePush(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return messagePush;
    }

    /**
     * 查询设备详细推送信息
     *
     * @param deviceId
     */
    public MessagePush selMessagePushByDeviceId(String deviceId) {
        MessagePush messagePush = null;
        if (!StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // The device id is matched against the taskId column, with type and
                    // authorizedId unconstrained, so the first of possibly several rows is
                    // returned.
                    cursor = sDB.rawQuery("select * from " + tableName + " where taskId = ? ",
                            new String[]{deviceId});
                    if (cursor.moveToFirst()) {
                        messagePush = getMessagePush(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return messagePush;
    }


    /**
     * 查询离线布防信息
     *
     * @param deviceId
     */
    public MessagePush selLockMessagePush(String deviceId, int authorizedId) {
        MessagePush messagePush = null;
        if (!StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // Matches taskId and authorizedId for any type, with authorizedId bound as its
                    // decimal string. The result is null for an empty deviceId, no match or a
                    // failed query.
                    cursor = sDB.rawQuery("select * from " + tableName
                                    + " where taskId = ? and authorizedId = ?", new String[]{deviceId, String.valueOf(authorizedId)}
                    );
                    if (cursor.moveToFirst()) {
                        messagePush = getMessagePush(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return messagePush;
    }

    /**
     * 按类型查询设备推送信息
     *
     * @param deviceId
     */
    public MessagePush getMessagePushByType(String deviceId, int type) {
        MessagePush messagePush = null;
        if (!StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // Matches taskId and type for any authorizedId. The result is null when
                    // deviceId is empty, nothing matches or the query fails.
                    cursor = sDB.rawQuery("select * from " + tableName
                                    + " where taskId = ? and type = ?", new String[]{deviceId, String.valueOf(type)}
                    );
                    if (cursor.moveToFirst()) {
                        messagePush = getMessagePush(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return messagePush;
    }


    /**
     * 按类型查询用户的推送信息列表
     *
     * @param userId
     */
    public List<MessagePush> selMessagePushesByType(String userId, int type) {
        // Returns an empty list, never null, when userId is empty or the query fails. Rows read
        // before a failure stay in the list.
        List<MessagePush> pushList = new ArrayList<MessagePush>();
        if (!StringUtil.isEmpty(userId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from " + tableName
                                    + " where userId = ? and type = ?", new String[]{userId, type + ""}
                    );
                    // The cursor starts before the first row, so moveToNext visits every matching
                    // row exactly once.
                    while (cursor.moveToNext()) {
                        pushList.add(getMessagePush(cursor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return pushList;
    }

    /**
     * 获取ContentValues
     */
    private ContentValues getContentValues(ContentValues cv, MessagePush messagePush) {

        // A ContentValues that is passed in is cleared and reused. Every caller here passes null,
        // so a fresh one is made each time.
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }

        // All twelve columns are written, the key columns included, so an update rewrites the key
        // with the same values it was matched on.
        cv.put("pushId", messagePush.getPushId());
        cv.put("userId", messagePush.getUserId());
        cv.put("authorizedId", messagePush.getAuthorizedId());
        cv.put("type", messagePush.getType());
        cv.put("taskId", messagePush.getTaskId());
        cv.put("isPush", messagePush.getIsPush());
        cv.put("startTime", messagePush.getStartTime());
        cv.put("endTime", messagePush.getEndTime());
        cv.put("week", messagePush.getWeek());
        cv.put("createTime", messagePush.getCreateTime());
        cv.put("updateTime", messagePush.getUpdateTime());
        cv.put("delFlag", messagePush.getDelFlag());
        return cv;
    }


    /**
     * 获取用户详细推送数据
     *
     * @param cursor 数据库查询数据返回cursor
     */
    private MessagePush getMessagePush(Cursor cursor) {
        // Reads the same twelve columns by name, so column order in the table does not matter.
        // Integer columns come back through getInt and time columns through getLong.
        MessagePush messagePush = new MessagePush();
        String pushId = cursor.getString(cursor.getColumnIndex("pushId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
        int isPush = cursor.getInt(cursor.getColumnIndex("isPush"));
        String startTime = cursor.getString(cursor.getColumnIndex("startTime"));
        String endTime = cursor.getString(cursor.getColumnIndex("endTime"));
        int week = cursor.getInt(cursor.getColumnIndex("week"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        int authorizedId = cursor.getInt(cursor.getColumnIndex("authorizedId"));

        messagePush.setPushId(pushId);
        messagePush.setUserId(userId);
        messagePush.setType(type);
        messagePush.setTaskId(taskId);
        messagePush.setIsPush(isPush);
        messagePush.setStartTime(startTime);
        messagePush.setEndTime(endTime);
        messagePush.setWeek(week);
        messagePush.setCreateTime(createTime);
        messagePush.setUpdateTime(updateTime);
        messagePush.setDelFlag(delFlag);
        messagePush.setAuthorizedId(authorizedId);
        return messagePush;
    }

}
