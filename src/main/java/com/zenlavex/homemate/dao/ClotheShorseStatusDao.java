/*
 * Keeps the latest reported state of each device in one table keyed by deviceId: motor state and
 * position, lighting, sterilizing, heat drying, wind drying, main switch and exception info, each
 * with a matching time string. Writes come in as a list of full status objects or as a single
 * status. Both paths upsert in a transaction: they look for an existing row, then update it or
 * insert a new one. updClotheShorseOnline writes only the online column, and no other method here
 * writes that column. All access is synchronized on the interned literal "lock", which any other
 * code locking on that literal also uses. Errors are printed instead of thrown.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

public class ClotheShorseStatusDao extends BaseDao {
    public ClotheShorseStatusDao() {
        super();
        id = "deviceId";
        // id is the key column for every "=?" clause below, and tableName is joined directly into
        // the SQL strings.
        tableName = "clotheShorseStatus";
    }

    /**
     * 此添加方法适用于查询到的集合的添加
     *
     * @param clotheShorseAllStatuses
     */
    public void insClotheShorseStatuses(List<ClotheShorseAllStatus> clotheShorseAllStatuses) {
        if (clotheShorseAllStatuses == null || clotheShorseAllStatuses.isEmpty()) {
            return;
        }
        // One transaction covers the whole list. For example, with four statuses whose device ids
        // are already stored for two of them, the method does two updates and two inserts and
        // commits them together. If any entry throws, control jumps past setTransactionSuccessful
        // and all four writes are rolled back.
        synchronized ("lock") {
            try {
                sDB.beginTransaction();

                final int count = clotheShorseAllStatuses.size();
                for (int i = 0; i < count; i++) {
                    ClotheShorseAllStatus clotheShorseAllStatus = clotheShorseAllStatuses.get(i);
                    // Each item gets its own lookup. Within the transaction, a row inserted
                    // earlier in the loop is visible here, so a duplicate deviceId later in the
                    // list updates that row.
                    Cursor cursor = sDB.rawQuery("select * from " + tableName + " where " + id + " = ?",
                            new String[]{clotheShorseAllStatus.getDeviceId()});
                    // The inner finally closes each cursor before the next item is queried, so
                    // cursors do not pile up across a long list.
                    try {
                    if (cursor.moveToFirst()) {
                        String[] deviceId = {clotheShorseAllStatus.getDeviceId()};
                        sDB.update(tableName, getContentValues(null, clotheShorseAllStatus),
                                id + "=?",
                                deviceId);
                    } else {
                        sDB.insert(tableName, null, getContentValues(null, clotheShorseAllStatus));
                    }
                    } finally {
                        DBHelper.closeCursor(cursor);
                    }
                }
                // Reached only after every item has succeeded, so this is the single point that
                // makes the batch commit.
                sDB.setTransactionSuccessful();
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                //事务结束
                try {//如果没有执行sDB.beginTransaction()就关闭的话会出现Error:endTransaction called but transaction is not pending
                    // endTransaction commits only when setTransactionSuccessful ran and rolls back
                    // otherwise; its own catch keeps a failure from leaving the method.
                    sDB.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 此添加适用于单个的添加
     *
     * @param clotheShorseStatus
     */
    public void insClotheShorseStatuses(ClotheShorseStatus clotheShorseStatus) {
        if (clotheShorseStatus == null) {
            return;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // The transaction makes the existence check and the update or insert one unit.
                sDB.beginTransaction();
                cursor = sDB.rawQuery("select * from " + tableName + " where " + id + " = ?",
                        new String[]{clotheShorseStatus.getDeviceId()});
                // moveToFirst is true only when this deviceId is already stored, which picks
                // update over insert.
                if (cursor.moveToFirst()) {
                    String[] deviceId = {clotheShorseStatus.getDeviceId()};
                    sDB.update(tableName, getContentValues(null, clotheShorseStatus), id + "=?",
                            deviceId);
                } else {
                    sDB.insert(tableName, null, getContentValues(null, clotheShorseStatus));
                }
                DBHelper.closeCursor(cursor);

                sDB.setTransactionSuccessful();
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                // This close in the finally also covers the case where the query or the write
                // throws before the earlier close runs.
                DBHelper.closeCursor(cursor);
                //事务结束
                try {//如果没有执行sDB.beginTransaction()就关闭的话会出现Error:endTransaction called but transaction is not pending
                    sDB.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除
     *
     * @param deviceId
     */
    public void delClotheShorseStatus(String deviceId) {
        // Returns before touching the database when StringUtil.isEmpty reports the id as empty.
        if (StringUtil.isEmpty(deviceId)) {
            return;
        }

        synchronized ("lock") {
            try {
                // The column name is written literally here rather than through id; both are
                // "deviceId" as set in the constructor.
                sDB.execSQL("delete from " + tableName + " where deviceId = ?",
                        new String[]{deviceId});
            } catch (final SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新
     *
     * @param clotheShorseStatus
     */
    public void udpClotheShorseStatus(ClotheShorseStatus clotheShorseStatus) {
        if (clotheShorseStatus == null) {
            return;
        }
        synchronized ("lock") {
            try {
                // Update only: a deviceId with no stored row changes nothing, and no row is
                // created.
                String[] deviceId = {clotheShorseStatus.getDeviceId()};
                sDB.update(tableName, getContentValues(null, clotheShorseStatus), id + "=?",
                        deviceId);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 更新设备在线状态
     * @param deviceId
     * @param online
     */
    public void updClotheShorseOnline(String deviceId, int online) {
        synchronized ("lock") {
                String[] whereTag = {deviceId};
                // The ContentValues holds only online, so the motor, switch and other columns keep
                // their stored values. Calling with online 1 on a stored device changes just that
                // one column.
                ContentValues cv = new ContentValues();
                cv.put("online", online);
            try {
                sDB.update(tableName, cv, id + "=?",
                        whereTag);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询
     *
     * @param deviceId
     * @return
     */
    public ClotheShorseStatus selClotheShorseStatus(String deviceId) {
        // The caller always gets an object: a null id, a missing row or a query error returns this
        // empty instance, never null.
        ClotheShorseStatus clotheShorseStatus = new ClotheShorseStatus();
        if (deviceId == null) {
            return clotheShorseStatus;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where deviceId = ?",
                        new String[]{deviceId});

                // Only the first matching row is mapped; deviceId is the key, so the upserts keep
                // at most one row per device.
                if (cursor.moveToFirst()) {
                    clotheShorseStatus = getClotheShorseStatus(cursor);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return clotheShorseStatus;
        }
    }


    /**
     * Every caller passes null for cv, so a new ContentValues is made each time. online is not
     * written here, so an upsert through this mapping leaves the stored online value unchanged.
     */
    private ContentValues getContentValues(ContentValues cv, ClotheShorseStatus clotheShorseStatus) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        cv.put("uid", clotheShorseStatus.getUid());
        cv.put("deviceId", clotheShorseStatus.getDeviceId());
        cv.put("motorState", clotheShorseStatus.getMotorState());
        cv.put("motorStateTime", clotheShorseStatus.getMotorStateTime());
        cv.put("motorPosition", clotheShorseStatus.getMotorPosition());
        cv.put("motorPositionTime", clotheShorseStatus.getMotorPositionTime());
        cv.put("lightingState", clotheShorseStatus.getLightingState());
        cv.put("lightingStateTime", clotheShorseStatus.getLightingStateTime());
        cv.put("sterilizingState", clotheShorseStatus.getSterilizingState());
        cv.put("sterilizingStateTime", clotheShorseStatus.getSterilizingStateTime());
        cv.put("heatDryingState", clotheShorseStatus.getHeatDryingState());
        cv.put("heatDryingStateTime", clotheShorseStatus.getHeatDryingStateTime());
        cv.put("windDryingState", clotheShorseStatus.getWindDryingState());
        cv.put("windDryingStateTime", clotheShorseStatus.getWindDryingStateTime());
        cv.put("mainSwitchState", clotheShorseStatus.getMainSwitchState());
        cv.put("mainSwitchStateTime", clotheShorseStatus.getMainSwitchStateTime());
        cv.put("exceptionInfo", clotheShorseStatus.getExceptionInfo());
        cv.put("exceptionInfoTime", clotheShorseStatus.getExceptionInfoTime());
        return cv;
    }

    /**
     * Writes the same columns as the ClotheShorseStatus version, so the list path and the single
     * path store rows of the same shape.
     */
    private ContentValues getContentValues(ContentValues cv, ClotheShorseAllStatus clotheShorseAllStatus) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        cv.put("uid", clotheShorseAllStatus.getUid());
        cv.put("deviceId", clotheShorseAllStatus.getDeviceId());
        cv.put("motorState", clotheShorseAllStatus.getMotorState());
        cv.put("motorStateTime", clotheShorseAllStatus.getMotorStateTime());
        cv.put("motorPosition", clotheShorseAllStatus.getMotorPosition());
        cv.put("motorPositionTime", clotheShorseAllStatus.getMotorPositionTime());
        cv.put("lightingState", clotheShorseAllStatus.getLightingState());
        cv.put("lightingStateTime", clotheShorseAllStatus.getLightingStateTime());
        cv.put("sterilizingState", clotheShorseAllStatus.getSterilizingState());
        cv.put("sterilizingStateTime", clotheShorseAllStatus.getSterilizingStateTime());
        cv.put("heatDryingState", clotheShorseAllStatus.getHeatDryingState());
        cv.put("heatDryingStateTime", clotheShorseAllStatus.getHeatDryingStateTime());
        cv.put("windDryingState", clotheShorseAllStatus.getWindDryingState());
        cv.put("windDryingStateTime", clotheShorseAllStatus.getWindDryingStateTime());
        cv.put("mainSwitchState", clotheShorseAllStatus.getMainSwitchState());
        cv.put("mainSwitchStateTime", clotheShorseAllStatus.getMainSwitchStateTime());
        cv.put("exceptionInfo", clotheShorseAllStatus.getExceptionInfo());
        cv.put("exceptionInfoTime", clotheShorseAllStatus.getExceptionInfoTime());
        return cv;
    }

    /**
     * Maps the row under the cursor, so it must be called after a successful moveToFirst.
     * motorPosition is read as an int and the other fields as strings; online is not read, so the
     * returned object does not take its online value from the row.
     */
    private ClotheShorseStatus getClotheShorseStatus(Cursor cursor) {
        ClotheShorseStatus clotheShorseStatus = new ClotheShorseStatus();
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String motorState = cursor.getString(cursor.getColumnIndex("motorState"));
        String motorStateTime = cursor.getString(cursor.getColumnIndex("motorStateTime"));
        int motorPosition = cursor.getInt(cursor.getColumnIndex("motorPosition"));
        String motorPositionTime = cursor.getString(cursor.getColumnIndex("motorPositionTime"));
        String lightingState = cursor.getString(cursor.getColumnIndex("lightingState"));
        String lightingStateTime = cursor.getString(cursor.getColumnIndex("lightingStateTime"));
        String sterilizingState = cursor.getString(cursor.getColumnIndex("sterilizingState"));
        String sterilizingStateTime = cursor.getString(cursor.getColumnIndex("sterilizingStateTime"));
        String heatDryingState = cursor.getString(cursor.getColumnIndex("heatDryingState"));
        String heatDryingStateTime = cursor.getString(cursor.getColumnIndex("heatDryingStateTime"));
        String windDryingState = cursor.getString(cursor.getColumnIndex("windDryingState"));
        String windDryingStateTime = cursor.getString(cursor.getColumnIndex("windDryingStateTime"));
        String mainSwitchState = cursor.getString(cursor.getColumnIndex("mainSwitchState"));
        String mainSwitchStateTime = cursor.getString(cursor.getColumnIndex("mainSwitchStateTime"));
        String exceptionInfo = cursor.getString(cursor.getColumnIndex("exceptionInfo"));
        String exceptionInfoTime = cursor.getString(cursor.getColumnIndex("exceptionInfoTime"));

        clotheShorseStatus.setUid(uid);
        clotheShorseStatus.setDeviceId(deviceId);
        clotheShorseStatus.setMotorState(motorState);
        clotheShorseStatus.setMotorStateTime(motorStateTime);
        clotheShorseStatus.setMotorPosition(motorPosition);
        clotheShorseStatus.setMotorPositionTime(motorPositionTime);
        clotheShorseStatus.setLightingState(lightingState);
        clotheShorseStatus.setLightingStateTime(lightingStateTime);
        clotheShorseStatus.setSterilizingState(sterilizingState);
        clotheShorseStatus.setSterilizingStateTime(sterilizingStateTime);
        clotheShorseStatus.setHeatDryingState(heatDryingState);
        clotheShorseStatus.setHeatDryingStateTime(heatDryingStateTime);
        clotheShorseStatus.setWindDryingState(windDryingState);
        clotheShorseStatus.setWindDryingStateTime(windDryingStateTime);
        clotheShorseStatus.setMainSwitchState(mainSwitchState);
        clotheShorseStatus.setMainSwitchStateTime(mainSwitchStateTime);
        clotheShorseStatus.setExceptionInfo(exceptionInfo);
        clotheShorseStatus.setExceptionInfoTime(exceptionInfoTime);
        return clotheShorseStatus;
    }


}
