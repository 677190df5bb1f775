/*
 * Maintains the userGatewayBind table, whose rows carry bindId, userId, uid, userType and
 * familyId. updateUserGatewayBinds applies a synced batch in one transaction, inserting, updating
 * or deleting each bind by bindId and delFlag. The other methods are single statements: listing or
 * counting a user's binds, reading one bind by family and uid, checking userType for sharing
 * rules, and deleting binds of a family. getContentValues and getUserGatewayBind convert between
 * objects and rows. All methods synchronize on the interned literal "lock", so they exclude one
 * another and any other code locking on that literal.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UserGatewayBindDao extends BaseDao  {

    /**
     * Tag for the LogUtil error written when a batch item has no familyId.
     */
    private static final String TAG = UserGatewayBindDao.class.getSimpleName();

    /**
     * All SQL here is concatenated from tableName and id, so these must match the schema's table
     * and key column.
     */
    public UserGatewayBindDao() {
        tableName = "userGatewayBind";
        id = "bindId";
    }

    /**
     * @param userGatewayBinds The bind wrapped gateway's info
     * @return Latest bind's updateTime
     */
    public long updateUserGatewayBinds(List<UserGatewayBind> userGatewayBinds) {
        // Is 0 for a null or empty list, or when the batch fails and is rolled back. Otherwise it
        // is the largest updateTime in the list, deleted items included.
        long updateTime = 0;
        if (userGatewayBinds != null && !userGatewayBinds.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = userGatewayBinds.size();
                    UserGatewayBind userGatewayBind;
                    int delFlag = 0;
                    for (int index = 0; index < count; index++) {
                        userGatewayBind = userGatewayBinds.get(index);
                        MyLogger.kLog().d(userGatewayBind);
                        updateTime = Math.max(updateTime, userGatewayBind.getUpdateTime());
                        // bindId is the key for the lookup and for every write below.
                        String bindId = userGatewayBind.getBindId();
                        delFlag = userGatewayBind.getDelFlag();
                        boolean isContain = false;
                        Cursor  cursor = null;
                        String familyId = userGatewayBind.getFamilyId();
                        // Without a familyId the existence check uses bindId alone; with one, a
                        // row stored under another family counts as absent and the item goes to
                        // the insert branch.
                        if (TextUtils.isEmpty(familyId)) {
                            LogUtil.e(TAG, "updateUserGatewayBinds()-Could not found family");
                            cursor = sDB.rawQuery("select userId from " + tableName + " where " + id + " = ?", new String[]{bindId});
                        } else {
                            cursor = sDB.rawQuery("select userId from " + tableName +
                                    " where " + id + " = ? and familyId = ?", new String[]{bindId, familyId});
                        }
                        // Only existence matters, so the cursor is closed right after moveToFirst
                        // and before any write; if rawQuery throws, the whole batch is rolled
                        // back.
                        isContain = cursor.moveToFirst() ;
                        DBHelper.closeCursor(cursor);
                        // The update and delete match on bindId alone, so once a row is found
                        // under the given family, the write reaches every row with that bindId,
                        // whatever its family.
                        if (isContain) {
                            String[] args = {bindId};
                            if (delFlag == 1) {
                                sDB.execSQL("delete from " + tableName + " where " + id + " = ?", args);
                            } else {
                                sDB.update(tableName, getContentValues(null, userGatewayBind), id + "=?", args);
                            }
                        } else if (delFlag != 1) {
                            // A missing row flagged 1 is skipped, since there is nothing to
                            // delete.
                            sDB.insert(tableName, null, getContentValues(null, userGatewayBind));
                        }
                    }
                    sDB.setTransactionSuccessful();

                } catch (Exception e) {
                    e.printStackTrace();
                    updateTime = 0;
                } finally {
                    // Always closes the transaction; without setTransactionSuccessful having run,
                    // every write of the batch is undone.
                    sDB.endTransaction();
                }
            }
        }
        return updateTime;
    }

    /**
     * @param userId The wifi device binder's userId
     * @return The uids bound by the user.
     */
    public List<String> selUidsByUserId(String userId) {
        // Created before the lock, so an empty result or a failed query still returns a non-null
        // list. The query has no DISTINCT, so a uid appears once per matching bind.
        List<String> uids = new ArrayList<>();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                String sql = "select uid from " + tableName + " where userId = ? and "
                        + "delFlag = 0";
                cursor = sDB.rawQuery(sql, new String[]{userId});

                String uid;
                while (cursor.moveToNext()) {
                    uid = cursor.getString(cursor.getColumnIndex("uid"));
                    uids.add(uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return uids;
    }

    /**
     * @param userId The userId matched against the bind's familyId
     * @return The gatewayBind
     */
    public UserGatewayBind selUserGatewayBindByUid(String userId, String uid) {
        UserGatewayBind userGatewayBind = null;
        // Both arguments must be non-empty, otherwise null is returned without touching the
        // database.
        if (!TextUtils.isEmpty(uid)&&!TextUtils.isEmpty(userId)){

        synchronized ("lock") {
            Cursor cursor = null;
            try {
                String sql = "select * from " + tableName + " where familyId = ? and uid = ? and "
                        + "delFlag = 0";
                cursor = sDB.rawQuery(sql, new String[]{userId,uid});

                // Each pass overwrites the result, so with several matches the last row the cursor
                // yields is returned, and null when none match.
                while (cursor.moveToNext()) {
                    userGatewayBind = getUserGatewayBind(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        }
        return userGatewayBind;
    }

    /**
     * @param userId The user's userId
     * @return wifi devices count binded by userId as binder or bindee.
     */
    public int selWifiDeviceCountByUserId(String userId) {
        int count = 0;
        if (!TextUtils.isEmpty(userId)) {
            Cursor cursor = null;
            synchronized ("lock") {
                try {
                    // COUNT(*) always returns one row, so once the query runs the count is read;
                    // it stays 0 for an empty userId or a failed query.
                    cursor = sDB.rawQuery("select COUNT(*) from " + tableName + " where userId = ? and "
                            + "delFlag = 0", new String[]{userId});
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
     * 是否能设置设备共享，条件：该用户以 userType 0 绑定了该设备
     */
    public boolean canShare(String userId, String uid) {
        boolean result = false;
        // Needs a non-empty userId and a non-null uid; an empty uid still runs the query.
        if (!StringUtil.isEmpty(userId)) {
            if (uid != null) {
                synchronized ("lock") {
                    Cursor cursor = null;
                    try {
                        // No delFlag filter here, so any stored row with userType 0 for this user
                        // and uid makes the result true.
                        String sql = "select * from " + tableName + " where userId = ? and "
                                + "uid = ? and userType = 0";
                        cursor = sDB.rawQuery(sql, new String[]{userId, uid});
                        result = cursor.moveToFirst();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        DBHelper.closeCursor(cursor);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 删除成员
     *
     * @param familyId 家庭Id
     * @param userId   被删除用户Id
     */
    public void deleteFamily(String familyId, String userId) {
        if (!TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(userId)) {
            synchronized ("lock") {
                try {
                    // userType <> 0 leaves the user's userType 0 binds, the ones canShare looks
                    // for, and removes only the user's other binds in that family.
                    sDB.execSQL("delete from " + tableName + " where familyId" +
                            " = ? and userId = ? and userType <> 0", new String[]{familyId, userId});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除单个绑定
     *
     * @param familyId 家庭Id
     */
    public void deleteDeviceBind(String familyId, String uid) {
        if (!TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(uid)) {
            synchronized ("lock") {
                try {
                    // Removes the device's binds in that family for every user and userType,
                    // whatever their delFlag.
                    sDB.execSQL("delete from " + tableName + " where familyId = ? and uid = ?", new String[]{familyId, uid});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same reuse rule as elsewhere: null yields a new ContentValues, a passed one is cleared, then
     * the inherited addCommon columns are added before this table's own.
     */
    private ContentValues getContentValues(ContentValues cv, UserGatewayBind userGatewayBind) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        addCommon(cv, userGatewayBind);
        cv.put(id, userGatewayBind.getBindId());
        cv.put("userId", userGatewayBind.getUserId());
        cv.put("userType", userGatewayBind.getUserType());
        cv.put("familyId", userGatewayBind.getFamilyId());
        return cv;
    }

    /**
     * Rebuilds a bind from a cursor positioned on a row: setCommon fills the inherited fields and
     * the own columns are read by name, so the query must select them, as select * does.
     */
    private UserGatewayBind getUserGatewayBind(Cursor cursor) {
        UserGatewayBind UserGatewayBind = new UserGatewayBind();
        setCommon(UserGatewayBind, cursor);
        String bindId = cursor.getString(cursor.getColumnIndex(id));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        int userType = cursor.getInt(cursor.getColumnIndex("userType"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        UserGatewayBind.setBindId(bindId);
        UserGatewayBind.setUserId(userId);
        UserGatewayBind.setUserType(userType);
        UserGatewayBind.setFamilyId(familyId);
        return UserGatewayBind;
    }

    /**
     * @return true if the user holds a share bind (userType 2 or 3) of the device; also true for invalid arguments
     */
    public boolean isDeviceShare(String userId, String uid) {
        boolean result = true;
        if (!StringUtil.isEmpty(userId) && uid != null) {
            synchronized ("lock") {
                // Starts false once the arguments are valid, so a query that throws yields false
                // rather than the default true.
                boolean isDeviceShare = false;
                Cursor cursor = null;
                try {
                    String sql = "select " + id + " from " + tableName + " where userId = ? and "
                            + "uid = ? and userType in (2,3) ";
                    cursor = sDB.rawQuery(sql, new String[]{userId, uid});
                    isDeviceShare = cursor.moveToFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
                result = isDeviceShare;
            }
        } else {
            MyLogger.kLog().e("userId:" + userId + ",uid:" + uid);
        }
        return result;
    }
}
