/*
 * Stores and reads infrared remote key bindings in the local SQLite table remoteBind, where rows
 * are matched by user uid and binding id. Every method synchronizes on the string literal "lock",
 * which the language interns, so these calls are serialized with each other and with any other
 * code in the process that locks the same literal. Writes turn a RemoteBind into ContentValues
 * through getContentValues, and reads turn rows back through getRemoteBind. Batch writes run in
 * one transaction that commits only when the loop finishes without an exception. Database
 * exceptions are printed and swallowed, so callers get nothing, an empty list, null or 0 instead
 * of an exception.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 红外线控制器绑定
 */
public class RemoteBindDao extends BaseDao {
    private static final String TAG = RemoteBindDao.class.getSimpleName();

    /**
     * Sets the BaseDao fields id and tableName. The value of id is spliced into SQL text as the
     * key column name, so changing it changes every where clause here and the column
     * getContentValues writes.
     */
    public RemoteBindDao() {
        this.id = "remoteBindId";
        this.tableName = "remoteBind";
    }

    /**
     * 插入用户的红外遥控绑定信息
     *
     * @param remoteBind -
     */
    public void insRemoteBind(RemoteBind remoteBind) {
        synchronized ("lock") {
            try {
                // There is no existence check, so inserting a uid and id pair that is already
                // stored adds a second row unless the table's constraints reject it.
                // updateRemoteBinds is the path that looks for an existing row first.
                sDB.insert("remoteBind", null, getContentValues(null, remoteBind));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 插入多条用户的红外遥控绑定信息
     *
     * @param remoteBinds-
     */
    public void insRemoteBinds(List<RemoteBind> remoteBinds) {
        // A null or empty list returns at once without taking the lock or opening a transaction.
        if (remoteBinds != null && !remoteBinds.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int size = remoteBinds.size();
                    for (int i = 0; i < size; i++) {
                        sDB.insert("remoteBind", null, getContentValues(null, remoteBinds.get(i)));
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path. Because setTransactionSuccessful is reached only after
                    // the last insert, any exception rolls back the whole batch, not just the
                    // failing row.
                    sDB.endTransaction();
                }
            }
        }
    }

    /**
     * 更新多条用户的红外遥控信息
     *
     * @param remoteBinds -
     */
    public long updateRemoteBinds(List<RemoteBind> remoteBinds) {
        // The result is the largest updateTime in the list, counting entries that are deleted. For
        // update times 100, 250 and 180 it returns 250. A null or empty list, or a batch that
        // fails and rolls back, returns 0.
        long localMaxUpdateTime = 0;
        if (remoteBinds != null && !remoteBinds.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int size = remoteBinds.size();
                    for (int i = 0; i < size; i++) {
                        RemoteBind remoteBind = remoteBinds.get(i);
                        MyLogger.kLog().d(remoteBind);
                        //updateTime如果本地时间 小于获取下来的时间，就本倮最大时间等于 网络时间
                        localMaxUpdateTime = Math.max(localMaxUpdateTime, remoteBind.getUpdateTime());
                        // Only the value 1 counts as a deletion. Any other value, such as 0 or 2,
                        // is treated as a live binding and is updated or inserted.
                        int delFlag = remoteBind.getDelFlag();
                        // 更新、删除或添加绑定信息
                        Cursor cursor = sDB.rawQuery("select * from remoteBind where uid = ? and " + this.id + " = ?",
                                new String[]{remoteBind.getUid(), remoteBind.getRemoteBindId() + ""});
                        try {
                        // There are four outcomes. A stored row with delFlag 1 is removed, and a
                        // stored row with any other flag is overwritten. A missing row with any
                        // other flag is inserted, and a missing row with delFlag 1 is ignored.
                        if (cursor.moveToFirst()) {
                            String[] args = {remoteBind.getUid(), remoteBind.getRemoteBindId() + ""};
                            if (delFlag == 1) {
                                // This physically removes the row instead of setting delFlag, so
                                // later reads and delRemoteBinds no longer see it.
                                sDB.execSQL("delete from " + this.tableName + " where uid = ? and " + this.id + " = ?", args);
                            } else {
                                sDB.update("remoteBind", getContentValues(null, remoteBind), "uid=? and " + this.id + "=?", args);
                            }
                        } else {
                            // A deletion for a binding that was never stored is skipped, so no row
                            // is ever created just to hold delFlag 1.
                            if (delFlag != 1) {
                                sDB.insert("remoteBind", null, getContentValues(null, remoteBind));
                            }
                        }
                        } finally {
                            // The cursor is closed on each pass, before the next query, so a long
                            // list does not keep one open cursor per entry.
                            DBHelper.closeCursor(cursor);
                        }
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    // This is reset because endTransaction will roll back. The returned time then
                    // never covers changes that were discarded.
                    localMaxUpdateTime = 0;
                    e.printStackTrace();
                } finally {
                    sDB.endTransaction();
                }
            }
        }
        return localMaxUpdateTime;
    }

    /**
     * 查询用户的红外遥控绑定信息（不包含已删除）
     *
     * @param uid      -
     * @param deviceId 该参数不能为空
     * @return
     */
    public List<RemoteBind> selRemoteBindsByRemote(String uid, String deviceId) {
        List<RemoteBind> remoteBinds;
        synchronized ("lock") {
            remoteBinds = new ArrayList<>();
            Cursor cursor = null;
            try {
                // The text concatenation turns a null deviceId into the four-letter string "null",
                // not SQL NULL, so the query compares deviceId against that text.
                cursor = sDB.rawQuery("select * from remoteBind where uid = ? and deviceId = ? and delFlag = 0",
                        new String[]{uid, "" + deviceId});
                while (cursor.moveToNext()) {
                    remoteBinds.add(getRemoteBind(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return remoteBinds;
    }

    /**
     * 查询用户的红外遥控绑定信息（不包含已删除）
     *
     * @param uid      -
     * @param deviceId 该参数不能为空；
     * @return
     */
    public List<RemoteBind> selRemoteBinds(String uid, String deviceId) {
        List<RemoteBind> remoteBinds;
        synchronized ("lock") {
            remoteBinds = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from remoteBind where uid = ? and deviceId = ? and delFlag = 0",
                        new String[]{uid, deviceId + ""});
                while (cursor.moveToNext()) {
                    RemoteBind remoteBind = getRemoteBind(cursor);
                    // This runs the same query as selRemoteBindsByRemote, and the only added
                    // behaviour is this log line for each row.
                    LogUtil.d(TAG, "selRemoteBinds()-" + remoteBind);
                    remoteBinds.add(remoteBind);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return remoteBinds;
    }

    /**
     * 查询该遥控器下所有绑定按键ID信息（不包含已删除）
     *
     * @param uid      -
     * @param deviceId 该参数不能为空；
     * @return
     */
    public List<Integer> selRemoteBindKeyNos(String uid, String deviceId) {
        List<Integer> remoteBinds;
        synchronized ("lock") {
            remoteBinds = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Only keyNo is selected, and each row adds one entry. So if key 3 is bound for
                // two different keyAction values, 3 appears twice in the result.
                cursor = sDB.rawQuery("select keyNo from remoteBind where uid = ? and deviceId = ? and delFlag = 0",
                        new String[]{uid, deviceId + ""});
                while (cursor.moveToNext()) {
                    int keyNO = cursor.getInt(cursor.getColumnIndex("keyNo"));
                    remoteBinds.add(keyNO);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return remoteBinds;
    }
    /**
     * 查询该遥控器下该按键 的动作信息
     *
     * @param uid      -
     * @param deviceId 该参数不能为空；
     * @return
     */
    public RemoteBind selRemoteBind(String uid, String deviceId, int keyNO, int keyAction) {
        RemoteBind remoteBind = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from remoteBind where uid = ? and deviceId = ? and keyNo = ? and keyAction = ? and delFlag = 0",
                        new String[]{uid, deviceId + "", "" + keyNO, "" + keyAction});
                // A new cursor sits before its first row, so moveToNext reads the first match. Any
                // further matches are ignored, and null comes back when there are none or the
                // query fails.
                if (cursor.moveToNext())
                   remoteBind=getRemoteBind(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return remoteBind;
    }
    /**
     * 查询指定remotebindId 的绑定信息（不包含已删除）
     *
     * @param remotebindId -
     * @return
     */
    public RemoteBind selRemoteBindByRemoteBindId(String remotebindId) {
        RemoteBind remoteBind = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Rows are matched on the binding id alone, with no uid condition. If two users
                // hold the same id, whichever row the query returns first is used.
                cursor = sDB.rawQuery("select * from remoteBind where " + this.id + " = ? and delFlag = 0",
                        new String[]{remotebindId + ""});
                if (cursor.moveToFirst()) {
                    remoteBind = getRemoteBind(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return remoteBind;
    }

    /**
     * 更新多条用户的红外遥控信息
     *
     * @param remoteBinds -
     */
    public void updRemoteBinds(List<RemoteBind> remoteBinds) {
        if (remoteBinds != null && remoteBinds.size() != 0) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int size = remoteBinds.size();
                    for (int i = 0; i < size; i++) {
                        RemoteBind remoteBind = remoteBinds.get(i);
                        String[] args = {remoteBind.getUid(), remoteBind.getRemoteBindId() + ""};
                        // Every entry is updated inside one transaction, so one failure discards
                        // the updates already made in this batch. Entries that are not yet stored
                        // are not inserted.
                        sDB.update("remoteBind", getContentValues(null, remoteBind), "uid=? and " + this.id + "=?", args);
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sDB.endTransaction();
                }
            }
        }
    }

    /**
     * 更新用户的红外遥控信息
     *
     * @param remoteBind -
     */
    public void updRemoteBind(RemoteBind remoteBind) {
        synchronized ("lock") {
            String[] args = {remoteBind.getUid(), remoteBind.getRemoteBindId() + ""};
            try {
                // An update that matches zero rows is not an error, so a binding that is not
                // stored yet is silently left unsaved.
                sDB.update("remoteBind", getContentValues(null, remoteBind), "uid=? and " + this.id + "=?", args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除该用户的红外遥控绑定信息，但是并没有从数据库中删除该信息，仅仅是设置delflag=1
     *
     * @param uid            该参数不能为空，否则什么也不做
     * @param remoteBindIds -
     */
    public void delRemoteBinds(String uid, List<String> remoteBindIds) {
        // An empty uid, or a null or empty id list, makes the call a no-op.
        if (!StringUtil.isEmpty(uid) && remoteBindIds != null && !remoteBindIds.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int size = remoteBindIds.size();
                    for (int i = 0; i < size; i++) {
                        String userId = remoteBindIds.get(i);
                        // Only delFlag changes. Every other column keeps its stored value, and
                        // readers skip the row because they filter on delFlag = 0.
                        ContentValues values = new ContentValues();
                        values.put("delFlag", 1);
                        // This inner catch lets the loop continue past a failing row. The
                        // transaction is still marked successful, so the other rows keep their
                        // flag.
                        try {
                            String[] args = {uid, userId + ""};
                            sDB.update("remoteBind", values, "uid=? and " + this.id + "=?", args);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    sDB.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    sDB.endTransaction();
                }
            }
        }
    }

    /**
     * 从数据库中删除该用户的红外遥控绑定信息
     *
     * @param uid            该参数不能为空，否则什么也不做
     * @param remoteBindId -
     */
    public void delRemoteBind(String uid, String remoteBindId) {
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                try {
                    // This removes the row whatever its delFlag is, unlike delRemoteBinds, which
                    // only marks it.
                    sDB.execSQL("delete from " + this.tableName + " where uid = ? and " + this.id + "=?",
                            new String[]{uid, remoteBindId + ""});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A non-null cv is cleared and reused, but every caller here passes null, so each call builds
     * a fresh object. The addCommon columns go in first, and a later put of the same key replaces
     * the earlier value.
     */
    private ContentValues getContentValues(ContentValues cv, RemoteBind remoteBind) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        addCommon(cv, remoteBind);
        cv.put(this.id, remoteBind.getRemoteBindId());
        cv.put("deviceId", remoteBind.getDeviceId());
        cv.put("keyNo", remoteBind.getKeyNo());
        cv.put("keyAction", remoteBind.getKeyAction());
        cv.put("deviceIdType", remoteBind.getDeviceIdType());
        cv.put("bindedDeviceId", remoteBind.getBindedDeviceId());
        cv.put("command", remoteBind.getCommand());
        cv.put("value1", remoteBind.getValue1());
        cv.put("value2", remoteBind.getValue2());
        cv.put("value3", remoteBind.getValue3());
        cv.put("value4", remoteBind.getValue4());
        return cv;
    }

    /**
     * 创建对象，然后返回对象；
     *
     * @return
     */
    private RemoteBind getRemoteBind(Cursor cursor) {
        // setCommon fills the shared fields first. Each column is then looked up by name, which is
        // why every caller of this method selects * rather than a subset of columns.
        RemoteBind remoteBind = new RemoteBind();
        setCommon(remoteBind, cursor);
        // The id is read back as a string, whatever type getRemoteBindId gave when the row was
        // written.
        String remoteBindId = cursor.getString(cursor.getColumnIndex(this.id));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int keyNo = cursor.getInt(cursor.getColumnIndex("keyNo"));
        int keyAction = cursor.getInt(cursor.getColumnIndex("keyAction"));
        String bindedDeviceId = cursor.getString(cursor.getColumnIndex("bindedDeviceId"));
        int deviceIdType = cursor.getInt(cursor.getColumnIndex("deviceIdType"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        remoteBind.setRemoteBindId(remoteBindId);
        remoteBind.setDeviceId(deviceId);
        remoteBind.setDeviceIdType(deviceIdType);
        remoteBind.setValue1(value1);
        remoteBind.setValue2(value2);
        remoteBind.setValue3(value3);
        remoteBind.setValue4(value4);
        remoteBind.setCommand(command);
        remoteBind.setKeyAction(keyAction);
        remoteBind.setKeyNo(keyNo);
        remoteBind.setBindedDeviceId(bindedDeviceId);
        return remoteBind;
    }
}
