/*
 * Base for the device-description DAOs. It holds one process-wide SQLiteDatabase handle, opened
 * lazily by initDB and released by releaseDB. It also gives subclasses helpers to write and read
 * the common delFlag, createTime and updateTime columns: addEnd/addCommon when building
 * ContentValues and setCommonEnd when mapping a cursor row, which also copies those values into
 * this instance's fields. The selLatest/selUserLatest methods find the newest updateTime of one
 * table, of three account-related tables, or of the deviceDesc, deviceLanguage and qrCode tables,
 * returning 0 when nothing is found or a query fails. Queries run under the interned "lock"
 * monitor.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.homemate.bo.DeviceDescBaseBo;
import com.zenlavex.homemate.data.DeviceDescDBHelper;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 设备表示数据库共通.
 */
public class DeviceDescBaseDao {
    /**
     * DataBase
     **/
    public static volatile SQLiteDatabase sDB = null;

    /**
     * 实体表的名字
     */
    protected String tableName;

    /**
     * 唯一Id
     */
    protected String id;

    /**
     * 创建时间
     */
    protected String createTime;

    /**
     * 更新时间
     */
    protected String updateTime;

    /**
     * 删除标志
     */
    protected int delFlag;

    /**
     * 删除标志
     */
    protected static final String DELFLAG = "delFlag";

    protected static final String UPDATETIME = "updateTime";

    /**
     * 创建时间
     */
    protected static final String CREATETIME = "createTime";

    /**
     * @param context
     * @return
     */
    public static SQLiteDatabase initDB(Context context) {
        // Opens the database only when sDB is null, using the context of that call; later calls
        // return the cached handle until releaseDB clears it.
        if (sDB == null) {
            sDB = DeviceDescDBHelper.getInstance(context).getWriteDb();
        }
        return sDB;
    }

    /**
     * release DB
     */
    public static void releaseDB() {
        synchronized ("lock") {
            // Closing and clearing happen under the shared monitor, so they cannot interleave with
            // DAO methods holding the same lock; the null lets a later initDB reopen.
            close();
            sDB = null;
        }
    }

    /**
     * Closes without clearing sDB; initDB opens a new handle only after releaseDB has set it to
     * null.
     */
    public static void close() {
        if (sDB != null) {
            try {
                sDB.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 共通表尾
     *
     * @param cv
     * @param delFlag
     * @param updateTime
     * @return
     */
    protected ContentValues addEnd(ContentValues cv, int delFlag, String updateTime) {
        cv.put(DELFLAG, delFlag);
        cv.put(UPDATETIME, updateTime);
        return cv;
    }

    /**
     * 共通表尾
     *
     * @param cv
     * @param delFlag
     * @param createTime
     * @param updateTime
     * @return
     */
    protected ContentValues addEnd(ContentValues cv, int delFlag, String createTime, String updateTime) {
        // Same as the three-argument overload, plus the createTime column.
        cv.put(DELFLAG, delFlag);
        cv.put(UPDATETIME, updateTime);
        cv.put(CREATETIME, createTime);
        return cv;
    }

    /**
     * 共通添加表尾数据
     *
     * @param cv
     * @param delFlag
     * @param updateTime
     * @return
     */
    protected ContentValues addCommon(ContentValues cv, int delFlag, String updateTime) {
        return addEnd(cv, delFlag, updateTime);
    }

    /**
     * 共通添加表尾数据
     *
     * @param cv
     * @param baseBo
     * @return
     */
    protected ContentValues addCommon(ContentValues cv, DeviceDescBaseBo baseBo) {
        // createTime is not written, so an update built this way leaves the stored creation time
        // unchanged.
        addCommon(cv, baseBo.getDelFlag(), baseBo.getUpdateTime());
        return cv;
    }

    /**
     * 获取共通数据并回填, 不带创建时间
     *
     * @param cursor
     */
    protected void getEnd(Cursor cursor) {
        // The cursor must be on a row and include the delFlag and updateTime columns; only those
        // two instance fields change, and createTime keeps its previous value.
        delFlag = cursor.getInt(cursor.getColumnIndex(DELFLAG));
        updateTime = cursor.getString(cursor.getColumnIndex(UPDATETIME));
    }

    /**
     * 设置基类的时间戳，删除标识等
     *
     * @param cursor
     * @param baseBo
     */
    protected void setCommonEnd(Cursor cursor, DeviceDescBaseBo baseBo) {
        // Sets both this DAO's fields and the business object, so after mapping a row the DAO's
        // fields hold the values of the last row read.
        delFlag = cursor.getInt(cursor.getColumnIndex(DELFLAG));
        updateTime = cursor.getString(cursor.getColumnIndex(UPDATETIME));
        createTime = cursor.getString(cursor.getColumnIndex(CREATETIME));
        baseBo.setCreateTime(createTime);
        baseBo.setDelFlag(delFlag);
        baseBo.setUpdateTime(updateTime);
    }

    /**
     * 查找表的最近更新时间
     *
     * @param tableName 表名
     * @return
     */
    public long selLatestUpdateTime(String tableName) {
        long updateTime = 0;
        // The parameter shadows the tableName field; a null name skips the query and returns 0.
        // Table names cannot be bound as ? parameters, so the name is concatenated into the SQL.
        if (tableName != null) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    String sql = "select max(updateTime) from " + tableName;
                    cursor = sDB.rawQuery(sql, new String[]{});
                    if (cursor.moveToFirst()) {
                        // The max comes back as a date string. It is converted to seconds, as in
                        // the no-argument overload.
                        String updateTimeStr = cursor.getString(0);
                        // Integer division truncates, e.g. 12,345,999 ms gives 12,345 s. If the
                        // conversion throws, the catch leaves the result at 0.
                        updateTime = DateUtil.dateStrToMillisecond(updateTimeStr) / 1000;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DeviceDescDBHelper.closeCursor(cursor);
                }
            }
        }
        return updateTime;
    }

    /**
     * 查询用户(个人账户)拥有的最近数据的更新时间
     *
     * @param userId    用户id
     * @param tableName 表名
     * @return 默认返回0
     */
    public long selUserLatestUpdateTime(String userId, String tableName) {
        long updateTime = 0;
        Cursor cursor = null;
        // Also called from the one-argument overload while it already holds this monitor; Java
        // monitors are reentrant, so that call does not block.
        synchronized ("lock") {
            try {
                String sql = "select max(updateTime) from " + tableName + " where userId = ? and uid = ?";
                // Matches rows of the given user whose uid column equals the empty string.
                cursor = sDB.rawQuery(sql, new String[]{userId, ""});
                if (cursor.moveToFirst()) {
                    // The max is read as a long, without the date-string conversion used in
                    // selLatestUpdateTime.
                    updateTime = cursor.getLong(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DeviceDescDBHelper.closeCursor(cursor);
            }
        }
        return updateTime;
    }

    /**
     * 查询用户(个人账户)拥有的最近数据的更新时间
     *
     * @param userId 用户id
     * @return 默认返回0
     */
    public long selUserLatestUpdateTime(String userId) {
        long updateTime = 0;
        // An empty userId skips all queries and returns 0.
        if (!StringUtil.isEmpty(userId)) {
            synchronized ("lock") {
                try {
                    // The three per-table reads share this transaction and the result is their
                    // maximum, e.g. 100, 250 and 0 give 250. Each read catches its own errors, so
                    // a failing table contributes 0 instead of aborting the others.
                    sDB.beginTransaction();
                    /******* 查询账户相关 最近更新时间 ********/
                    updateTime = selUserLatestUpdateTime(userId, "account");
                    /******* 查询权限相关 最近更新时间 ********/
                    updateTime = Math.max(updateTime, selUserLatestUpdateTime(userId, "authority"));
                    /******* 查询网关授权相关 最近更新时间 ********/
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
     * 查询deviceDesc、deviceLanguage、qrCode表数据的最近更新时间（秒）
     *
     * @return
     */
    public long selLatestUpdateTime() {
        long updateTime = 0;
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                Cursor cursor = null;
                try {
                    // UNION gathers the three per-table maxima. The outer max() skips the NULL
                    // that an empty table yields, so one empty table does not hide the others.
                    String sqlStr = "select max(updateTime) as updateTime from ("
                            + "select max(updateTime) as updateTime from deviceDesc UNION "
                            + "select max(updateTime) as updateTime from deviceLanguage UNION "
                            + "select max(updateTime) as updateTime from qrCode)";
                    cursor = sDB.rawQuery(sqlStr, new String[]{});
                    if (cursor.moveToFirst()) {
                        String updateTimeStr = cursor.getString(0);
                        // Same seconds conversion with truncating division as the single-table
                        // overload.
                        updateTime = DateUtil.dateStrToMillisecond(updateTimeStr) / 1000;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed in this inner finally before the transaction is marked
                    // successful and ended.
                    DeviceDescDBHelper.closeCursor(cursor);
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    sDB.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return updateTime;
    }
}
