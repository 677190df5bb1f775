/*
 * Stores timer groups in the timingGroup table. The write paths match rows on the pair uid and
 * timingGroupId, while single-row select, update and delete match on timingGroupId alone.
 * insTimingGroup upserts one item, and updateTimingGroups applies a synced batch that also deletes
 * rows whose delFlag is 1. The select methods return only rows with delFlag 0 and rebuild objects
 * with getTimingGroup, which reads back the columns getContentValues writes. Every method locks on
 * the string literal "lock", which Java interns, so it serializes with every other method, in any
 * class, that synchronizes on that literal.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时器组表操作
 */
public class TimingGroupDao extends BaseDao {

    /**
     * Every query in this class is built by concatenating id and tableName, so these must name the
     * real key column and table.
     */
    public TimingGroupDao() {
        id = "timingGroupId";
        tableName = "timingGroup";
    }

    /**
     * Save timingGroup
     *
     * @param timingGroup The timingGroup wrapped timingGroup's info
     */
    public void insTimingGroup(TimingGroup timingGroup) {
        // Holding the lock across both the lookup and the write stops another locked caller from
        // inserting the same key in between, which would leave two rows for one uid and
        // timingGroupId.
        synchronized ("lock") {

            // The empty-string prefix turns the id into text for binding; a null id becomes the
            // four characters "null" instead of a bound null.
            Cursor cursor = sDB.rawQuery("select * from " + tableName + " where uid = ? and " + id + " = ?", new String[]{
                    timingGroup.getUid(),
                    "" + timingGroup.getTimingGroupId()
            });
            try {
                // A row matching both uid and timingGroupId is overwritten in place, otherwise a
                // new row is added. Unlike the batch path, delFlag is not consulted, so an item
                // flagged 1 is still written.
                if (cursor.moveToFirst()) {
                    String[] args = {timingGroup.getUid(), "" + timingGroup.getTimingGroupId()};
                    sDB.update(tableName, getContentValues(null, timingGroup), "uid=? and " + id + "=?", args);
                } else {
                    sDB.insert(tableName, null, getContentValues(null, timingGroup));
                }
            } catch (Exception e) {
                // Failures are only printed, so the caller gets no signal that nothing was stored.
                e.printStackTrace();
            } finally {
                // Closing in finally releases the cursor even when update or insert throws.
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * @param timingGroups The timingGroup wrapped timingGroups' info
     * @return Latest timingGroup' updateTime
     */
    public long updateTimingGroups(List<TimingGroup> timingGroups) {
        // Starts at 0, so a null or empty list returns 0, the same value a failed batch returns.
        long updateTime = 0;
        if (timingGroups != null && !timingGroups.isEmpty()) {
            synchronized ("lock") {
                try {
                    // The whole batch is one transaction. If any item throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls back every
                    // write. updateTime is then reset to 0.
                    sDB.beginTransaction();
                    int count = timingGroups.size();
                    TimingGroup timingGroup;
                    int delFlag = 0;
                    // One cursor per item is opened and then closed in the inner finally, so a
                    // long list never holds more than one cursor open.
                    Cursor cursor = null;
                    for (int index = 0; index < count; index++) {
                        timingGroup = timingGroups.get(index);
                        MyLogger.kLog().d(timingGroup);
                        // Taken before any write, so deleted and skipped items still count; for
                        // updateTimes 5, 9 and 7 the result is 9.
                        updateTime = Math.max(updateTime, timingGroup.getUpdateTime());
                        delFlag = timingGroup.getDelFlag();

                        cursor = sDB.rawQuery("select * from " + tableName + " where uid" +
                                        " = ? and " + id + " = ?",
                                new String[]{timingGroup.getUid(), "" + timingGroup.getTimingGroupId()});
                        try {

                        // Existing row with delFlag 1 is deleted, existing row otherwise is
                        // updated, missing row is inserted unless delFlag is 1, in which case
                        // there is nothing to remove and the item is skipped.
                        if (cursor.moveToFirst()) {
                            String[] args = {timingGroup.getUid(), "" + timingGroup.getTimingGroupId()};
                            if (delFlag == 1) {
                                sDB.execSQL("delete from " + tableName + " where uid = ? and " + id + " = ?", args);
                            } else {
                                sDB.update(tableName, getContentValues(null, timingGroup),
                                        "uid=? and " + id + "=?", args);
                            }
                        } else if (delFlag != 1) {
                            sDB.insert(tableName, null, getContentValues(null, timingGroup));
                        }
                        } finally {
                        DBHelper.closeCursor(cursor);
                        }
                    }
                    // Reached only after every item went through; it marks the transaction so the
                    // endTransaction below commits instead of rolling back.
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    updateTime = 0;
                } finally {
                    // Runs on both paths so the transaction begun above is always closed,
                    // committing or rolling back.
                    sDB.endTransaction();
                }
            }
        }
        return updateTime;
    }

    /**
     * @return All timingGroups
     */
    public List<TimingGroup> selAllTimingGroups(String uid) {
        List<TimingGroup> timingGroups;
        synchronized ("lock") {
            // A fresh list is returned even when the query fails, so callers get an empty list,
            // never null.
            timingGroups = new ArrayList<>();
            Cursor cursor = null;

            try {
                String sql = "select * from " + tableName + " where uid = ?" +
                        " and delFlag = 0";
                cursor = sDB.rawQuery(sql, new String[]{uid});

                while (cursor.moveToNext()) {
                    timingGroups.add(getTimingGroup(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return timingGroups;
    }

    /**
     * @param deviceId The deviceId
     * @return TimingGroups by deviceId
     */
    public List<TimingGroup> selTimingGroupsByDeviceId(String uid, String deviceId) {
        List<TimingGroup> timingGroups;
        synchronized ("lock") {
            timingGroups = new ArrayList<>();
            Cursor cursor = null;
            try {
                String sql = "select * from " + tableName + " where uid = ? and deviceId = ? and delFlag = 0";
                // A null deviceId is bound as the text "null" because of the empty-string prefix.
                cursor = sDB.rawQuery(sql, new String[]{uid, "" + deviceId});
                while (cursor.moveToNext()) {
                    timingGroups.add(getTimingGroup(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }

        }
        return timingGroups;
    }

    /**
     * @param timingGroupId The timingGroupId
     * @return A timingGroup
     */
    public TimingGroup selTimingGroup(String timingGroupId) {
        TimingGroup timingGroup = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Matches on timingGroupId without uid and returns the first matching row with
                // delFlag 0, or null when there is none or the query throws.
                String sql = "select * from " + tableName + " where " + id + " = ? and delFlag = 0";
                cursor = sDB.rawQuery(sql, new String[]{"" + timingGroupId});
                if (cursor.moveToFirst()) {
                    timingGroup = getTimingGroup(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return timingGroup;
    }

    /**
     * Modify timingGroup
     *
     * @param timingGroup The timingGroup wrapped timingGroup's info
     */
    public void updTimingGroup(TimingGroup timingGroup) {
        synchronized ("lock") {
            // Matches on timingGroupId alone, so every row with that id is rewritten whatever its
            // uid; when no row matches, nothing changes and nothing is inserted.
            String[] args = {timingGroup.getTimingGroupId()};
            try {
                sDB.update(tableName, getContentValues(null, timingGroup), id + "=?", args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delete timingGroup by timingGroupId
     *
     * @param timingGroupId The timingGroup's id
     */
    public void delTimingGroup(String timingGroupId) {
        synchronized ("lock") {
            try {
                // Removes every row with this id regardless of uid or delFlag; only SQLException
                // is caught, so any other exception reaches the caller.
                sDB.execSQL("delete from " + tableName + " where " + id + "=?", new String[]{"" + timingGroupId});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null argument gets a new ContentValues and a reused one is cleared first, so no column
     * left from an earlier item leaks into this write; the inherited addCommon adds its columns
     * before this table's own.
     */
    private ContentValues getContentValues(ContentValues cv, TimingGroup timingGroup) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        addCommon(cv, timingGroup);
        cv.put(id, timingGroup.getTimingGroupId());
        cv.put("name", timingGroup.getName());
        cv.put("uid", timingGroup.getUid());
        cv.put("deviceId", timingGroup.getDeviceId());
        cv.put("isPause", timingGroup.getIsPause());
        return cv;
    }

    /**
     * Reads back what getContentValues writes: setCommon fills the inherited fields, then the own
     * columns are looked up by name, so the cursor must carry them, as the select * queries here
     * do.
     */
    private TimingGroup getTimingGroup(Cursor cursor) {
        TimingGroup timingGroup = new TimingGroup();
        setCommon(timingGroup, cursor);
        String timingGroupId = cursor.getString(cursor.getColumnIndex(id));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int isPause = cursor.getInt(cursor.getColumnIndex("isPause"));

        timingGroup.setTimingGroupId(timingGroupId);
        timingGroup.setName(name);
        timingGroup.setDeviceId(deviceId);
        timingGroup.setIsPause(isPause);
        return timingGroup;
    }
}
