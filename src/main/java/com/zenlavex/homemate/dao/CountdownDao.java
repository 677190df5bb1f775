/*
 * Stores and reads countdown timer rows in the countdown table, keyed by the pair of uid and
 * countdownId. Writers turn a Countdown into column values through getContentValues, and readers
 * rebuild one from a cursor row through getCountdown, with addCommon and setCommon handling the
 * shared columns. Each public method that touches the table does so inside synchronized on the
 * string literal "lock". Because literals are interned, that is the same monitor DayStatusDao and
 * DeviceBrandDao lock, so all their database work is serialized. Batch methods apply their rows in
 * one transaction, read methods skip rows whose delFlag is not 0, and most errors are printed
 * rather than passed to the caller.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时器表操作
 */
public class CountdownDao extends BaseDao {

    /**
     * The id column name and the table name set here are concatenated into every SQL string in
     * this class, so both must hold these values before any query runs.
     */
    public CountdownDao() {
        id = "countdownId";
        tableName = "countdown";
    }

    /**
     * 更新定时器.
     */
    public void insCountdown(Countdown countdown) {
        // Upserts one countdown: a lookup on uid and countdownId decides between update and
        // insert. The row is written whatever its delFlag, unlike in updateCountdowns, and any
        // failure is only printed, so the caller gets no signal.
        synchronized ("lock") {
            Cursor cursor = sDB.rawQuery("select * from " + tableName + " where uid = ? "
                    + "and " + id + " = ?", new String[]{countdown.getUid(), "" + countdown
                    .getCountdownId()});
            try {
                // An existing row, even one already flagged as deleted, is overwritten in place,
                // so this method never creates a second row for the same uid and countdownId pair.
                if (cursor.moveToFirst()) {
                    String uid = countdown.getUid();
                    String countdownId = "" + countdown.getCountdownId();
                    String whereClause = "uid=? and " + id + "=?";
                    String[] whereArgs = {uid, countdownId};
                    sDB.update(tableName, getContentValues(null, countdown), whereClause,
                            whereArgs);
                } else {
                    sDB.insert(tableName, null, getContentValues(null, countdown));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the cursor even when the update or insert throws.
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * 插入定时器.
     */
    public void insCountdowns(List<Countdown> countdownList) {
        // A null or empty list returns without taking the lock or opening a transaction.
        if (countdownList != null && !countdownList.isEmpty()) {
            synchronized ("lock") {
                try {
                    // Rows are inserted with no check for existing ones, so the countdowns passed
                    // in must not already be stored. A thrown exception skips
                    // setTransactionSuccessful, and endTransaction then undoes every insert made
                    // so far in this batch.
                    sDB.beginTransaction();
                    int size = countdownList.size();
                    for (int i = 0; i < size; i++) {
                        sDB.insert(tableName, null, getContentValues(null, countdownList.get(i)));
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
     * 更新定时器列表,适用于同步定时器.
     */
    public long updateCountdowns(List<Countdown> countdownList) {
        // Returns the largest updateTime in the batch; for example, rows with updateTime 100, 250
        // and 180 give 250. It stays 0 for a null or empty list and is reset to 0 when any row
        // throws.
        long maxUpdateTime = 0;
        if (countdownList != null && !countdownList.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int size = countdownList.size();
                    for (int i = 0; i < size; i++) {
                        Countdown countdown = countdownList.get(i);
                        MyLogger.kLog().d(countdown);
                        long updateTime = countdown.getUpdateTime();
                        // Rows that end up deleted or skipped still count toward the maximum,
                        // because it is taken before the case is chosen.
                        maxUpdateTime = Math.max(maxUpdateTime, updateTime);
                        int delFlag = countdown.getDelFlag();
                        // The lookup on uid and countdownId chooses one of four cases: stored and
                        // deleted, stored and live, new and live, new and deleted.
                        Cursor cursor = sDB.rawQuery("select * from " + tableName + " where uid = ? and "
                                + id + " = ?", new String[]{countdown.getUid(), "" + countdown
                                .getCountdownId()});
                        // This inner try has no catch, so a failing row closes its cursor and then
                        // reaches the outer catch, which rolls back the whole batch and returns 0.
                        try {
                        if (cursor.moveToFirst()) {
                            String uid = countdown.getUid();
                            String countdownId = "" + countdown.getCountdownId();
                            String whereClause = "uid=? and " + id + "=?";
                            String[] whereArgs = {uid, countdownId};
                            // delFlag 1 removes the row outright instead of storing the flag, so
                            // the read methods never see that countdown again.
                            if (delFlag == 1) {
                                String sql = "delete from " + tableName + " where uid = ? and " + id
                                        + " = ?";
                                sDB.execSQL(sql, whereArgs);
                            } else {
                                sDB.update(tableName, getContentValues(null, countdown),
                                        whereClause, whereArgs);
                            }
                        } else {
                            // A countdown that arrives already deleted and was never stored is
                            // dropped rather than inserted.
                            if (delFlag != 1) {
                                sDB.insert(tableName, null, getContentValues(null, countdown));
                            }
                        }
                        } finally {
                            DBHelper.closeCursor(cursor);
                        }
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    maxUpdateTime = 0;
                } finally {
                    sDB.endTransaction();
                }
            }
        }
        return maxUpdateTime;
    }

    /**
     * 获取所有定时器
     */
    public List<Countdown> selAllCountdowns(String uid) {
        // Returns one user's live countdowns sorted by the time column. The list is empty, never
        // null, when there are no rows or the query fails.
        synchronized ("lock") {
            List<Countdown> countdownList = new ArrayList<>();
            Cursor cursor = null;
            try {
                String sql = "select * from " + tableName + " where uid = ?"
                        + " and delFlag = 0 order by time";
                cursor = sDB.rawQuery(sql, new String[]{uid});
                while (cursor.moveToNext()) {
                    countdownList.add(getCountdown(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return countdownList;
        }
    }

    /**
     * 获取指定设备的定时器
     */
    public List<Countdown> selCountdownsByDevice(String uid, String deviceId) {
        // Works like selAllCountdowns but also filters on deviceId, with the same empty-list
        // result when nothing matches or the query fails.
        synchronized ("lock") {
            List<Countdown> countdownList = new ArrayList<>();
            Cursor cursor = null;
            try {
                String sql = "select * from " + tableName + " where uid = ?"
                        + " and deviceId = ?"
                        + " and delFlag = 0 order by time";
                // Concatenating with "" binds a null deviceId as the text "null" rather than
                // passing null to the query.
                cursor = sDB.rawQuery(sql, new String[]{uid, "" + deviceId});
                while (cursor.moveToNext()) {
                    countdownList.add(getCountdown(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return countdownList;
        }
    }

    /**
     * 获取定时器.
     *
     * @param countdownId 定时器Id
     * @return 定时器
     */
    public Countdown selCountdown(String uid, String countdownId) {
        // Looks up one live countdown of one user and keeps only the first matching row. Returns
        // null when the countdown is absent, flagged as deleted, or the query fails.
        synchronized ("lock") {
            Countdown countdown = null;
            Cursor cursor = null;
            try {
                String whereClause = "uid = ? and " + id + " = ? and delFlag = 0";
                String[] whereArgs = {uid, "" + countdownId};
                String sql = "select * from " + tableName + " where " + whereClause;
                cursor = sDB.rawQuery(sql, whereArgs);
                if (cursor.moveToFirst()) {
                    countdown = getCountdown(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return countdown;
        }
    }

    /**
     * 按设备及倒计时参数获取定时器.
     *
     * @param deviceId 设备Id
     * @return 定时器
     */
    public Countdown selCountdown(String deviceId, int time, int startTime, int isPause) {
        // Finds a live countdown on a device whose time, startTime and isPause all match, across
        // every uid because no uid is filtered. The three ints are written into the SQL text while
        // deviceId is bound as an argument. Returns null for an empty deviceId, when nothing
        // matches, or on error.
        if (StringUtil.isEmpty(deviceId)) {
            return null;
        }
        synchronized ("lock") {
            Countdown countdown = null;
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where deviceId = ? "
                        + " and time = " + time + " and isPause = " + isPause
                        + " and startTime = " + startTime + " and delFlag = 0", new String[]{deviceId});
                if (cursor.moveToFirst()) {
                    countdown = getCountdown(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return countdown;
        }
    }

    /**
     * 获取定时器.
     *
     * @param countdownId 定时器Id
     * @return 定时器
     */
    public Countdown selCountdown(String countdownId) {
        // Matches on countdownId alone, with no uid, so when several users share an id only the
        // first row returned is used. Returns null when no live row matches.
        synchronized ("lock") {
            Countdown countdown = null;
            Cursor cursor = null;
            try {
                String whereClause = id + " = ? and delFlag = 0";
                String[] whereArgs = {"" + countdownId};
                String sql = "select * from " + tableName + " where " + whereClause;
                cursor = sDB.rawQuery(sql, whereArgs);
                if (cursor.moveToFirst()) {
                    countdown = getCountdown(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return countdown;
        }
    }

    /**
     * 更新定时器.
     *
     * @param countdownList 定时器集合
     */
    public void updCountdowns(List<Countdown> countdownList) {
        // Update only: a countdown with no stored row for its uid and countdownId is not created.
        // A null or empty list does nothing, and a thrown exception rolls back all updates in the
        // batch.
        if (countdownList != null && countdownList.size() != 0) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int size = countdownList.size();
                    for (int i = 0; i < size; i++) {
                        Countdown countdownTmp = countdownList.get(i);
                        String uid = countdownTmp.getUid();
                        String countdownId = "" + countdownTmp.getCountdownId();
                        String whereClause = "uid=? and " + id + "=?";
                        String[] whereArgs = {uid, countdownId};

                        sDB.update(tableName, getContentValues(null, countdownTmp),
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
     * 更新定时器.
     *
     * @param countdown 定时器
     */
    public void updCountdown(Countdown countdown) {
        // A single-row update outside any transaction. No row is created when the uid and
        // countdownId pair is missing, and errors are only printed.
        synchronized ("lock") {
            String uid = countdown.getUid();
            String countdownId = "" + countdown.getCountdownId();
            String whereClause = "uid=? and " + id + "=?";
            String[] whereArgs = {uid, countdownId};
            try {
                sDB.update(tableName, getContentValues(null, countdown), whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除定时器.
     *
     * @param countdownList 定时器Id集合
     */
    public void delCountdowns(String uid, List<String> countdownList) {
        // An empty uid returns at once, so a delete never runs without the user filter.
        if (StringUtil.isEmpty(uid)) {
            return;
        }
        if (countdownList != null && !countdownList.isEmpty()) {
            synchronized ("lock") {
                try {
                    // Rows are removed physically, not flagged. Only SQLException is caught here;
                    // any other exception still rolls the batch back through finally but then
                    // propagates to the caller.
                    sDB.beginTransaction();
                    int size = countdownList.size();
                    for (int i = 0; i < size; i++) {
                        String countdownId = countdownList.get(i);
                        String whereClause = "uid = ? and " + id + " = ?";
                        String[] whereArgs = {uid, "" + countdownId};

                        String sql = "delete from " + tableName + " where " + whereClause;
                        sDB.execSQL(sql, whereArgs);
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
     * 从数据库删除定时器
     */
    public void delCountdown(String uid, String countdownId) {
        // Physically deletes one countdown of one user outside a transaction. An empty uid does
        // nothing, and only SQLException is caught.
        if (StringUtil.isEmpty(uid)) {
            return;
        }
        synchronized ("lock") {
            try {
                String whereClause = "uid = ? and " + id + "=?";
                String[] whereArgs = {uid, "" + countdownId};
                String sql = "delete from " + tableName + " where " + whereClause;
                sDB.execSQL(sql, whereArgs);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将定时器信息转为ContentValues
     */
    private ContentValues getContentValues(ContentValues values, Countdown countdown) {
        // Every caller in this class passes null, so a fresh ContentValues is built each time; a
        // non-null map would be cleared and reused.
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        // The shared columns are added by addCommon first, and the countdown-specific columns
        // follow. A later put with the same key would replace an earlier value.
        addCommon(values, countdown);
        values.put(id, countdown.getCountdownId());
        values.put("deviceId", countdown.getDeviceId());
        values.put("name", countdown.getName());
        values.put("command", countdown.getCommand());
        values.put("value1", countdown.getValue1());
        values.put("value2", countdown.getValue2());
        values.put("value3", countdown.getValue3());
        values.put("value4", countdown.getValue4());
        values.put("isPause", countdown.getIsPause());
        values.put("time", countdown.getTime());
        values.put("startTime", countdown.getStartTime());
        values.put("freq", countdown.getFreq());
        values.put("pluseNum", countdown.getPluseNum());
        values.put("pluseData", countdown.getPluseData());
        return values;
    }

    /**
     * 从游标中获取定时器信息
     *
     * @param cursor
     * @return 定时器
     */
    private Countdown getCountdown(Cursor cursor) {
        // setCommon restores the shared fields. The remaining columns are looked up by name, so
        // the column order in the table does not affect the result.
        Countdown countdown = new Countdown();
        setCommon(countdown, cursor);
        String countdownId = cursor.getString(cursor.getColumnIndex(id));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int isPause = cursor.getInt(cursor.getColumnIndex("isPause"));
        int time = cursor.getInt(cursor.getColumnIndex("time"));
        int startTime = cursor.getInt(cursor.getColumnIndex("startTime"));
        int freq = cursor.getInt(cursor.getColumnIndex("freq"));
        int pluseNum = cursor.getInt(cursor.getColumnIndex("pluseNum"));
        String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));

        countdown.setCountdownId(countdownId);
        countdown.setName(name);
        countdown.setDeviceId(deviceId);
        countdown.setCommand(command);
        countdown.setValue1(value1);
        countdown.setValue2(value2);
        countdown.setValue3(value3);
        countdown.setValue4(value4);
        countdown.setIsPause(isPause);
        countdown.setTime(time);
        countdown.setStartTime(startTime);
        countdown.setFreq(freq);
        countdown.setPluseNum(pluseNum);
        countdown.setPluseData(pluseData);
        return countdown;
    }

}
