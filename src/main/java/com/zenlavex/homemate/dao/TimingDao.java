/*
 * Keeps a local SQLite table of Timing records, keyed by user id plus timing id, and converts
 * between its rows and Timing objects. Writes come through a single upsert, a batch insert, batch
 * and single updates, deletes by id or group, and a merge in updateTimings that inserts, updates
 * or deletes each row by its delete flag. Reads are filtered queries that mostly skip rows whose
 * delFlag is set, sorted by time of day or by showIndex. Every database access runs inside
 * synchronized on the string literal "lock"; literals are interned, so any code in the process
 * locking that same literal shares this monitor. Errors are printed and swallowed: list queries
 * then return what was read so far, and single lookups return null.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 定时数据访问类
 */
public class TimingDao extends BaseDao {

    /**
     * Sets the key column and table name used by the inherited helpers; both are pasted directly
     * into the SQL strings below, so they must be valid column and table identifiers.
     */
    public TimingDao() {
        id = "timingId";
        tableName = "timing";
    }

    /**
     * 新增或者更新定时信息。
     *
     * @param timing 定时信息
     */
    public void insTiming(Timing timing) {
        // The existence check and the write run under the same lock, so two callers going through
        // this lock cannot both miss the row and both insert it.
        synchronized ("lock") {
            // The check has no delFlag filter, so a row already marked deleted is found and
            // overwritten rather than inserted a second time.
            Cursor cursor = sDB.rawQuery("select * from timing where uid = ? and " + id + " = ?",
                    new String[]{timing.getUid(), timing.getTimingId() + ""});
            try {
                if (cursor.moveToFirst()) {
                    String[] args = {timing.getUid(), timing.getTimingId() + ""};
                    // Every column from getContentValues is rewritten, including the key columns,
                    // which are set back to the same values.
                    sDB.update(tableName, getContentValues(null, timing), "uid=? and " + id + "=?", args);
                } else {
                    sDB.insert(tableName, null, getContentValues(null, timing));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * 批量插入定时信息。
     *
     * @param timings 定时信息列表
     */
    public void insTimings(List<Timing> timings) {
        // A null or empty list returns at once, without opening a transaction.
        if (timings != null && !timings.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = timings.size();
                    Timing timing;
                    for (int i = 0; i < count; i++) {
                        timing = timings.get(i);
                        // Rows are inserted without checking whether they already exist.
                        // SQLiteDatabase.insert reports a rejected row by returning -1 rather than
                        // throwing, so such a row is skipped and the others still commit.
                        sDB.insert(tableName, null, getContentValues(null, timing));
                    }
                    // Marking success before endTransaction is what commits; any exception jumps
                    // past this line, and endTransaction in finally then rolls back every insert
                    // in the batch.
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
     * 更新、插入或删除Timing数据。
     *
     * @param timings 需要更新的数据
     * @return 更新成功的最新数据的时间。
     */
    public long updateTimings(List<Timing> timings) {
        // Stays 0 for a null or empty list, so callers get 0 both when there was nothing to apply
        // and when a failure rolled the batch back.
        long maxUpdateTime = 0;
        if (timings != null && !timings.isEmpty()) {    //如果有更新的数据
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    sDB.beginTransaction();    //开始事物
                    int count = timings.size();
                    Timing timing;
                    for (int i = 0; i < count; i++) {    //遍历所有需要更新的数据
                        timing = timings.get(i);
                        MyLogger.kLog().d(timing);
                        // Deleted entries count toward the returned time as well. If an exception
                        // rolls the transaction back, 0 is returned.
                        maxUpdateTime = Math.max(maxUpdateTime, timing.getUpdateTime());    //获取更新成功的最新数据的时间。
                        // The existence lookup below has no delFlag filter, so the flag decides
                        // the action alone: existing row and flag 1 is deleted, existing row
                        // otherwise is updated, missing row and flag not 1 is inserted, missing
                        // row and flag 1 is ignored.
                        int delFlag = timing.getDelFlag();
                        //查询表中是否有相应的数据
                        cursor = sDB.rawQuery("select * from timing where uid = ? and " + id + " = ?", new String[]{timing.getUid(), timing.getTimingId() + ""});
                        //如果有相应的数据。
                        if (cursor.moveToFirst()) {
                            // For example, timings with updateTime 100, 250 (flag 1, present) and
                            // 180 give: update, delete, update or insert, and a return value of
                            // 250.
                            String[] args = {timing.getUid(), timing.getTimingId() + ""};
                            if (delFlag == 1) {    //如果为删除的数据，则执行delete
                                sDB.execSQL("delete from " + tableName + " where uid = ? and " + id + " = ?",
                                        args);
                            } else {    //否则，更新表中相关的数据。
                                sDB.update(tableName, getContentValues(null, timing), "uid=? and " + id + "=?",
                                        args);
                            }
                        } else {    //如果表中没有相应的数据，
                            if (delFlag != 1) { //如果不为删除,则插入数据表中。
                                sDB.insert(tableName, null, getContentValues(null, timing));
                            }
                        }
                        // Closing each cursor before the next iteration keeps at most one cursor
                        // open. Clearing the variable means the finally block only closes a cursor
                        // that was still open when an exception struck.
                        DBHelper.closeCursor(cursor);
                        cursor = null;
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    maxUpdateTime = 0;
                } finally {
                    DBHelper.closeCursor(cursor);
                    // Runs after the cursor is closed. Without setTransactionSuccessful this rolls
                    // back every change in the batch, which matches the 0 returned on failure.
                    sDB.endTransaction();
                }
            }
        }
        return maxUpdateTime;
    }

    /**
     * Lists one user's ungrouped, type-0, non-deleted timings sorted by hour and then minute; a
     * timing whose group id is an empty string rather than NULL still counts as ungrouped here.
     */
    public List<Timing> selAllTimings(String uid) {
        synchronized ("lock") {
            List<Timing> timingList = new ArrayList<Timing>(); // 创建一个Timing类的列表
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from timing where uid = ? and timingGroupId is null and timingType = 0 and delFlag = 0"
                        + " order  by hour,minute", new String[]{uid});
                while (cursor.moveToNext()) {
                    timingList.add(getTiming(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor); // 关闭游标
            }
            return timingList;
        }
    }

    /**
     * 根据设备ID获取定时列表
     *
     * @param uid      用户ID
     * @param deviceId 设备ID
     * @return List<Timing>
     */
    public List<Timing> selTimingsByDevice(String uid, String deviceId) {
        // The device is loaded first only to choose between the per-address merge and a
        // single-device query.
        Device device = new DeviceDao().selDevice(deviceId);
        List<Timing> timings;
        if (ProductManage.isSkyRGBW(device)) {
            // For this product type every device sharing the extended address contributes its
            // timings, so one call covers all of them.
            List<Device> deviceList = new DeviceDao().selDevicesByExtAddr(uid, device.getExtAddr());
            timings = new ArrayList<Timing>();
            if (deviceList != null) {
                for (Device d : deviceList) {
                    timings.addAll(selTimingsBySingleDevice(uid, d.getDeviceId()));
                }
            }

            // Each per-device list is sorted on its own, so the merged list must be sorted again.
            Collections.sort(timings, new Comparator<Timing>() {
                @Override
                public int compare(Timing arg0, Timing arg1) {
                    // Converts to minutes since midnight, for example 7:30 gives 7 * 60 + 30 =
                    // 450, which sorts before 8:05 = 485; seconds are not compared, and equal
                    // times keep their merged order because Collections.sort is stable.
                    long t1 = arg0.getHour() * 60 + arg0.getMinute();
                    long t2 = arg1.getHour() * 60 + arg1.getMinute();
                    return t1 > t2 ? 1 : t1 == t2 ? 0 : -1;
                }
            });
        } else {
            timings = selTimingsBySingleDevice(uid, deviceId);
        }
        return timings;
    }

    /**
     * Returns the type-0, non-deleted timings of one device for one user, ordered by hour then
     * minute; group membership is not filtered here.
     */
    public List<Timing> selTimingsBySingleDevice(String uid, String deviceId) {
        synchronized ("lock") {
            List<Timing> timingList = new ArrayList<Timing>(); // 创建一个Timing类的列表
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from timing where uid = ? and deviceId = ? and timingType = 0 and delFlag = 0"
                        + " order by hour,minute", new String[]{uid, deviceId + ""});
                while (cursor.moveToNext()) {
                    Timing timing = getTiming(cursor); // 根据访问数据库返回的结果集封装成一个对象
                    timingList.add(timing);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor); // 关闭游标
            }
            return timingList;
        }
    }

    /**
     * 根据timingGroupId查询定时组的定时列表
     *
     * @param uid           用户Id
     * @param timingGroupId 定时组Id
     * @return
     */
    public List<Timing> selTimingsByTimingGroupId(String uid, String timingGroupId) {
        synchronized ("lock") {
            List<Timing> timingList = new ArrayList<Timing>(); // 创建一个Timing类的列表
            Cursor cursor = null;
            Timing timing;
            try {
                // Ordered by showIndex rather than time, so a group's timings keep the order
                // stored with them.
                cursor = sDB.rawQuery("select * from timing where uid = ? and timingGroupId = ? and delFlag = 0 order by showIndex",
                        new String[]{uid, timingGroupId + ""});
                while (cursor.moveToNext()) {
                    timing = getTiming(cursor);
                    timingList.add(timing);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return timingList;
        }
    }

    /**
     * 根据用户Id和定时Id获取定时信息
     *
     * @param uid      用户Id
     * @param timingId 定时Id
     * @return Timing
     */
    public Timing selTiming(String uid, String timingId) {
        synchronized ("lock") {
            Timing timing = null;
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from timing where uid = ? and " + id + " = ? and delFlag = 0",
                        new String[]{uid, timingId + ""});
                if (cursor.moveToFirst()) {
                    timing = getTiming(cursor); // 根据访问数据库返回的结果集封装成一个对象
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor); // 关闭游标
            }
            return timing;
        }
    }

    /**
     * 获取场景定时列表
     *
     * @param uid     用户Id
     * @param sceneId 场景Id
     * @return List<Timing>
     */
    public List<Timing> selSceneTiming(String uid, int sceneId) {
        synchronized ("lock") {
            List<Timing> timingList = new ArrayList<Timing>(); // 创建一个Timing类的列表
            Cursor cursor = null;
            try {
                // The scene id is an int concatenated into the SQL text, while the user id and the
                // command "scene control" are bound parameters. A timing counts as a scene timing
                // only when both the command and value1 match.
                cursor = sDB.rawQuery("select * from timing where uid = ? and value1 = " + sceneId + " and command = ? and delFlag = 0"
                        + " order by hour,minute,second", new String[]{uid, "scene control"});
                while (cursor.moveToNext()) {
                    timingList.add(getTiming(cursor)); // 根据访问数据库返回的结果集封装成一个对象
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor); // 关闭游标
            }
            return timingList;
        }
    }

    /**
     * 获取场景定时信息
     *
     * @param uid     用户ID
     * @param sceneId 场景ID
     * @param hour    小时
     * @param min     分钟
     * @param sec     秒
     * @param week    星期
     * @param isPause 是否暂停
     * @return Timing
     */
    public Timing selSceneTiming(String uid, int sceneId, int hour, int min, int sec, int week, int isPause) {
        Timing timing = null;
        // An empty user id returns null without touching the database.
        if (StringUtil.isEmpty(uid)) {
            return timing;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Matches the exact time, week and pause state together with value1, but unlike
                // the list version it does not check the command, so any non-deleted row of that
                // user with these values qualifies. With no ORDER BY, the row returned when
                // several match is not fixed.
                cursor = sDB.rawQuery("select * from " + tableName
                                + " where uid = ?  and hour = " + hour + " and minute = " + min
                                + " and second = " + sec + " and week = " + week + " and isPause = " + isPause
                                + " and value1 = " + sceneId + " and delFlag = 0",
                        new String[]{uid});
                if (cursor.moveToFirst()) {
                    timing = getTiming(cursor); // 根据访问数据库返回的结果集封装成一个对象
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor); // 关闭游标
            }
        }

        return timing;
    }

    /**
     * 根据命令获取定时列表
     *
     * @param uid     用户Id
     * @param command 指令
     * @return List<Timing>
     */
    public List<Timing> selTimingByCommand(String uid, String command) {
        synchronized ("lock") {
            List<Timing> timingList = new ArrayList<Timing>(); // 创建一个Timing类的列表
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from timing where uid = ? and command = ? and delFlag = 0 order by hour,minute",
                        new String[]{uid, command});
                while (cursor.moveToNext()) {
                    timingList.add(getTiming(cursor)); // 根据访问数据库返回的结果集封装成一个对象
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor); // 关闭游标
            }
            return timingList;
        }
    }

    /**
     * 根据用户获取安防定时列表
     *
     * @param uid 用户Id
     * @return List<Timing>
     */
    public List<Timing> selTimingByUid(String uid) {
        synchronized ("lock") {
            List<Timing> timingList = new ArrayList<Timing>(); // 创建一个Timing类的列表
            Cursor cursor = null;
            try {
                // Only the three security commands listed in the IN clause are returned, for all
                // of the user's devices, ordered by hour then minute.
                cursor = sDB.rawQuery("select * from timing where uid = ? and command  in ( 'inside security','outside security','cancel security' ) and delFlag = 0 order by hour,minute",
                        new String[]{uid});
                while (cursor.moveToNext()) {
                    timingList.add(getTiming(cursor)); // 根据访问数据库返回的结果集封装成一个对象
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor); // 关闭游标
            }
            return timingList;
        }
    }

    /**
     * 根据参数获取定时信息
     *
     * @param deviceId 设备ID
     * @param hour     小时
     * @param min      分
     * @param sec      秒
     * @param week     星期
     * @param isPause  暂停
     * @return Timing
     */
    public Timing selTiming(String deviceId, int hour, int min, int sec, int week, int isPause) {
        Timing timing = null; // 创建timing对象
        // An empty device id returns null without querying.
        if (StringUtil.isEmpty(deviceId)) {
            return timing;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Filters by device rather than user, so a device shared by several users can
                // match a row stored under any of them; only the first row is returned.
                cursor = sDB.rawQuery("select * from " + tableName
                                + " where deviceId = ?  and hour = " + hour + " and minute = " + min
                                + " and second = " + sec + " and week = " + week + " and isPause = " + isPause + " and timingType = 0" + " and delFlag = 0",
                        new String[]{deviceId});
                if (cursor.moveToFirst()) {
                    timing = getTiming(cursor); // 根据访问数据库返回的结果集封装成一个对象
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor); // 关闭游标
            }
        }
        return timing;
    }

    /**
     * 根据timing id获取定时信息
     *
     * @param timingId 定时ID
     * @return Timing
     */
    public Timing selTiming(String timingId) {
        synchronized ("lock") {
            Timing timing = null;
            Cursor cursor = null;
            try {
                // No user filter, so if the same timing id is stored under several users,
                // whichever row SQLite yields first is returned.
                cursor = sDB.rawQuery("select * from timing where " + id + " = ? and timingType = 0 and delFlag = 0",
                        new String[]{timingId + ""});
                if (cursor.moveToFirst()) {
                    timing = getTiming(cursor); // 根据访问数据库返回的结果集封装成一个对象
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor); // 关闭游标
            }
            return timing;
        }
    }

    /**
     * 查询设备的订阅定时列表（不属于定时组的）
     *
     * @param uid      用户Id
     * @param deviceId 设备Id
     * @return List<Timing>
     */
    public List<Timing> selSubscribeTimings(String uid, String deviceId) {
        synchronized ("lock") {
            List<Timing> timingList = new ArrayList<Timing>(); // 创建Timing类的列表。
            Cursor cursor = null;
            Timing timing;
            try {
                // Subscription timings are those with timingType 2 and isPause 1 for the given
                // device.
                cursor = sDB.rawQuery("select * from timing where uid = ? and deviceId = ? and timingType = 2 and isPause = 1 and delFlag = 0 " + " order by hour,minute",
                        new String[]{uid, deviceId});
                while (cursor.moveToNext()) {
                    timing = getTiming(cursor); // 根据访问数据库返回的结果集封装成一个对象
                    // Grouped rows are dropped here rather than in SQL; TextUtils.isEmpty treats
                    // both NULL and an empty string as ungrouped, which is broader than the IS
                    // NULL test in selAllTimings.
                    if (TextUtils.isEmpty(timing.getTimingGroupId())) {
                        timingList.add(timing);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor); // 关闭游标
            }
            return timingList;
        }
    }

    /**
     * 获取订阅定时信息
     *
     * @param uid        用户ID
     * @param deviceId   设备ID
     * @param resourceId 资源ID
     * @param typeId     类型ID
     * @param isHD       是否高清
     * @param week       星期
     * @param hour       小时
     * @param minute     分钟
     * @return Timing
     */
    public Timing selSubscribeTiming(String uid, String deviceId, String resourceId, int typeId, int isHD, int week, int hour, int minute) {
        synchronized ("lock") {
            Timing timing = null;
            Cursor cursor = null;
            try {
                // All values, integers included, are passed as bound string parameters, and the
                // first matching row is returned, or null if none.
                cursor = sDB.rawQuery("select * from timing where uid = ? and deviceId = ? and resourceId = ? and typeId = ? and isHD = ?" + " and week = ? and hour = ? and minute = ? and isPause = 1 and delFlag = 0",
                        new String[]{uid, deviceId, resourceId + "", typeId + "", isHD + "",
                                week + "", hour + "", minute + ""});
                if (cursor.moveToNext()) {
                    timing = getTiming(cursor); // 根据访问数据库返回的结果集封装成一个对象
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor); // 关闭游标
            }
            return timing;
        }
    }

    /**
     * 更新定时信息
     *
     * @param timings 定时列表
     */
    public void updTimings(List<Timing> timings) {
        // A null or empty list returns before any lock or transaction.
        if (timings == null || timings.size() == 0)
            return;
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                Timing timing;
                int count = timings.size();
                for (int i = 0; i < count; i++) {
                    timing = timings.get(i);
                    String[] args = {timing.getUid(), timing.getTimingId() + ""};
                    // Only updates rows that already exist for the same user and timing id; a
                    // timing with no stored row is silently left out, unlike insTiming, which
                    // would insert it.
                    sDB.update(tableName, getContentValues(null, timing), "uid=? and " + id + "=?", args);
                }
                // One failing update throws past this line, so endTransaction rolls back the whole
                // list.
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sDB.endTransaction();
            }
        }
    }

    /**
     * 根据定时 更新定时信息
     *
     * @param timing 定时
     */
    public void updTiming(Timing timing) {
        synchronized ("lock") {
            String[] args = {timing.getUid(), timing.getTimingId() + ""};
            try {
                // Runs without a transaction; if no row matches the user and timing id, nothing is
                // written.
                sDB.update(tableName, getContentValues(null, timing), "uid=? and " + id + "=?", args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 批量删除定时。
     *
     * @param uid       用户ID
     * @param timingIds 定时ID列表
     */
    public void delTimings(String uid, List<String> timingIds) {
        // An empty user id or a null or empty id list returns without touching the database.
        if (StringUtil.isEmpty(uid)) {
            return;
        }
        if (timingIds == null || timingIds.isEmpty()) {
            return;
        }
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int count = timingIds.size();
                String timingId;
                for (int i = 0; i < count; i++) {
                    timingId = timingIds.get(i);
                    sDB.execSQL("delete from " + tableName + " where uid = ? and " + id + " = ?",
                            new String[]{uid, timingId + ""});
                }
                sDB.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                sDB.endTransaction();
            }
        }
    }

    /**
     * 删除定时
     *
     * @param timingId 定时ID
     */
    public void delTiming(String timingId) {
        if (StringUtil.isEmpty(timingId)) {
            return;
        }
        synchronized ("lock") {
            try {
                // Deletes by timing id alone, across every user, and removes the row outright
                // instead of setting delFlag.
                sDB.execSQL("delete from " + tableName + " where " + id + "=?", new String[]{timingId + ""});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除定时组
     *
     * @param timingGroupId 定时组ID
     */
    public void delTimingGroup(String timingGroupId) {
        if (StringUtil.isEmpty(timingGroupId)) {
            return;
        }
        synchronized ("lock") {
            try {
                // Removes every row in the group for all users, whatever their delFlag.
                sDB.execSQL("delete from " + tableName + " where timingGroupId=?",
                        new String[]{timingGroupId + ""});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passing an existing ContentValues clears and reuses it; every caller here passes null, so
     * each write gets a fresh object. The common fields come from addCommon first, then each
     * Timing field is put under its column name.
     */
    private ContentValues getContentValues(ContentValues values, Timing timing) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        addCommon(values, timing);
        values.put(id, timing.getTimingId());
        values.put("name", timing.getName());
        values.put("deviceId", timing.getDeviceId());
        values.put("timingGroupId", timing.getTimingGroupId());
        values.put("showIndex", timing.getShowIndex());
        values.put("command", timing.getCommand());
        values.put("value1", timing.getValue1());
        values.put("value2", timing.getValue2());
        values.put("value3", timing.getValue3());
        values.put("value4", timing.getValue4());
        values.put("isPause", timing.getIsPause());
        values.put("hour", timing.getHour());
        values.put("minute", timing.getMinute());
        values.put("second", timing.getSecond());
        values.put("week", timing.getWeek());
        values.put("freq", timing.getFreq());
        values.put("pluseNum", timing.getPluseNum());
        values.put("pluseData", timing.getPluseData());
        values.put("startDate", timing.getStartDate());
        values.put("endDate", timing.getEndDate());
        values.put("timingType", timing.getTimingType());
        values.put("resourceId", timing.getResourceId());
        values.put("typeId", timing.getTypeId());
        values.put("isHD", timing.getIsHD());
        return values;
    }

    private Timing getTiming(Cursor cursor) {
        Timing timing = new Timing();
        // The shared fields are filled by setCommon first; the rest are read below from the
        // current row of the cursor, which the caller has already positioned.
        setCommon(timing, cursor);
        // Columns are looked up by name, so the result does not depend on column order in select
        // *; the column names must match the ones written in getContentValues.
        String timingId = cursor.getString(cursor.getColumnIndex(id));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String timingGroupId = cursor.getString(cursor.getColumnIndex("timingGroupId"));
        int showIndex = cursor.getInt(cursor.getColumnIndex("showIndex"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int isPause = cursor.getInt(cursor.getColumnIndex("isPause"));
        int hour = cursor.getInt(cursor.getColumnIndex("hour"));
        int minute = cursor.getInt(cursor.getColumnIndex("minute"));
        int second = cursor.getInt(cursor.getColumnIndex("second"));
        int week = cursor.getInt(cursor.getColumnIndex("week"));
        int freq = cursor.getInt(cursor.getColumnIndex("freq"));
        int pluseNum = cursor.getInt(cursor.getColumnIndex("pluseNum"));
        String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));
        String startDate = cursor.getString(cursor.getColumnIndex("startDate"));
        String endDate = cursor.getString(cursor.getColumnIndex("endDate"));
        int timingType = cursor.getInt(cursor.getColumnIndex("timingType"));
        String resourceId = cursor.getString(cursor.getColumnIndex("resourceId"));
        int typeId = cursor.getInt(cursor.getColumnIndex("typeId"));
        int isHD = cursor.getInt(cursor.getColumnIndex("isHD"));

        timing.setTimingId(timingId);
        timing.setName(name);
        timing.setDeviceId(deviceId);
        timing.setTimingGroupId(timingGroupId);
        timing.setShowIndex(showIndex);
        timing.setCommand(command);
        timing.setValue1(value1);
        timing.setValue2(value2);
        timing.setValue3(value3);
        timing.setValue4(value4);
        timing.setIsPause(isPause);
        timing.setHour(hour);
        timing.setMinute(minute);
        timing.setSecond(second);
        timing.setWeek(week);
        timing.setFreq(freq);
        timing.setPluseNum(pluseNum);
        timing.setPluseData(pluseData);
        timing.setStartDate(startDate);
        timing.setEndDate(endDate);
        timing.setTimingType(timingType);
        timing.setResourceId(resourceId);
        timing.setTypeId(typeId);
        timing.setIsHD(isHD);
        return timing;
    }
}
