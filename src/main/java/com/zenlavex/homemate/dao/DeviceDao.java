/*
 * Reads and writes the SQLite "device" table on the inherited sDB handle, turning each row into a
 * Device through getDevice and each Device into a row through getContentValues. Lookups also join
 * or read gatewayServer, userGatewayBind, cameraInfo, linkageCondition and floor, and deleting a
 * device marks matching deviceStatus, timing, sceneBind and remoteBind rows with delFlag 1. Nearly
 * every method does its work inside a block synchronized on the string literal "lock"; the
 * language interns that literal, so these blocks share one monitor with every other block
 * synchronized on the same literal. Most reads keep only rows with delFlag = 0, and many list
 * queries drop rows for which ProductManage.isSkyRGBW holds unless their deviceType is
 * DeviceType.RGB. Exceptions are caught and printed, so callers get an empty list, null, 0, false
 * or their own input back instead of an error.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.data.ModelID;
import com.zenlavex.homemate.sharedPreferences.AlloneCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 设备dao.
 */
public class DeviceDao extends BaseDao {
    private static final String TAG = DeviceDao.class.getSimpleName();
    /**
     * Parenthesised list of deviceType values used when selAllTVDevices or selTVDevicesByRoom is
     * called with onlyHD true. The parentheses are part of the string, so those queries append it
     * straight after "in". Every value here also appears in TV_DEVICE_TYPE.
     */
    public static final String HD_DEVICE_TYPE = "(0,1,2,3,5,8,9,10,14,19,21,29,33,34,36,37,38,39,42,43,52)";
    /**
     * Wider parenthesised deviceType list for the same two queries when onlyHD is false. It holds
     * every value of HD_DEVICE_TYPE plus 26, 46, 47, 48, 49 and 56.
     */
    public static final String TV_DEVICE_TYPE = "(0,1,2,3,5,8,9,10,14,19,21,26,29,33,34,36,37,38,39,42,43,46,47,48,49,52,56)";

    /**
     * Sets the inherited key column name and table name. Many queries below build their SQL from
     * id and tableName, but several others write "device" and "deviceId" literally, so renaming
     * either value here would not carry through to those queries.
     */
    public DeviceDao() {
        id = "deviceId";
        tableName = "device";
    }

    /**
     * 插入设备，已存在则更新
     *
     * @param device
     */
    public void insDevice(Device device) {
        // A null device is ignored without logging. There is no insert and no exception.
        if (device == null) {
            return;
        }
        // The device id is half of the lookup key, so a record without one is logged and dropped
        // instead of being written.
        if (TextUtils.isEmpty(device.getDeviceId())) {
            LogUtil.e(TAG, "insDevice()-device:" + device);
            return;
        }
        // This upsert runs without a transaction. The lookup and the write are kept together only
        // by the shared "lock" monitor, which works only if every other writer to this table also
        // holds that monitor.
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Looks for an existing row with the same uid and deviceId pair. Only whether a
                // row exists matters here; the columns of the found row are never read.
                cursor = sDB.rawQuery("select * from device where uid = ? and " + id + " = ?",
                        new String[]{device.getUid(), "" + device.getDeviceId()});
                // If a row exists, all columns built by getContentValues overwrite it. Otherwise a
                // new row is inserted. Either way the stored row ends up matching the Device
                // object.
                if (cursor.moveToFirst()) {
                    String[] whereArgs = {device.getUid(), "" + device.getDeviceId()};
                    sDB.update("device", getContentValues(null, device), "uid=? and " + id + "=?", whereArgs);
                } else {
                    sDB.insert("device", null, getContentValues(null, device));
                }
            } catch (Exception e) {
                // Any database failure is only printed, so the caller cannot tell whether the
                // write happened.
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * 批量更新设备，返回其中最新的更新时间
     *
     * @param context
     * @param deviceList
     * @return
     */
    public long updateDevices(Context context, List<Device> deviceList) {
        // The result is the largest updateTime among the input devices, read before each write. It
        // is 0 when the transaction rolls back, and for a null or empty list.
        long updateTime = 0;
        // A null or empty list returns 0 at once, without taking the lock or starting a
        // transaction.
        if (deviceList == null || deviceList.isEmpty()) {
            return updateTime;
        }
        // The current user name is read once, before the loop. It is then copied into every device
        // that arrives without a userName of its own. If no user is logged in, the devices are
        // left unchanged.
        String username = UserCache.getCurrentUserName(context);
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Every insert, update and delete in the batch shares one transaction, so a
                // failure on any device rolls back the whole batch. For example, three devices
                // with updateTime 100, 250 and 180 return 250 when all writes succeed, and 0 if
                // the third write throws.
                sDB.beginTransaction();
                int size = deviceList.size();
                for (int i = 0; i < size; i++) {
                    Device device = deviceList.get(i);
                    MyLogger.kLog().d(device);
                    updateTime = Math.max(updateTime, device.getUpdateTime());
                    // The userName is filled in on the caller's Device object itself, before it is
                    // converted to ContentValues. The change is therefore both stored and visible
                    // to the caller afterwards.
                    if (StringUtil.isEmpty(device.getUserName()) && !StringUtil.isEmpty(username)) {
                        device.setUserName(username);
                    }
                    String uid = device.getUid();
                    String deviceId = device.getDeviceId();
                    int delFlag = device.getDelFlag();
                    String deviceName = device.getDeviceName();
                    // Row lookup by the uid and deviceId pair. This decides, per device, between
                    // deleting, updating and inserting.
                    cursor = sDB.rawQuery("SELECT * FROM device"
                            + " WHERE uid = ? AND "
                            + id + " = ? ", new String[]{uid, deviceId});
                    if
                            (cursor.moveToFirst()) {

                        String[] whereArgs = {uid, deviceId};
                        // delFlag 1 from the input removes an existing row physically with DELETE.
                        // It does not store a flagged row, so later reads will not see this device
                        // at all.
                        if (delFlag == 1) {
                            sDB.execSQL("DELETE from " + tableName + " WHERE uid = ? AND " + id + " = ?", whereArgs);
                        } else {
                            // A device that still exists is overwritten in full with the values
                            // from getContentValues.
                            sDB.update(tableName, getContentValues(null, device), "uid=? AND " + id + "=?", whereArgs);
                        }
                    } else {
                        // A device that is not stored yet and carries delFlag 1 is skipped. Only
                        // live devices create new rows.
                        if (device.getDelFlag() != 1) {
                            //非删除状态上传设备
                            sDB.insert(tableName, null, getContentValues(null, device));
                        }
                    }
                    // Each cursor is closed before the next iteration opens another, so only one
                    // is open at a time. The finally block closes the last one if an exception
                    // leaves it open.
                    DBHelper.closeCursor(cursor);
                }
                // This is reached only when every device was processed without an exception.
                // Without it, endTransaction in the finally block would discard all writes.
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                updateTime = 0;
            } finally {
                DBHelper.closeCursor(cursor);
                // Commits if the transaction was marked successful and rolls back otherwise. The
                // cursor is closed first.
                DBHelper.endTransaction(sDB);
            }
        }
        return updateTime;
    }

    /**
     * 查询某个房间绑定的设备
     *
     * @param uid
     * @param roomId
     * @return
     */
    public List<Device> selDevicesByRoom(String uid, String roomId) {
        List<Device> list = new ArrayList<Device>();
        // uid and roomId are both required. A null or empty value returns an empty list without
        // querying.
        if (StringUtil.isEmpty(uid) || roomId == null || roomId.isEmpty()) {
            return list;
        }
        // getTypeSQL(6) supplies a comma-separated list of deviceTypes that this query excludes.
        // Its contents come from DeviceUtil. getOrderBySQL supplies the ORDER BY clause that sets
        // the order of the results.
        String controlSql = DeviceUtil.getTypeSQL(6);
        String orderBySQL = DeviceUtil.getOrderBySQL();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("SELECT * FROM " + tableName + " WHERE uid = ? AND "
                        + "roomId = ? AND "
                        + "delFlag = 0"
                        + " AND deviceType not IN (" + controlSql + ") " + orderBySQL,
                        new String[]{uid, "" + roomId});

                while (cursor.moveToNext()) {
                    Device device = getDevice(cursor);
                    //去除天空RGBW虚拟设备
                    if (ProductManage.isSkyRGBW(device)) {
                        // Among rows that ProductManage.isSkyRGBW accepts, only the one whose
                        // deviceType is RGB is kept. Rows of any other type from the same product
                        // are skipped, and the sort order of the rest is kept.
                        if (device.getDeviceType() != DeviceType.RGB)
                            continue;
                    }
                    LogUtil.d(TAG, "selDevicesByRoom()-" + device);
                    list.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return list;
    }

    /**
     * 查询某个房间绑定的设备,并去除特定的设备
     *
     * @param uid
     * @param roomId
     * @param types
     * @return
     */
    public List<Device> selDevicesByRoomAndTypes(String uid, String roomId, String types) {
        List<Device> list = new ArrayList<Device>();
        if (StringUtil.isEmpty(uid) || roomId == null || roomId.isEmpty()) {
            return list;
        }
        String orderBySQL = DeviceUtil.getOrderBySQL();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // types is pasted into the SQL as-is, so callers must pass a comma-separated list
                // of integers. Unlike selDevicesByRoom, no isSkyRGBW filtering is applied to the
                // results.
                cursor = sDB.rawQuery("SELECT * FROM " + tableName + " WHERE uid = ? AND "
                        + "roomId = ? AND "
                        + "delFlag = 0"
                        + " AND deviceType not IN (" + types + ") " + orderBySQL,
                        new String[]{uid, "" + roomId});

                while (cursor.moveToNext()) {
                    Device device = getDevice(cursor);
                    LogUtil.d(TAG, "selDevicesByRoom()-" + device);
                    list.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return list;
    }

    /**
     * 查询某个房间全部设备，包括控制台绑定的子设备
     *
     * @param uid
     * @param roomId
     * @return
     */
    public List<Device> selAllDevicesByRoom(String uid, String roomId) {
        List<Device> list = new ArrayList<Device>();
        if (StringUtil.isEmpty(uid) || roomId == null || roomId.isEmpty()) {
            return list;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Like selDevicesByRoom but with no deviceType exclusion and no ORDER BY clause.
                // Rows come back in whatever order SQLite returns them; only the isSkyRGBW filter
                // is applied.
                cursor = sDB.rawQuery("SELECT * FROM " + tableName + " WHERE uid = ? AND "
                        + "roomId = ? AND "
                        + "delFlag = 0",
                        new String[]{uid, "" + roomId});

                while (cursor.moveToNext()) {
                    Device device = getDevice(cursor);
                    //去除天空RGBW虚拟设备
                    if (ProductManage.isSkyRGBW(device)) {
                        if (device.getDeviceType() != DeviceType.RGB)
                            continue;
                    }
                    LogUtil.d(TAG, "selDevicesByRoom()-" + device);
                    list.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return list;
    }

    /**
     * 根据uid，roomId（allRoom 时为全部设备）和设备类型，找到该房间所有为指定类型的设备 在联动控制里
     * 条件，执行任务界面，使用
     *
     * @param uid
     * @param roomId
     * @return
     */
    public List<Device> selBindDevicesByRoom(String uid, String roomId) {
        List<Device> list = new ArrayList<Device>();
        if (!StringUtil.isEmpty(uid)) {
            String orderBySQL = DeviceUtil.getOrderBySQL();
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // A null, empty or "allRoom" roomId switches to the query without a room
                    // condition, so devices from every room of the uid are returned.
                    if (StringUtil.isEmpty(roomId) || "allRoom".equals(roomId)) {
                        cursor = sDB.rawQuery(
                                "select * from device where uid = ? and delFlag = 0 and deviceType in (0,1,2,3,4,5,6,7,8,9,10,17,18,19,32,33,34,35,37,38,39,42) " + orderBySQL,
                                new String[]{uid});
                    } else {
                        cursor = sDB.rawQuery(
                                "select * from device where uid = ? and roomId = ? and delFlag = 0 and deviceType in (0,1,2,3,4,5,6,7,8,9,10,17,18,19,32,33,34,35,37,38,39,42) " + orderBySQL,
                                new String[]{uid, "" + roomId});
                    }

                    // The same isSkyRGBW rule as the room queries keeps only the RGB-typed row for
                    // that product. An empty uid skips the query and returns an empty list.
                    while (cursor.moveToNext()) {
                        Device device = getDevice(cursor);
                        if
                                (ProductManage.isSkyRGBW(device)) {
                            if (device.getDeviceType() != DeviceType.RGB) {
                                continue;
                            }
                        }

                        list.add(device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * 根据uid，roomId（allRoom 时为全部设备）和设备类型，找到该房间所有为指定类型的设备 在wifi zigbee联动控制里
     * 条件，执行任务界面，使用
     *
     * @param userId
     * @param uid
     * @param roomId
     * @return
     */
    public List<Device> selWifiZigbeeLinkageDevicesByRoom(String userId, String uid, String roomId) {
        Cursor cursor = null;
        List<Device> list = new ArrayList<Device>();
        if (!StringUtil.isEmpty(uid)) {
            String orderBySQL = DeviceUtil.getOrderBySQL();
            synchronized ("lock") {
                try {
                    // The deviceType list here matches selBindDevicesByRoom's list with 29 and 43
                    // added. A roomId of null, empty or "allRoom" again means every room.
                    if (StringUtil.isEmpty(roomId) || "allRoom".equals(roomId)) {
                        cursor = sDB.rawQuery(
                                "select * from device where uid = ? and delFlag = 0 and deviceType in (0,1,2,3,4,5,6,7,8,9,10,17,18,19,29,32,33,34,35,37,38,39,42,43) " + orderBySQL,
                                new String[]{uid});
                    } else {
                        cursor = sDB.rawQuery(
                                "select * from device where uid = ? and roomId = ? and delFlag = 0 and deviceType in (0,1,2,3,4,5,6,7,8,9,10,17,18,19,29,32,33,34,35,37,38,39,42,43) " + orderBySQL,
                                new String[]{uid, "" + roomId});
                    }

                    while (cursor.moveToNext()) {
                        Device device = getDevice(cursor);
                        if
                                (ProductManage.isSkyRGBW(device)) {
                            if (device.getDeviceType() != DeviceType.RGB) {
                                continue;
                            }
                        }

                        list.add(device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        // Types 43 and 29 from the user's other gateways are appended after the room results.
        // These come from selWifiDevicesWithOutShared, which applies no room filter. The append
        // happens even when uid is empty, so such a call still returns these devices.
        List<Device> cocoList = selWifiDevicesWithOutShared(userId, 43);
        List<Device> weishidaList = selWifiDevicesWithOutShared(userId, 29);
        if (cocoList != null) {
            list.addAll(cocoList);
        }
        if (weishidaList != null) {
            list.addAll(weishidaList);
        }
        return list;
    }

    /**
     * 根据uid，roomId和设备类型，去除安防设备，找到该房间所有为指定类型的设备
     * 在联动控制里
     * 条件，执行任务界面，使用
     *
     * @param uid
     * @param roomId
     * @return
     */
    public List<Device> selBindDevicesByRoomWithoutSecurity(String uid, String roomId) {
        List<Device> list = new ArrayList<Device>();
        if (!StringUtil.isEmpty(uid)) {

            String orderBySQL = DeviceUtil.getOrderBySQL();
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // roomId is always bound and has no "allRoom" fallback, so a null roomId makes
                    // the bind fail. The catch then leaves the list empty. Unlike the other
                    // linkage queries, no isSkyRGBW filter is applied to the results.
                    cursor = sDB.rawQuery(
                            "select * from device where uid = ? and roomId = ? and delFlag = 0 and deviceType in (0,1,2,3,4,5,6,7,8,9,10,17,18,19,28,32,33,34,35,36,37,38,39,42) " + orderBySQL,
                            new String[]{uid, "" + roomId});
                    while (cursor.moveToNext()) {
                        Device device = getDevice(cursor);
                        list.add(device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }

        }
        return list;
    }

    /**
     * 根据uid，和设备类型，找到无房间的控制类设备
     *
     * @param uid
     * @return
     */
    public List<Device> selNoRoomControlDevices(String uid) {
        List<Device> list = new ArrayList<Device>();
        if (!StringUtil.isEmpty(uid)) {
            String controlSql = DeviceUtil.getTypeSQL(6);
            String orderBySQL = DeviceUtil.getOrderBySQL();
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // roomId is bound as an empty string, so only rows whose roomId equals ''
                    // match. Rows with a SQL NULL roomId are not returned, because NULL is never
                    // equal to ''.
                    cursor = sDB.rawQuery(
                            "select * from device where uid = ? " +
                                    "  and delFlag = 0 and roomId = ? " +
                                    " and deviceType not in (" + controlSql + ") " + orderBySQL,
                            new String[]{uid, ""});
                    while (cursor.moveToNext()) {
                        Device device = getDevice(cursor);
                        list.add(device);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * 根据uid，和设备类型，找到所有房间的控制类设备
     *
     * @param uid
     * @return
     */
    public List<Device> selAllRoomControlDevices(String uid) {
        List<Device> list = new ArrayList<Device>();
        if (!StringUtil.isEmpty(uid)) {
            String controlSql = DeviceUtil.getTypeSQL(6);
            String orderBySQL = DeviceUtil.getOrderBySQL();
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // Same exclusion list and order as selDevicesByRoom, but across every room of
                    // the uid. The isSkyRGBW filter is applied and each kept device is logged.
                    cursor = sDB.rawQuery(
                            "select * from device where uid = ? " +
                                    "  and delFlag = 0 " +
                                    " and deviceType not in (" + controlSql + ") " + orderBySQL,
                            new String[]{uid});
                    while (cursor.moveToNext()) {
                        Device device = getDevice(cursor);
                        if (ProductManage.isSkyRGBW(device)) {
                            if (device.getDeviceType() != DeviceType.RGB)
                                continue;
                        }
                        LogUtil.d(TAG, "selAllRoomControlDevices()-" + device);
                        list.add(device);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * 统计控制类设备的总数
     *
     * @param uid
     * @return
     */
    public int selZigbeeDeviceTotalCount(String uid) {
        int totalCount = 0;
        if (StringUtil.isEmpty(uid))
            return totalCount;
        String controlSql = DeviceUtil.getTypeSQL(6);
        String orderBySQL = DeviceUtil.getOrderBySQL();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // count(*) returns a single row, so the appended ORDER BY has no effect on the
                // result. The count is taken over SQL rows, so rows from the same isSkyRGBW
                // product that list methods would skip are still counted here.
                cursor = sDB.rawQuery(
                        "select count(*) from device where uid = ? " +
                                "  and delFlag = 0 " +
                                " and deviceType not in (" + controlSql + ") " + orderBySQL,
                        new String[]{uid});
                // A count query always yields one row, so totalCount is 0 only when no rows match
                // or when the query throws.
                if (cursor.moveToFirst()) {
                    totalCount = cursor.getInt(0);
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }

        return totalCount;
    }

    /**
     * 根据uid，找到除指定类型外的所有设备
     *
     * @param uid
     * @param types
     * @return
     */
    public List<Device> selAllRoomControlDevicesByTypes(String uid, String types) {
        List<Device> list = new ArrayList<Device>();
        if (!StringUtil.isEmpty(uid)) {
            String orderBySQL = DeviceUtil.getOrderBySQL();
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // Excludes the caller's types list instead of getTypeSQL(6), covering all
                    // rooms of the uid. The isSkyRGBW filter is still applied to the results.
                    cursor = sDB.rawQuery(
                            "select * from device where uid = ? " +
                                    "  and delFlag = 0 " +
                                    " and deviceType not in (" + types + ") " + orderBySQL,
                            new String[]{uid});
                    while (cursor.moveToNext()) {
                        Device device = getDevice(cursor);
                        if (ProductManage.isSkyRGBW(device)) {
                            if (device.getDeviceType() != DeviceType.RGB)
                                continue;
                        }
                        list.add(device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * 获取灯和插座
     *
     * @param uid
     * @param types 灯和插座的设备类型
     * @return
     */
    public List<Device> selLampAndSocket(String uid, String types) {
        List<Device> list = new ArrayList<Device>();
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // Results are ordered only by deviceType, not by getOrderBySQL. types is
                    // concatenated into the SQL unchanged.
                    cursor = sDB.rawQuery(
                            "select * from device where uid = ? " +
                                    " and delFlag = 0 and deviceType in  (" + types + ")" + " order by deviceType", new String[]{uid});
                    while (cursor.moveToNext()) {
                        list.add(getDevice(cursor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * 只获取拓邦的灯
     *
     * @param uid
     * @param types 设备类型
     * @return
     */
    public List<Device> selTuoBangLight(String uid, String types) {
        List<Device> list = new ArrayList<Device>();
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery(
                            "select * from device where uid = ? " +
                                    " and delFlag = 0 and deviceType in  (" + types + ")" + " order by deviceType", new String[]{uid});
                    while (cursor.moveToNext()) {
                        Device device = getDevice(cursor);
                        String model = device.getModel();
                        // Only rows whose model passes ProductManage.isTuoBangLight are kept. The
                        // Device added to the list is a second object built from the same cursor
                        // row.
                        boolean isTuoBangLight = ProductManage.isTuoBangLight(model);
                        if (isTuoBangLight) {
                            list.add(getDevice(cursor));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * 只获取某房间中拓邦的灯
     *
     * @param uid
     * @param roomId
     * @param types 设备类型
     * @return
     */
    public List<Device> selTuoBangLightByRoom(String uid, String roomId, String types) {
        List<Device> list = new ArrayList<Device>();
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // Room-limited form of selTuoBangLight. A null roomId fails the bind and
                    // yields an empty list.
                    cursor = sDB.rawQuery(
                            "select * from device where uid = ? " +
                                    " and delFlag = 0 and roomId = ?  and deviceType in  (" + types + ")" + " order by deviceType", new String[]{uid, roomId});
                    while (cursor.moveToNext()) {
                        Device device = getDevice(cursor);
                        String model = device.getModel();
                        boolean isTuoBangLight = ProductManage.isTuoBangLight(model);
                        if (isTuoBangLight) {
                            list.add(getDevice(cursor));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }


    /**
     * 获取某房间的灯和插座
     *
     * @param uid
     * @param roomId
     * @param types 灯和插座的设备类型
     * @return
     */
    public List<Device> selLampAndSocketByRoom(String uid, String roomId, String types) {
        List<Device> list = new ArrayList<Device>();
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // Room-limited form of selLampAndSocket, ordered by deviceType and with no
                    // model check.
                    cursor = sDB.rawQuery(
                            "select * from device where uid = ? " +
                                    " and delFlag = 0 and roomId = ?  and deviceType in  (" + types + ")" + " order by deviceType", new String[]{uid, roomId});
                    while (cursor.moveToNext()) {
                        list.add(getDevice(cursor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * 根据房间，去除指定类型，得到其余的房间设备
     *
     * @param types :需要排除的设备类型
     * @return
     */
    public List<Device> selCommonDevicesByTypesAndRoomId(String uid, String roomId, String types) {
        List<Device> list = new ArrayList<Device>();
        if (!StringUtil.isEmpty(uid)) {
            String orderBySQL = DeviceUtil.getOrderBySQL();
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // types lists deviceTypes to exclude, not to include. A null roomId makes
                    // binding fail, which the catch turns into an empty list.
                    cursor = sDB.rawQuery("select * from " + tableName +
                                    " where uid = ? " + "  and roomId = ? and delFlag = 0 and deviceType not in (" + types + ") " + orderBySQL,
                            new String[]{uid, roomId});
                    while (cursor.moveToNext()) {
                        Device device = getDevice(cursor);
                        list.add(device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * list get security related device. 同一摄像头只保留一个.
     *
     * @param uid
     * @return
     */
    public List<Device> selSecurityDevices(String uid) {
        List<Device> list = new ArrayList<Device>();
        if (!StringUtil.isEmpty(uid)) {
            String orderBySQL = DeviceUtil.getOrderBySQL();
            // Remembers the extAddr of each camera already kept. Later camera rows with the same
            // extAddr are skipped, so each camera address appears once.
            Set<String> cameraMacSet = new HashSet<String>();
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // Matches rows whose deviceType is in the listed set or whose appDeviceId is
                    // 1026. DISTINCT removes only rows that are identical in every column; it does
                    // not merge cameras that share an address.
                    cursor = sDB.rawQuery("select distinct * from device where uid = ? and delFlag = 0 and (deviceType in (14,25,26,27) or appDeviceId in (1026)) "
                                    + orderBySQL,
                            new String[]{uid});
                    while (cursor.moveToNext()) {
                        Device device = getDevice(cursor);
                        // Only camera rows are de-duplicated, and the first one in getOrderBySQL
                        // order wins. Other security devices sharing an extAddr are all kept. A
                        // null extAddr is stored in the set like any other key, so only the first
                        // null-addressed camera survives.
                        if (device.getDeviceType() == DeviceType.CAMERA) {
                            String macAddress = device.getExtAddr();
                            if (cameraMacSet.contains(macAddress)) {
                                continue;
                            } else {
                                cameraMacSet.add(macAddress);
                            }
                        }
                        LogUtil.d(TAG, "selSecurityDevices()-" + device);
                        list.add(device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
            cameraMacSet.clear();
        }
        return list;
    }

    /**
     * get security alarm p2p camera.
     *
     * @return
     */
    public Device selP2PCamera(String uid) {
        Device device = null;
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // Joins device to cameraInfo on deviceId and keeps only cameraInfo type 0.
                    // GROUP BY gives at most one row per deviceId even when a device has several
                    // cameraInfo rows.
                    cursor = sDB.rawQuery("select * from device, cameraInfo where device.uid = ? and "
                            + "device.deviceId = cameraInfo.deviceId and "
                            + "cameraInfo.type = 0 and "
                            + "device.delFlag = 0"
                            + " group by device.deviceId",
                            new String[]{uid});
                    // Each row overwrites the previous one, so the method returns the last
                    // matching device in result order. It returns null when there is no match or
                    // the uid is empty.
                    while (cursor.moveToNext()) {
                        device = getDevice(cursor);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return device;
    }

    /**
     * 查询所有影音的设备
     */
    public List<Device> selAllTVDevices(boolean onlyHD, String uid) {
        List<Device> list = new ArrayList<Device>();
        // onlyHD picks the narrower list. Both constants already carry their own parentheses.
        String deviceTypeStr = onlyHD ? HD_DEVICE_TYPE : TV_DEVICE_TYPE;
        if (StringUtil.isEmpty(uid))
            return list;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Results are ordered by deviceType alone. The isSkyRGBW filter below keeps only
                // the RGB-typed row of that product.
                cursor = sDB.rawQuery("select * from device where uid = ? and delFlag = 0 and deviceType in "
                                + deviceTypeStr + " order by deviceType",
                        new String[]{uid});
                while (cursor.moveToNext()) {
                    Device device = getDevice(cursor);
                    if (ProductManage.isSkyRGBW(device)) {
                        if (device.getDeviceType() != DeviceType.RGB)
                            continue;
                    }
                    list.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return list;
    }

    /**
     * 根据uid，房间查询所有影音的设备
     */
    public List<Device> selTVDevicesByRoom(boolean onlyHD, String uid, String roomId) {
        List<Device> list = new ArrayList<Device>();
        // Same selection as selAllTVDevices, limited to one room. A null roomId fails the bind and
        // returns an empty list.
        String deviceTypeStr = onlyHD ? HD_DEVICE_TYPE : TV_DEVICE_TYPE;
        if (StringUtil.isEmpty(uid)) {
            return list;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from device where uid = ? and roomId = ? and delFlag = 0 and deviceType in  " + deviceTypeStr + " order by deviceType",
                        new String[]{uid, roomId});
                while (cursor.moveToNext()) {
                    Device device = getDevice(cursor);
                    if (ProductManage.isSkyRGBW(device)) {
                        if (device.getDeviceType() != DeviceType.RGB)
                            continue;
                    }
                    list.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return list;
    }


    /**
     * 根据userId，查询本用户下的影音wifi设备（不含当前主机）
     *
     * @param userId
     */
    public List<Device> selTVWifiDevicesByUserId(String userId) {
        List<Device> devices = new ArrayList<Device>();
        if (StringUtil.isEmpty(userId)) {
            LogUtil.e(TAG, "selTVWifiDevicesByUserId()-userId is empty.");
            return devices;
        }
        Set<String> extAddrSet = new HashSet<String>();
        // Uid of the current main gateway from UserCache. Its devices are left out of the result.
        // When it is empty, nothing is excluded.
        String mainUid = UserCache.getCurrentMainUid(ViHomeApplication.getAppContext());
        synchronized ("lock") {

            try {
                // The reads run inside a transaction that is marked successful and ended in the
                // finally block. An exception part way through keeps the devices collected before
                // it.
                sDB.beginTransaction();
                List<String> wifiDevices = new ArrayList<String>();
                // First collects the gateway uids owned by the user in gatewayServer. Each uid is
                // kept once, in first-seen order, and the main uid is skipped.
                Cursor ugCursor = sDB.rawQuery("select uid from gatewayServer where gatewayServer.userId = ? ",
                        new String[]{userId});
                while (ugCursor.moveToNext()) {
                    String uid = ugCursor.getString(ugCursor.getColumnIndex("uid"));
                    if (!StringUtil.isEmpty(mainUid) && uid.equals(mainUid)) {
                        continue;//过滤掉主机设备
                    }
                    if (wifiDevices.contains(uid)) {
                        continue;
                    }
                    wifiDevices.add(uid);

                }
                DBHelper.closeCursor(ugCursor);
                LogUtil.d(TAG, "selTVWifiDevicesByUserId()-wifiDevices:" + wifiDevices);
                if (!wifiDevices.isEmpty()) {
                    for (String uid : wifiDevices) {
                        // For each collected uid, fetches its live devices of types 14, 29, 43 and
                        // 52.
                        Cursor cursor = sDB.rawQuery("select * from " + tableName + " where uid = ? and "
                                + "deviceType in (14,29,43,52) " +
                                "and delFlag = 0", new String[]{uid});
                        while (cursor.moveToNext()) {
                            Device device = getDevice(cursor);
                            String deviceId = device.getDeviceId();
                            // Devices with a null deviceId are skipped. Nothing is ever added to
                            // extAddrSet, so every other device is kept.
                            if (null != deviceId && !extAddrSet.contains(deviceId)) {
                                devices.add(device);
                            }
                        }
                        DBHelper.closeCursor(cursor);
                    }
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.endTransaction(sDB);
            }
        }
        return devices;
    }

    /**
     * 根据userId，查询本用户下的所有wifi设备（不含当前主机），按创建时间排序
     *
     * @param userId
     */
    public List<Device> selWifiDevicesByUserId(String userId) {
        List<Device> devices = new ArrayList<Device>();
        if (StringUtil.isEmpty(userId)) {
            LogUtil.e(TAG, "selWifiDevicesByUserId()-userId is empty.");
            return devices;
        }
        String sql;
        Set<String> extAddrSet = new HashSet<String>();
        String mainUid = UserCache.getCurrentMainUid(ViHomeApplication.getAppContext());
        synchronized ("lock") {

            try {
                sDB.beginTransaction();
                List<String> wifiDevices = new ArrayList<String>();
                // Gateway uids are gathered from two tables into one de-duplicated list. The main
                // gateway is skipped in both passes.
                Cursor ugCursor = sDB.rawQuery("select uid from gatewayServer where gatewayServer.userId = ? ",
                        new String[]{userId});
                while (ugCursor.moveToNext()) {
                    String uid = ugCursor.getString(ugCursor.getColumnIndex("uid"));
                    if (!StringUtil.isEmpty(mainUid) && uid.equals(mainUid)) {
                        continue;//过滤掉主机设备
                    }
                    if (wifiDevices.contains(uid)) {
                        continue;
                    }
                    wifiDevices.add(uid);

                }
                DBHelper.closeCursor(ugCursor);
                // The second source is userGatewayBind rows where the user's own id equals
                // familyId. Uids already found in gatewayServer are not added again.
                ugCursor = sDB.rawQuery("select uid from userGatewayBind where userId = familyId and userId = ? ",
                        new String[]{userId});
                while (ugCursor.moveToNext()) {
                    String uid = ugCursor.getString(ugCursor.getColumnIndex("uid"));
                    if (!StringUtil.isEmpty(mainUid) && uid.equals(mainUid)) {
                        continue;//过滤掉主机设备
                    }
                    if (wifiDevices.contains(uid)) {
                        continue;
                    }
                    wifiDevices.add(uid);

                }
                DBHelper.closeCursor(ugCursor);
                LogUtil.d(TAG, "selWifiDevicesByUserId()-wifiDevices:" + wifiDevices);
                if (!wifiDevices.isEmpty()) {
                    for (String uid : wifiDevices) {
                        // Every live device of each gathered uid is returned, with no deviceType
                        // filter. Devices with a null deviceId are dropped.
                        sql = "select * from " + tableName + " where uid = ? and delFlag = 0";
                        Cursor cursor = sDB.rawQuery(sql, new String[]{uid});
                        while (cursor.moveToNext()) {
                            Device device = getDevice(cursor);
                            String extAddr = device.getDeviceId();
                            if (extAddr != null && !extAddrSet.contains(extAddr)) {
                                devices.add(device);
                                LogUtil.d(TAG, "selWifiDevicesByUserId()-" + device);
                            }
                        }
                        // The list is re-sorted after each uid, so the final list is in ascending
                        // createTime order across all gateways. For example, createTimes 30, 10
                        // and 20 end up in the order 10, 20, 30, and equal times compare as 0.
                        Collections.sort(devices, new Comparator<Device>() {

                            @Override
                            public int compare(Device lhs, Device rhs) {
                                long t1 = lhs.getCreateTime();
                                long t2 = rhs.getCreateTime();
                                return t1 > t2 ? 1 : (t1 == t2 ? 0 : -1);
                            }
                        });
                        DBHelper.closeCursor(cursor);
                    }
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.endTransaction(sDB);
            }
        }

        return devices;
    }

    /**
     * @param userId 包括共享过来的设备
     * @param type   设备类型
     * @return 返回除当前主机外，本用户的主机及分享给本用户的主机下指定类型的设备
     */
    public List<Device> selWifiDevices(String userId, int type) {
        List<Device> devices = new ArrayList<Device>();
        if (StringUtil.isEmpty(userId)) {
            LogUtil.e(TAG, "selWifiDevices()-userId is empty.");
            return devices;
        }
        String sql;
        Set<String> extAddrSet = new HashSet<String>();
        String mainUid = UserCache.getCurrentMainUid(ViHomeApplication.getAppContext());
        synchronized ("lock") {

            try {
                sDB.beginTransaction();
                List<String> wifiDevices = new ArrayList<String>();
                Cursor ugCursor = sDB.rawQuery("select uid from gatewayServer where gatewayServer.userId = ? ",
                        new String[]{userId});
                while (ugCursor.moveToNext()) {
                    String uid = ugCursor.getString(ugCursor.getColumnIndex("uid"));
                    if (!StringUtil.isEmpty(mainUid) && uid.equals(mainUid)) {
                        continue;
                    }
                    if (wifiDevices.contains(uid)) {
                        LogUtil.e(TAG, "selWifiDevicesByUserId()-There are multi wifi device which uid is " + uid);
                        continue;
                    }
                    wifiDevices.add(uid);

                }
                DBHelper.closeCursor(ugCursor);

                // Unlike selWifiDevicesByUserId, every userGatewayBind row of the user counts,
                // with no familyId condition. Gateways shared with the user are therefore included
                // too.
                ugCursor = sDB.rawQuery("select uid from userGatewayBind where userId = ? ",
                        new String[]{userId});
                while (ugCursor.moveToNext()) {
                    String uid = ugCursor.getString(ugCursor.getColumnIndex("uid"));
                    if (!StringUtil.isEmpty(mainUid) && uid.equals(mainUid)) {
                        //过滤掉主机设备
                        MyLogger.kLog().d("\u4e3b\u673a\u8bbe\u5907\u6570\u636e\u5355\u72ec\u67e5\u8be2");
                        continue;
                    }

                    if (wifiDevices.contains(uid)) {
                        LogUtil.e(TAG, "selWifiDevicesByUserId()-There are multi wifi device which uid is " + uid);
                        continue;
                    }
                    wifiDevices.add(uid);

                }
                DBHelper.closeCursor(ugCursor);
                if (!wifiDevices.isEmpty()) {
                    for (String uid : wifiDevices) {
                        sql = "select * from " + tableName + " where uid = ? and "
                                + "deviceType = ? and delFlag = 0";
                        // Each gathered uid is queried for one deviceType, passed as a bound
                        // string such as "43". Devices with a null deviceId are skipped.
                        Cursor cursor = sDB.rawQuery(sql, new String[]{uid, type + ""});
                        while (cursor.moveToNext()) {
                            Device device = getDevice(cursor);
                            String extAddr = device.getDeviceId();
                            if (extAddr != null && !extAddrSet.contains(extAddr)) {
                                devices.add(device);
                            }
                        }
                        DBHelper.closeCursor(cursor);
                    }
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.endTransaction(sDB);
            }
        }
        return devices;
    }


    /**
     * 根据userId，查询本用户下的某类wifi设备
     * <p>
     * 只返回本用户为管理员(userType = 0)的主机下的设备，不能是被分享的
     *
     * @param userId
     * @param type
     * @return
     */
    public List<Device> selWifiDevicesWithOutShared(String userId, int type) {
        List<Device> devices = new ArrayList<Device>();
        if (StringUtil.isEmpty(userId)) {
            LogUtil.e(TAG, "selWifiDevices()-userId is empty.");
            return devices;
        }
        String sql;
        Set<String> extAddrSet = new HashSet<String>();
        String mainUid = UserCache.getCurrentMainUid(ViHomeApplication.getAppContext());
        synchronized ("lock") {

            try {
                sDB.beginTransaction();
                List<String> wifiDevices = new ArrayList<String>();
                Cursor ugCursor = sDB.rawQuery("select uid from gatewayServer where gatewayServer.userId = ? ",
                        new String[]{userId});
                while (ugCursor.moveToNext()) {
                    String uid = ugCursor.getString(ugCursor.getColumnIndex("uid"));
                    if (!StringUtil.isEmpty(mainUid) && uid.equals(mainUid)) {
                        continue;//过滤掉主机设备
                    }
                    if (wifiDevices.contains(uid)) {
                        LogUtil.e(TAG, "selWifiDevicesByUserId()-There are multi wifi device which uid is " + uid);
                        continue;
                    }
                    wifiDevices.add(uid);

                }
                DBHelper.closeCursor(ugCursor);
                ugCursor = sDB.rawQuery("select uid from userGatewayBind where userId = ? ",
                        new String[]{userId});
                while (ugCursor.moveToNext()) {
                    String uid = ugCursor.getString(ugCursor.getColumnIndex("uid"));
                    if (!StringUtil.isEmpty(mainUid) && uid.equals(mainUid)) {
                        //过滤掉主机设备
                        MyLogger.kLog().d("\u4e3b\u673a\u8bbe\u5907\u6570\u636e\u5355\u72ec\u67e5\u8be2");
                        continue;
                    }

                    if (wifiDevices.contains(uid)) {
                        LogUtil.e(TAG, "selWifiDevicesByUserId()-There are multi wifi device which uid is " + uid);
                        continue;
                    }
                    wifiDevices.add(uid);

                }
                DBHelper.closeCursor(ugCursor);
                if (!wifiDevices.isEmpty()) {
                    for (String uid : wifiDevices) {
                        sql = "select * from " + tableName + " where uid = ? and "
                                + "deviceType = ? and delFlag = 0";
                        Cursor cursor = sDB.rawQuery(sql, new String[]{uid, type + ""});
                        while (cursor.moveToNext()) {
                            Device device = getDevice(cursor);
                            // Gateway uids are gathered exactly as in selWifiDevices. Each device
                            // found is then kept only if the user has a live userGatewayBind row
                            // for that device's uid with userType 0.
                            String sql2 = "select * from userGatewayBind where uid = ? " + " and "
                                    + "userId = ? and userType = 0"
                                    + " and " +
                                    " delFlag = 0";
                            Cursor cursor2 = sDB.rawQuery(sql2, new String[]{device.getUid(), userId});
                            // A device whose gateway has no such row is dropped, even if the
                            // gateway came from gatewayServer. This check runs one extra query per
                            // candidate device inside the same transaction.
                            if (cursor2.moveToFirst()) {
                                String extAddr = device.getDeviceId();
                                if (extAddr != null && !extAddrSet.contains(extAddr)) {
                                    devices.add(device);
                                }
                            }
                            DBHelper.closeCursor(cursor2);

                        }

                        DBHelper.closeCursor(cursor);
                    }
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.endTransaction(sDB);
            }
        }
        return devices;
    }

    /**
     * 获取消息设置主机界面展示的主机列表数据
     *
     * @param userId
     * @return
     */
    public List<Device> selMessageSettingDevicesByUserId(String userId) {
        List<Device> devices = new ArrayList<>();
        if (StringUtil.isEmpty(userId)) {
            LogUtil.e(TAG, "selMessageSettingDevicesByUserId()-userId is empty.");
            return devices;
        }
        Device device;
        Cursor cursor = null;
        String gatewayServerStr = "gatewayServer";

        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                // Joins device with the user's gatewayServer rows on uid. It keeps models starting
                // with 'E10', Allone2 models with deviceType 58, 5, 7 or 33, and any device of
                // type 43 or 29. GROUP BY deviceId returns each device once even when a gateway
                // uid appears in several gatewayServer rows.
                cursor = sDB.rawQuery("select * from " + tableName + "," + gatewayServerStr + " where " + gatewayServerStr + ".userId = ? " + " and " + tableName + ".uid = " + gatewayServerStr + ".uid " +
                                "and (" + tableName + ".model like 'E10%'" + " or " + "(" + tableName + ".model = ? " + " and " + tableName + ".deviceType in (58, 5, 7, 33)) " + "or " + tableName + ".deviceType in (43, 29)) " +
                                "and " + tableName + "." + "delFlag = 0 group by deviceId",
                        new String[]{userId, ModelID.Allone2});

                while (cursor.moveToNext()) {
                    device = getDevice(cursor);
                    devices.add(device);
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The transaction is ended before the cursor is closed. Both run whether or not
                // the query threw.
                DBHelper.endTransaction(sDB);
                DBHelper.closeCursor(cursor);
            }
        }

        return devices;

    }


    /**
     * select all devices of user.
     *
     * @param uid
     * @return
     */
    public List<Device> selAllDevices(String uid) {
        Device device;
        List<Device> devices = new ArrayList<Device>();
        if (StringUtil.isEmpty(uid)) {
            LogUtil.e(TAG, "selAllDevices()-uid is empty.");
            return devices;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Every live device of the uid, in SQLite's natural order, each logged as it is
                // read.
                cursor = sDB.rawQuery("select * from device" +
                        " where uid = ? and delFlag=0", new String[]{uid});
                while (cursor.moveToNext()) {
                    device = getDevice(cursor);
                    LogUtil.d(TAG, "selAllDevices()-device:" + device);
                    devices.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return devices;
    }

    /**
     * select the first device of uid.
     *
     * @param uid
     * @return
     */
    public Device selWifiDevice(String uid) {
        Device device = null;
        if (uid != null && !StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from " + tableName +
                            " where uid = ? and delFlag=0", new String[]{uid});
                    // The loop breaks after the first row, so the result is whichever live device
                    // SQLite returns first for the uid. It is null when there is none.
                    while (cursor.moveToNext()) {
                        device = getDevice(cursor);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return device;
    }

    /**
     * select specified devices of user.
     *
     * @param uid
     * @param varargs 想要查询设备的类型
     * @return
     */
    public List<Device> selDevicesByDeviceType(String uid, int... varargs) {
        List<Device> devices = new ArrayList<Device>();
        // Turns the type array into a comma list, for example {1, 2, 3} into "1,2,3", with no
        // trailing comma. A null or empty array returns an empty list without querying.
        if (varargs != null && varargs.length > 0) {
            int tempCount = varargs.length;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < tempCount; i++) {
                if (i == tempCount - 1) {
                    sb.append(varargs[i]);
                } else {
                    sb.append(varargs[i] + ",");
                }
            }
            String orderBySQL = DeviceUtil.getOrderBySQL();
            // Ordering comes from getOrderBySQL, passed through to selDevicesByDeviceTypes.
            devices = selDevicesByDeviceTypes(uid, sb.toString(), orderBySQL);
        }
        return devices;
    }


    /**
     * select all devices of specified types
     *
     * @param uid
     * @param deviceTypes
     * @param orderBySQL
     * @return
     */
    public List<Device> selDevicesByDeviceTypes(String uid, String deviceTypes, String orderBySQL) {
        List<Device> devices = new ArrayList<Device>();
        // Both uid and deviceTypes must be non-empty, otherwise an empty list is returned.
        // deviceTypes is pasted into the IN clause, so it must be a comma-separated list.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(deviceTypes)) {
            Device device;
            Cursor cursor = null;
            synchronized ("lock") {
                try {
                    // An empty orderBySQL runs the query without ordering. Otherwise the clause is
                    // appended directly after "delFlag=0" with no separator of its own.
                    if (TextUtils.isEmpty(orderBySQL)) {
                        cursor = sDB.rawQuery("select * from " + tableName +
                                        " where uid = ? and deviceType in (" + deviceTypes +
                                        ") and delFlag=0",
                                new String[]{uid});
                    } else
                        cursor = sDB.rawQuery("select * from " + tableName +
                                        " where uid = ? and deviceType in (" + deviceTypes +
                                        ") and delFlag=0" + orderBySQL,
                                new String[]{uid});
                    while (cursor.moveToNext()) {
                        device = getDevice(cursor);
                        devices.add(device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return devices;
    }

    /**
     * user is have deviceType.
     *
     * @param oldUserName
     * @param newUserName
     * @param deviceType
     * @return
     */
    public boolean userIsHaveDeviceType(String oldUserName, String newUserName, int deviceType) {
        boolean isHave = false;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Matches a live device of the given type whose userName is either argument. A
                // null name becomes the literal string "null" through concatenation, so it matches
                // only a stored "null".
                cursor = sDB.rawQuery("select * from device" +
                                " where userName IN  (?,?)" +
                                " and deviceType = ? and delFlag=0",
                        new String[]{"" + oldUserName, "" + newUserName, deviceType + ""});
                if (cursor.moveToNext()) {
                    isHave = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return isHave;
    }

    /**
     * 查询用户的Allone 的电视设备(company为-1且没有红外数据的设备会被过滤掉)
     *
     * @param uid
     * @param deviceType
     * @param model
     * @return
     */
    public List<Device> selAlloneTvDevices(String uid, int deviceType, String model) {
        List<Device> devices = new ArrayList<Device>();
        synchronized ("lock") {
            Cursor cursor = null;
            String orderBySQL = DeviceUtil.getOrderBySQL();
            try {
                // uid, deviceType and model are all bound, so a null uid or model fails the bind
                // and the list stays empty. Results follow getOrderBySQL.
                cursor = sDB.rawQuery("select * from device"
                                + " where uid = ? "
                                + " and deviceType = ? and model = ? and delFlag=0" + orderBySQL,
                        new String[]{
                                uid,
                                deviceType + "",
                                model});
                while (cursor.moveToNext()) {
                    Device device = getDevice(cursor);
                    // Devices with company "-1" are kept only when kkIrDao.isHavePower returns
                    // true for their irDeviceId and deviceId. A null company is treated as not
                    // "-1", so the device is kept.
                    if ("-1".equalsIgnoreCase(device.getCompany())) {
                        KKIrDao kkIrDao = KKIrDao.getInstance();
                        boolean isHaveDataBase = kkIrDao.isHavePower(device.getIrDeviceId(), device.getDeviceId());
                        if (isHaveDataBase)
                            devices.add(device);
                    } else {
                        devices.add(device);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return devices;
    }

    /**
     * 查询用户的雷士RGB可调色温的设备(这里会返回一个空设备跟Device对象,用来占位用)
     *
     * @param uid
     * @param model
     * @return
     */
    public List<Device> selLeiShiRGBColorTemperature(String uid, String model) {
        List<Device> devices = new ArrayList<Device>();
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                Device emptyDevice = null;
                // A single placeholder Device, created once, is inserted several times. Each
                // placeholder slot in the result refers to this same object.
                emptyDevice = new Device();
                try {
                    cursor = sDB.rawQuery("select * from device"
                                    + " where uid = ? "
                                    + " and model = ? and delFlag=0 order by extAddr",
                            new String[]{
                                    uid, model

                            });
                    while (cursor.moveToNext()) {
                        Device device = getDevice(cursor);
                        String extAddr = device.getExtAddr();

                        // Counts the live rows of the uid that share this device's extAddr. Only
                        // devices whose address is shared by more than one row are kept.
                        Cursor cursor2 = sDB.rawQuery("select count(*) from device"
                                + " where uid = ? "
                                + " and extAddr = ? and delFlag=0",
                                new String[]{
                                        uid, extAddr
                                });
                        boolean hasCount = cursor2.moveToFirst();
                        int count = hasCount ? cursor2.getInt(0) : 0;
                        DBHelper.closeCursor(cursor2);
                        if (hasCount) {
                            // Rows whose extAddr is unique are skipped. Duplicates are avoided
                            // with List.contains, which depends on Device.equals.
                            if (count > 1) {
                                if (!devices.contains(device)) {
                                    devices.add(device);
                                }
                                // After each added device, an even list size triggers a
                                // placeholder. One device yields [A]; two yield [A, B, empty];
                                // three yield [A, B, empty, C, empty]. So after the first, every
                                // real device is followed by the placeholder.
                                if (devices.size() % 2 == 0) {
                                    //如果是偶数则添加一个空device对象用来占位
                                    devices.add(emptyDevice);
                                }
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return devices;
    }


    /**
     * 查询指定类型的设备，按设备类型排序
     *
     * @param uid
     * @param types
     * @return
     */
    public List<Device> selDevicesByDeviceType(String uid, String types) {
        List<Device> devices = new ArrayList<Device>();
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // types is concatenated into the SQL and the results are ordered by
                    // deviceType. An empty uid returns an empty list.
                    cursor = sDB.rawQuery("select * from device"
                                    + " where uid = ? "
                                    + " and delFlag=0 and deviceType in (" + types + ") order by deviceType",
                            new String[]{uid});
                    while (cursor.moveToNext()) {
                        devices.add(getDevice(cursor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return devices;
    }

    /**
     * 查询房间（roomId为空时为全部）中的威仕达类设备，天空RGBW虚拟设备需要去除
     *
     * @param uid
     * @param roomId
     * @return
     */
    public List<Device> selWeiShiDaDeviceByRoomId(String uid, String roomId) {
        List<Device> devices = new ArrayList<Device>();
        String controlSql = DeviceUtil.getWeiShiDaDeviceTypeSQL();
        String orderBySQL = DeviceUtil.getOrderBySQL();
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // A non-empty roomId limits the query to that room. Otherwise every room of
                    // the uid is searched. The type list comes from
                    // DeviceUtil.getWeiShiDaDeviceTypeSQL.
                    if (!StringUtil.isEmpty(roomId)) {
                        cursor = sDB.rawQuery("select * from device"
                                        + " where uid = ? "
                                        + " and roomId = ? and delFlag=0 and "
                                        + "deviceType in (" + controlSql + ") "
                                        + orderBySQL,
                                new String[]{
                                        uid, roomId
                                });
                    } else {
                        cursor = sDB.rawQuery("select * from device"
                                        + " where uid = ? and delFlag=0 and "
                                        + "deviceType in (" + controlSql + ") "
                                        + orderBySQL,
                                new String[]{
                                        uid
                                });
                    }
                    while (cursor.moveToNext()) {
                        Device device = getDevice(cursor);
                        if (ProductManage.isSkyRGBW(device)) {
                            if (device.getDeviceType() != DeviceType.RGB)
                                continue;
                        }
                        devices.add(device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return devices;

    }

    /**
     * 判断该房间是否单纯是窗帘(包含窗帘)
     *
     * @param uid
     * @param roomId
     * @return
     */
    public boolean isOnlyCurtainInRoom(String uid, String roomId) {
        // Starts false, so a room with no matching devices, or an empty uid, reports false.
        boolean isOnlyCurtainInRoom = false;
        String controlSql = DeviceUtil.getWeiShiDaDeviceTypeSQL();
        String orderBySQL = DeviceUtil.getOrderBySQL();
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    if (!StringUtil.isEmpty(roomId)) {
                        cursor = sDB.rawQuery("select * from device"
                                        + " where uid = ? "
                                        + " and roomId = ? and delFlag=0 and "
                                        + "deviceType in (" + controlSql + ") "
                                        + orderBySQL,
                                new String[]{
                                        uid, roomId
                                });
                    } else {
                        cursor = sDB.rawQuery("select * from device"
                                        + " where uid = ? and delFlag=0 and "
                                        + "deviceType in (" + controlSql + ") "
                                        + orderBySQL,
                                new String[]{
                                        uid
                                });
                    }
                    // Walks the same rows as selWeiShiDaDeviceByRoomId. Non-RGB rows of the
                    // isSkyRGBW product are ignored and do not affect the answer.
                    while (cursor.moveToNext()) {
                        Device device = getDevice(cursor);
                        if (ProductManage.isSkyRGBW(device)) {
                            if (device.getDeviceType() != DeviceType.RGB)
                                continue;
                        }
                        int deviceType = device.getDeviceType();
                        // Every curtain-like type keeps the flag true and moves on. The first
                        // device of any other type sets it false and stops the loop. For example,
                        // types [CURTAIN, SCREEN] give true, and [CURTAIN, a lamp type] give
                        // false.
                        if (deviceType == DeviceType.CURTAIN || deviceType == DeviceType.SCREEN
                                || deviceType == DeviceType.WINDOW_SHADES || deviceType == DeviceType.CURTAIN_PERCENT
                                || deviceType == DeviceType.ROLLER_SHADES_PERCENT || deviceType == DeviceType.PUSH_WINDOW
                                || deviceType == DeviceType.ROLLING_GATE || deviceType == DeviceType.ROLLER_SHUTTERS) {
                            isOnlyCurtainInRoom = true;
                            continue;
                        } else {
                            isOnlyCurtainInRoom = false;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return isOnlyCurtainInRoom;

    }

    /**
     * 查询除了中央控制外的设备列表
     *
     * @param uid
     * @return
     */
    public List<Device> selVicenterDevices(String uid) {
        List<Device> list = new ArrayList<Device>();
        // Excludes the types from DeviceUtil.getVicenterDevicesSQL. There is no empty-uid check,
        // so a null uid fails the bind and yields an empty list.
        String controlSql = DeviceUtil.getVicenterDevicesSQL();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from device where uid = ? and delFlag = 0 " +
                                " and deviceType not in (" + controlSql + ") ",
                        new String[]{uid});
                while (cursor.moveToNext()) {
                    Device device = getDevice(cursor);
                    if (ProductManage.isSkyRGBW(device)) {
                        if (device.getDeviceType() != DeviceType.RGB)
                            continue;
                    }
                    LogUtil.d(TAG, "selAllDevices()-device:" + device);
                    list.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return list;
    }

    /**
     * 查询zigbee灯设备
     *
     * @param uid
     * @return
     */
    public List<Device> selZigbeeLampsDevices(String uid) {

        List<Device> list = new ArrayList<Device>();
        if (TextUtils.isEmpty(uid)) {
            return list;
        }
        // Includes only the types from DeviceUtil.getZigbeeLampsSQL, with the isSkyRGBW filter
        // applied.
        String controlSql = DeviceUtil.getZigbeeLampsSQL();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from device where uid = ? and delFlag = 0 " +
                                " and deviceType in (" + controlSql + ") ",
                        new String[]{uid});
                while (cursor.moveToNext()) {
                    Device device = getDevice(cursor);
                    if (ProductManage.isSkyRGBW(device)) {
                        if (device.getDeviceType() != DeviceType.RGB)
                            continue;
                    }
                    list.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return list;
    }


    /**
     * 查询saveReminderFlag为0的zigbee灯
     *
     * @param uid
     * @return
     */
    public List<Device> selNeedCloseZigbeeLampsDevices(String uid) {

        List<Device> list = new ArrayList<Device>();
        String controlSql = DeviceUtil.getZigbeeLampsSQL();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Same lamp types as selZigbeeLampsDevices, limited to rows whose saveReminderFlag
                // is 0. A null uid fails the bind and returns an empty list.
                cursor = sDB.rawQuery("select * from " + tableName +
                                " where uid = ? and delFlag = 0 " +
                                " and deviceType in (" + controlSql + ") " + " " + " and saveReminderFlag=0",
                        new String[]{uid});
                while (cursor.moveToNext()) {
                    Device device = getDevice(cursor);
                    if (ProductManage.isSkyRGBW(device)) {
                        if (device.getDeviceType() != DeviceType.RGB)
                            continue;
                    }
                    list.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return list;
    }

    /**
     * Counts the devices listed by selVicenterDevices, using only the deviceType and model columns
     * instead of building Device objects. Rows for which ProductManage.isSkyRGBW_WDevice holds are
     * left out of the count, and an empty uid returns 0.
     */
    public int selVicenterDevicesCount(String uid) {
        int deviceCount = 0;
        if (StringUtil.isEmpty(uid)) {
            return deviceCount;
        }
        String controlSql = DeviceUtil.getVicenterDevicesSQL();
        synchronized ("lock") {
            Cursor cursor = null;
            ProductManage.getInstance();
            try {
                cursor = sDB.rawQuery("select deviceType,model from device where uid = ? and delFlag = 0 " +
                                " and deviceType not in (" + controlSql + ") ",
                        new String[]{uid});
                while (cursor.moveToNext()) {
                    // Each row is tested with isSkyRGBW_WDevice(model, deviceType) instead of
                    // isSkyRGBW. Only rows it accepts are skipped; every other row adds one.
                    String model = cursor.getString(cursor.getColumnIndex("model"));
                    int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
                    //排除天空RGBW-W设备个数
                    if (ProductManage.isSkyRGBW_WDevice(model, deviceType)) {
                        continue;
                    } else {
                        deviceCount++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return deviceCount;
    }

    /**
     * 查询智能家居设备
     *
     * @param gatewayServerList
     * @return
     */
    public List<Device> selDevices(List<GatewayServer> gatewayServerList) {
        Device device;
        List<Device> devices = new ArrayList<Device>();
        if (gatewayServerList == null || gatewayServerList.isEmpty()) {
            return devices;
        }
        synchronized ("lock") {
            String sortSQL = DeviceUtil.getSortSQL();
            Cursor cursor = null;
            try {
                sDB.beginTransaction();
                // Runs one query per gateway uid inside a single transaction and appends the
                // results in gateway-list order. A gateway that appears twice contributes its
                // devices twice.
                for (GatewayServer gatewayServer : gatewayServerList) {
                    cursor = sDB.rawQuery("select * from device" +
                            " where uid = ? and delFlag = 0", new String[]{gatewayServer.getUid()});
                    while (cursor.moveToNext()) {
                        device = getDevice(cursor);
                        LogUtil.d(TAG, "selDevices()-device:" + device);
                        devices.add(device);
                    }
                    DBHelper.closeCursor(cursor);
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.endTransaction(sDB);
            }
        }
        return devices;
    }

    /**
     * 用户是否没有设备
     *
     * @param uid
     * @return
     */
    public boolean isEmptyDevice(String uid) {
        // Defaults to true, so an empty uid reports "no devices" without querying.
        boolean isEmptyDevice = true;

        if (StringUtil.isEmpty(uid)) {
            return isEmptyDevice;
        }

        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Selects only the id column and checks whether a first row exists. The rows are
                // never read.
                cursor = sDB.rawQuery("select " + id + " from device" +
                        " where uid = ? and delFlag=0", new String[]{uid});
                if (cursor.moveToFirst()) {
                    isEmptyDevice = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return isEmptyDevice;
    }

    /**
     * 设备模块界面，用户是否没有设备，不考虑中央控制设备
     *
     * @param uid
     * @return
     */
    public boolean isDeviceFragmentEmptyDevice(String uid) {
        boolean isEmptyDevice = true;

        if (StringUtil.isEmpty(uid)) {
            return isEmptyDevice;
        }
        String controlSql = DeviceUtil.getTypeSQL(6);
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // The same existence test, but ignoring the deviceTypes from getTypeSQL(6).
                cursor = sDB.rawQuery("SELECT " + id + " FROM " + tableName + " WHERE uid = ? AND "
                                + "delFlag=0 AND "
                                + "deviceType not IN (" + controlSql + ") ",
                        new String[]{uid});
                if (cursor.moveToFirst()) {
                    isEmptyDevice = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return isEmptyDevice;
    }


    /**
     * 安防模块界面，用户是否没有安防控制类设备
     *
     * @param uid
     * @return
     */
    public boolean isSecurityFragmentEmptyDevice(String uid) {
        boolean isEmptyDevice = true;

        if (StringUtil.isEmpty(uid)) {
            return isEmptyDevice;
        }
        String controlSql = DeviceUtil.getSecurityControlTypeSQL();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Reports true unless a live device exists whose type is in
                // DeviceUtil.getSecurityControlTypeSQL.
                cursor = sDB.rawQuery("SELECT " + id + " FROM " + tableName + " WHERE uid"
                                + " = ? AND "
                                + "delFlag=0 AND "
                                + "deviceType IN (" + controlSql + ") ",
                        new String[]{uid});
                if (cursor.moveToFirst()) {
                    isEmptyDevice = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return isEmptyDevice;
    }


    /**
     * 用户的zigbee灯设备个数
     *
     * @param uid
     * @return
     */
    public int selZigbeeLampCount(String uid) {
        int count = 0;
        if (StringUtil.isEmpty(uid)) {
            return count;
        }
        String controlSql = DeviceUtil.getZigbeeLampsSQL();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Counts rows of the zigbee lamp types. Unlike selZigbeeLampsDevices, there is no
                // isSkyRGBW filter, so every such row of those types is counted.
                cursor = sDB.rawQuery("SELECT count(*) FROM " + tableName + " WHERE uid = ? AND "
                                + "delFlag = 0 AND "
                                + "deviceType IN  (" + controlSql + ")",
                        new String[]{uid});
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
     * 用户的Allone2子设备个数
     *
     * @param deviceType
     * @param username
     * @return
     */
    public int getAlloneSonCount(int deviceType, String username) {
        int count = 0;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Counts live devices with the given type, the fixed appDeviceId 65533, model
                // ModelID.Allone2 and the given userName. A null username fails the bind and
                // returns 0.
                cursor = sDB.rawQuery("select count(*) from " + tableName +
                                " where deviceType = ? and delFlag = 0 and appDeviceId = ?"
                                + " and model= ? and userName = ?",
                        new String[]{deviceType + "", "65533", ModelID.Allone2, username});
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
     * device(variety of product).
     *
     * @param uid
     * @param deviceId
     * @return
     */
    public Device selDevice(String uid, String deviceId) {
        Device device = null;
        if (StringUtil.isEmpty(uid)) {
            return device;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // A null, empty or "0" deviceId returns the first live device of the uid instead
                // of a specific one.
                if (StringUtil.isEmpty(deviceId) || deviceId.equals("0")) {
                    cursor = sDB.rawQuery("select * from " + tableName +
                                    " where uid = ? and delFlag = 0",
                            new String[]{uid});
                } else {
                    // With a real deviceId, the lookup is by deviceId alone. The uid is not part
                    // of the query, so a match under another uid is returned too.
                    cursor = sDB.rawQuery("select * from " + tableName +
                                    " where " + id + " = ? and delFlag = 0",
                            new String[]{deviceId + ""});
                }
                if (cursor.moveToFirst()) {
                    device = getDevice(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return device;
    }

    /**
     * device(variety of product).
     *
     * @param deviceId
     * @return
     */
    public Device selDevice(String deviceId) {
        Device device = null;
        if (StringUtil.isEmpty(deviceId)) {
            return device;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // The first live row with this deviceId, across all uids, or null.
                cursor = sDB.rawQuery("select * from " + tableName +
                                " where " + id + " = ? and delFlag = 0",
                        new String[]{deviceId});
                if (cursor.moveToFirst()) {
                    device = getDevice(cursor);

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return device;
    }

    /**
     * 根据同一extAddr查询红外线设备
     *
     * @param infraredDevice
     * @return
     */
    public Device selInfraredSensorDeviceId(Device infraredDevice) {
        if (infraredDevice == null) {
            return infraredDevice;
        }
        synchronized ("lock") {

            Cursor cursor = null;
            try {
                // Finds the live row of deviceType 26 that shares the given device's extAddr,
                // under any uid.
                cursor = sDB.rawQuery("select * from " + tableName +
                                " where extAddr = ? and deviceType = ? and delFlag = 0",
                        new String[]{infraredDevice.getExtAddr(), "26"});
                // When no such row exists, or the query throws, the argument itself is returned
                // unchanged, not null.
                if (cursor.moveToFirst()) {
                    infraredDevice = getDevice(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return infraredDevice;
    }

    /**
     * 根据同一extAddr查询光照设备
     *
     * @param luminanceDevice
     * @return
     */
    public Device selLuminanceSensorDeviceid(Device luminanceDevice) {
        if (luminanceDevice == null) {
            return luminanceDevice;
        }
        synchronized ("lock") {

            Cursor cursor = null;
            try {
                // Same pattern with deviceType 18. The input device comes back when there is no
                // match.
                cursor = sDB.rawQuery("select * from " + tableName +
                                " where extAddr = ? and deviceType = ? and delFlag = 0",
                        new String[]{luminanceDevice.getExtAddr(), "18"});
                if (cursor.moveToFirst()) {
                    luminanceDevice = getDevice(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return luminanceDevice;
    }


    /**
     * 设备所属主设备(湿度传感器->温湿度传感器)
     *
     * @return
     */
    public Device selBelongDevice(String model, int deviceType, String uid) {
        Device device = null;
        if (null == model) {
            return device;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // First live row with this model, deviceType and uid. A null model returns null
                // without querying, while a null uid fails the bind and also ends with null.
                cursor = sDB.rawQuery("select * from " + tableName +
                                " where model = ? and deviceType = ? and uid=? and delFlag = 0",
                        new String[]{model, deviceType + "", uid});
                if (cursor.moveToFirst()) {
                    device = getDevice(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return device;
    }

    /**
     * device deviceType.
     *
     * @param deviceId
     * @return
     */
    public int selDeviceType(String deviceId) {
        // -1 means an empty deviceId, no live row, or a failed query.
        int deviceType = -1;
        if (StringUtil.isEmpty(deviceId)) {
            return deviceType;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select deviceType from "
                                + tableName
                                + " where " + id + " = ? and "
                                + "delFlag = 0",
                        new String[]{deviceId});
                if (cursor.moveToFirst()) {
                    deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return deviceType;
    }

    /**
     * isIR device
     *
     * @param uid
     * @param deviceId
     * @return
     */
    public boolean isIrDevice(String uid, String deviceId) {
        boolean isIrDevice = false;
        if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(deviceId)) {
            return isIrDevice;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // The subquery takes the extAddr of the named device, excluding type 11. The outer
                // query then asks whether a live row with appDeviceId 10 exists at that address.
                // If the device is missing or is type 11, the subquery yields NULL and nothing
                // matches.
                cursor = sDB.rawQuery("SELECT * FROM device"
                                + " WHERE appDeviceId = 10"
                                + " AND extAddr"
                                + " = (SELECT extAddr"
                                + " FROM device"
                                + " WHERE uid = ? AND "
                                + id + " = ? AND "
                                + "deviceType != 11 )" + " AND "
                                + "delFlag = 0",

                        new String[]{uid, deviceId + ""});
                isIrDevice = cursor.moveToFirst();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return isIrDevice;
    }

    /**
     * 判断选中的设备是不是同一个红外转发器
     *
     * @param uid
     * @param id1
     * @param id2
     * @return
     */
    public boolean isEqualIrRepeater(String uid, String id1, String id2) {
        if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(id1) || StringUtil.isEmpty(id2)) {
            return false;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                String extAddr1 = null;
                String extAddr2 = null;
                // Reads the extAddr of each id, counting a row only when its deviceType is 6, 5,
                // 32 or 33 and it is live under the uid.
                cursor = sDB.rawQuery("SELECT * FROM device"
                                + " WHERE uid = ? AND "
                                + "deviceId = ? "
                                + "And deviceType in "
                                + "(6,5,32,33) AND delFlag = 0",
                        new String[]{uid, id1 + ""});
                if (cursor.moveToFirst()) {
                    extAddr1 = cursor.getString(cursor.getColumnIndex("extAddr"));
                }
                DBHelper.closeCursor(cursor);
                cursor = sDB.rawQuery("SELECT * FROM device"
                                + " WHERE uid = ? AND "
                                + "deviceId = ? "
                                + "And deviceType in "
                                + "(6,5,32,33) AND delFlag = 0",
                        new String[]{uid, id2 + ""});
                if (cursor.moveToFirst()) {
                    extAddr2 = cursor.getString(cursor.getColumnIndex("extAddr"));
                }
                // True only when both ids resolve to the same non-empty extAddr. The returns
                // inside try still pass through finally, which closes the second cursor.
                if (StringUtil.isEmpty(extAddr1) || StringUtil.isEmpty(extAddr2)) {
                    return false;
                }
                if (extAddr1.equals(extAddr2)) {
                    return true;
                } else {

                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return false;
    }

    /**
     * has device
     *
     * @param uid
     * @return
     */
    public boolean hasDevice(String uid) {
        boolean hasDevice = true;
        if (StringUtil.isEmpty(uid)) {
            return hasDevice;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Only the existence of a first row matters. The selected roomId column is never
                // read.
                cursor = sDB.rawQuery("SELECT roomId FROM "
                                + "device"
                                + " WHERE uid = ? AND delFlag = 0",
                        new String[]{uid});
                hasDevice = cursor.moveToFirst();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return hasDevice;
    }

    /**
     * 是否有指定的deviceType的设备
     *
     * @param uid
     * @param varargs
     * @return
     */
    public boolean hasDevice(String uid, int... varargs) {
        boolean hasDevice = false;
        if (StringUtil.isEmpty(uid) || varargs == null) {
            return hasDevice;
        }
        Cursor cursor = null;
        StringBuffer sb = new StringBuffer();
        int tempCount = varargs.length;
        // Builds a comma list from the varargs, for example {5, 6} into "5,6". A null array
        // returns false before any SQL is built.
        for (int i = 0; i < tempCount; i++) {
            if (i < tempCount - 1) {
                sb.append(varargs[i] + ",");
            } else {
                sb.append(varargs[i] + "");
            }
        }
        synchronized ("lock") {
            try {
                // count > 0 means at least one live row of those types exists under the uid.
                cursor = sDB.rawQuery("select count(*) from device where uid = ? and deviceType in (" + sb.toString() + ") and delFlag = 0", new String[]{uid});
                if (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    hasDevice = count > 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return hasDevice;
    }

    /**
     * True when the uid has at least one live device whose type is in the fixed list in
     * securityDeviceTyps, and false for an empty uid or a failed query.
     */
    public boolean hasSecuritySensorDevices(String uid) {
        boolean hasDevice = false;
        if (StringUtil.isEmpty(uid)) {
            return hasDevice;
        }
        String securityDeviceTyps = "21,46,47,48,49,26,55,27,25,54,56";
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from device where uid = ? and deviceType in (" + securityDeviceTyps + ") and delFlag = 0", new String[]{uid});
                hasDevice = cursor.moveToFirst();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return hasDevice;
    }

    /**
     * selectSharedDeviceCount
     *
     * @param userId
     * @param deviceType
     * @return
     */
    public int selWifiDeviceCount(String userId, int deviceType) {
        int deviceCount = 0;
        if (StringUtil.isEmpty(userId)) {
            return deviceCount;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Counts device rows of the given type under any gateway uid that gatewayServer
                // links to the user. There is no delFlag condition, and a device is counted once
                // for each gatewayServer row sharing its uid.
                cursor = sDB.rawQuery("select count(*) from " + tableName
                                + ", gatewayServer where gatewayServer."
                                + "userId = ? "
                                + " and " + tableName + ".uid = gatewayServer."
                                + "uid and " + tableName + ".deviceType"
                                + " = ?",
                        new String[]{userId, deviceType + ""});
                if (cursor.moveToFirst()) {
                    deviceCount = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return deviceCount;
    }

    /**
     * 查找设备类型为30的设备中还没有绑定联动的设备个数
     *
     * @return
     */
    public int selUnBindAlloneDeviceCount(String userId) {
        int deviceCount = 0;
        if (StringUtil.isEmpty(userId)) {
            MyLogger.kLog().e("userId is " + userId);
            return deviceCount;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Counts the user's type-30 devices, where the gateway is linked through
                // gatewayServer, whose deviceId appears in no linkageCondition row. The inner
                // query repeats the same join, with the userId and "30" bound a second time.
                cursor = sDB.rawQuery("select count(*) from " + tableName
                                + ", gatewayServer where gatewayServer."
                                + "userId = ? "
                                + " and " + tableName + ".uid = gatewayServer."
                                + "uid and " + tableName + ".deviceType"
                                + " = ? "
                                + " and " + tableName + ".deviceId not in ("
                                + "select " + tableName + ".deviceId from " + tableName
                                + ", gatewayServer, linkageCondition where gatewayServer."
                                + "userId = ? "
                                + " and " + tableName + ".uid = gatewayServer."
                                + "uid and " + tableName + ".deviceType"
                                + " = ? "
                                + " and " + tableName + ".deviceId = linkageCondition."
                                + "deviceId"
                                + ")",
                        new String[]{userId, "30", userId, "30"});
                if (cursor.moveToFirst()) {
                    deviceCount = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return deviceCount;
    }

    /**
     * 获取没有在当前联动(linkageId)以外绑定、且本用户为管理员的设备类型为30的设备
     *
     * @param userId
     * @param linkageId
     * @return
     */
    public List<Device> selUnBindAlloneDeviceCount(String userId, String linkageId) {
        List<Device> deviceList = new ArrayList<Device>();
        if (StringUtil.isEmpty(userId)) {
            return deviceList;
        }
        // A null linkageId becomes "". Then "linkageId <> ''" is true for every non-empty id, so a
        // device bound to any linkage is excluded.
        if (linkageId == null) {
            linkageId = "";
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Returns type-30 devices that are unbound, or bound only to linkageId itself, so
                // the linkage being edited can still offer its own device.
                cursor = sDB.rawQuery("select * from " + tableName
                                + ", gatewayServer where gatewayServer."
                                + "userId = ? "
                                + " and " + tableName + ".uid = gatewayServer."
                                + "uid and " + tableName + ".deviceType"
                                + " = ? "
                                + " and " + tableName + ".deviceId not in ("
                                + "select " + tableName + ".deviceId from " + tableName
                                + ", gatewayServer, linkageCondition where gatewayServer."
                                + "userId = ? "
                                + " and " + tableName + ".uid = gatewayServer."
                                + "uid and " + tableName + ".deviceType"
                                + " = ? "
                                + " and " + tableName + ".deviceId = linkageCondition."
                                + "deviceId"
                                + " and "
                                + "linkageId <> "
                                + "?"
                                + ")",
                        new String[]{userId, "30", userId, "30", linkageId});
                while (cursor.moveToNext()) {
                    Device device = getDevice(cursor);
                    // A device is kept only if the user holds a live userGatewayBind row for its
                    // uid with userType 0. List.contains drops repeats produced by the join.
                    Cursor bindCursor = sDB.rawQuery("select * from userGatewayBind where uid = ?  and userId = ? and userType = 0 and  delFlag = 0",
                            new String[]{device.getUid(), userId});
                    boolean isAdmin = bindCursor.moveToFirst();
                    DBHelper.closeCursor(bindCursor);
                    if (isAdmin)
                        if (!deviceList.contains(device)) {
                            deviceList.add(device);

                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return deviceList;
    }

    /**
     * select camera devices.
     *
     * @param uid
     * @return
     */
    public List<Device> selCameraInfos(String uid) {
        List<Device> devices;
        synchronized ("lock") {
            devices = new ArrayList<Device>();
            Cursor cursor = null;
            try {
                // Live devices of deviceType 14 under the uid. There is no empty-uid check, so a
                // null uid fails the bind and returns an empty list.
                cursor = sDB.rawQuery("select * from device"
                                + " where uid = ? and "
                                + "deviceType = ? and delFlag = 0",
                        new String[]{uid, "14"});
                while (cursor.moveToNext()) {
                    Device device = getDevice(cursor);
                    devices.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return devices;
    }

    /**
     * select lock devices(deviceType 21).
     *
     * @param uid
     * @param deviceType
     * @return
     */
    public List<Device> selLocks(String uid, int deviceType) {
        List<Device> devices;
        synchronized ("lock") {
            devices = new ArrayList<Device>();
            Cursor cursor = null;
            try {
                // The query always binds deviceType "21", so results are live type-21 rows of the
                // uid.
                cursor = sDB.rawQuery("select * from device"
                                + " where uid = ? and "
                                + "deviceType = ? and delFlag = 0",
                        new String[]{uid, "21"});
                while (cursor.moveToNext()) {
                    Device device = getDevice(cursor);
                    devices.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return devices;
    }

    /**
     * select specific device.
     *
     * @param uid
     * @param extAddr
     * @param deviceType
     * @return
     */
    public Device selDeviceByExtAddrAndDeviceType(String uid, String extAddr,
                                                  int deviceType) {
        Device device = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from device"
                                + " where uid = ? and "
                                + " extAddr = ? and "
                                + "deviceType = ? and delFlag = 0",
                        new String[]{uid, extAddr, deviceType + ""});
                // The first live row matching uid, extAddr and deviceType, or null. A null uid or
                // extAddr fails the bind and returns null.
                if (cursor.moveToFirst()) {
                    device = getDevice(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return device;
    }

    /**
     * select specific device.
     *
     * @param uid
     * @param extAddr
     * @return
     */
    public Device selDeviceByExtAddr(String uid, String extAddr) {
        Device device = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from device"
                        + " where uid = ? and "
                        + " extAddr = ? and delFlag = 0", new String[]{uid, extAddr});
                // The first live row at that extAddr under the uid, regardless of deviceType, or
                // null.
                if (cursor.moveToFirst()) {
                    device = getDevice(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return device;
    }

    /**
     * select specific devices.
     *
     * @param uid
     * @param extAddr
     * @return
     */
    public List<Device> selDevicesByExtAddr(String uid, String extAddr) {
        List<Device> devices = new ArrayList<Device>();


        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(extAddr)) {
            return devices;
        }

        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Every live row at the extAddr, ordered from highest to lowest deviceType. Empty
                // arguments return an empty list.
                cursor = sDB.rawQuery("select * from device"
                        + " where uid = ? and "
                        + " extAddr = ? and delFlag = 0 order by deviceType desc", new String[]{uid, extAddr});
                while (cursor.moveToNext()) {
                    devices.add(getDevice(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return devices;
    }

    /**
     * select specific devices.
     *
     * @param uid
     * @param extAddr
     * @return
     */
    public List<Device> selIRDeviceByExtAddr(String uid, String extAddr) {
        List<Device> devices;
        synchronized ("lock") {
            devices = new ArrayList<Device>();
            Cursor cursor = null;
            try {
                // Every live row at the extAddr except type 11, with non-RGB rows of the isSkyRGBW
                // product also dropped.
                cursor = sDB.rawQuery("select * from device"
                        + " where uid = ? and "
                        + " extAddr = ? and deviceType <> ? and delFlag = 0", new String[]{uid, extAddr, "11"});
                while (cursor.moveToNext()) {
                    Device device = getDevice(cursor);
                    if (ProductManage.isSkyRGBW(device)) {
                        if (device.getDeviceType() != DeviceType.RGB)
                            continue;
                    }
                    devices.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return devices;
    }

    /**
     * get allone devices.
     *
     * @param device
     * @return
     */
    public List<Device> selAlloneDevice(Device device) {
        Device deviceSel;
        List<Device> devices;
        synchronized ("lock") {
            devices = new ArrayList<Device>();
            List<Device> airConditioners = new ArrayList<Device>();
            List<Device> fans = new ArrayList<Device>();
            List<Device> speakerBoxs = new ArrayList<Device>();
            List<Device> stbs = new ArrayList<Device>();
            List<Device> tvs = new ArrayList<Device>();
            List<Device> boxs = new ArrayList<Device>();
            List<Device> projectors = new ArrayList<Device>();
            List<Device> allones = new ArrayList<Device>();
            Cursor cursor = null;
            try {
                // Siblings of the given device: rows under the same uid with the same appDeviceId
                // and model, excluding type 30, oldest first by createTime. A null device throws
                // before the try block.
                cursor = sDB.rawQuery("select * from device"
                                + " where "
                                + "appDeviceId = ? and "
                                + " model = ? and "
                                + "deviceType <> ? and "
                                + "uid=? and "
                                + "delFlag = 0"
                                + " order by createTime asc",
                        new String[]{device.getAppDeviceId() + "", device.getModel(), "30", device.getUid()});
                while (cursor.moveToNext()) {
                    deviceSel = getDevice(cursor);
                    int deviceType = deviceSel.getDeviceType();
                    // Rows are split into buckets by type, and any type not listed here is
                    // discarded. Concatenating the buckets below gives the fixed order AC, FAN,
                    // SPEAKER_BOX, STB, TV, TV_BOX, PROJECTOR, SELF_DEFINE_IR, with createTime
                    // order kept inside each bucket.
                    switch (deviceType) {
                        case DeviceType.AC:
                            airConditioners.add(deviceSel);
                            break;
                        case DeviceType.FAN:
                            fans.add(deviceSel);
                            break;
                        case DeviceType.SPEAKER_BOX:
                            speakerBoxs.add(deviceSel);
                            break;
                        case DeviceType.STB:
                            stbs.add(deviceSel);
                            break;
                        case DeviceType.TV:
                            tvs.add(deviceSel);
                            break;
                        case DeviceType.TV_BOX:
                            boxs.add(deviceSel);
                            break;
                        case DeviceType.PROJECTOR:
                            projectors.add(deviceSel);
                            break;
                        case DeviceType.SELF_DEFINE_IR:
                            allones.add(deviceSel);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            // Runs even after a caught query failure, so a partial read still returns whatever was
            // bucketed. For example, a TV created before an AC still comes after it.
            devices.addAll(airConditioners);
            devices.addAll(fans);
            devices.addAll(speakerBoxs);
            devices.addAll(stbs);
            devices.addAll(tvs);
            devices.addAll(boxs);
            devices.addAll(projectors);
            devices.addAll(allones);
        }
        return devices;
    }

    /**
     * 获取Allone的全部子设备id
     *
     * @param sameAlloneDevice 普通Allone的子设备
     * @return
     */
    public List<String> selAlloneDeviceId(Device sameAlloneDevice) {
        List<String> devices;
        synchronized ("lock") {
            devices = new ArrayList<String>();
            List<String> airConditioners = new ArrayList<String>();
            List<String> fans = new ArrayList<String>();
            List<String> speakerBoxs = new ArrayList<String>();
            List<String> stbs = new ArrayList<String>();
            List<String> tvs = new ArrayList<String>();
            List<String> boxs = new ArrayList<String>();
            List<String> projectors = new ArrayList<String>();
            List<String> allones = new ArrayList<String>();
            Cursor cursor = null;
            try {
                // Same selection and bucket order as selAlloneDevice, but only each row's deviceId
                // is collected.
                cursor = sDB.rawQuery("select * from device"
                                + " where "
                                + "appDeviceId = ? and "
                                + " model = ? and "
                                + "deviceType <> ? and "
                                + "uid=? and "
                                + "delFlag = 0"
                                + " order by createTime asc",
                        new String[]{sameAlloneDevice.getAppDeviceId() + "", sameAlloneDevice.getModel(), "30", sameAlloneDevice.getUid()});
                while (cursor.moveToNext()) {
                    Device deviceSel = getDevice(cursor);
                    String deviceId = deviceSel.getDeviceId();
                    int deviceType = deviceSel.getDeviceType();
                    switch (deviceType) {
                        case DeviceType.AC:
                            airConditioners.add(deviceId);
                            break;
                        case DeviceType.FAN:
                            fans.add(deviceId);
                            break;
                        case DeviceType.SPEAKER_BOX:
                            speakerBoxs.add(deviceId);
                            break;
                        case DeviceType.STB:
                            stbs.add(deviceId);
                            break;
                        case DeviceType.TV:
                            tvs.add(deviceId);
                            break;
                        case DeviceType.TV_BOX:
                            boxs.add(deviceId);
                            break;
                        case DeviceType.PROJECTOR:
                            projectors.add(deviceId);
                            break;
                        case DeviceType.SELF_DEFINE_IR:
                            allones.add(deviceId);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            devices.addAll(airConditioners);
            devices.addAll(fans);
            devices.addAll(speakerBoxs);
            devices.addAll(stbs);
            devices.addAll(tvs);
            devices.addAll(boxs);
            devices.addAll(projectors);
            devices.addAll(allones);
        }
        return devices;
    }

    /**
     * 查询与指定设备同一extAddr的红外设备.
     *
     * @param uid
     * @param deviceId
     * @return
     */
    public List<Device> selIRDeviceByDeviceId(String uid, String deviceId) {
        List<Device> devices;
        synchronized ("lock") {
            devices = new ArrayList<Device>();
            Cursor cursor = null;
            try {
                // The subquery takes the extAddr of the type-11 row with this deviceId. The outer
                // query returns the other live rows at that address under the uid, ordered by
                // ascending deviceType. If deviceId is not a type-11 row, the result is empty.
                cursor = sDB.rawQuery("select * from " + tableName
                                + " where "
                                + "uid = ? and "
                                + " extAddr = (select "
                                + "extAddr from "
                                + tableName + " where deviceId = ? and deviceType = ?) and "
                                + "deviceType != ? and "
                                + "delFlag = 0"
                                + " order by deviceType asc",
                        new String[]{uid, deviceId, "11", "11"});
                while (cursor.moveToNext()) {
                    Device deviceSel = getDevice(cursor);
                    devices.add(deviceSel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return devices;
    }

    /**
     * get allone child devices.
     *
     * @param uid
     * @return
     */
    public List<Device> selAlloneChildDeviceByUid(String uid) {
        List<Device> devices;
        synchronized ("lock") {
            devices = new ArrayList<Device>();
            Cursor cursor = null;
            try {
                // Every live device of the uid except type 30.
                cursor = sDB.rawQuery("select * from " + tableName
                                + " where "
                                + "uid = ?  and "
                                + "deviceType != ? and "
                                + "delFlag = 0",
                        new String[]{uid, "30"});
                while (cursor.moveToNext()) {
                    devices.add(getDevice(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return devices;
    }


    /**
     * select lamp deviceIds of special extAddr.
     *
     * @param uid
     * @param extAddr
     * @return
     */
    public List<String> selLampDeviceIdByExtAddr(String uid,
                                                 String extAddr) {
        List<String> deviceIds;
        synchronized ("lock") {
            deviceIds = new ArrayList<String>();
            Device device;
            Cursor cursor = null;

            try {
                // deviceIds of the live type-1 rows that share the extAddr under the uid.
                cursor = sDB.rawQuery("select * from device"
                                + " where uid = ? and "
                                + " extAddr = ? and "
                                + "deviceType == ? and delFlag = 0",
                        new String[]{uid, extAddr, "1"});
                while (cursor.moveToNext()) {
                    device = getDevice(cursor);
                    deviceIds.add(device.getDeviceId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return deviceIds;
    }


    /**
     * count specific device.
     *
     * @param uid
     * @param extAddr
     * @param deviceType
     * @return
     */
    public int selDeviceCountByExtAddrAndDeviceType(String uid, String extAddr,
                                                    int deviceType) {
        int softVersion = 0;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Counts live rows with the given uid, extAddr and deviceType. Despite the
                // variable's name, the result is that row count.
                cursor = sDB.rawQuery("select count(*) from device"
                                + " where uid = ? and "
                                + " extAddr = ? and "
                                + " deviceType"
                                + " = ? and delFlag = 0",
                        new String[]{uid, extAddr, deviceType + ""});
                if (cursor.moveToFirst()) {
                    softVersion = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return softVersion;
    }

    /**
     * select qty of floor.
     *
     * @param uid
     * @return
     */
    public int selFloorNo(String uid) {
        int floorNo = 0;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Counts live rows in the floor table, not in device, for the uid.
                cursor = sDB.rawQuery("select count(*) from floor"
                        + " where uid = ? and delFlag = 0", new String[]{uid});
                if (cursor.moveToFirst()) {
                    floorNo = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return floorNo;
    }

    /**
     * select deviceAddress.
     *
     * @param uid
     * @param deviceId
     * @return
     */
    public String selDeviceAddress(String uid, String deviceId) {
        String deviceAddress = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from device"
                                + " where "
                                + "uid = ? and "
                                + "deviceId"
                                + " = ? and delFlag = 0",
                        new String[]{uid, deviceId + ""});
                // Returns the extAddr column of the live row, or null when there is no match.
                if (cursor.moveToFirst()) {
                    deviceAddress = cursor.getString(cursor.getColumnIndex("extAddr"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return deviceAddress;
    }

    /**
     * update device info.
     *
     * @param device
     */
    public void updDevice(Device device) {
        synchronized ("lock") {
            // device must be non-null, because whereArgs is built before the try block. Only an
            // existing row with the same uid and deviceId is overwritten; nothing is inserted when
            // none exists.
            String[] whereArgs = {device.getUid(), device.getDeviceId() + ""};
            try {
                sDB.update("device", getContentValues(null, device),
                        "uid=?" + " and "
                                + id + "=?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将uid下所有设备的deviceType改为22.
     *
     * @param uid
     */
    public void updDevice(String uid) {
        synchronized ("lock") {
            String[] whereArgs = {uid};
            try {
                // Sets deviceType to 22 on every row of the uid, including rows flagged as
                // deleted. Other columns are untouched.
                ContentValues cv = new ContentValues();
                cv.put("deviceType", 22);
                sDB.update("device", cv,
                        "uid=?" + " ", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * del devices by extAddr.
     *
     * @param uid
     * @param ids extAddr列表
     */
    public void delDevices(String uid, List<String> ids) {
        LogUtil.w(TAG, "delDevices()-uid:" + uid + ",ids:" + ids);
        if (StringUtil.isEmpty(uid) || ids == null || ids.isEmpty()) {
            return;
        }
        synchronized ("lock") {
            try {
                // delDevice starts its own transaction on each call. These nest inside this outer
                // one, so nothing is committed until the outer transaction ends successfully.
                sDB.beginTransaction();
                int size = ids.size();
                for (int i = 0; i < size; i++) {
                    // Each list entry is treated as an extAddr, not a deviceId. Every device at
                    // that address is removed.
                    delDevice(uid, ids.get(i));
                }
                sDB.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                DBHelper.endTransaction(sDB);
            }
        }
    }

    /**
     * del device.
     *
     * @param uid
     * @param deviceId
     */
    public void delDeviceById(String uid, String deviceId) {
        LogUtil.w(TAG, "delDeviceById()-uid:" + uid + ",deviceId:" + deviceId);
        if (StringUtil.isEmpty(uid)) {
            return;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                sDB.beginTransaction();
                // Reads the row's type, address, appDeviceId and model without a delFlag filter,
                // so a flagged row can still be removed. If no row matches, nothing happens.
                cursor = sDB.rawQuery("select deviceType"
                                + ",extAddr,"
                                + "appDeviceId,"
                                + "model"
                                + " from device"
                                + " where "
                                + "uid = ? and  "
                                + id + " = ? ",
                        new String[]{uid, deviceId + ""});
                if (cursor.moveToFirst()) {
                    int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
                    int appDeviceId = cursor.getInt(cursor.getColumnIndex("appDeviceId"));
                    String extAddr = cursor.getString(cursor.getColumnIndex("extAddr"));
                    String model = cursor.getString(cursor.getColumnIndex("model"));
                    // Passes the model so that delete can recognise product-specific cases when
                    // choosing how wide to delete.
                    delete(uid, extAddr, deviceId, appDeviceId, deviceType, model);
                }
                sDB.setTransactionSuccessful();
            } catch (SQLException e) {
                // Only SQLException is caught. Any other runtime exception propagates after the
                // finally block ends the transaction without success, so the delete is rolled
                // back.
                e.printStackTrace();
            } finally {
                DBHelper.endTransaction(sDB);
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * del device.
     *
     * @param uid
     * @param extAddr
     */
    public void delDevice(String uid, String extAddr) {
        LogUtil.w(TAG, "delDevice()-uid:" + uid + ",extAddr:" + extAddr);
        if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(extAddr)) {
            return;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                sDB.beginTransaction();
                String[] whereArgs = {uid, extAddr};
                ContentValues cv = new ContentValues();
                // Marks every row at the address as deleted first. The rows are then listed and
                // each is passed to delete, which removes them physically.
                cv.put("delFlag", 1);
                sDB.update("device", cv, "uid=?" + " and "
                        + "extAddr=?", whereArgs);
                // Selects by uid and extAddr with no delFlag condition, so the rows just flagged
                // are still found.
                cursor = sDB.rawQuery("select " + id
                                + ",deviceType,"
                                + "appDeviceId"
                                + " from device"
                                + " where "
                                + "uid = ? and "
                                + "extAddr = ?",
                        new String[]{uid, extAddr});
                while (cursor.moveToNext()) {
                    int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
                    int appDeviceId = cursor.getInt(cursor.getColumnIndex("appDeviceId"));
                    String deviceId = cursor.getString(cursor.getColumnIndex(id));
                    // A null model is passed here, so delete cannot use the model to classify
                    // these rows.
                    delete(uid, extAddr, deviceId, appDeviceId, deviceType, null);
                }
                sDB.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                DBHelper.endTransaction(sDB);
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * del all devices where uid = ?.
     *
     * @param uid
     */
    public void delDeviceByUid(String uid) {
        if (StringUtil.isEmpty(uid)) {
            return;
        }
        synchronized ("lock") {
            try {
                // Hard-deletes every row of the uid, flagged or not, without touching
                // deviceStatus, timing or binding tables.
                sDB.execSQL("delete from " + tableName + " where "
                        + "uid=? ", new String[]{uid});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * delete device
     *
     * @param uid
     * @param extAddr
     * @param deviceId
     * @param appDeviceId
     * @param deviceType
     * @param model
     */
    private void delete(String uid, String extAddr, String deviceId,
                        int appDeviceId, int deviceType, String model) {
        LogUtil.w(TAG, "delete()-uid:" + uid + ",extAddr:" + extAddr
                + ",deviceId:" + deviceId + ",deviceType:" + deviceType);
        // A temporary Device built only from the given fields, so that DeviceUtil and
        // ProductManage can classify the row without reading it from the table.
        Device device = new Device();
        device.setUid(uid);
        device.setDeviceId(deviceId);
        device.setExtAddr(extAddr);
        device.setDeviceType(deviceType);
        device.setAppDeviceId(appDeviceId);
        device.setModel(model);
        // IR-style devices, and devices ProductManage.isAlloneSunDevice accepts, are deleted by
        // deviceId alone. For the latter, their cached IR data is also cleared through
        // AlloneCache.
        if (DeviceUtil.isIrDevice(device) || ProductManage.isAlloneSunDevice(device)) {// 如果选中设备是ir，直接根据deviceId删除
            if (ProductManage.isAlloneSunDevice(device)) {
                //同时删除对应的红外数据
                AlloneCache.deleteIrData(deviceId);
            }
            String[] whereArgs = {uid, deviceId + ""};
            sDB.delete("device", "uid=?" + " and "
                    + id + "=?", whereArgs);
        } else if (DeviceUtil.isLeishiRGBColorTemperature(device)) {
            //雷士RGB可调色温设备通过deviceId删除
            String[] whereArgs = {uid, deviceId + ""};
            // Devices DeviceUtil.isLeishiRGBColorTemperature accepts share an extAddr with other
            // rows, so they too are deleted by deviceId instead of by address.
            sDB.delete("device", "uid=?" + " and "
                    + id + "=?", whereArgs);
        } else {
            // Every other device is deleted by extAddr, which removes every row at that address
            // under the uid in one statement.
            String[] whereArgs = {uid, extAddr};
            sDB.delete("device", "uid=?" + " and "
                    + "extAddr=?", whereArgs);
        }
        // Soft-deletes the device's status, timing and scene-binding rows by deviceId, whichever
        // delete branch ran.
        String accoundSql = "UPDATE deviceStatus SET delFlag = 1 where uid = ? and deviceId=?";
        sDB.execSQL(accoundSql, new String[]{uid, deviceId + ""});
        String timingSql = "UPDATE timing SET delFlag = 1 where uid = ? and deviceId=?";
        sDB.execSQL(timingSql, new String[]{uid, deviceId + ""});
        String sceneBindSql = "UPDATE sceneBind SET delFlag = 1 where uid = ? and deviceId=?";
        sDB.execSQL(sceneBindSql, new String[]{uid, deviceId + ""});
        // Scene keypads and remotes own remoteBind rows through deviceId. Any other device is
        // flagged where it appears as bindedDeviceId.
        if (deviceType == DeviceType.SCENE_KEYPAD || deviceType == DeviceType.REMOTE) {
            String remoteBindSql = "UPDATE remoteBind SET delFlag = 1 where uid = ? and deviceId=?";
            sDB.execSQL(remoteBindSql, new String[]{uid, deviceId + ""});
        } else {
            String remoteBindSql = "UPDATE remoteBind SET delFlag = 1 where uid = ? and bindedDeviceId=?";
            sDB.execSQL(remoteBindSql, new String[]{uid, deviceId + ""});
        }

    }

    /**
     * 更新已存在设备的常用标识
     *
     * @param context
     * @param devices
     * @param commonFlag
     */
    public void updateCommonDevices(Context context, List<Device> devices, int commonFlag) {
        if (devices == null || devices.isEmpty()) {
            LogUtil.e(TAG, "updateCommonDevices()-devices:" + devices);
            return;
        }
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int size = devices.size();
                for (int i = 0; i < size; i++) {
                    Device device = devices.get(i);
                    String uid = device.getUid();
                    String deviceId = device.getDeviceId();
                    String deviceName = device.getDeviceName();
                    // Only devices already stored get the new commonFlag; unknown ones are
                    // skipped. All updates share one transaction.
                    Cursor cursor = sDB.rawQuery("SELECT * FROM device WHERE uid = ? AND " + id + " = ? ",
                            new String[]{uid, deviceId});
                    if (cursor.moveToFirst()) {
                        String[] whereArgs = {uid, deviceId};
                        ContentValues cv = new ContentValues();
                        // Writes only commonFlag, leaving every other column as stored.
                        cv.put("commonFlag", commonFlag);
                        sDB.update(tableName, cv, "uid=? AND " + id + "=?", whereArgs);
                    }
                    DBHelper.closeCursor(cursor);
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.endTransaction(sDB);
            }
        }
    }

    public void deleteDeviceByDeviceId(String deviceId) {

    }

    /**
     * get device ContentValues.
     *
     * @param cv
     * @param device
     * @return
     */
    private ContentValues getContentValues(ContentValues cv, Device device) {
        // A passed-in ContentValues is cleared and reused. null gets a fresh one.
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        addCommon(cv, device);
        // The inherited addCommon fills the shared columns first, then the device-specific columns
        // are added. commonFlag is not among the columns set here.
        cv.put(id, device.getDeviceId());
        cv.put("createTime", device.getCreateTime());
        cv.put("extAddr", device.getExtAddr());
        cv.put("endpoint", device.getEndpoint());
        cv.put("profileID", device.getProfileID());
        cv.put("deviceName", device.getDeviceName());
        cv.put("appDeviceId", device.getAppDeviceId());
        cv.put("deviceType", device.getDeviceType());
        cv.put("zoneId", device.getZoneId());
        cv.put("roomId", device.getRoomId());
        cv.put("irDeviceId", device.getIrDeviceId());
        cv.put("company", device.getCompany());
        cv.put("model", device.getModel());
        cv.put("saveReminderFlag", device.getSaveReminderFalg());
        return cv;
    }

    /**
     * 天空RGBW，W设备的名字和房间跟随主设备(deviceType 19).
     *
     * @param device
     * @return
     */
    private Device updateRgbwName(Device device) {
        // Copies the deviceName and roomId of the RGB-typed row at the same uid and extAddr onto
        // the given device. The device is left unchanged when there is no such row.
        Device rgbwDevice = selDeviceByExtAddrAndDeviceType(device.getUid(), device.getExtAddr(), DeviceType.RGB);
        if (rgbwDevice != null) {
            device.setDeviceName(rgbwDevice.getDeviceName());
            device.setRoomId(rgbwDevice.getRoomId());
        }
        return device;
    }

    /**
     * 天空RGBW需要将W的设备id转成主设备id,某些情况需要用到
     *
     * @param deviceId
     * @return
     */
    public String getRgbwMainDeviceId(String deviceId) {
        // Looks the device up by id across all uids. For non-RGB rows of the isSkyRGBW product, it
        // finds the RGB row at the same uid and extAddr.
        Device device = selDevice(deviceId);
        Device mainDevice = null;
        if (ProductManage.isSkyRGBW(device)) {
            if (device.getDeviceType() != DeviceType.RGB) {
                mainDevice = selDeviceByExtAddrAndDeviceType(device.getUid(), device.getExtAddr(), DeviceType.RGB);
            }
        }
        // Falls back to the given id when there is no such RGB row, or when the device is not of
        // that product.
        return mainDevice != null ? mainDevice.getDeviceId() : deviceId;
    }

    /**
     * get device.
     *
     * @param cursor
     * @return
     */
    private Device getDevice(Cursor cursor) {
        Device device = new Device();
        // The inherited setCommon fills the shared fields. The columns read below must all exist
        // in the cursor, so callers select with "*".
        setCommon(device, cursor);
        String deviceId = cursor.getString(cursor.getColumnIndex(id));
        int endpoint = cursor.getInt(cursor.getColumnIndex("endpoint"));
        int profileID = cursor.getInt(cursor.getColumnIndex("profileID"));
        int appDeviceId = cursor.getInt(cursor.getColumnIndex("appDeviceId"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        int zoneId = cursor.getInt(cursor.getColumnIndex("zoneId"));
        String roomId = cursor.getString(cursor.getColumnIndex("roomId"));
        String irDeviceId = cursor.getString(cursor.getColumnIndex("irDeviceId"));
        String extAddr = cursor.getString(cursor.getColumnIndex("extAddr"));
        String deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
        String company = cursor.getString(cursor.getColumnIndex("company"));
        String model = cursor.getString(cursor.getColumnIndex("model"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        int commonFlag = cursor.getInt(cursor.getColumnIndex("commonFlag"));
        int saveReminderFlag = cursor.getInt(cursor.getColumnIndex("saveReminderFlag"));

        device.setDeviceId(deviceId);
        device.setEndpoint(endpoint);
        device.setProfileID(profileID);
        device.setAppDeviceId(appDeviceId);
        device.setDeviceType(deviceType);
        device.setZoneId(zoneId);
        device.setRoomId(roomId);
        device.setIrDeviceId(irDeviceId);
        device.setExtAddr(extAddr);
        device.setDeviceName(deviceName);
        device.setCompany(company);
        device.setModel(model);
        device.setCommonFlag(commonFlag);
        device.setSaveReminderFalg(saveReminderFlag);
        device.setCreateTime(createTime);
        return device;
    }

    /**
     * 根据uid获取设备id
     *
     */
    public String getDeviceIdByUid(String uid) {
        String deviceId = "";
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // The deviceId of the first live row of the uid, or "" when there is none or the
                // query fails.
                cursor = sDB.rawQuery("select deviceId from device"
                        + " where uid = ? and delFlag = 0", new String[]{uid});
                if (cursor.moveToFirst()) {
                    deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return deviceId;
    }


    /**
     * 用户的拓邦风暖子设备个数
     *
     * @param deviceType
     * @param username
     * @return
     */
    public int getRfrubSonCount(int deviceType, String username) {
        int count = 0;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Like getAlloneSonCount, but matching a different fixed model string with the
                // same appDeviceId 65533.
                cursor = sDB.rawQuery("select count(*) from " + tableName +
                                " where deviceType = ? and delFlag = 0 and appDeviceId = ?"
                                + " and model= ? and userName = ?",
                        new String[]{deviceType + "", "65533", "32bede904a0f4b7a90f3d034e26fefb3", username});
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
     * 查询RF下的子设备
     *
     * @param uid
     * @return
     */
    public List<Device> selRfChildDeviceByUid(String uid) {
        List<Device> devices;
        synchronized ("lock") {
            devices = new ArrayList<Device>();
            Cursor cursor = null;
            try {
                // Every live device of the uid except type 67.
                cursor = sDB.rawQuery("select * from " + tableName
                                + " where "
                                + "uid = ?  and "
                                + "deviceType != ? and "
                                + "delFlag = 0",
                        new String[]{uid, "67"});
                while (cursor.moveToNext()) {
                    devices.add(getDevice(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return devices;
    }

    /**
     * 根据同一extAddr查询红外线设备
     *
     * @param infraredDevice
     * @return
     */
    public Device selInfraredSensorDeviceid(Device infraredDevice) {
        if (infraredDevice == null) {
            return infraredDevice;
        }
        synchronized ("lock") {

            Cursor cursor = null;
            try {
                // The same lookup as selInfraredSensorDeviceId: the live type-26 row sharing the
                // given device's extAddr. The input itself is returned when no such row exists.
                cursor = sDB.rawQuery("select * from " + tableName +
                                " where extAddr = ? and deviceType = ? and delFlag = 0",
                        new String[]{infraredDevice.getExtAddr(), "26"});
                if (cursor.moveToFirst()) {
                    infraredDevice = getDevice(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return infraredDevice;
    }

}
