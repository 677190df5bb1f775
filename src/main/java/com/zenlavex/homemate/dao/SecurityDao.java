/*
 * Keeps sensor arming records in the security table, each identified by the pair of gateway uid
 * and securityId. A lazily created singleton is the only instance. Writes run in transactions
 * under LOCK, the interned "lock" string that other DAOs also synchronize on, so writes here and
 * there are serialized. After a single-record batch that leaves one secType unarmed, updSecuritys
 * calls setOtherSecurityDisarm to set isArm on the rows of the other secType. Reads map rows
 * through getSecurity, and the queries feeding it skip rows whose delFlag is not 0.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.MyLogger;

import java.util.List;

public class SecurityDao extends BaseDao {
    private static final String TAG = SecurityDao.class.getSimpleName();

    /**
     * The methods here use this field, and the constructor sets it to the same value.
     */
    private String tableName = "security";
    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile SecurityDao ourInstance = null;
    private static final String LOCK = "lock";

    /**
     * The unlocked test avoids locking once the instance exists. The locked test stops two threads
     * from each creating one.
     */
    public static SecurityDao getInstance() {
        if (ourInstance == null) {
            synchronized (LOCK) {//lock 要一致
                if (ourInstance == null) {
                    ourInstance = new SecurityDao();
                }
            }
        }
        return ourInstance;
    }

    private SecurityDao() {
        id = "securityId";
        tableName = "security";
    }

    /**
     * 更新传感器
     *
     * @param securitys
     * @return 返回最大的updateTime
     */
    public long updSecuritys(List<Security> securitys) {
        if (securitys == null || securitys.isEmpty()) {
            return 0;
        }
        long latestUpdateTime = 0;
        // Each record is matched on uid plus securityId. If found with delFlag 1 it is deleted, if
        // found otherwise it is updated, and if missing and not deleted it is inserted.
        synchronized (LOCK) {
            Cursor cursor = null;
            try {
                sDB.beginTransaction();
                int count = securitys.size();
                for (int i = 0; i < count; i++) {
                    Security security = securitys.get(i);
                    MyLogger.kLog().d(security);
                    String uid = security.getUid();
                    String securityId = security.getSecurityId();
                    latestUpdateTime = Math.max(latestUpdateTime, security.getUpdateTime());
                    int delFlag = security.getDelFlag();
                    cursor = sDB.rawQuery("select * from " + tableName + " where uid = ? and " + id + " = ?", new String[]{uid, securityId + ""});
                    if (cursor.moveToFirst()) {
                        String[] args = new String[]{uid, securityId + ""};
                        if (delFlag == 1) {
                            sDB.execSQL("delete from " + tableName + " where uid = ? and " + id + " = ?", args);
                        } else {
                            sDB.update(tableName, getContentValues(null, security), "uid=? and " + id + "=?", args);
                        }
                    } else {
                        if (delFlag != 1) {
                            sDB.insert(tableName, null, getContentValues(null, security));
                        }
                    }
                    DBHelper.closeCursor(cursor);
                    // Nulled so the finally block does not close the same cursor a second time.
                    cursor = null;
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // Returning from the catch still runs finally, which ends the transaction without
                // success, so the whole batch rolls back and the cross-type step below is skipped.
                return 0;
            } finally {
                DBHelper.closeCursor(cursor);
                sDB.endTransaction();
            }
        }
        // This runs after LOCK is released; setOtherSecurityDisarm takes LOCK again and opens its
        // own transaction. For example, one record with secType 0 and isArm 0 sets isArm 1 on
        // every live row of that uid with secType 1. Batches of two or more records never reach
        // this step.
        if (securitys.size() == 1) {
            Security security = securitys.get(0);
            // isArm 0 on one security type sets isArm 1 on the other type
            if (security.getSecType() == 1 && security.getIsArm() == 0) {
                SecurityDao.getInstance().setOtherSecurityDisarm(security.getUid(), 0);
            } else if (security.getSecType() == 0 && security.getIsArm() == 0) {
                SecurityDao.getInstance().setOtherSecurityDisarm(security.getUid(), 1);
            }
        }
        return latestUpdateTime;
    }

    /**
     * 更新传感器
     *
     * @param security
     * @return 返回updateTime
     */
    public long updSecurity(Security security) {
        if (security == null) {
            return 0;
        }
        long latestUpdateTime = 0;
        synchronized (LOCK) {
            Cursor cursor = null;
            try {
                sDB.beginTransaction();
                String uid = security.getUid();
                String securityId = security.getSecurityId();
                // The updateTime is captured before the query, so a failed write still returns it.
                // This single-record path never triggers the cross-type step.
                latestUpdateTime = Math.max(latestUpdateTime, security.getUpdateTime());
                int delFlag = security.getDelFlag();
                cursor = sDB.rawQuery("select * from " + tableName + " where uid = ? and " + id + " = ?", new String[]{uid, securityId + ""});
                if (cursor.moveToFirst()) {
                    String[] args = new String[]{uid, securityId + ""};
                    if (delFlag == 1) {
                        sDB.execSQL("delete from " + tableName + " where uid = ? and " + id + " = ?", args);
                    } else {
                        sDB.update(tableName, getContentValues(null, security), "uid=? and " + id + "=?", args);
                    }
                } else {
                    if (delFlag != 1) {
                        sDB.insert(tableName, null, getContentValues(null, security));
                    }
                }
                DBHelper.closeCursor(cursor);
                cursor = null;
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
                sDB.endTransaction();
            }
        }
        return latestUpdateTime;
    }

    /**
     * Sets isArm to 1 on every row of uid with the given secType whose delFlag is 0. Zero matching
     * rows is not an error.
     */
    public void setOtherSecurityDisarm(String uid, int secType) {
        synchronized (LOCK) {
            Cursor cursor = null;
            try {
                sDB.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("isArm", 1);
                sDB.update(tableName, values, "uid=? and secType = ? and delFlag = 0", new String[]{uid, secType + ""});
                DBHelper.closeCursor(cursor);
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sDB.endTransaction();
            }
        }
    }

    /**
     * securityName is stored in the name column, and the shared columns come from addCommon.
     */
    private ContentValues getContentValues(ContentValues cv, Security security) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        addCommon(cv, security);
        cv.put(id, security.getSecurityId());
        cv.put("name", security.getSecurityName());
        cv.put("isArm", security.getIsArm());
        cv.put("type", security.getType());
        cv.put("secType", security.getSecType());
        cv.put("createTime", security.getCreateTime());
        cv.put("isOccurred", security.getIsOccurred());
        return cv;
    }

    /**
     * Reverses getContentValues for the positioned row, reading name back into securityName. The
     * shared fields come from setCommon.
     */
    private Security getSecurity(Cursor cursor) {
        Security security = new Security();
        setCommon(security, cursor);
        String securityId = cursor.getString(cursor.getColumnIndex(id));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        int isArm = cursor.getInt(cursor.getColumnIndex("isArm"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int secType = cursor.getInt(cursor.getColumnIndex("secType"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        int isOccurred = cursor.getInt(cursor.getColumnIndex("isOccurred"));

        security.setSecurityId(securityId);
        security.setSecurityName(name);
        security.setIsArm(isArm);
        security.setType(type);
        security.setSecType(secType);
        security.setCreateTime(createTime);
        security.setIsOccurred(isOccurred);
        return security;
    }

    /**
     * Returns the first live row of that uid and secType, or null when none matches or on error.
     * Unlike the writers, it does not take LOCK.
     */
    public Security selSecurity(String uid, int secType) {
        Security security = null;
        Cursor cursor = null;
        try {
            cursor = sDB.rawQuery("select * from " + tableName + " where uid = ? and secType = ? and delFlag = 0", new String[]{uid, secType + ""});
            if (cursor.moveToFirst()) {
                security = getSecurity(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBHelper.closeCursor(cursor);
        }
        return security;
    }

    /**
     * This is the same lookup keyed by securityId. A null securityId becomes the text "null"
     * through concatenation.
     */
    public Security selSecurityBySecurityId(String uid, String securityId) {
        Security security = null;
        Cursor cursor = null;
        try {
            cursor = sDB.rawQuery("select * from " + tableName + " where uid = ? and securityId = ? and delFlag = 0", new String[]{uid, securityId + ""});
            if (cursor.moveToFirst()) {
                security = getSecurity(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBHelper.closeCursor(cursor);
        }
        return security;
    }
}
