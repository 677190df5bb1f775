/*
 * Resolves a device to its floor, room and device names by reading the device table and then a
 * room–floor join. The two overloads differ only in whether the device row is also filtered by
 * uid. Both first pass the given id through DeviceDao.getRgbwMainDeviceId and query with the id it
 * returns. Both run their reads in one transaction on the shared sDB and pad every missing name to
 * an empty string. bindItemName and floorNameAndRoomName format that three-part result into
 * display strings, and every block synchronizing on the literal "lock" shares one monitor because
 * string literals are interned.
 */
package com.zenlavex.homemate.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

/**
 * Device信息共通Dao层
 */
public class DeviceCommenDao extends BaseDao {
    /**
     * 根据uid和deviceId查找楼层名、房间名和设备名（RGBW设备使用主设备查询）
     *
     * @param uid
     * @param deviceId
     * @return [楼层名, 房间名, 设备名]，查不到的项为空字符串
     */
    public static String[] selFloorNameAndRoomNameAndDeviceName(String uid, String deviceId) {
        // Slots are 0 floor name, 1 room name and 2 device name; each stays null until a query
        // fills it.
        String[] result = new String[3];
        String tempDeviceId = null;
        DeviceDao deviceDao = new DeviceDao();
        tempDeviceId = deviceDao.getRgbwMainDeviceId(deviceId);
        // Both the uid and the id returned for the device must be non-empty; otherwise no query
        // runs and the caller gets three empty strings.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(tempDeviceId)) {
            synchronized ("lock") {
                Cursor deviceRoomIdCursor = null;
                Cursor floorRoomNameCursor = null;
                try {
                    // Both reads happen inside one transaction; setTransactionSuccessful is
                    // reached only when neither query throws.
                    sDB.beginTransaction();
                    deviceRoomIdCursor = sDB.rawQuery("select deviceName,roomId from device where uid = ? and deviceId = ?", new String[]{uid, tempDeviceId + ""});
                    if (deviceRoomIdCursor.moveToFirst()) {
                        String deviceName = deviceRoomIdCursor.getString(deviceRoomIdCursor.getColumnIndex("deviceName"));
                        String roomId = deviceRoomIdCursor.getString(deviceRoomIdCursor.getColumnIndex("roomId"));
                        // The device name is kept even if the room lookup below finds nothing, so
                        // a device without a room yields ["", "", name].
                        result[2] = deviceName;
                        if (!StringUtil.isEmpty(roomId)) {
                            // Inner join: a room whose floorId matches no floor row returns
                            // nothing, leaving both floor and room names empty.
                            floorRoomNameCursor = sDB.rawQuery("select roomName,floorName from room,floor where room.floorId = floor.floorId and room.roomId = ?", new String[]{roomId + ""});
                            if (floorRoomNameCursor.moveToFirst()) {
                                String roomName = floorRoomNameCursor.getString(floorRoomNameCursor.getColumnIndex("roomName"));
                                String floorName = floorRoomNameCursor.getString(floorRoomNameCursor.getColumnIndex("floorName"));
                                result[0] = floorName;
                                result[1] = roomName;
                            }
                        }
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(deviceRoomIdCursor);
                    DBHelper.closeCursor(floorRoomNameCursor);
                    // Exceptions from endTransaction, for instance after beginTransaction itself
                    // failed, are swallowed so the method still returns the padded array.
                    try {
                        sDB.endTransaction();
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Each slot that StringUtil.isEmpty flags, including ones no query filled, is set to "" to
        // match the documented contract of empty strings for parts not found.
        if (StringUtil.isEmpty(result[0]))
            result[0] = "";
        if (StringUtil.isEmpty(result[1]))
            result[1] = "";
        if (StringUtil.isEmpty(result[2]))
            result[2] = "";
        return result;
    }

    /**
     * 根据deviceId查找楼层名、房间名和设备名（RGBW设备使用主设备查询）
     *
     * @param deviceID
     * @return [楼层名, 房间名, 设备名]，查不到的项为空字符串
     */
    public static String[] selFloorNameAndRoomNameAndDeviceName(String deviceID) {
        String[] result = new String[3];
        String tempDeviceId = null;
        DeviceDao deviceDao = new DeviceDao();
        tempDeviceId = deviceDao.getRgbwMainDeviceId(deviceID);
        // Unlike the uid overload, only the device id is checked, and the device query below is
        // not scoped to a uid.
        if (!TextUtils.isEmpty(tempDeviceId)) {
            synchronized ("lock") {
                Cursor deviceRoomIdCursor = null;
                Cursor floorRoomNameCursor = null;
                try {
                    sDB.beginTransaction();
                    // With no uid filter, if several device rows share this id, whichever row
                    // SQLite returns first supplies the name and room.
                    deviceRoomIdCursor = sDB.rawQuery("select deviceName,roomId from device where deviceId = ?", new String[]{tempDeviceId + ""});
                    if (deviceRoomIdCursor.moveToFirst()) {
                        String deviceName = deviceRoomIdCursor.getString(deviceRoomIdCursor.getColumnIndex("deviceName"));
                        String roomId = deviceRoomIdCursor.getString(deviceRoomIdCursor.getColumnIndex("roomId"));
                        result[2] = deviceName;
                        if (!StringUtil.isEmpty(roomId)) {
                            floorRoomNameCursor = sDB.rawQuery("select roomName,floorName from room,floor where room.floorId = floor.floorId and room.roomId = ?", new String[]{roomId + ""});
                            if (floorRoomNameCursor.moveToFirst()) {
                                String roomName = floorRoomNameCursor.getString(floorRoomNameCursor.getColumnIndex("roomName"));
                                String floorName = floorRoomNameCursor.getString(floorRoomNameCursor.getColumnIndex("floorName"));
                                result[0] = floorName;
                                result[1] = roomName;
                            }
                        }
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(deviceRoomIdCursor);
                    DBHelper.closeCursor(floorRoomNameCursor);
                    try {
                        sDB.endTransaction();
                    } catch (Exception e) {
                    }
                }
            }
        }
        if (StringUtil.isEmpty(result[0]))
            result[0] = "";
        if (StringUtil.isEmpty(result[1]))
            result[1] = "";
        if (StringUtil.isEmpty(result[2]))
            result[2] = "";
        return result;
    }

    // 查询设备的绑定物名称
    public static String bindItemName(String uid, String deviceId) {
        // Example: floor "1F", room "Hall", device "Lamp" gives "1FHall Lamp"; floor and room are
        // joined with no separator.
        String[] result = selFloorNameAndRoomNameAndDeviceName(uid, deviceId);
        return (result != null ? result[0] + result[1] + " " + result[2] : null);
    }

    // 获取楼层名称及房间名
    public static String floorNameAndRoomName(String uid, String deviceId) {
        String[] result = selFloorNameAndRoomNameAndDeviceName(uid, deviceId);
        // Returns "" only when both floor and room are empty; otherwise they are joined by a
        // space, so room "Hall" with no floor gives " Hall".
        return (result != null ? (StringUtil.isEmpty(result[0]) && StringUtil.isEmpty(result[1])) ? "" : result[0] + " " + result[1] : null);
    }
}
