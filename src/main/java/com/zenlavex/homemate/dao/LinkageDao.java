/*
 * Reads and writes linkage rows in the local SQLite table through the inherited sDB handle,
 * turning Linkage objects into ContentValues with getContentValues and turning cursor rows back
 * into Linkage objects with getLinkage. Every database access runs inside synchronized("lock").
 * String literals are interned, so every block in the program that locks on "lock" shares one
 * monitor. Batch writes run in one transaction each, so a failure part-way rolls the whole batch
 * back. When LibIntelligentSceneTool.supportWifiZigbee() is true, rows are scoped by a userId
 * column taken from UserCache. Otherwise, queries reach the user through joins on gatewayServer
 * and linkageCondition. Most failures are caught and printed, and the method then returns its
 * default value.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LibIntelligentSceneTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * des:联动的数据库表相关操作
 */
public class LinkageDao extends BaseDao{
    private static final String TAG = LinkageDao.class.getSimpleName();
    /**
     * Sets the key column and table name that BaseDao fields hold. updateLinkages builds its SQL
     * from these two fields.
     */
    public LinkageDao(){
        id = "linkageId";
        tableName = "linkage";
    }

    /**
     * des:添加联动数据到数据库
     * @param linkage :联动数据实体类
     */
    public void insLinkage(Linkage linkage) {
        synchronized ("lock") {
            try {
                // Any failure, such as a constraint violation, is printed and swallowed, so the
                // caller cannot tell whether the row was written.
                sDB.insert("linkage", null, getContentValues(null, linkage));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * des:批量插入联动到数据库
     * @param linkages：联动
     */
    public void insLinkages(List<Linkage> linkages){
        if (linkages != null && !linkages.isEmpty()) {
            synchronized ("lock") {
                try {
                    // setTransactionSuccessful is only reached if every insert succeeds. If any
                    // step throws, endTransaction in the finally block rolls back the rows already
                    // inserted, so the batch is all or nothing.
                    sDB.beginTransaction();
                    int count = linkages.size();
                    for (int i = 0; i < count; i++) {
                        sDB.insert("linkage", null, getContentValues(null, linkages.get(i)));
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
     * Syncs server records into the table, one per list element: an existing row is deleted when
     * delFlag is 1 and updated otherwise, and a missing row is inserted unless delFlag is 1.
     * Returns the largest updateTime seen, so for times 100, 250 and 180 the result is 250. It
     * returns 0 for a null or empty list or after any failure, and a caller cannot tell that 0
     * apart from a batch whose times are all 0.
     */
    public long updateLinkages(List<Linkage> linkages) {
        long updateTime = 0;
        if (linkages != null && !linkages.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = linkages.size();
                    Linkage linkage;
                    Cursor cursor;
                    for(int i = 0; i < count; i++) {
                        linkage = linkages.get(i);
                        MyLogger.kLog().d(linkage);
                        // The maximum is taken before the row is written; if a later step
                        // throws, the transaction rolls back and 0 is returned.
                        updateTime = Math.max(updateTime, linkage.getUpdateTime());
                        int delFlag = linkage.getDelFlag();
                        // The lookup only checks whether a row with this id exists, which decides
                        // between update and insert.
                        cursor = sDB.rawQuery("select * from linkage where "+id+" = ?", new String[]{"" + linkage.getLinkageId()});
                        if (cursor.moveToFirst()) {
                            String[] keyValues = new String[]{"" + linkage.getLinkageId()};
                            if (delFlag == 1) {
                                // This is a real row delete, not a delFlag update, so the record
                                // cannot be read back afterwards.
                                sDB.execSQL("delete from " + tableName + " where " + id + " = ?", keyValues);
                            } else {
                                sDB.update("linkage", getContentValues(null, linkage), id + "=?", keyValues);
                            }
                        } else {
                            // A deletion record for a row that is not stored has nothing to
                            // remove, so it is skipped rather than inserted.
                            if (delFlag != 1) {
                                sDB.insert("linkage", null, getContentValues(null, linkage));
                            }
                        }
                        // The cursor is closed on each pass, so at most one cursor per element is
                        // open at a time.
                        DBHelper.closeCursor(cursor);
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
     * Returns the user's non-deleted linkages, or an empty list for an empty userId or on failure.
     * In Wi-Fi/Zigbee mode it filters on the userId column. Otherwise it merges type-3 linkages
     * reached through the user's gateways with, when uid is non-empty, the other types for that
     * uid.
     */
    public List<Linkage> selAllLinkagesByUserId(String userId, String uid) {
        List<Linkage> linkages = new ArrayList<Linkage>();
        if (!StringUtil.isEmpty(userId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // The transaction wraps only reads, so it groups the queries rather than
                    // guarding any writes.
                    sDB.beginTransaction();
                    if (LibIntelligentSceneTool.supportWifiZigbee()) {
                        // Rows with a userId are matched directly; no gatewayServer join is needed
                        // in this mode.
                        cursor = sDB.rawQuery("select * from linkage where userId = ?  and linkage.delFlag =0",
                               new String[]{userId});
                        while (cursor.moveToNext()) {
                            Linkage linkage = getLinkage(cursor);
                            MyLogger.kLog().d(linkage);
                            linkages.add(linkage);
                        }
                    } else {
                        // Linkages of type 3 that belong to the user's gateways
                        cursor = sDB.rawQuery("select distinct linkage.uid,linkage.userName,"
                                        + "linkage.linkageId,linkage.linkageName,linkage.isPause,"
                                        + "linkage.createTime,linkage.updateTime,linkage.delFlag "
                                        + " from linkage, gatewayServer, device, linkageCondition"
                                        + " where gatewayServer.userId = ? "
                                        + " and linkage.uid = gatewayServer.uid "
                                        + " and device.deviceId = linkageCondition.deviceId "
                                        + " and linkage.linkageId = linkageCondition.linkageId "
                                        + " and linkageCondition.linkageType = ? and"
                                        + " linkage.delFlag =0",
                                new String[]{userId, "3"});
                        while (cursor.moveToNext()) {
                            Linkage linkage = getLinkage(cursor);
                            MyLogger.kLog().d(linkage);
                            linkages.add(linkage);
                        }
                        // An empty uid skips the second query, so only the gateway-reached type-3
                        // linkages are returned.
                        if (!StringUtil.isEmpty(uid)) {
                            // The first cursor is closed before the variable is reused; the
                            // finally block only closes the last one.
                            DBHelper.closeCursor(cursor);
                            // Other linkage types of the given uid
                            cursor = sDB.rawQuery("select distinct linkage.uid,linkage.userName,"
                                            + "linkage.linkageId,linkage.linkageName,"
                                            + "linkage.isPause,linkage.createTime,linkage.updateTime,linkage.delFlag "
                                            + " from linkage, device, linkageCondition"
                                            + " where linkage.linkageId = linkageCondition.linkageId "
                                            + " and device.deviceId = linkageCondition.deviceId "
                                            + " and linkageCondition.linkageType <> ? and"
                                            + " linkage.uid = ? and linkage.delFlag =0",
                                    new String[]{"3", uid});
                            while (cursor.moveToNext()) {
                                Linkage linkage = getLinkage(cursor);
                                MyLogger.kLog().d(linkage);
                                linkages.add(linkage);
                            }
                        }
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                    sDB.endTransaction();
                }
            }
        }
        return linkages;
    }

    /**
     * Returns the uid's non-deleted linkages in createTime order, leaving out those whose
     * condition type is 6. Returns an empty list for an empty uid or on failure.
     */
    public List<Linkage> selAllLinkages(String uid) {
        List<Linkage> linkages = new ArrayList<Linkage>();
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery(
                            "select * from linkage where uid = ?  and delFlag = 0 order by createTime",
                            new String[]{uid});
                    while (cursor.moveToNext()) {
                        Linkage linkage = getLinkage(cursor);
                        // The type is worked out by LibIntelligentSceneTool from the Linkage
                        // object. Rows of type 6 are read but left out of the list.
                        if (LibIntelligentSceneTool.getConditionType(linkage) != 6) {
                            linkages.add(getLinkage(cursor));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return linkages;
    }

    /**
     * 查询联动名称
     *
     * @param userId 用户ID
     * @return 该用户所拥有的联动名称列表
     */
    public List<String> selAllLinkageNames(String userId) {
        // Returns one entry per matching joined row, so the list follows the join rather than the
        // set of distinct names. It is empty for an empty userId or on failure.
        List<String> linkageNames = new ArrayList<String>();
        if (!StringUtil.isEmpty(userId)) {
            Cursor cursor = null;
            synchronized ("lock") {
                try {
                    if (LibIntelligentSceneTool.supportWifiZigbee()) {
                        // In this mode the join pairs rows on userId, not on uid.
                        cursor = sDB.rawQuery("select linkageName from linkage, gatewayServer where "
                                        + "gatewayServer.userId = ?  and linkage.userId = gatewayServer.userId "
                                        + "and delFlag = 0",
                                new String[]{userId});
                        while (cursor.moveToNext()) {
                            String linkageName = cursor.getString(cursor.getColumnIndex("linkageName"));
                            linkageNames.add(linkageName);
                        }
                    } else {
                        // Here the user reaches linkages only through the gateway uids recorded
                        // for them in gatewayServer.
                        cursor = sDB.rawQuery("select linkageName from linkage, gatewayServer where "
                                        + "gatewayServer.userId = ? "
                                        + " and linkage.uid = gatewayServer.uid and delFlag = 0",
                                new String[]{userId});
                        while (cursor.moveToNext()) {
                            String linkageName = cursor.getString(cursor.getColumnIndex("linkageName"));
                            linkageNames.add(linkageName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return linkageNames;
    }

    /**
     * Counts the uid's non-deleted linkages and returns 0 when none exist or the query fails. A
     * null uid makes Android reject the bind argument, and that exception is caught here, so the
     * result is also 0.
     */
    public int selLinkageNo(String uid) {
        int linkageNo = 0;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select count(*) from linkage where uid = ?" +
                        " and delFlag = 0", new String[]{uid});
                if (cursor.moveToFirst()) {
                    linkageNo = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return linkageNo;
    }

    /**
     * 获取当前用户拥有的联动中最大的LinkageId
     *
     * @param uid
     * @param userName
     * @return
     */
    public int selMaxLinkageId(String uid, String userName) {
        // Stays 0 when the uid and userName pair has no non-deleted rows.
        int linkageId = 0;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from linkage where uid = ?  and userName = ? and delFlag = 0 order by linkageId",
                        new String[]{uid, userName});
                // The ascending order makes the last row the largest id. With no rows, moveToLast
                // returns false and the getInt that follows throws. The catch block turns that
                // into a result of 0.
                cursor.moveToLast();
                linkageId = cursor.getInt(cursor.getColumnIndex("linkageId"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return linkageId;
    }

    /**
     * des:根据联动id获取联动
     * @param linkageId
     * @return
     */
    public Linkage selLinkageByLinkageId(String linkageId) {
        // Stays null when the id is absent, the row is flagged deleted, or the query fails.
        Linkage linkage = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from linkage where linkageId = ? and delFlag = 0", new String[]{"" + linkageId});
                if (cursor.moveToFirst()) {
                    linkage = getLinkage(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return linkage;
    }

    /**
     * des:根据联动id获取联动
     * @param uid
     * @param linkageId
     * @return
     */
    public Linkage selLinkage(String uid, String linkageId) {
        // An empty or null id returns null at once, without taking the lock.
        if (TextUtils.isEmpty(linkageId)) {
            return null;
        }
        Linkage linkage = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // The lookup is by linkageId alone; the uid parameter does not enter the query.
                cursor = sDB.rawQuery("select * from linkage where linkageId = ? and delFlag = 0", new String[]{"" + linkageId});
                if (cursor.moveToFirst()) {
                    linkage = getLinkage(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return linkage;
    }

    /**
     * des:批量修改联动数据库的联动
     * @param linkages 联动
     */
    public void updLinkages(List<Linkage> linkages) {
        // Only updates rows that already exist. An id with no row matches nothing and is passed
        // over without an error, unlike updateLinkages, which would insert it.
        if (linkages != null && linkages.size() != 0) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = linkages.size();
                    Linkage linkage;
                    String[] keyValues;
                    for (int i = 0; i < count; i++) {
                        linkage = linkages.get(i);
                        keyValues = new String[]{"" + linkage.getLinkageId()};
                        sDB.update("linkage", getContentValues(null, linkage), id + "=?", keyValues);
                    }
                    // Reached only when every update succeeded. A thrown exception skips this
                    // call, so endTransaction rolls the batch back.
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
     * des:修改联动
     * @param linkage
     */
    public void updLinkage(Linkage linkage) {
        synchronized ("lock") {
            // The key array is built before the try, so a null linkage throws NullPointerException
            // to the caller instead of being caught.
            String[] keyValues = new String[]{"" + linkage.getLinkageId()};
            try {
                // Every column from getContentValues is rewritten, so fields left unset on the
                // object overwrite what is stored.
                sDB.update("linkage", getContentValues(null, linkage), "linkageId=?", keyValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * des:根据linkageId删除联动
     * @param linkageId
     */
    public void delLinkageByLinkageId(String linkageId) {
        // Removes the row outright, whatever its delFlag. Only SQLException is caught, and an
        // empty id does nothing.
        if (!TextUtils.isEmpty(linkageId)) {
            synchronized ("lock") {
                try {
                    sDB.execSQL("delete from linkage where linkageId = ?", new String[]{linkageId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * des:根据设备ID删除联动在数据库中对应的联动
     * @param deviceId
     */
    public void delLinkageByDeviceId(String deviceId) {
    	if (!StringUtil.isEmpty(deviceId)) {
    		Cursor cursor = null;
            synchronized ("lock") {
            	try {
            		// Finds non-deleted linkages with a live condition on this device. The length
            		// check leaves out rows whose linkageId is empty.
            		cursor = sDB.rawQuery("select linkage.linkageId from linkage ,linkageCondition where " 
	            		+ "linkageCondition.linkageId = linkage.linkageId and length(linkage.linkageId) > 0 and linkageCondition.deviceId = ? and " 
	            		+ "linkageCondition.delFlag = 0 and linkage.delFlag = 0", new String[]{deviceId});
            		LogUtil.d(TAG, "delLinkageByDeviceId() - deviceId = " + deviceId);
            		// Every matching row is read here.
            		while (cursor.moveToNext()) {
						String linkageId = cursor.getString(cursor.getColumnIndex("linkageId"));
						LogUtil.d(TAG, "delLinkageByDeviceId() - linkageId = " + linkageId);
						// Rows are deleted one by one while the cursor is still open, with no
						// transaction. A failure part-way leaves the earlier deletes in place. A
						// linkage with several conditions on the device can come back more than
						// once, and the repeat delete then matches nothing. The linkageCondition
						// rows are not touched.
						sDB.execSQL("delete from linkage where linkage.linkageId = ?", 
								new String[]{linkageId});
					}
            	} catch(Exception e) {
            		e.printStackTrace();
            	} finally {
            		DBHelper.closeCursor(cursor);
            	}
            }
    	}
	}

    /**
     * des:将联动实体类的数据转换为ContentValues
     * @param cv
     * @param linkage
     * @return
     */
    private ContentValues getContentValues(ContentValues cv, Linkage linkage) {
        // A passed-in ContentValues is cleared and reused so no stale keys carry over; a null one
        // is replaced by a new instance.
        if (null == cv) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        // addCommon from BaseDao fills the shared columns before the linkage-specific ones are
        // added.
        addCommon(cv, linkage);
        cv.put("linkageId", linkage.getLinkageId());
        cv.put("linkageName", linkage.getLinkageName());
        cv.put("isPause", linkage.getIsPause());
        cv.put("createTime", linkage.getCreateTime());

        if (LibIntelligentSceneTool.supportWifiZigbee()) {
            // The stored userId comes from the current session in UserCache, not from the Linkage
            // object, so rows are stamped with whoever is logged in.
            cv.put("userId", UserCache.getCurrentUserId(ViHomeApplication.context));
        }
        return cv;
    }

    /**
     * des:将数据库获取的数据转换为联动数据实体类
     * @param cursor
     * @return
     */
    private Linkage getLinkage(Cursor cursor) {
        Linkage linkage = new Linkage();
        // setCommon fills the shared fields, matching what addCommon wrote on the way in.
        setCommon(linkage, cursor);
        String linkageId = cursor.getString(cursor
                .getColumnIndex("linkageId"));
        String linkageName = cursor.getString(cursor
                .getColumnIndex("linkageName"));
        int isPause = cursor.getInt(cursor.getColumnIndex("isPause"));
        long createTime = cursor.getLong(cursor
                .getColumnIndex("createTime"));
        // As in getContentValues, the userId is taken from UserCache rather than read from the
        // row. A row written under another user is reported with the current user's id.
        if (LibIntelligentSceneTool.supportWifiZigbee()) {
            String userId = UserCache.getCurrentUserId(ViHomeApplication.context);
            linkage.setUserId(userId);
        }
        linkage.setLinkageId(linkageId);
        linkage.setLinkageName(linkageName);
        // isPause is read as an int, and getInt turns a NULL column into 0.
        linkage.setIsPause(isPause);
        linkage.setCreateTime(createTime);
        return linkage;
    }
}
