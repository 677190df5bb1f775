/*
 * Stores and reads linkage condition rows in the SQLite table linkageCondition, using the database
 * handle sDB and the addCommon/setCommon helpers inherited from BaseDao. Writes turn a
 * LinkageCondition into ContentValues with getContentValues, and reads turn each cursor row back
 * into an object with getLinkageCondition, so both must agree on column names. Every method locks
 * on the string literal "lock"; Java interns literals, so these calls are serialized with any
 * other code that locks on the same literal. Exceptions are caught and printed, and the caller
 * then gets an empty list, null, 0 or false, while every select and has method keeps only rows
 * with delFlag = 0.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LinkageConditionDao extends BaseDao {

    /**
     * Sets the inherited key column and table name; id is spliced into the SQL text of
     * updateLinkageConditions and updLinkageConditions, so it must stay a real column name.
     */
    public LinkageConditionDao() {
        id = "linkageConditionId";
        this.tableName = "linkageCondition";
    }

    /**
     * 联动条件，插入联动条件值
     *
     * @param linkageCondition
     */
    public void insLinkageCondition(LinkageCondition linkageCondition) {
        // A single insert outside any transaction; SQLiteDatabase.insert reports a rejected row by
        // returning -1 instead of throwing, and that result is discarded, so the caller gets no
        // sign of failure.
        synchronized ("lock") {
            try {
                sDB.insert("linkageCondition", null, getContentValues(null, linkageCondition));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 插入联动条件值
     *
     * @param linkageConditions
     */
    public void insLinkageConditions(List<LinkageCondition> linkageConditions) {
        // A null or empty list does nothing and opens no transaction.
        if (linkageConditions != null && !linkageConditions.isEmpty()) {
            synchronized ("lock") {
                try {
                    // All inserts share one transaction: if any step throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls back every row
                    // of this batch, but a row that insert rejects by returning -1 does not abort
                    // the others.
                    sDB.beginTransaction();
                    int len = linkageConditions.size();
                    LinkageCondition linkageCondition;
                    for (int i = 0; i < len; i++) {
                        linkageCondition = linkageConditions.get(i);
                        sDB.insert("linkageCondition", null, getContentValues(null, linkageCondition));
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
     * 批量更新联动条件,返回最后更新的时间
     *
     * @param linkageConditions
     */
    public long updateLinkageConditions(List<LinkageCondition> linkageConditions) {
        // Merges a list into the table: each item is looked up by linkageConditionId alone, then
        // deleted, updated, inserted or skipped depending on whether a row exists and whether
        // delFlag is 1. For example, an item with updateTime 100 and delFlag 1 whose row is
        // missing is skipped, and one with updateTime 200 and delFlag 0 whose row exists is
        // updated; the method then returns 200.
        long lastUpdateTime = 0;
        if (linkageConditions != null && !linkageConditions.isEmpty()) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    sDB.beginTransaction();
                    int len = linkageConditions.size();
                    LinkageCondition linkageCondition;
                    for (int i = 0; i < len; i++) {
                        linkageCondition = linkageConditions.get(i);
                        MyLogger.kLog().d(linkageCondition);
                        // The returned time is the largest updateTime over every item that was
                        // reached, including deleted ones. If an exception aborts the loop, the
                        // transaction rolls back and 0 is returned.
                        // It is 0 for a null or empty list.
                        lastUpdateTime = Math.max(lastUpdateTime, linkageCondition.getUpdateTime());
                        int delFlag = linkageCondition.getDelFlag();
                        // The existence check ignores uid and delFlag, so a stored row whose
                        // delFlag is not 0 still counts as existing and is updated or deleted in
                        // place.
                        cursor = sDB.rawQuery("select * from linkageCondition where " + id + " = ?"
                                , new String[]{linkageCondition.getLinkageConditionId() + ""});
                        if (cursor.moveToFirst()) {
                            // 已存在，则更新或删除该联动条件
                            String[] whereArgs = new String[]{linkageCondition.getLinkageConditionId() + ""};
                            // A delFlag of 1 removes the row outright instead of storing the flag;
                            // any other value, such as 0 or 2, takes the update branch.
                            if (delFlag == 1) {
                                sDB.execSQL("delete from " + tableName + " where " + id + " = ?",
                                        whereArgs);
                            } else {
                                sDB.update("linkageCondition",
                                        getContentValues(null, linkageCondition),
                                        id + "=?", whereArgs);
                            }
                        } else {
                            // An incoming delete for a row that is not stored needs no action, so
                            // only items whose delFlag is not 1 are inserted.
                            if (delFlag != 1) {
                                // 不存在，则插入联动条件表
                                sDB.insert("linkageCondition", null,
                                        getContentValues(null,
                                                linkageCondition));
                            }
                        }
                        // Closing inside the loop keeps at most one cursor open during the batch;
                        // the finally block closes the cursor again for the case where an
                        // exception skipped this line.
                        DBHelper.closeCursor(cursor);
                    }

                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    lastUpdateTime = 0;
                } finally {
                    DBHelper.closeCursor(cursor);
                    sDB.endTransaction();
                }
            }
        }
        return lastUpdateTime;
    }

    public List<LinkageCondition> selLinkageConditionsByLinkageId(String linkageId) {
        List<LinkageCondition> linkageConditions = new ArrayList<>();
        // A null or empty linkageId returns a new empty list without touching the database, so
        // callers never receive null.
        if (!StringUtil.isEmpty(linkageId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // Results come sorted by linkageConditionId, and rows whose delFlag is not 0
                    // are left out.
                    cursor = sDB.rawQuery("select * from linkageCondition where linkageId = ? and delFlag = 0 order by linkageConditionId",
                            new String[]{linkageId});
                    while (cursor.moveToNext()) {
                        LinkageCondition linkageCondition = getLinkageCondition(cursor);
                        linkageConditions.add(linkageCondition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return linkageConditions;
    }

    /**
     * 根据(子)设备ID，查询设备关联的联动条件列表
     *
     * @param uid
     * @param deviceId
     * @return
     */
    public List<LinkageCondition> selLinkageConditionsByDeviceId(String uid, String deviceId) {
        List<LinkageCondition> linkageConditions = new ArrayList<>();
        // Both uid and deviceId must be non-empty; otherwise the empty list is returned.
        if (!StringUtil.isEmpty(uid)
                && !StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from linkageCondition where uid = ? and deviceId = ? and delFlag = 0 order by linkageConditionId",
                            new String[]{uid, deviceId});
                    while (cursor.moveToNext()) {
                        LinkageCondition linkageCondition = getLinkageCondition(cursor);
                        linkageConditions.add(linkageCondition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return linkageConditions;
    }

    /**
     * 根据(子)设备ID和联动ID，查询设备关联的联动条件
     *
     * @param uid
     * @param deviceId
     * @param linkageId
     * @return
     */
    public LinkageCondition selLinkageConditionsByDeviceIdAndLinkageId(String uid,
                                                                       String deviceId, String linkageId) {
        // Returns the first matching row in linkageConditionId order, or null when uid or deviceId
        // is empty, nothing matches, or the query throws.
        LinkageCondition linkageCondition = null;
        if (!StringUtil.isEmpty(uid)
                && !StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from linkageCondition where uid = ? and deviceId = ? and " +
                                    "linkageId = ? and delFlag = 0 order by linkageConditionId",
                            new String[]{uid, deviceId, linkageId});
                    if (cursor.moveToFirst()) {
                        linkageCondition = getLinkageCondition(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return linkageCondition;
    }

    /**
     * 获取当前联动条件个数
     *
     * @param uid
     * @return
     */
    public int selLinkageConditionNo(String uid) {
        // Counts only rows with delFlag = 0 for this uid; 0 is returned when there are none or the
        // query throws.
        int count = 0;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select count(*) from linkageCondition where uid = ? and delFlag = 0"
                        , new String[]{uid});
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return count;
    }

    /**
     * 查询当前最大联动条件编号
     *
     * @param uid      用户ID
     * @param userName 用户名
     * @return
     */
    public int selMaxLinkageConditionId(String uid, String userName) {
        // Reads the id from the last row of the result sorted by linkageConditionId. With no
        // matching rows, moveToLast returns false and reading the column throws; the exception is
        // caught, so 0 is returned.
        int linkageConditionId = 0;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from linkageCondition where uid = ?  and userName = ? and delFlag = 0 order by linkageConditionId",
                        new String[]{uid, userName});
                cursor.moveToLast();
                linkageConditionId = cursor.getInt(cursor.getColumnIndex("linkageConditionId"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return linkageConditionId;
    }

    /**
     * 查询指定用户的联动条件
     *
     * @param uid                用户UID
     * @param linkageConditionId 联动条件编号
     * @return
     */
    public LinkageCondition selLinkageCondition(String uid, String linkageConditionId) {
        // Returns null when no row of this uid with delFlag = 0 has the given id, or when the
        // query throws.
        LinkageCondition linkageCondition = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from linkageCondition where uid = ? and " +
                                "linkageConditionId = ? and delFlag = 0",
                        new String[]{uid, "" + linkageConditionId});
                if (cursor.moveToFirst()) {
                    linkageCondition = getLinkageCondition(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return linkageCondition;
    }

    /**
     * 判断设备是否存在联动条件
     *
     * @param deviceId 设备ID
     * @return
     */
    public boolean hasLinkageCondition(String deviceId) {
        // Looks at deviceId across all users: any one row with delFlag = 0 makes the result true,
        // and a failing query leaves it false.
        boolean isExist = false;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from linkageCondition where deviceId = ? and " +
                                "delFlag = 0",
                        new String[]{deviceId});
                if (cursor.moveToFirst()) {
                    isExist = true;
                } else {
                    isExist = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return isExist;
    }

    /**
     * 更新联动条件
     *
     * @param linkageConditions 联动条件
     */
    public void updLinkageConditions(List<LinkageCondition> linkageConditions) {
        // Unlike updateLinkageConditions, each row is matched on both uid and linkageConditionId,
        // and an item with no stored row changes nothing, since update affects zero rows and
        // nothing is inserted.
        if (linkageConditions != null && linkageConditions.size() != 0) {
            String[] whereArgs;
            synchronized ("lock") {
                try {
                    // One transaction covers the whole list, so an exception rolls back every
                    // update already made in this call.
                    sDB.beginTransaction();
                    int len = linkageConditions.size();
                    LinkageCondition linkageCondition;
                    for (int i = 0; i < len; i++) {
                        linkageCondition = linkageConditions.get(i);
                        whereArgs = new String[]{linkageCondition.getUid(),
                                linkageCondition.getLinkageConditionId() + ""};
                        sDB.update("linkageCondition", getContentValues(null, linkageCondition),
                                "uid=? and " + id + "=?", whereArgs);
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
     * 更新联动条件
     *
     * @param linkageCondition
     */
    public void updLinkageCondition(LinkageCondition linkageCondition) {
        // whereArgs is built before the try block, so a null linkageCondition throws out of this
        // method instead of being caught and printed.
        synchronized ("lock") {
            String[] whereArgs = new String[]{linkageCondition.getUid(),
                    linkageCondition.getLinkageConditionId() + ""};
            try {
                sDB.update("linkageCondition", getContentValues(null, linkageCondition),
                        "uid=? and linkageConditionId=?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 删除联动条件
     *
     * @param uid
     * @param linkageConditionId
     */
    public void delLinkageConditionByUidAndLinkageConditionId(String uid, String linkageConditionId) {
        // An empty uid skips the delete. Only android.database.SQLException is caught here, so any
        // other runtime exception from execSQL reaches the caller.
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                try {
                    sDB.execSQL("delete from linkageCondition where uid = ? and "
                                    + "linkageConditionId = ?",
                            new String[]{uid, linkageConditionId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除联动条件
     *
     * @param linkageConditionIds
     */
    public void delLinkageConditions(List<String> linkageConditionIds) {
        // Rows are matched by linkageConditionId alone, whatever their uid, and removed outright
        // rather than flagged; the shared transaction undoes every delete of this call if one of
        // them throws.
        if (linkageConditionIds != null && !linkageConditionIds.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int len = linkageConditionIds.size();
                    for (int i = 0; i < len; i++) {
                        sDB.execSQL("delete from linkageCondition where linkageConditionId = ?",
                                new String[]{linkageConditionIds.get(i)});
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
     * 构造联动条件的ContentValues
     *
     * @param cv
     * @param linkageCondition
     * @return
     */
    private ContentValues getContentValues(ContentValues cv, LinkageCondition linkageCondition) {
        // Clears and reuses a given ContentValues or makes a new one; every caller in this class
        // passes null.
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        // addCommon writes its columns first, so any key it sets that is also put below ends up
        // with the value put below.
        addCommon(cv, linkageCondition);
        cv.put("linkageConditionId", linkageCondition.getLinkageConditionId());
        cv.put("linkageId", linkageCondition.getLinkageId());
        cv.put("linkageType", linkageCondition.getLinkageType());
        cv.put("deviceId", linkageCondition.getDeviceId());
        cv.put("statusType", linkageCondition.getStatusType());
        cv.put("value", linkageCondition.getValue());
        cv.put("condition", linkageCondition.getCondition());
        cv.put("authorizedId", linkageCondition.getAuthorizedId());
        // 按键序列（0表示所有按键都按下,1~8表示非开关的单个按键）
        cv.put("keyNo", linkageCondition.getKeyNo());
        // 按键方式（1表示单击、2表示双击、4表示长按）
        cv.put("keyAction", linkageCondition.getKeyAction());
        cv.put("createTime", linkageCondition.getCreateTime());
        return cv;
    }

    /**
     * 获得联动条件结构
     *
     * @param cursor
     * @return
     */
    private LinkageCondition getLinkageCondition(Cursor cursor) {
        // Reads only the row the cursor is on; callers position it with moveToFirst or moveToNext
        // before calling.
        LinkageCondition linkageCondition = new LinkageCondition();
        setCommon(linkageCondition, cursor);
        // The id, linkageId, deviceId and authorizedId columns are read as strings and the rest
        // with getInt or getLong; getColumnIndex returns -1 for a missing column, which makes the
        // read throw into the calling query's catch block.
        String linkageConditionId = cursor.getString(cursor.getColumnIndex("linkageConditionId"));
        String linkageId = cursor.getString(cursor.getColumnIndex("linkageId"));
        int linkageType = cursor.getInt(cursor.getColumnIndex("linkageType"));
        int condition = cursor.getInt(cursor.getColumnIndex("condition"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String authorizeId = cursor.getString(cursor.getColumnIndex("authorizedId"));
        int statusType = cursor.getInt(cursor.getColumnIndex("statusType"));
        int value = cursor.getInt(cursor.getColumnIndex("value"));
        int keyNo = cursor.getInt(cursor.getColumnIndex("keyNo"));
        int keyAction = cursor.getInt(cursor.getColumnIndex("keyAction"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));

        linkageCondition.setLinkageConditionId(linkageConditionId);
        linkageCondition.setLinkageId(linkageId);
        linkageCondition.setLinkageType(linkageType);
        linkageCondition.setCondition(condition);
        linkageCondition.setDeviceId(deviceId);
        linkageCondition.setStatusType(statusType);
        linkageCondition.setValue(value);
        linkageCondition.setKeyNo(keyNo);
        linkageCondition.setKeyAction(keyAction);
        linkageCondition.setAuthorizedId(authorizeId);
        linkageCondition.setCreateTime(createTime);
        return linkageCondition;
    }
}
