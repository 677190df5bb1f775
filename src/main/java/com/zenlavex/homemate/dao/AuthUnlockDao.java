/*
 * Stores authorized-unlock records in the authorizedUnlock table, keyed by deviceId plus
 * authorizedUnlockId, through one shared instance. Server lists arrive in updateAuthUnlockData,
 * which runs each record through the private insertAuthUnlock inside one transaction. That method
 * inserts unknown keys, deletes known rows flagged with delFlag 1, updates the other known rows,
 * and keeps a resend mark that is already stored. getAvailableAuth reads back the newest live
 * grant for a device, and isAvailableData then checks that grant against the clock. Every database
 * call synchronizes on the literal "lock", which Java interns, so these calls are serialized with
 * those of every other DAO that uses the same literal.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.DateUtil;

import java.util.List;

/**
 * 授权开锁数据处理类
 */
public class AuthUnlockDao extends BaseDao {

    /**
     * Eagerly created singleton; the constructor is private, so getInstance is the only way to
     * reach it.
     */
    private static AuthUnlockDao ourInstance = new AuthUnlockDao();

    /**
     * Shadows BaseDao.tableName; the constructor fills this field and every query in this class
     * reads it.
     */
    private String tableName;

    public static AuthUnlockDao getInstance() {
        return ourInstance;
    }

    private AuthUnlockDao() {
        tableName = "authorizedUnlock";
    }

    /**
     * 更新授权开锁数据
     *
     * @param authUnlockDatas 授权开锁数据
     * @return 更新时间
     */
    public long updateAuthUnlockData(List<AuthUnlockData> authUnlockDatas) {
        // Starts at 0, which is also what a null or empty list returns.
        long updateTimestamp = 0L;
        if (authUnlockDatas != null && !authUnlockDatas.isEmpty()) {
            // Same interned monitor as insertAuthUnlock; Java monitors are reentrant, so the
            // nested synchronized block there does not block this thread.
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    AuthUnlockData tempAuthUnlockData;
                    for (int i = 0, size = authUnlockDatas.size(); i < size; i++) {
                        tempAuthUnlockData = authUnlockDatas.get(i);
                        // Keeps the largest updateTime seen: rows with 5, 9 and 7 give 9, which is
                        // returned as the sync point once the transaction commits.
                        updateTimestamp = Math.max(updateTimestamp, tempAuthUnlockData.getUpdateTime());
                        // A failing row ends the loop without a commit, and 0 is returned so
                        // that the list is synced again.
                        insertAuthUnlock(tempAuthUnlockData, true);
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    updateTimestamp = 0L;
                } finally {
                    // Runs on success and on failure; without setTransactionSuccessful the whole
                    // batch is rolled back.
                    sDB.endTransaction();
                }
            }
        }
        return updateTimestamp;
    }

    /**
     * 插入授权开锁数据
     *
     * @param authUnlockData 授权开锁数据
     */
    public void insertAuthUnlock(AuthUnlockData authUnlockData) {
        // The public form swallows errors, so a failed row is only logged.
        insertAuthUnlock(authUnlockData, false);
    }

    /**
     * Upsert keyed by deviceId plus authorizedUnlockId; with rethrow true, any failure is wrapped
     * in a RuntimeException so a batch caller can abort its transaction.
     */
    private void insertAuthUnlock(AuthUnlockData authUnlockData, boolean rethrow) {
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where deviceId = ? and authorizedUnlockId = ?", new String[]{authUnlockData.getDeviceId(), authUnlockData.getAuthorizedUnlockId()});
                if (cursor.moveToFirst()) {
                    // A stored resend mark of 1 is copied into the incoming object, which changes
                    // the caller's object, so the update below does not reset it; a stored 0
                    // leaves the incoming value as it is.
                    int isResend = cursor.getInt(cursor.getColumnIndex("isSmsResend"));
                    if (isResend == 1) {
                        authUnlockData.setIsSmsResend(isResend);
                    }
                    final String[] bindValues = new String[]{authUnlockData.getDeviceId(), authUnlockData.getAuthorizedUnlockId()};
                    if (authUnlockData.getDelFlag() == 1) {// 1 删除 0为不删除
                        // For a known row, a delete flag removes the row locally instead of
                        // storing a flagged row.
                        sDB.execSQL("delete from " + tableName + " where deviceId = ? and authorizedUnlockId = ?", bindValues);
                    } else {
                        sDB.update(tableName, getContentValues(null, authUnlockData), "deviceId = ? and authorizedUnlockId = ?", bindValues);
                    }
                } else {
                    // Unknown key: delFlag is not checked here, and insertOrThrow raises on
                    // failure, so in a batch the error reaches the rethrow branch.
                    sDB.insertOrThrow(tableName, null, getContentValues(null, authUnlockData));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (rethrow) {
                    throw new RuntimeException(e);
                }
            } finally {
                // Closes the cursor on every path, including the rethrow.
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * 获得可用授权
     *
     * @param deviceId 设备ID
     * @return 授权开锁数据
     */
    public AuthUnlockData getAvailableAuth(String deviceId) {
        synchronized ("lock") {
            AuthUnlockData authUnlockData = null;
            Cursor cursor = null;
            try {
                // Only rows that are not deleted and have authorizeStatus 0 qualify; ordering by
                // createTime descending makes the first row the most recent grant. The time limit
                // is not checked here; isAvailableData does that.
                cursor = sDB.rawQuery("select * from " + tableName + " where deviceId = ? and delFlag = ? and authorizeStatus = ? order by createTime desc", new String[]{deviceId, "0", "0"});
                if (cursor.moveToFirst()) {
                    authUnlockData = getAuthorizedUnlock(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            // Null when no row matches or when the query fails.
            return authUnlockData;
        }
    }

    /**
     * 删除授权开锁数据
     *
     * @param authUnlockData 授权开锁数据
     */
    public void delAuthUnlock(AuthUnlockData authUnlockData) {
        if (authUnlockData != null) {
            synchronized ("lock") {
                try {
                    // Removes the row outright; only SQLException is caught, so other runtime
                    // errors reach the caller.
                    sDB.execSQL("delete from " + tableName + " where deviceId = ? and authorizedUnlockId = ?", new String[]{authUnlockData.getDeviceId(), authUnlockData.getAuthorizedUnlockId()});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 校验是否可用授权
     *
     * @param authUnlockData 授权开锁数据
     * @return 仍在授权时长内且授权状态为0时返回true
     */
    public boolean isAvailableData(AuthUnlockData authUnlockData) {
        boolean isAvailable = false;
        if (authUnlockData != null) {
            long startTime = authUnlockData.getStartTime();
            int time = authUnlockData.getTime();
            long currentTime = DateUtil.getUTCTime();
            long  limitTime = currentTime - startTime;
            // Elapsed getUTCTime units are compared with 60 times the stored duration. With
            // startTime 1000, now 1200 and time 5, 200 < 300, so with authorizeStatus 0 the grant
            // is available; at now 1300 it is not. A null argument returns false.
            if (limitTime < 60 * time && authUnlockData.getAuthorizeStatus() == 0) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * 获得授权开锁数据
     *
     * @param cursor 游标
     * @return 授权开锁数据
     */
    private AuthUnlockData getAuthorizedUnlock(Cursor cursor) {
        AuthUnlockData authorizedUnlock = new AuthUnlockData();
        // Fills delFlag, updateTime and createTime from the shared columns, and also overwrites
        // the DAO's scratch fields.
        setCommonEnd(cursor, authorizedUnlock);
        authorizedUnlock.setAuthorizedUnlockId(cursor.getString(cursor.getColumnIndex("authorizedUnlockId")));
        authorizedUnlock.setAuthorizedId(cursor.getInt(cursor.getColumnIndex("authorizedId")));
        authorizedUnlock.setAuthorizeStatus(cursor.getInt(cursor.getColumnIndex("authorizeStatus")));
        authorizedUnlock.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        authorizedUnlock.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
        authorizedUnlock.setTime(cursor.getInt(cursor.getColumnIndex("time")));
        authorizedUnlock.setUnlockNum(cursor.getInt(cursor.getColumnIndex("unlockNum")));
        authorizedUnlock.setStartTime(cursor.getInt(cursor.getColumnIndex("startTime")));
        authorizedUnlock.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
        authorizedUnlock.setIsSmsResend(cursor.getInt(cursor.getColumnIndex("isSmsResend")));
        return authorizedUnlock;
    }

    /**
     * 创建ContentValues数据
     *
     * @param values         缓存数据
     * @param authUnlockData 授权开锁数据
     * @return values
     */
    private ContentValues getContentValues(ContentValues values, AuthUnlockData authUnlockData) {
        // A passed-in ContentValues is cleared and reused; the callers here pass null, so a new
        // one is built each time.
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        // The shared trailing columns, including createTime, go in before the table's own columns.
        addEnd(values, authUnlockData.getDelFlag(), authUnlockData.getCreateTime(), authUnlockData.getUpdateTime());
        values.put("authorizedUnlockId", authUnlockData.getAuthorizedUnlockId());
        values.put("deviceId", authUnlockData.getDeviceId());
        values.put("authorizedId", authUnlockData.getAuthorizedId());
        values.put("phone", authUnlockData.getPhone());
        values.put("time", authUnlockData.getTime());
        values.put("number", authUnlockData.getNumber());
        values.put("startTime", authUnlockData.getStartTime());
        values.put("unlockNum", authUnlockData.getUnlockNum());
        values.put("authorizeStatus", authUnlockData.getAuthorizeStatus());
        values.put("isSmsResend", authUnlockData.getIsSmsResend());
        return values;
    }
}
