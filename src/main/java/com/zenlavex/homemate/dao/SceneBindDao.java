/*
 * Stores and reads links between scenes and device actions in the sceneBind SQLite table, through
 * the database handle inherited from BaseDao. Writes come in three kinds: plain inserts, upserts
 * keyed by sceneBindId, and a sync-style update that also hard-deletes rows carrying delFlag 1 and
 * reports the newest update time. The del methods instead soft-delete by setting delFlag to 1, and
 * the reads skip such rows. Rows become SceneBind objects through getSceneBind, and objects become
 * column sets through getContentValues; both handle the Wi-Fi scene columns only when
 * LibIntelligentSceneTool.supportWifiScene() is true. Every public method does its database work
 * while holding the monitor of the string literal "lock", and batch writes run inside one
 * transaction.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.LibIntelligentSceneTool;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加情景联动设备信息
 */

public class SceneBindDao extends BaseDao {
    private static final String TAG = SceneBindDao.class.getSimpleName();

    /**
     * Sets the inherited key column and table name. id is the column that every lookup, update and
     * delete below matches on; tableName is used by the hard delete in updateSceneBinds, while the
     * other queries name the table literally.
     */
    public SceneBindDao() {
        super();
        id = "sceneBindId";
        tableName = "sceneBind";
    }

    /**
     * 插入一条场景关联设备
     *
     * @param sceneBind 场景关联设备
     */
    public void insSceneBind(SceneBind sceneBind) {
        // Java interns string literals, so this lock is shared with every other block in this
        // class and with any other code in the process that locks on the same literal.
        // SQLiteDatabase.insert returns -1 for a rejected row rather than throwing, so such a row
        // leaves the table unchanged without reaching the catch.
        synchronized ("lock") {
            try {
                sDB.insert("sceneBind", null,
                        getContentValues(null, sceneBind));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 插入多条场景关联设备
     */

    public void insSceneBinds(List<SceneBind> sceneBinds) {

        // Null or empty input returns before taking the lock or opening a transaction.
        if (sceneBinds == null || sceneBinds.isEmpty()) {
            return;
        }

        synchronized ("lock") {
            try {
                // One transaction covers the whole list so the inserts commit together. Because
                // insert returns -1 instead of throwing, a rejected row is skipped while the rest
                // still commit.
                sDB.beginTransaction();
                int cou = sceneBinds.size();
                for (int i = 0; i < cou; i++) {
                    SceneBind sceneBind = sceneBinds.get(i);
                    sDB.insert("sceneBind", null,
                            getContentValues(null, sceneBind));
                }

                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached; an
                // exception before it rolls back every insert of the batch.
                sDB.endTransaction();
            }
        }
    }

    /**
     * 添加或修改多条场景关联设备
     */

    public void setSceneBinds(List<SceneBind> sceneBinds) {

        if (sceneBinds == null || sceneBinds.isEmpty()) {
            return;
        }

        synchronized ("lock") {
            Cursor cursor = null;
            try {
                sDB.beginTransaction();
                int cou = sceneBinds.size();
                for (int i = 0; i < cou; i++) {
                    SceneBind sceneBind = sceneBinds.get(i);
                    String sceneBindId = sceneBind.getSceneBindId();
                    // Looks up an existing row by sceneBindId to choose between update and insert.
                    // delFlag plays no part here, so an entry carrying delFlag 1 is still written
                    // rather than removed. A null id is bound as the text "null" because of the
                    // string concatenation.
                    cursor = sDB.rawQuery("select * from "
                                    + "sceneBind" + " where " + id
                                    + " = ? ",
                            new String[]{"" + sceneBindId});

                    if (cursor.moveToFirst()) {
                        String[] whereArgs = {"" + sceneBindId};
                        sDB.update("sceneBind",
                                getContentValues(null, sceneBind), id + "=?",
                                whereArgs);

                    } else {
                        sDB.insert("sceneBind", null,
                                getContentValues(null, sceneBind));
                    }
                    // Closing inside the loop keeps at most one cursor open at a time; the finally
                    // block covers a cursor left open when an exception ends the loop early.
                    DBHelper.closeCursor(cursor);
                }
                // Any exception in the loop skips this call, so the whole list is rolled back and
                // nothing is written.
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
                sDB.endTransaction();
            }
        }
    }

    /**
     * 更新场景关联设备信息（存在则更新或删除，不存在则插入），遍历返回最大的更新时间
     */
    public long updateSceneBinds(List<SceneBind> sceneBinds) {
        long updateTime = 0;
        if (sceneBinds != null && !sceneBinds.isEmpty()) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    sDB.beginTransaction();
                    int cou = sceneBinds.size();
                    for (int i = 0; i < cou; i++) {
                        SceneBind sceneBind = sceneBinds.get(i);
                        // Logs each incoming entry before it is applied.
                        MyLogger.kLog().d(sceneBind);
                        // The maximum is taken before any database work. If a later row throws and
                        // the whole batch rolls back, 0 is returned instead. It returns 0 for a
                        // null or empty list.
                        updateTime = Math.max(updateTime, sceneBind.getUpdateTime());
                        // delFlag and row existence together decide the action. An existing row
                        // with 1 is deleted outright, and an existing row with any other value is
                        // updated. A missing row with any other value is inserted, and a missing
                        // row with 1 is left alone. For example, entries with update times 100 and
                        // 250 that all succeed return 250.
                        int delFlag = sceneBind.getDelFlag();
                        cursor = sDB.rawQuery("select * from "
                                        + "sceneBind" + " where "
                                        + id + " = ?",
                                new String[]{"" + sceneBind.getSceneBindId()});

                        if (cursor.moveToFirst()) {
                            String[] whereArgs = {"" + sceneBind.getSceneBindId()};
                            if (delFlag == 1) {
                                // Unlike delSceneBind and delSceneBinds, which only set delFlag,
                                // this removes the row from the table.
                                sDB.execSQL("delete from " + tableName + " where " +
                                        id + " = ?", whereArgs);

                            } else {
                                sDB.update("sceneBind",
                                        getContentValues(null, sceneBind), id + "=?",
                                        whereArgs);
                            }

                        } else if (delFlag != 1) {
                            sDB.insert("sceneBind", null,
                                    getContentValues(null, sceneBind));
                        }
                        DBHelper.closeCursor(cursor);
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    updateTime = 0;
                } finally {
                    // Ending without setTransactionSuccessful rolls back every row of the batch,
                    // so one failing entry discards all of them. The exception is printed and 0
                    // is returned.
                    DBHelper.closeCursor(cursor);
                    sDB.endTransaction();
                }
            }
        }
        return updateTime;
    }

    /**
     * 获取SceneBind列表
     *
     * @param sceneNo 情景编号
     */
    public List<SceneBind> selSceneBindsByScene(String sceneNo) {
        List<SceneBind> sceneBinds = new ArrayList<SceneBind>();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Only rows with delFlag 0 are returned, in ascending delayTime order. A null
                // sceneNo is bound as the text "null".
                cursor = sDB.rawQuery(
                        "select * from " + "sceneBind"
                                + " where " + "sceneNo" + " = ? and " + "delFlag" + " = 0 order by " + "delayTime", new String[]{""
                                + sceneNo});
                while (cursor.moveToNext()) {
                    SceneBind sceneBind = getSceneBind(cursor);
                    sceneBinds.add(sceneBind);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }

        // An exception keeps the rows already read, so the list can be partial; no match gives an
        // empty list, never null.
        return sceneBinds;
    }

    /**
     * 根据情景编号查找情景联动设备中的设备类型及权重
     *
     * @param sceneNo 情景编号
     * @return Map<设备类型, 权重>
     */
    public HashMap<Integer, Integer> selDeviceTypeAndWeightBySceneNo(String sceneNo) {
        HashMap<Integer, Integer> deviceTypeAndweightMap = new HashMap<>();
        int deviceType;
        int delayTime;
        int weight;//权重
        // 延时时间乘以100后加到权重上，使延时较大的设备类型权重也较大
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Joins each live binding of the scene to its live device, and the grouping yields
                // at most one row per deviceType. The outer query then sorts those rows by
                // delayTime ascending.
                cursor = sDB.rawQuery(
                        "select * from (select device.deviceType, sceneBind.delayTime from device ,sceneBind "
                                + "where device.deviceId = sceneBind.deviceId  "
                                + "and sceneBind.delFlag = 0  "
                                + "and device.delFlag = 0  "
                                + "and sceneBind.sceneNo = ?  "
                                + "order by sceneBind.delayTime desc)  "
                                + "group by deviceType "
                                + "order by delayTime asc ", new String[]{sceneNo});
                while (cursor.moveToNext()) {
                    deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
                    delayTime = cursor.getInt(cursor.getColumnIndex("delayTime"));
                    // For example, a delayTime of 2 and an order weight of 5 give 205. A type with
                    // a larger delay therefore outranks one with a smaller delay as long as order
                    // weights stay below 100.
                    weight = delayTime * 100 + DeviceUtil.getDeviceOrderWeight(deviceType);
                    // HashMap keeps no order, so the ascending sort of the query does not carry
                    // into the result.
                    deviceTypeAndweightMap.put(deviceType, weight);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return deviceTypeAndweightMap;
    }

    /**
     * 根据家庭联动设备类型获取权重
     *
     * @param uid
     * @return Map<设备类型, 权重>
     */
    public HashMap<Integer, Integer> selDeviceTypeAndWeightByFamilySceneNo(String uid) {
        HashMap<Integer, Integer> deviceTypeAndweightMap = new HashMap<>();
        int deviceType;
        int weight;//权重
        // The type list comes from DeviceUtil and is placed directly inside the IN clause, while
        // uid is bound as a parameter.
        String deviceTypeSQL = DeviceUtil.getZigbeeLampsSQL();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery(
                        "select deviceType from device where deviceType in( "
                                + deviceTypeSQL
                                + ")  and delFlag = 0 and uid = ?", new String[]{uid});
                while (cursor.moveToNext()) {
                    deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
                    // The weight depends only on the type, so several devices of one type collapse
                    // into one entry with the same value. Unlike the scene variant, no delay term
                    // is added.
                    weight = DeviceUtil.getDeviceOrderWeight(deviceType);
                    deviceTypeAndweightMap.put(deviceType, weight);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return deviceTypeAndweightMap;
    }

    /**
     * 根据sceneBindId查询sceneNo
     */
    public String selSceneNoBySceneBindId(String sceneBindId) {
        String sceneNo = null;
        // Null or empty ids return null without a query; so do ids with no row or only a
        // soft-deleted row.
        if (!TextUtils.isEmpty(sceneBindId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select " + "sceneNo"
                                    + " from " + "sceneBind"
                                    + " where " + id + " = ? and "
                                    + "delFlag"
                                    + " = 0", new String[]{sceneBindId});
                    // Only the first matching row is read.
                    if (cursor.moveToFirst()) {
                        sceneNo = cursor.getString(cursor.getColumnIndex("sceneNo"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return sceneNo;
    }

    /**
     * 根据设备id查询联动数量
     */
    public int selSceneBindCountByDeviceId(String deviceId) {
        int count = 0;
        synchronized ("lock") {
            // The empty check sits inside the lock; a null or empty id gives 0 without a query.
            if (!StringUtil.isEmpty(deviceId)) {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from " + "sceneBind" + " where "
                                    + "deviceId" + " = ? and " + "delFlag"
                                    + " = 0",
                            new String[]{deviceId});
                    // Counts by stepping through the rows rather than with COUNT, so the result is
                    // the number of live bindings for the device.
                    while (cursor.moveToNext()) {
                        count++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return count;
    }

    /**
     * 根据多个设备id查询联动总数量
     */
    public int selLampSceneBindCountByDeviceIds(List<String> deviceIds) {
        int count = 0;
        synchronized ("lock") {
            // A null or empty list gives 0, and an id listed twice is counted twice.
            if (deviceIds != null) {
                Cursor cursor = null;
                try {
                    for (String deviceId : deviceIds) {
                        cursor = sDB.rawQuery("select * from " + "sceneBind" + " where "
                                        + "deviceId" + " = ? and " + "delFlag"
                                        + " = 0",
                                new String[]{deviceId});
                        while (cursor.moveToNext()) {
                            count++;
                        }
                        DBHelper.closeCursor(cursor);
                    }
                } catch (Exception e) {
                    // An exception stops the loop and returns the total gathered so far, so the
                    // count can be partial.
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return count;
    }

    /**
     * 删除多个SceneBind,实际不是去数据库删除,而是把delFlag设为1
     */

    public void delSceneBinds(List<String> sceneBindIds) {

        if (sceneBindIds == null || sceneBindIds.isEmpty()) {
            return;
        }

        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int cou = sceneBindIds.size();
                for (int i = 0; i < cou; i++) {
                    String sceneBindId = sceneBindIds.get(i);
                    ContentValues cv = new ContentValues();
                    cv.put("delFlag", 1);
                    String[] whereArgs = {"" + sceneBindId};
                    // Each update has its own catch, so a failing id is printed and skipped while
                    // the rest are still flagged. The transaction is still marked successful. An
                    // id with no row updates nothing and raises no error.
                    try {
                        sDB.update("sceneBind", cv, id + "=?", whereArgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
     * 更新SceneBind信息，实际是把delFlag设为1
     *
     * @param sceneBindId SceneBind的id
     */
    public void delSceneBind(String sceneBindId) {
        synchronized ("lock") {
            ContentValues cv = new ContentValues();
            cv.put("delFlag", 1);
            // A null id becomes the text "null", and an id with no row updates nothing. This
            // single update runs without a transaction.
            String[] whereArgs = {"" + sceneBindId};
            try {
                sDB.update("sceneBind", cv, id + "=?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取SceneBind对象的ContentValues
     *
     * @param cv        ContentValues
     * @param sceneBind 场景关联设备
     * @return ContentValues对象
     */
    private ContentValues getContentValues(ContentValues cv,
                                           SceneBind sceneBind) {
        // A passed-in ContentValues is cleared and refilled so it can be reused; every caller here
        // passes null, so a new one is built each time.
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        // addCommon from BaseDao adds its columns first, and the scene-bind columns follow.
        addCommon(cv, sceneBind);
        cv.put(id, sceneBind.getSceneBindId());
        cv.put("sceneNo", sceneBind.getSceneNo());
        cv.put("deviceId", sceneBind.getDeviceId());
        cv.put("command", sceneBind.getCommand());
        cv.put("value1", sceneBind.getValue1());
        cv.put("value2", sceneBind.getValue2());
        cv.put("value3", sceneBind.getValue3());
        cv.put("value4", sceneBind.getValue4());
        // The Wi-Fi scene columns are written only when supportWifiScene() is true. Otherwise an
        // update leaves their stored values unchanged, and an insert leaves them to the table's
        // defaults.
        if (LibIntelligentSceneTool.supportWifiScene()) {
            cv.put("freq", sceneBind.getFreq());
            cv.put("pluseNum", sceneBind.getPluseNum());
            cv.put("pluseData", sceneBind.getPluseData());
            cv.put("actionName", sceneBind.getName());
        }
        cv.put("delayTime", sceneBind.getDelayTime());
        cv.put("uid", sceneBind.getUid());
        return cv;
    }

    /**
     * 将光标指向的当前行的场景联动设备信息转换成场景联动设备对象
     *
     * @param cursor 遍历结果集的一个指针
     * @return 场景联动设备对象
     */
    private SceneBind getSceneBind(Cursor cursor) {
        SceneBind sceneBind = new SceneBind();
        setCommon(sceneBind, cursor);
        // Columns are looked up by name, so this works with the select * queries above whatever
        // the column order.
        String sceneBindId = cursor.getString(cursor.getColumnIndex(id));
        String sceneNo = cursor.getString(cursor
                .getColumnIndex("sceneNo"));
        String deviceId = cursor.getString(cursor
                .getColumnIndex("deviceId"));
        int value1 = cursor.getInt(cursor
                .getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor
                .getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor
                .getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor
                .getColumnIndex("value4"));
        /** 以下字段仅在支持WiFi情景时读取 */
        int freq = 0;
        int pluseNum = 0;
        String pluseData = "";
        String uid = "";
        String actionName = "";
        // Uses the same flag check as getContentValues: the Wi-Fi fields are read here and set
        // further down only when it passes. With the flag off, the SceneBind keeps its own values
        // for them.
        if (LibIntelligentSceneTool.supportWifiScene()) {
            freq = cursor.getInt(cursor
                    .getColumnIndex("freq"));
            pluseNum = cursor.getInt(cursor
                    .getColumnIndex("pluseNum"));
            pluseData = cursor.getString(cursor
                    .getColumnIndex("pluseData"));
            uid = cursor.getString(cursor
                    .getColumnIndex("uid"));
            actionName = cursor.getString(cursor.getColumnIndex("actionName"));
        }
        int delayTime = cursor.getInt(cursor.getColumnIndex("delayTime"));
        String command = cursor.getString(cursor
                .getColumnIndex("command"));
        sceneBind.setSceneBindId(sceneBindId);
        sceneBind.setSceneNo(sceneNo);
        sceneBind.setDeviceId(deviceId);
        sceneBind.setValue1(value1);
        sceneBind.setValue2(value2);
        sceneBind.setValue3(value3);
        sceneBind.setValue4(value4);
        sceneBind.setDelayTime(delayTime);
        sceneBind.setCommand(command);
        if (LibIntelligentSceneTool.supportWifiScene()) {
            sceneBind.setFreq(freq);
            sceneBind.setPluseNum(pluseNum);
            sceneBind.setPluseData(pluseData);
            sceneBind.setUid(uid);
            sceneBind.setName(actionName);
        }
        return sceneBind;
    }

}
