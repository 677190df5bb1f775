/*
 * Base for the data-access classes: it holds the one SQLiteDatabase they all share, the names of
 * the columns most tables share, and helpers that copy those columns into ContentValues on write
 * and out of a Cursor on read. Subclasses call addHead, addEnd and addCommon when building rows,
 * and getHead, getEnd, setCommon, setEnd and setCommonEnd when reading; the read helpers leave the
 * row's values in this instance's fields. The selLatestUpdateTime and selUserLatestUpdateTime
 * methods take the newest updateTime across a fixed set of tables as a sync point. Database work
 * synchronizes on the interned literal "lock", so it is serialized with the subclasses' calls, and
 * initDB must run before any query.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.NewBaseBo;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.text.SimpleDateFormat;

/**
 * DAO基类.主要是对SQL语句的操作。
 */
public class BaseDao {

    /**
     * Static, so every DAO uses the same connection; volatile, so a value set by initDB or cleared
     * by releaseDB is seen by other threads.
     */
    public static volatile SQLiteDatabase sDB;

    /**
     * 用户账户id
     */
    protected static final String UID = "uid";
    protected static final String USERNAME = "userName";
    /**
     * 数据删除标志 0 未删除， 1 已删除
     */
    protected static final String DELFLAG = "delFlag";
    protected static final String UPDATETIME = "updateTime";
    protected static final String CREATETIME = "createTime";

    /**
     * Scratch fields: the cursor helpers write the last row read here before copying the values
     * into a bo, so each read overwrites them.
     */
    protected String uid;
    protected String tableName;
    protected String userName;
    protected int delFlag;
    protected String id;
    protected long updateTime;
    protected long createTime;

    /**
     * 初始化DB
     *
     * @param context 上下文对象
     * @return SQLiteDatabase DB
     */
    public static SQLiteDatabase initDB(Context context) {
        // Opens the writable database on the first call; later calls return the same instance
        // until releaseDB clears it.
        if (sDB == null) {
            sDB = DBHelper.getInstance(context).getWriteDb();
        }
        return sDB;
    }

    /**
     * 释放DB
     */
    public static void releaseDB() {
        synchronized ("lock") {
            // Closes and clears the handle under the lock, so no synchronized DAO call is in the
            // middle of a query when it goes away; initDB has to be called again afterwards.
            close();
            sDB = null;
        }
    }

    /**
     * 关闭数据库.
     */
    public static void close() {
        // Close errors are logged, not thrown; unlike releaseDB, this method leaves the reference
        // in sDB.
        if (sDB != null) {
            try {
                sDB.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加入表中共有的头部数据
     *
     * @param cv       ContentValues数据
     * @param uid      用户账户
     * @param userName 用户名
     * @return 新构造的ContentValues数据
     */
    protected ContentValues addHead(ContentValues cv, String uid, String userName) {
        cv.put(UID, uid);
        cv.put(USERNAME, userName);
        return cv;
    }

    /**
     * 加入表中共有的尾部数据
     *
     * @param cv         ContentValues数据
     * @param delFlag    数据的已否删除标志
     * @param updateTime 数据的更新时间戳
     * @return 新构造的ContentValues数据
     */
    protected ContentValues addEnd(ContentValues cv, int delFlag, long updateTime) {
        // This overload leaves createTime out, for callers that do not store it.
        cv.put(DELFLAG, delFlag);
        cv.put(UPDATETIME, updateTime);
        return cv;
    }

    /**
     * 加入表中共有的尾部数据
     *
     * @param cv         ContentValues数据
     * @param delFlag    数据的已否删除标志
     * @param createTime 数据的创建时间戳
     * @param updateTime 数据的更新时间戳
     * @return 新构造的ContentValues数据
     */
    protected ContentValues addEnd(ContentValues cv, int delFlag, long createTime, long updateTime) {
        cv.put(DELFLAG, delFlag);
        cv.put(UPDATETIME, updateTime);
        cv.put(CREATETIME, createTime);
        return cv;
    }

    /**
     * 加入表中共有的数据
     *
     * @param cv         ContentValues数据
     * @param uid        用户账户
     * @param userName   用户名
     * @param delFlag    数据的已否删除标志
     * @param updateTime 数据的更新时间戳
     * @return 新构造的ContentValues数据
     */
    protected ContentValues addCommon(ContentValues cv, String uid, String userName, int delFlag, long updateTime) {
        // Head first, then tail: uid, userName, delFlag, updateTime.
        return addEnd(addHead(cv, uid, userName), delFlag, updateTime);
    }

    /**
     * 加入表中共有的数据
     *
     * @param cv     ContentValues数据
     * @param baseBo BaseBo
     * @return 新构造的ContentValues数据
     */
    protected ContentValues addCommon(ContentValues cv, BaseBo baseBo) {
        // Uses the three-value addEnd, so the bo's createTime is not written.
        addCommon(cv, baseBo.getUid(), baseBo.getUserName(), baseBo.getDelFlag(), baseBo.getUpdateTime());
        return cv;
    }

    /**
     * 获得表中共有的头部数据
     *
     * @param cursor 游标对象
     */
    protected void getHead(Cursor cursor) {
        // Columns are looked up by name, so the cursor must come from a query that selects uid and
        // userName.
        uid = cursor.getString(cursor.getColumnIndex(UID));
        userName = cursor.getString(cursor.getColumnIndex(USERNAME));
    }

    /**
     * 获得表中尾部数据
     *
     * @param cursor 游标对象
     */
    protected void getEnd(Cursor cursor) {
        // Reads only delFlag and updateTime; createTime keeps its previous value.
        delFlag = cursor.getInt(cursor.getColumnIndex(DELFLAG));
        updateTime = cursor.getLong(cursor.getColumnIndex(UPDATETIME));
    }

    /**
     * 设置表中共有的尾部数据
     *
     * @param cursor   游标对象
     * @param baseBo   数据实体
     */
    protected void setCommonEnd(Cursor cursor, NewBaseBo baseBo) {
        // Same steps as setEnd, for NewBaseBo types; the cursor must include the createTime
        // column.
        delFlag = cursor.getInt(cursor.getColumnIndex(DELFLAG));
        updateTime = cursor.getLong(cursor.getColumnIndex(UPDATETIME));
        createTime = cursor.getLong(cursor.getColumnIndex(CREATETIME));
        baseBo.setCreateTime(createTime);
        baseBo.setDelFlag(delFlag);
        baseBo.setUpdateTime(updateTime);
    }

    /**
     * 设置表中共有的尾部数据
     *
     * @param cursor   游标对象
     * @param baseBo   数据实体
     */
    protected void setEnd(Cursor cursor, BaseBo baseBo) {
        delFlag = cursor.getInt(cursor.getColumnIndex(DELFLAG));
        updateTime = cursor.getLong(cursor.getColumnIndex(UPDATETIME));
        createTime = cursor.getLong(cursor.getColumnIndex(CREATETIME));
        baseBo.setCreateTime(createTime);
        baseBo.setDelFlag(delFlag);
        baseBo.setUpdateTime(updateTime);
    }

    /**
     * 获得表中共有的数据
     *
     * @param cursor 游标对象
     */
    protected BaseBo getBase(Cursor cursor) {
        // Head and tail are read into the fields first, then passed to the new BaseBo.
        getHead(cursor);
        getEnd(cursor);
        return new BaseBo(uid, userName, delFlag, updateTime);
    }

    /**
     * 设置表中共有的数据
     *
     * @param baseBo BaseBo
     * @param cursor 游标对象
     */
    protected void setCommon(BaseBo baseBo, Cursor cursor) {
        // Fills uid, userName, delFlag and updateTime; createTime is not set on the bo.
        getEnd(cursor);
        getHead(cursor);
        baseBo.setUid(uid);
        baseBo.setUserName(userName);
        baseBo.setDelFlag(delFlag);
        baseBo.setUpdateTime(updateTime);
    }

    /**
     * 根据UID，查找表中最新修改时间
     *
     * @param uid       账户Id
     * @param tableName 表名
     * @return 查找表中最新修改时间
     */
    public long selLatestUpdateTime(String uid, String tableName) {
        long selLatestUpdateTime = 0;
        // A null uid or null table returns 0 without a query; tableName is concatenated into the
        // SQL, so it must be a real table name.
        if (uid != null && tableName != null) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // max() always yields exactly one row, so moveToFirst succeeds even when no
                    // row matches the uid.
                    cursor = sDB.rawQuery("select max(" + UPDATETIME + ") from " + tableName + " where " + UID + " = ?", new String[]{uid});
                    if (cursor.moveToFirst()) {
                        selLatestUpdateTime = cursor.getLong(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return selLatestUpdateTime;
    }

    /**
     * Like selLatestUpdateTime(uid, tableName), but filters on the userId column together with a
     * fixed bound uid value, and has no null check on its arguments.
     */
    public long selUserLatestUpdateTime(String userId, String tableName) {
        long selLatestUpdateTime = 0;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select max(" + UPDATETIME + ") from " + tableName + " where userId = ? and " + UID + " = ?", new String[]{userId, ""});
                if (cursor.moveToFirst()) {
                    selLatestUpdateTime = cursor.getLong(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return selLatestUpdateTime;
    }

    public long selUserLatestUpdateTime(String userId) {
        long updateTime = 0;
        if (!StringUtil.isEmpty(userId)) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    // Covers three account-level tables; the nested calls re-enter both the
                    // monitor and the transaction, which Java monitors and Android's nested
                    // transactions allow.
                    updateTime = selUserLatestUpdateTime(userId, "account");
                    updateTime = Math.max(updateTime, selUserLatestUpdateTime(userId, "authority"));
                    updateTime = Math.max(updateTime, selUserLatestUpdateTime(userId, "userGatewayBind"));
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sDB.endTransaction();
                }
            }
        }
        return updateTime;
    }

    /**
     * 根据UID，查找表中最新修改时间
     *
     * @param uid 账户Id
     * @return 查找表中最新修改时间
     */
    public long selLatestUpdateTime(String uid) {
        long updateTime = 0;
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    // Takes the maximum over a fixed list of home data tables, so device at 50 and
                    // room at 70 give 70. A failing table query is logged inside the inner call
                    // and counts as 0, so the remaining tables are still read.
                    updateTime = selLatestUpdateTime(uid, "account");
                    updateTime = Math.max(updateTime, selLatestUpdateTime(uid, "deviceStatus"));
                    updateTime = Math.max(updateTime, selLatestUpdateTime(uid, "deviceJoinIn"));
                    updateTime = Math.max(updateTime, selLatestUpdateTime(uid, "device"));
                    updateTime = Math.max(updateTime, selLatestUpdateTime(uid, "floor"));
                    updateTime = Math.max(updateTime, selLatestUpdateTime(uid, "room"));
                    updateTime = Math.max(updateTime, selLatestUpdateTime(uid, "scene"));
                    updateTime = Math.max(updateTime, selLatestUpdateTime(uid, "sceneBind"));
                    updateTime = Math.max(updateTime, selLatestUpdateTime(uid, "remoteBind"));
                    updateTime = Math.max(updateTime, selLatestUpdateTime(uid, "standardIrDevice"));
                    updateTime = Math.max(updateTime, selLatestUpdateTime(uid, "standardIr"));
                    updateTime = Math.max(updateTime, selLatestUpdateTime(uid, "deviceIr"));
                    updateTime = Math.max(updateTime, selLatestUpdateTime(uid, "timing"));
                    updateTime = Math.max(updateTime, selLatestUpdateTime(uid, "cameraInfo"));
                    updateTime = Math.max(updateTime, selLatestUpdateTime(uid, "linkage"));
                    updateTime = Math.max(updateTime, selLatestUpdateTime(uid, "alarmMessage"));
                    updateTime = Math.max(updateTime, selLatestUpdateTime(uid, "gateway"));
                    updateTime = Math.max(updateTime, selLatestUpdateTime(uid, "linkageCondition"));
                    updateTime = Math.max(updateTime, selLatestUpdateTime(uid, "linkageOutput"));
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sDB.endTransaction();
                }
            }
        }
        return updateTime;
    }

    /**
     * 得到select语句
     *
     * @param tableName 表名
     * @return select语句头部
     */
    protected String getSelectHead(String tableName) {
        // Callers append their own where conditions after the trailing space.
        return String.format("select * from %s where ", tableName);
    }

    /**
     * 获得删除语句
     *
     * @param tableName 表名
     * @return WhereClause
     */
    protected String getDeleteHead(String tableName) {
        // Like getSelectHead; callers append the conditions and bind their values in execSQL.
        return String.format("delete  from %s where ", tableName);
    }

    /**
     * 将毫秒转为日期
     *
     * @param millisecond 毫秒
     * @return 月/日
     */
    public String millisecondToDate(long millisecond) {
        // Month and day without leading zeros, joined by a slash, in the default time zone and
        // locale; format accepts the long because it is boxed to a Number.
        return new SimpleDateFormat("M").format(millisecond) + "/"
                + new SimpleDateFormat("d").format(millisecond);
    }
}
