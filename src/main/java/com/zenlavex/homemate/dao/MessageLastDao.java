/*
 * Keeps a latest-message row per device in the messageLast table and answers newest-first lookups
 * from it. updateMessage merges a synced batch inside one transaction, inserting, replacing or
 * deleting rows matched by deviceId. The select methods and getLastUpdateTime return the row with
 * the greatest time among rows with delFlag = 0 that match a user plus a device, a device type or
 * a list of types. Rows go through getContentValues and getMessage, which store a Message's
 * messageId in the messageLastId column. Every call locks on the interned "lock" string literal,
 * the same monitor MessageDao uses.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

public class MessageLastDao extends BaseDao {

    /**
     * Points the inherited tableName and id at messageLast and its messageLastId key column.
     */
    public MessageLastDao() {
        tableName = "messageLast";
        id = "messageLastId";
    }

    /**
     * 获取最近一条消息的时间
     *
     * @param userId
     * @return 最近一条告警消息的时间，没有时返回0
     */
    public long getLastUpdateTime(String userId) {
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                String sql = "select * from messageLast where userId = ?  and delFlag = 0 order by time desc";
                cursor = sDB.rawQuery(sql, new String[]{userId});
                if (cursor.moveToNext()) {
                    // Returns the time column of the newest matching row, read as an int and
                    // widened to long. The finally block still closes the cursor before the value
                    // is returned. If no row matches or the query fails, the result is 0.
                    return getMessage(cursor).getTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return 0;
        }
    }

    /**
     * 根据UserId和DeviceId查询该设备的最后一条消息
     *
     * @param userId
     * @param deviceId
     * @return
     */
    public Message selMessageByDeviceId(String userId, String deviceId) {
        // Returns null when nothing matches or the query fails; neither id is checked for
        // emptiness here.
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                String sql = "select * from messageLast where userId = ?  and deviceId = ? and delFlag = 0 order by time desc";
                cursor = sDB.rawQuery(sql, new String[]{userId, deviceId});
                if (cursor.moveToNext()) {
                    return getMessage(cursor);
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
     * 根据UserId和DeviceType查询该设备的最后一条消息
     *
     * @param userId
     * @param deviceType
     * @return
     */
    public Message selMessageByDeviceType(String userId, int deviceType) {
        Message message = null;
        if (TextUtils.isEmpty(userId)) {
            return message;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                String sql = "select * from messageLast where userId = ?  and deviceType = ? and delFlag = 0 order by time desc";
                // deviceType is bound as its decimal text, so 7 becomes "7".
                cursor = sDB.rawQuery(sql, new String[]{userId, deviceType + ""});
                if (cursor.moveToNext()) {
                    return getMessage(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return message;
        }
    }

    /**
     * 根据UserId和多个DeviceType查询最后一条消息
     *
     * @param userId
     * @param deviceTypeArray
     * @return
     */
    public Message selMessageByDeviceTypeArray(String userId, String deviceTypeArray) {
        Message message = null;
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(deviceTypeArray)) {
            return message;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // deviceTypeArray is spliced into the IN clause as given, so it must be a
                // comma-separated value list such as "1,5,7" that is valid SQL inside the
                // parentheses.
                String sql = "select * from messageLast where userId = ?  and deviceType in (" + deviceTypeArray + ") and delFlag = 0 order by time desc";
                cursor = sDB.rawQuery(sql, new String[]{userId});
                if (cursor.moveToNext()) {
                    return getMessage(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return message;
        }
    }

    /**
     * 批量更新或插入报警信息
     *
     * @param messages
     * @return
     */
    public long updateMessage(List<Message> messages) {
        long latestUpdateTime = 0;
        if (messages == null || messages.isEmpty()) {
            return latestUpdateTime;
        }
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int count = messages.size();
                for (int i = 0; i < count; i++) {
                    Message message = messages.get(i);
                    // Largest updateTime over the batch, counting messages that end up skipped.
                    latestUpdateTime = Math.max(latestUpdateTime, message.getUpdateTime());
                    // Matching is by deviceId alone, not userId, so an incoming message replaces
                    // or removes whatever row the device already has, whichever user it belongs
                    // to. With delFlag 1, device d's row is deleted; with any other value, it is
                    // overwritten.
                    Cursor cursor = sDB.rawQuery("select * from " + tableName + " where deviceId = ?", new String[]{message.getDeviceId()});
                    if (cursor.moveToFirst()) {//当查询到数据的时候需要更新数据或者删除
                        String[] whereArgs = {message.getDeviceId()};
                        Integer delFlag = message.getDelFlag();
                        if (delFlag == 1) {
                            //delect 最新告警消息 in devieId
                            String sql = "delete from " + tableName + " where deviceId = ? ";
                            sDB.execSQL(sql, whereArgs);
                        } else {
                            //update 最新告警消息 in deviceId
                            sDB.update(tableName, getContentValues(null, message), "deviceId =? ", whereArgs);
                        }
                    } else {//没有查到数据需要插入数据（只有在本地数据库没有该数据同步下来的最新告警消息状态才不是删除）
                        if (message.getDelFlag() != 1) {
                            //insert 最新告警消息 in deviceId
                            sDB.insert(tableName, null, getContentValues(null, message));
                        }
                    }
                    DBHelper.closeCursor(cursor);
                }
                // All per-device changes commit together; an exception before this line makes
                // endTransaction roll back the whole batch.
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
     * The Message's messageId is written to the messageLastId key column, and getMessage reads it
     * back into messageId.
     */
    private ContentValues getContentValues(ContentValues cv, Message message) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        cv.put("messageLastId", message.getMessageId());
        cv.put("userId", message.getUserId());
        cv.put("deviceId", message.getDeviceId());
        cv.put("text", message.getText());
        cv.put("readType", message.getReadType());
        cv.put("time", message.getTime());
        cv.put("deviceType", message.getDeviceType());
        cv.put("value1", message.getValue1());
        cv.put("value2", message.getValue2());
        cv.put("value3", message.getValue3());
        cv.put("value4", message.getValue4());
        addEnd(cv, message.getDelFlag(), message.getCreateTime(), message.getUpdateTime());
        return cv;
    }

    /**
     * Reverse of getContentValues, reading by column name; the inherited setEnd fills the
     * remaining fields from the same row.
     */
    private Message getMessage(Cursor cursor) {
        Message message = new Message();
        String messageId = cursor.getString(cursor
                .getColumnIndex("messageLastId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String deviceId = cursor.getString(cursor
                .getColumnIndex("deviceId"));
        String text = cursor.getString(cursor.getColumnIndex("text"));
        int readType = cursor.getInt(cursor.getColumnIndex("readType"));
        int time = cursor.getInt(cursor.getColumnIndex("time"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        message.setMessageId(messageId);
        message.setUserId(userId);
        message.setDeviceId(deviceId);
        message.setText(text);
        message.setReadType(readType);
        message.setTime(time);
        message.setDeviceType(deviceType);
        message.setValue1(value1);
        message.setValue2(value2);
        message.setValue3(value3);
        message.setValue4(value4);
        setEnd(cursor, message);
        return message;
    }
}
