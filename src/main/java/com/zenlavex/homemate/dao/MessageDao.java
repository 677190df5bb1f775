/*
 * Reads and writes rows of the SQLite message table, turning a Message into columns through
 * getContentValues and back through getMessage. Every database call runs inside synchronized
 * ("lock"). Java interns string literals, so that monitor is one object shared with any other code
 * in the process that locks on the same literal, and such calls run one at a time. The delete
 * methods keyed by user, device or sensor type set delFlag to 1, and the list queries keep only
 * delFlag = 0 rows, while delMessagesByUid removes rows outright. Most errors are printed and
 * swallowed, so callers get an empty list, null, 0 or false rather than an exception.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageDao extends BaseDao{

    /**
     * Value of readType for a message not yet read; selUnreadCount counts rows with exactly this
     * value.
     */
    private static int UNREAD = 0;

    /**
     * Value that setRead and setReadByDeviceId write into readType.
     */
    private static int READ = 1;

    /**
     * Points the inherited tableName and id at the message table and its messageId key; the SQL
     * strings below are built by concatenating these fields.
     */
    public MessageDao() {
        tableName = "message";
        id = "messageId";
    }

    /**
     * 插入一条数据
     *
     * @param message 消息数据
     */

    public void insMessage(Message message) {
        // Single insert with no transaction; any exception is printed and not rethrown, and the
        // result of insert is not checked.
        synchronized ("lock") {
            try {
                sDB.insert(tableName, null, getContentValues(null, message));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在一个事务中插入多条数据
     *
     * @param messages 消息数据list
     */
    public void insMessages(List<Message> messages) {
        // Null or empty input returns before the lock is taken or a transaction is opened.
        if (messages == null || messages.isEmpty()) {
            return;
        }
        synchronized ("lock") {
            try {
                // All inserts share one transaction and commit together. An exception thrown
                // inside the loop, for example from a null element, skips
                // setTransactionSuccessful, so endTransaction rolls back every row inserted by
                // this call.
                sDB.beginTransaction();
                int count = messages.size();
                for (int i = 0; i < count; i++) {
                    Message message = messages.get(i);
                    sDB.insert(tableName, null, getContentValues(null, message));
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // endTransaction has its own try so that a failure while ending the transaction is
                // printed instead of leaving the method.
                try {
                    sDB.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 插入本地不存在且delFlag不为1的消息，已存在的消息不做处理
     *
     * @param messages 消息数据list
     * @return 最大的updateTime
     */
    public long updateMessage(List<Message> messages) {
        // Holds the largest updateTime across the whole input, including messages that are skipped
        // because they already exist or carry delFlag 1; for updateTimes 5, 9 and 7 the result is
        // 9.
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
                    latestUpdateTime = Math.max(latestUpdateTime, message.getUpdateTime());
                    int delFlag = message.getDelFlag();
                    String messageId = message.getMessageId();
                    // Existence is checked by messageId without looking at delFlag, so a row
                    // soft-deleted locally is not inserted again, and an incoming message never
                    // updates a stored one.
                    Cursor cursor = sDB.rawQuery("select * from " + tableName + " where messageId = ?", new String[]{messageId});
                    // Insert only when no row has this messageId and the incoming delFlag is not
                    // 1; an incoming delete for a message already stored leaves the stored row
                    // unchanged.
                    if (!cursor.moveToFirst() && delFlag != 1) {
                        sDB.insert(tableName, null, getContentValues(null, message));
                    }
                    DBHelper.closeCursor(cursor);
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                latestUpdateTime = 0;
            } finally {
                sDB.endTransaction();
            }
        }
        // 0 is returned if the transaction was rolled back by an exception.
        return latestUpdateTime;
    }

    /**
     * 根据userId查询消息
     *
     * @return
     */
    public List<Message> selMessagesByUserId(String userId) {
        List<Message> messages = new ArrayList<Message>();
        DeviceUtil.getTypeSQL(7);
        // An empty userId skips the query and yields an empty list, not null.
        if (!StringUtil.isEmpty(userId)) {
            // messageIds already added. Only the first row per messageId is kept, and because rows
            // arrive newest first, that row has the latest time, with updateTime deciding ties.
            Set<String> ids = new HashSet<>();
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    String sql = "select * from " + tableName + " where userId = ? and delFlag = 0 order by time desc, updateTime desc";

                    cursor = sDB.rawQuery(sql, new String[]{userId});
                    while (cursor.moveToNext()) {
                        Message message = getMessage(cursor);
                        String messageId = message.getMessageId();
                        // A null messageId never matches this check, so every row with a null id
                        // is returned; a second row whose id is "a" is skipped once "a" has been
                        // added.
                        if (messageId != null && ids.contains(messageId)) {
                            continue;
                        }
                        ids.add(messageId);
                        messages.add(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                    ids.clear();
                }
            }
        }
        return messages;
    }

    /**
     * 根据userId和deviceId查询消息
     *
     * @return
     */
    public List<Message> selMessagesByUserIdAndDeviceId(String userId,
                                                        String deviceId) {
        List<Message> messages = new ArrayList<Message>();
        if (!StringUtil.isEmpty(userId)) {
            Set<String> ids = new HashSet<>();
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // Same newest-first, one-row-per-messageId walk as selMessagesByUserId,
                    // narrowed to one device and ordered by time only. Only userId is checked for
                    // emptiness; deviceId is bound as given.
                    cursor = sDB.rawQuery("select * from " + tableName + " where userId = ? and deviceId = ? and delFlag = 0 order by time desc", new String[]{userId, deviceId});
                    while (cursor.moveToNext()) {
                        Message message = getMessage(cursor);
                        String messageId = message.getMessageId();
                        if (messageId != null && ids.contains(messageId)) {
                            continue;
                        }
                        ids.add(messageId);
                        messages.add(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                    ids.clear();
                }
            }
        }
        return messages;
    }

    /**
     * 根据userId和设备列表查询消息
     *
     * @param userId
     * @return
     */
    public List<Message> selMessagesByUserIdAndDevices(String userId, List<Device> devices) {
        List<Message> messages = new ArrayList<Message>();
        // An empty device list returns before any SQL is built, which also keeps the comma
        // trimming below from running on an empty string.
        if (StringUtil.isEmpty(userId) || devices == null || devices.isEmpty()) {
            return messages;
        }
        // 设备id通过占位符绑定
        String deviceIdSql = "";
        // userId goes at index 0, then one id per device in list order, matching the placeholder
        // order in the SQL. For three devices args is [userId, d1, d2, d3] and deviceIdSql becomes
        // "?,?,?" after the trailing comma is cut.
        String[] args = new String[devices.size() + 1];
        args[0] = userId;
        int index = 1;
        for (Device device : devices) {
            deviceIdSql += "?,";
            args[index++] = String.valueOf(device.getDeviceId());
        }
        // Removes the trailing comma left by the loop.
        deviceIdSql = deviceIdSql.substring(0, deviceIdSql.length() - 1);
        Set<String> ids = new HashSet<>();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                String sql = "select * from " + tableName + " where userId = ? and deviceId in (" + deviceIdSql + ") and delFlag = 0 order by time desc";
                cursor = sDB.rawQuery(sql, args);
                while (cursor.moveToNext()) {
                    Message message = getMessage(cursor);
                    String messageId = message.getMessageId();
                    if (messageId != null && ids.contains(messageId)) {
                        continue;
                    }
                    ids.add(messageId);
                    messages.add(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
                ids.clear();
            }
        }
        return messages;
    }

    /**
     * 根据用户id删除消息（标记delFlag）
     *
     * @param userId
     */
    public void delMessagesByUserId(String userId) {

        // Sets delFlag to 1 on every row of the user, which hides them from the three list queries
        // but not from selMessageByMessageId, isMessageExist or selUnreadCount.
        if (!StringUtil.isEmpty(userId)) {
            synchronized ("lock") {
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("delFlag", 1);
                    sDB.update(tableName, cv, "userId" + "=?",
                            new String[]{userId});
                } catch (SQLException e) {
                    // Only SQLException is caught here, so other runtime exceptions reach the
                    // caller.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 根据设备id删除报警信息
     *
     * @param deviceId
     */
    public void delMessagesByDeviceId(String deviceId) {

        // userId is not part of the where clause, so this device's rows are flagged for every
        // user.
        if (!StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("delFlag", 1);
                    sDB.update(tableName, cv, "deviceId" + "=?",
                            new String[]{deviceId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 根据网关uid删除设备报警
     *
     * @param uid
     */
    public void delMessagesByUid(String userId, String uid) {
        // Both ids must be non-empty; otherwise nothing is deleted and the two values are logged.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(uid)) {
            synchronized ("lock") {
                try {
                    //delect 设备type 在 gateway 的下的device
                    String sql = "delete from " + tableName + " where deviceId in (" +
                            "select deviceId from device,userGatewayBind where device.uid = userGatewayBind.uid and device.uid = ?)";
                    // Removes rows physically instead of setting delFlag. It targets every message
                    // whose deviceId belongs to a device with the given uid that also has a
                    // userGatewayBind row. Only uid is bound; userId just gates the call.
                    sDB.execSQL(sql, new String[]{uid});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } else {
            MyLogger.kLog().e("userId:" + userId + "uid:" + uid);
        }
    }


    /**
     * 根据用户id删除传感器消息（标记delFlag）
     *
     * @param userId
     */
    public void delSensorMessagesByUserId(String userId) {

        if (!StringUtil.isEmpty(userId)) {
            // The returned text is spliced directly between the parentheses of the IN clause, so
            // it must form a valid SQL value list for deviceType.
            String sqlType = DeviceUtil.getDeviceSensorSQL();
            synchronized ("lock") {
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("delFlag", 1);
                    sDB.update(tableName, cv, "userId" + "=? and " + "deviceType" + " in (" + sqlType + ")", new String[]{userId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 根据用户id和设备id删除消息（标记delFlag）
     *
     * @param userId
     */
    public void delMessagesByUserIdAndDeviceId(String userId, String deviceId) {

        // Only userId is checked for emptiness; deviceId is bound as given.
        if (!StringUtil.isEmpty(userId)) {

            synchronized ("lock") {
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("delFlag", 1);
                    sDB.update(tableName, cv, "userId" + "=? and " + "deviceId" + " =?", new String[]{userId, deviceId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 根据messageId查询数据
     *
     * @param messageId
     * @return
     */
    public Message selMessageByMessageId(String messageId) {
        Message message = null;
        if (!StringUtil.isEmpty(messageId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from " + tableName + " where messageId = ?", new String[]{messageId});
                    // Rows are not filtered on delFlag, so a soft-deleted message is still
                    // returned; if several rows share the id, only the first one yielded is used.
                    if (cursor.moveToFirst()) {
                        message = getMessage(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return message;
    }

    /**
     * 查询此消息是否存在
     *
     * @param messageId
     * @return
     */
    public boolean isMessageExist(String messageId) {
        boolean isExisted = false;
        if (StringUtil.isEmpty(messageId)) {
            return isExisted;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Selects only the key column because only whether a row is present matters;
                // soft-deleted rows count as existing.
                String sql = "select " + id + " from " + tableName + " where messageId = ?";
                cursor = sDB.rawQuery(sql, new String[]{messageId});
                isExisted = cursor.moveToFirst();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return isExisted;
        }
    }

    /**
     * 设置消息已读
     */
    public void setReadByDeviceId(String userId, String deviceId) {
        // Marks every message of this user and device as read, soft-deleted ones included.
        if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("readType", READ);
                    sDB.update(tableName, cv, "userId" + "=? and " + "deviceId" + "=?", new String[]{userId, deviceId});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置消息已读
     */
    public void setRead(String userId) {
        if (!StringUtil.isEmpty(userId)) {
            synchronized ("lock") {
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("readType", READ);
                    // Marks all of the user's messages read in one update, whatever their device
                    // or delFlag.
                    sDB.update(tableName, cv, "userId" + "=?", new String[]{userId});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 查询未读报警消息条数
     */
    public int selUnreadCount(String userId) {
        int count = 0;
        if (!StringUtil.isEmpty(userId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // UNREAD is concatenated into the SQL text while userId is bound. delFlag is
                    // not checked, so unread soft-deleted messages are counted too.
                    cursor = sDB.rawQuery("select count(*) from " + tableName + " where userId = ? and readType = " + UNREAD, new String[]{userId});
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return count;
    }

    /**
     * Builds the column map for an insert. Passing null gives a fresh ContentValues; a reused one
     * is cleared first so no column from an earlier message remains. delFlag, createTime and
     * updateTime are handed to the inherited addEnd.
     */
    private ContentValues getContentValues(ContentValues cv, Message message) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        cv.put("messageId", message.getMessageId());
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
     * Reads one row by column name, so it needs a cursor that has every listed column, as select *
     * gives; getColumnIndex returns -1 for a missing one. The inherited setEnd fills the rest of
     * the message.
     */
    private Message getMessage(Cursor cursor) {
        Message message = new Message();
        String messageId = cursor.getString(cursor
                .getColumnIndex("messageId"));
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
