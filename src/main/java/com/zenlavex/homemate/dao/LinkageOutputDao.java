/*
 * Stores and reads linkage output rows in the local SQLite table through the inherited database
 * handle sDB. Every read and write runs inside synchronized("lock"). Because string literals are
 * interned, that lock is shared with any other code in the process that synchronizes on the same
 * literal. Writes go through getContentValues, and every read maps a row back with
 * getLinkageOutput, so a column change must be made in both places. Batch writes are wrapped in
 * one transaction that commits only if the loop finishes without throwing. Failures are printed
 * and swallowed, and the method returns its default (0, false, null or an empty collection).
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联动输出的dao
 */
public class LinkageOutputDao extends BaseDao {

    /**
     * These values are spliced into the queries that concatenate id and tableName. Several methods
     * hard-code "linkageOutput" and "linkageOutputId" instead, so renaming the table here does not
     * reach them.
     */
    public LinkageOutputDao() {
        this.id = "linkageOutputId";
        this.tableName = "linkageOutput";
    }

    /**
     * The inserted row id is discarded. SQLiteDatabase.insert reports SQL errors by returning -1
     * rather than throwing, so a rejected row is lost without any trace.
     */
    public void insLinkageOutput(LinkageOutput linkageOutput) {
        synchronized ("lock") {
            try {
                sDB.insert(tableName, null, getContentValues(null, linkageOutput));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or empty list does nothing and takes no lock. All inserts share one transaction; an
     * exception in the loop, for example a null element, skips setTransactionSuccessful so
     * endTransaction rolls back every insert. A row that insert rejects with -1 does not throw, so
     * the other rows still commit.
     */
    public void insLinkageOutputs(List<LinkageOutput> linkageOutputs) {
        if (linkageOutputs != null && !linkageOutputs.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = linkageOutputs.size();
                    for (int i = 0; i < count; i++) {
                        sDB.insert(tableName, null, getContentValues(null, linkageOutputs.get(i)));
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
     * 只包含联动的明细
     *
     * @param linkageOutputs
     * @return maxUpdateTime 联动的最大更新时间
     */
    public long updateLinkageOutputs(List<LinkageOutput> linkageOutputs) {
        // Stays 0 for a null or empty list, so callers get 0 when nothing was applied.
        long maxUpdateTime = 0;
        if (linkageOutputs != null && !linkageOutputs.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = linkageOutputs.size();
                    for (int i = 0; i < count; i++) {
                        LinkageOutput linkageOutput = linkageOutputs.get(i);
                        // Each record is logged before it is applied.
                        MyLogger.kLog().d(linkageOutput);
                        // The running maximum across the batch; for updateTimes 100, 250 and 180
                        // the method returns 250.
                        maxUpdateTime = Math.max(maxUpdateTime, linkageOutput.getUpdateTime());
                        int delFlag = linkageOutput.getDelFlag();
                        // The existence check matches on uid plus id, so the same linkageOutputId
                        // under another uid counts as a different row.
                        Cursor cursor = sDB.rawQuery("select * from " + tableName + " where uid = ? and " + id + " = ?",
                                new String[]{linkageOutput.getUid(), linkageOutput.getLinkageOutputId() + ""});
                        // Four outcomes: existing with delFlag 1 is deleted, existing otherwise is
                        // overwritten, missing with delFlag 1 is ignored, and missing otherwise is
                        // inserted. The local table therefore keeps no soft-deleted rows that
                        // arrived through this path.
                        if (cursor.moveToFirst()) {
                            String selection = null;
                            String[] selectionArgs = null;
                            selection = "uid = ?" + " and " + id + " = ?";
                            selectionArgs = new String[]{linkageOutput.getUid(), linkageOutput.getLinkageOutputId() + ""};
                            // delFlag 1 means the record was deleted
                            if (delFlag == 1) {
                                sDB.execSQL("delete from " + tableName + " where " + selection, selectionArgs);
                            } else {
                                sDB.update(tableName, getContentValues(null, linkageOutput), selection, selectionArgs);
                            }
                        } else {
                            if (delFlag != 1) {
                                sDB.insert(tableName, null, getContentValues(null, linkageOutput));
                            }
                        }
                        // Closed inside the loop so that one cursor per record does not stay open
                        // until the transaction ends.
                        DBHelper.closeCursor(cursor);
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sDB.endTransaction();
                }
            }
        }
        return maxUpdateTime;
    }

    /**
     * Deletes by linkageOutputId alone, with no uid condition, so matching ids under every uid are
     * removed in one transaction.
     */
    public void delLinkageOutputs(List<String> linkageOutputIds) {
        if (linkageOutputIds != null && !linkageOutputIds.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = linkageOutputIds.size();
                    for (int i = 0; i < count; i++) {
                        sDB.execSQL("delete from linkageOutput where linkageOutputId = ?",
                                new String[]{linkageOutputIds.get(i)});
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
     * Returns only live rows (delFlag = 0), in ascending delayTime order. A null or empty
     * linkageId returns an empty list without querying; the result is never null.
     */
    public List<LinkageOutput> selLinkageOutputs(String linkageId) {
        List<LinkageOutput> linkageOutputs = new ArrayList<>();
        if (!StringUtil.isEmpty(linkageId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from linkageOutput where linkageId = ? "
                                    + "and delFlag = 0 " +
                                    "order by delayTime"
                            , new String[]{linkageId});
                    while (cursor.moveToNext()) {
                        linkageOutputs.add(getLinkageOutput(cursor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return linkageOutputs;
    }

    /**
     * 查询linkageOutput
     *
     * @param linkageId
     * @param outputType
     * @return
     */
    public List<LinkageOutput> selLinkageOutputsByOutputType(String linkageId, int outputType) {
        // Same as selLinkageOutputs, narrowed to one outputType. The int is bound as its decimal
        // string, and SQLite's type affinity lets it compare against the stored column.
        List<LinkageOutput> linkageOutputs = new ArrayList<>();
        if (!StringUtil.isEmpty(linkageId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from linkageOutput where linkageId = ? and outputType = ? "
                                    + "and delFlag = 0 " +
                                    "order by delayTime"
                            , new String[]{linkageId, outputType + ""});
                    while (cursor.moveToNext()) {
                        linkageOutputs.add(getLinkageOutput(cursor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return linkageOutputs;
    }

    public List<LinkageOutput> selLinkageOutputsByDeviceId(String uid, String deviceId) {
        // Both uid and deviceId must be non-empty, otherwise the result is an empty list. Rows
        // keep ascending delayTime order.
        List<LinkageOutput> linkageOutputs = new ArrayList<>();
        if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from linkageOutput where uid = ? and deviceId = ? "
                                    + "and delFlag = 0 " +
                                    "order by delayTime"
                            , new String[]{uid, deviceId});
                    while (cursor.moveToNext()) {
                        linkageOutputs.add(getLinkageOutput(cursor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return linkageOutputs;
    }

    /**
     * @param linkageId
     * @return DeviceType and order value. order = delayTime * 100 + deviceTypeOrder
     */
    public HashMap<Integer, Integer> selLinkageOutputsByLinkageId(String linkageId) {
        // Keyed by deviceType, so each device type appears at most once. The GROUP BY in the query
        // already collapses the rows to one per type, and any repeated key would overwrite the
        // earlier entry.
        HashMap<Integer, Integer> linkageOutputs = new HashMap<>();
        // Unlike the other select methods, linkageId is not checked for empty here. A failing
        // query is caught and leaves the map empty or partly filled.
        Cursor cursor = null;
        synchronized ("lock") {
            try {
                // 子查询语句：保证没有相同的deviceType
                cursor = sDB.rawQuery("select * from (select device.deviceType, linkageOutput.delayTime" +
                                " from device ,linkageOutput where" +
                                " device.deviceId = linkageOutput.deviceId" +
                                "  and linkageOutput.delFlag = 0 " +
                                " and device.delFlag = 0 " +
                                " and linkageOutput.linkageId = ? " +
                                " order by linkageOutput.delayTime"
                                + " desc)  group by deviceType" +
                                " order by delayTime asc "
                        , new String[]{linkageId});
                while (cursor.moveToNext()) {
                    int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
                    int delayTime = cursor.getInt(cursor.getColumnIndex("delayTime"));
                    // delayTime is scaled by 100 so it dominates the sort whenever the weight
                    // stays below 100. For example, delayTime 3 with a weight of 5 gives 305,
                    // which sorts after delayTime 2 with weight 40, giving 240.
                    int order = delayTime * 100 + DeviceUtil.getDeviceOrderWeight(deviceType);
                    linkageOutputs.put(deviceType, order);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return linkageOutputs;
    }

    /**
     * Counts live rows for the uid; any query failure leaves the count at 0.
     */
    public int selLinkageOutputNo(String uid) {
        int num = 0;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select count(*) from " + tableName + " where uid = ? and delFlag = 0",
                        new String[]{uid});
                if (cursor.moveToFirst()) {
                    num = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return num;
    }


    /**
     * 查询userName用户中，最大的linkageOutputId
     *
     * @param uid
     * @param userName
     * @return
     */
    public int selMaxLinkageOutputId(String uid, String userName) {
        // Stays 0 when no live row matches. moveToLast then returns false, and the following
        // getInt on the unpositioned cursor throws, which the catch absorbs.
        int linkageOutputId = 0;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // The table is sorted by linkageOutputId and the last row is taken, so the result
                // is the highest id as ordered by the column's stored type.
                cursor = sDB.rawQuery("select * from " + tableName
                                + " where uid = ?  and userName = ? and delFlag = 0 order by linkageOutputId",
                        new String[]{uid, userName});
                cursor.moveToLast();
                linkageOutputId = cursor.getInt(cursor.getColumnIndex("linkageOutputId"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return linkageOutputId;
    }

    /**
     * Looks only at the first live row for the linkage, so other rows with a different command are
     * not considered.
     */
    public boolean isBindScene(String linkageId) {
        boolean isScene = false;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where linkageId = ? and delFlag = 0",
                        new String[]{linkageId});
                if (cursor.moveToFirst()) {
                    LinkageOutput result = getLinkageOutput(cursor);
                    // A null command throws here; the catch absorbs it and the result stays false.
                    if (result.getCommand().equals("scene control")) {
                        isScene = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return isScene;
    }

    /**
     * 查询联动.
     *
     * @param uid
     * @param linkageOutputId
     * @return
     */
    public LinkageOutput selLinkageOutput(String uid, String linkageOutputId) {
        // Returns null when no live row matches or the query fails; soft-deleted rows are not
        // returned.
        LinkageOutput result = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // linkageOutputId + "" leaves a non-null string as it is, and turns null into the
                // text "null", which matches no real id.
                cursor = sDB.rawQuery("select * from " + tableName
                                + " where uid = ? and linkageOutputId = ? and delFlag = 0"
                        , new String[]{uid, linkageOutputId + ""});
                if (cursor.moveToFirst()) {
                    result = getLinkageOutput(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return result;
    }

    /**
     * 更新联动信息.
     *
     * @param linkageOutputs
     */
    public void updLinkageOutputs(List<LinkageOutput> linkageOutputs) {
        // Update only: ids with no existing row are skipped without inserting, and delFlag is
        // written like any other field instead of triggering a delete as in updateLinkageOutputs.
        if (linkageOutputs != null && linkageOutputs.size() != 0) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = linkageOutputs.size();
                    for (int i = 0; i < count; i++) {
                        LinkageOutput linkageOutput = linkageOutputs.get(i);
                        String selection = null;
                        String[] selectionArgs = null;
                        selection = "uid=?" + " and " + id + "=?";
                        selectionArgs = new String[]{linkageOutput.getUid(), linkageOutput.getLinkageOutputId() +
                                ""};
                        sDB.update(tableName, getContentValues(null, linkageOutput), selection, selectionArgs);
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
     * 更新联动信息
     *
     * @param linkageOutput
     */
    public void updLinkageOutput(LinkageOutput linkageOutput) {
        // The where arguments are built outside the try, so a null linkageOutput throws to the
        // caller instead of being swallowed.
        synchronized ("lock") {
            String whereClause = null;
            String[] whereArgs = null;
            whereClause = "uid=? and linkageOutputId=?";
            whereArgs = new String[]{linkageOutput.getUid(), linkageOutput.getLinkageOutputId() + ""};
            try {
                // createTime is left out of the values when it is 0, so an update with createTime
                // 0 keeps the stored value.
                sDB.update(tableName, getContentValues(null, linkageOutput), whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A hard delete that ignores delFlag. An empty uid does nothing. Only SQLException is caught;
     * other runtime exceptions reach the caller.
     */
    public void delLinkageOutputByUidAndLinkageOutputId(String uid, String linkageOutputId) {
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                try {
                    sDB.execSQL("delete from " + tableName + " where uid = ? and linkageOutputId = ?",
                            new String[]{uid, linkageOutputId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes the uid's outputs whose command equals the command stored on the given live deviceIr
     * row, so every output sharing that command is deleted.
     */
    public void delLinkageOutputByUidAndDeviceIrId(String uid, String deviceIrId) {
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                try {
                    // With "in", every row of the subquery is compared. The
                    // subquery is not limited by uid; the outer uid filter is applied afterwards.
                    sDB.execSQL("delete from " + tableName + " where uid = ? and linkageOutputId in " +
                                    "(select linkageOutputId from " + tableName + ",deviceIr" +
                                    " where " + tableName + ".command = deviceIr.command" +
                                    " and deviceIr.deviceIrId = ? and deviceIr.delFlag = 0)",
                            new String[]{uid, deviceIrId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置数据.
     *
     * @param cv
     * @param linkageOutput 联动信息
     * @return
     */
    private ContentValues getContentValues(ContentValues cv, LinkageOutput linkageOutput) {
        // Every caller in this class passes null, so a fresh ContentValues is built each time. A
        // passed-in instance is cleared first so that no column from an earlier use leaks into the
        // write.
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        // The inherited common columns are added first; the linkage-specific puts below override
        // any key they share.
        addCommon(cv, linkageOutput);
        cv.put("linkageOutputId", linkageOutput.getLinkageOutputId());
        cv.put("linkageId", linkageOutput.getLinkageId());
        cv.put("deviceId", linkageOutput.getDeviceId());
        cv.put("command", linkageOutput.getCommand());
        cv.put("value1", linkageOutput.getValue1());
        cv.put("value2", linkageOutput.getValue2());
        cv.put("value3", linkageOutput.getValue3());
        cv.put("value4", linkageOutput.getValue4());
        cv.put("outputType", linkageOutput.getOutputType());
        cv.put("delayTime", linkageOutput.getDelayTime());
        cv.put("freq", linkageOutput.getFreq());
        cv.put("pluseNum", linkageOutput.getPluseNum());
        cv.put("pluseData", linkageOutput.getPluseData());
        // The object's name is stored in the actionName column, and getLinkageOutput reads it back
        // from the same column.
        cv.put("actionName", linkageOutput.getName());
        // A createTime of 0 is treated as unset and left out, so inserts then rely on the column
        // default and updates keep the stored value.
        if (linkageOutput.getCreateTime() != 0) {
            cv.put("createTime", linkageOutput.getCreateTime());
        }
        return cv;
    }

    /**
     * 转换成对象
     *
     * @param cursor 游标对象
     * @return
     */
    private LinkageOutput getLinkageOutput(Cursor cursor) {
        LinkageOutput linkageOutput = new LinkageOutput();
        // The inherited common fields are set first. uid is still read and set explicitly below,
        // so the value in the uid column wins.
        setCommon(linkageOutput, cursor);
        // The id is read as a string whatever type it was stored with, which matches the String
        // argument that selLinkageOutput binds.
        String linkageOutputId = cursor.getString(cursor.getColumnIndex("linkageOutputId"));
        String linkageId = cursor.getString(cursor.getColumnIndex("linkageId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        // The command column is read into a local named order and stored as the command.
        String order = cursor.getString(cursor.getColumnIndex("command"));
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int delayTime = cursor.getInt(cursor.getColumnIndex("delayTime"));
        // Read with getLong because createTime is stored as a long. A NULL column reads as 0,
        // which getContentValues again treats as unset.
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        int outputType = cursor.getInt(cursor.getColumnIndex("outputType"));
        int freq = cursor.getInt(cursor.getColumnIndex("freq"));
        int pluseNum = cursor.getInt(cursor.getColumnIndex("pluseNum"));
        String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));
        String name = cursor.getString(cursor.getColumnIndex("actionName"));
        linkageOutput.setLinkageOutputId(linkageOutputId);
        linkageOutput.setLinkageId(linkageId);
        linkageOutput.setDeviceId(deviceId);
        linkageOutput.setCommand(order);
        linkageOutput.setValue1(value1);
        linkageOutput.setValue2(value2);
        linkageOutput.setValue3(value3);
        linkageOutput.setValue4(value4);
        linkageOutput.setDelayTime(delayTime);
        linkageOutput.setCreateTime(createTime);
        linkageOutput.setOutputType(outputType);
        linkageOutput.setFreq(freq);
        linkageOutput.setPluseNum(pluseNum);
        linkageOutput.setPluseData(pluseData);
        linkageOutput.setName(name);
        linkageOutput.setUid(uid);
        return linkageOutput;
    }

}
