/*
 * Maintains a local table of standard infrared codes, each identified by uid plus standardIrId and
 * holding a device id, a command and the code bytes. Inserts, status updates and hard deletes work
 * on single items or on lists, with the list forms running in one transaction. updateStandardIrs
 * merges a batch by delete flag and existence and reports its newest updateTime. Reads return only
 * rows whose delFlag is 0, while the write paths look rows up by uid and id regardless of that
 * flag. Every public method locks the interned "lock" string, so none runs alongside another block
 * locked on that literal.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.StandardIr;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class StandardIrDao extends BaseDao {
    
    /**
     * Sets the key column used in the SQL and ContentValues below; most statements still name the
     * standardIr table literally rather than through tableName.
     */
    public StandardIrDao() {
        id = "standardIrId";
        tableName = "standardIr";
    }

    /**
     * 插入标准红外码库
     * @param standardIr
     */
    public void insStandardIr(StandardIr standardIr) {
        synchronized ("lock") {
            try {
                // SQLiteDatabase.insert signals a failed row, such as a key clash, by returning -1
                // rather than throwing, so the catch only sees other errors.
                sDB.insert("standardIr", null, getContentValues(null, standardIr));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 插入标准红外码库
     * @param standardIrList
     */
    public void insStandardIrs(List<StandardIr> standardIrList) {
        if (standardIrList != null && !standardIrList.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = standardIrList.size();
                    for (int i = 0; i < count; i++) {
                        // For the same reason a rejected row does not roll the batch back; only an
                        // exception, such as one from getContentValues, does.
                        sDB.insert("standardIr", null, getContentValues(null, standardIrList.get(i)));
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
     * 查询标准红外码库
     * @param uid
     * @return
     */
    public List<StandardIr> selStandardIrs(String uid) {
        List<StandardIr> standardIrs = new ArrayList<>();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Rows whose delFlag is not 0 are left out; an unknown uid gives an empty list,
                // never null.
                cursor = sDB.rawQuery("select * from standardIr where uid = ? and delFlag = 0", 
                        new String[]{uid});
                while (cursor.moveToNext()) {
                    standardIrs.add(getStandardIr(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return standardIrs;
    }
    
    /**
     * 查询单个标准红外码
     * @param uid
     * @param standardIrId
     * @return
     */
    public StandardIr selStandardIr(String uid, String standardIrId) {
        StandardIr standardIr = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from standardIr where uid = ? and " + id + " = ? and delFlag = 0",
                        new String[]{uid, "" + standardIrId});
                if (cursor.moveToFirst()) {
                    standardIr = getStandardIr(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return standardIr;
    }
    
    /**
     * 查询单个标准红外码
     * @param uid
     * @param irDeviceId
     * @param order
     * @return
     */
    public StandardIr selStandardIr(String uid, String irDeviceId, String order) {
        StandardIr standardIr = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // The order argument is matched against the command column, which is where
                // getContentValues writes getOrder.
                cursor = sDB.rawQuery("select * from standardIr where uid = ? and irDeviceId = ? and command=? and delFlag = 0",
                        new String[]{uid, "" + irDeviceId, order});
                if (cursor.moveToFirst()) {
                    standardIr = getStandardIr(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return standardIr;
    }
    
    /**
     * 批量更新标准红外码库
     * @param standardIrList
     * @return 列表中最新的更新时间
     */
    public long updateStandardIrs(List<StandardIr> standardIrList) {
        // Stays 0 for a null or empty list or a batch that rolls back. Otherwise it is the largest
        // updateTime over all items, including deleted or skipped ones.
        long useTime = 0;
        if (standardIrList != null && !standardIrList.isEmpty()) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    sDB.beginTransaction();
                    int count = standardIrList.size();
                    // For example, say (U, id 1, delFlag 0, updateTime 10) exists and (U, id 2,
                    // delFlag 1, updateTime 30) does not. Item 1 is updated, item 2 is skipped,
                    // and 30 is returned once the transaction commits.
                    for (int i = 0; i < count; i++) {
                        StandardIr standardIr = standardIrList.get(i);
                        useTime = Math.max(useTime, standardIr.getUpdateTime());
                        //flag为1表示删除
                        int delFlag = standardIr.getDelFlag();
                        // Existence is tested on uid and id without the delFlag filter, so a row
                        // already flagged deleted is still updated or removed here.
                        cursor = sDB.rawQuery("select * from standardIr where uid = ? and " + id + " = ?",
                                new String[]{standardIr.getUid(), "" + standardIr.getStandardIrId()});

                        if (cursor.moveToFirst()) {
                            //存在
                            String[] selectionArgs = {standardIr.getUid(), "" + standardIr.getStandardIrId()};

                            //flag为1表示删除，0表示未删除
                            if (delFlag == 1) {
                                // A deleted item's row is removed from the table outright, not
                                // kept with its flag.
                                sDB.execSQL("delete from " + tableName + " where uid = ? and " + id + " = ?",
                                        selectionArgs);
                            }else {
                                //更新
                                String whereClause = "uid=? and " + id + "=?";
                                // Rewrites every column getContentValues fills, including the
                                // common fields passed to addCommon.
                                sDB.update("standardIr", getContentValues(null, standardIr), whereClause, selectionArgs);
                            }
                        } else {
                            //不存在就插入
                            if (delFlag != 1) { //如果不存在该红外码，且当前红外码设置为删除，则不插入
                                sDB.insert("standardIr", null, getContentValues(null, standardIr));
                            }
                        }
                        // Each cursor is closed once its branch is done; the finally block also
                        // passes the last cursor to closeCursor in case an exception cut the loop
                        // short.
                        DBHelper.closeCursor(cursor);
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    useTime = 0;
                } finally {
                    DBHelper.closeCursor(cursor);
                    sDB.endTransaction();
                }
            }
        }
        return useTime;
    }
    
    /**
     * 批量更新标准红外码
     * @param standardIrs
     */
    public void updStandardIrStatuses(List<StandardIr> standardIrs) {
        if (standardIrs != null && standardIrs.size() != 0) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = standardIrs.size();
                    for (int i = 0; i < count; i++) {
                        StandardIr standardIr = standardIrs.get(i);
                        String whereClause = "uid=? and " + id + "=?";
                        String[] whereArgs = {standardIr.getUid(), "" + standardIr.getStandardIrId()};
                        // Only rows already present are touched. An item with no matching uid/id
                        // updates zero rows, and nothing is inserted.
                        sDB.update("standardIr", getContentValues(null, standardIr),
                                whereClause, whereArgs);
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
     * 更新单个标准红外码
     * @param standardIr
     */
    public void updStandardIrStatus(StandardIr standardIr) {
        synchronized ("lock") {
            String whereClause = "uid=? and " + id + "=?";
            String[] whereArgs = {standardIr.getUid(), "" + standardIr.getStandardIrId()};
            try {
                // Unlike updateStandardIrs, this never deletes or inserts. The item's delFlag only
                // travels through addCommon with the other columns.
                sDB.update("standardIr", getContentValues(null, standardIr), whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 批量删除标准红外码
     * @param uid
     * @param standardIrIds
     */
    public void delStandardIrs(String uid, List<String> standardIrIds) {
        // Nothing happens when StringUtil.isEmpty reports the uid empty, or when the id list is
        // null or empty.
        if (!StringUtil.isEmpty(uid) && standardIrIds != null && !standardIrIds.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = standardIrIds.size();
                    for (int i = 0; i < count; i++) {
                        String standardIrId = standardIrIds.get(i);
                        // Rows are removed outright, whatever their delFlag. A null id is bound as
                        // the text "null".
                        sDB.execSQL("delete from standardIr where uid = ? and " + id + " = ?",
                                new String[]{uid, "" + standardIrId});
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
     * 删除单个标准红外码
     * @param uid
     * @param standardIrId
     */
    public void delStandardIr(String uid, String standardIrId) {
        // An empty uid makes this a no-op; unlike the list form, it runs without an explicit
        // transaction.
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                try {
                    sDB.execSQL("delete from standardIr where uid = ? and " + id + "=?",
                            new String[]{uid, "" + standardIrId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private ContentValues getContentValues(ContentValues values, StandardIr standardIr) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        // Common columns come from addCommon, with uid, user name, delete flag and update time
        // passed explicitly.
        addCommon(values, standardIr.getUid(), standardIr.getUserName(), standardIr.getDelFlag(), standardIr.getUpdateTime());
        values.put(id, standardIr.getStandardIrId());
        values.put("irDeviceId", standardIr.getIrDeviceId());
        values.put("command", standardIr.getOrder());
        values.put("ir", standardIr.getIr());
        return values;
    }
    
    private StandardIr getStandardIr(Cursor cursor) {
        StandardIr standardIr = new StandardIr();
        // setCommon fills the common fields from the cursor before the code-specific columns are
        // read.
        setCommon(standardIr, cursor);
        String standardIrId = cursor.getString(cursor.getColumnIndex(id));
        String irDeviceId = cursor.getString(cursor.getColumnIndex("irDeviceId"));
        String order = cursor.getString(cursor.getColumnIndex("command"));
        // The code is read back as a byte array from the ir column.
        byte[] ir = cursor.getBlob(cursor.getColumnIndex("ir"));
        standardIr.setStandardIrId(standardIrId);
        standardIr.setIrDeviceId(irDeviceId);
        standardIr.setOrder(order);
        standardIr.setIr(ir);
        return standardIr;
    }
}
