/*
 * Reads and writes the room table for a user (uid) through the database handle sDB and the helpers
 * inherited from BaseDao. Every public method holds the monitor of the interned string literal
 * "lock", and JLS interning means any other code synchronizing on that literal shares the same
 * monitor. Rows are written through getContentValues and turned back into Room objects by getRoom.
 * Reads skip rows whose delFlag is not 0. updateRooms merges a server batch by inserting, updating
 * or physically deleting rows according to each room's delFlag, and returns the newest updateTime
 * it saw.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomDao extends BaseDao {

    /**
     * Sets the inherited key column name and table name, which later queries splice into SQL text
     * as id and tableName; some queries still spell out "room" literally, so both spellings must
     * name the same table.
     */
    public RoomDao() {
        id = "roomId";
        tableName = "room";
    }

    /**
     * A null room is ignored. The insert comes from SQLiteDatabase, which reports a failed row by
     * returning -1 rather than throwing, so a duplicate or bad row is dropped without any message
     * here.
     */
    public void insRoom(Room room) {
        if (room != null) {
            synchronized ("lock") {
                try {
                    sDB.insert("room", null, getContentValues(null, room));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inserts the whole list inside one transaction. Only an exception stops
     * setTransactionSuccessful from running, and then endTransaction rolls back every row of the
     * batch. A row that insert rejects with -1 is skipped while the rest still commit. Null or
     * empty input does nothing.
     */
    public void insRooms(List<Room> rooms) {
        if (rooms != null && !rooms.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = rooms.size();
                    for (int i = 0; i < count; i++) {
                        sDB.insert("room", null, getContentValues(null, rooms.get(i)));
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
     * @return 返回服务器端返回来的最新的更新时间
     */
    public long updateRooms(List<Room> rooms) {
        // Starts at 0, so a null or empty list, or a batch that throws, returns 0. Example: a room
        // with updateTime 100 and delFlag 1 plus a room with updateTime 250 returns 250.
        long lastUpdateTime = 0;
        if (rooms != null && !rooms.isEmpty()) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    sDB.beginTransaction();
                    int size = rooms.size();
                    String sql;
                    int delFlag;
                    long updateTime;
                    Room room;
                    String[] params;
                    for (int i = 0; i < size; i++) {
                        room = rooms.get(i);
                        // Logs each incoming room before it is applied.
                        MyLogger.kLog().d(room);
                        updateTime = room.getUpdateTime();
                        // The maximum is taken before any database work, so deleted rows count
                        // too. An exception rolls the batch back and 0 is returned.
                        lastUpdateTime = Math.max(lastUpdateTime, updateTime);
                        delFlag = room.getDelFlag();
                        sql = "select * from room where " +
                                "uid = ? and " + id + " = ?";
                        cursor = sDB.rawQuery(sql, new String[]{room.getUid(), room.getRoomId() + ""});
                        // An existing row for the same uid and roomId is updated in place, or
                        // physically deleted when the server marks it delFlag 1.
                        if (cursor.moveToFirst()) {
                            params = new String[]{room.getUid(), room.getRoomId() + ""};
                            if (delFlag == 1) {
                                sql = "delete from " + tableName + " where " +
                                        "uid = ? and " + id + " = ?";
                                sDB.execSQL(sql, params);
                            } else {
                                sDB.update("room", getContentValues(null, room), "uid=? and " + id + "=?", params);
                            }

                        } else {
                            // An unknown room marked deleted is skipped, so it never reaches the
                            // table.
                            if (delFlag != 1) {
                                sDB.insert("room", null, getContentValues(null, room));
                            }
                        }
                        // Closes each lookup cursor before the next iteration reassigns the
                        // variable. The finally block covers the cursor still open when an
                        // exception cuts the loop short.
                        DBHelper.closeCursor(cursor);
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reset because endTransaction will roll the batch back, so no update time
                    // from it was actually stored.
                    lastUpdateTime = 0;
                } finally {
                    DBHelper.closeCursor(cursor);
                    sDB.endTransaction();
                }
            }
        }
        return lastUpdateTime;
    }

    /**
     * Returns a new list, never null: empty for an empty uid, on error, or when no rows match.
     * Rooms come back ordered by roomId.
     */
    public List<Room> selAllRooms(String uid) {
        List<Room> rooms = new ArrayList<>();
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Room room;
                Cursor cursor = null;
                try {
                    String sql = "select * from room where " +
                            "uid = ?  and delFlag = 0" +
                            " order by " + id;
                    cursor = sDB.rawQuery(sql, new String[]{uid});
                    while (cursor.moveToNext()) {
                        room = getRoom(cursor);
                        rooms.add(room);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return rooms;
    }

    /**
     * Counts the non-deleted rooms of uid and returns 0 for an empty uid or on error. It runs the
     * same query as selRoomNo.
     */
    public int selHubRoomCount(String uid) {
        int result = 0;
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    String sql = "select count(*) from room where " +
                            "uid = ?  and delFlag = 0";
                    cursor = sDB.rawQuery(sql, new String[]{uid});
                    if (cursor.moveToFirst()) {
                        result = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return result;
    }

    /**
     * Keeps only rooms whose roomId appears in the device table with device delFlag 0. The
     * subquery does not filter devices by uid, so any non-deleted device row carrying that roomId
     * qualifies.
     */
    public List<Room> selRoomsHasDevices(String uid) {
        List<Room> rooms = new ArrayList<>();
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Room room;
                Cursor cursor = null;
                try {
                    String sql = "select * from " + tableName + " where " +
                            "uid = ?  and " + id + " in (select " + id + " from device where delFlag = 0) and delFlag = 0" +
                            " order by " + id;
                    cursor = sDB.rawQuery(sql, new String[]{uid});
                    while (cursor.moveToNext()) {
                        room = getRoom(cursor);
                        rooms.add(room);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return rooms;
    }

    /**
     * Same filter as selRoomsHasDevices, narrowed to one floor. Only uid is checked for emptiness,
     * and floorId is bound exactly as passed.
     */
    public List<Room> selRoomsHasDevicesByFloor(String uid, String floorId) {
        List<Room> rooms = new ArrayList<>();
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Room room;
                Cursor cursor = null;
                try {
                    String sql = "select * from room where " +
                            "uid = ?  and floorId = ? and " + id + " in (select " + id + " from device where delFlag = 0) and delFlag = 0" +
                            " order by " + id;
                    cursor = sDB.rawQuery(sql, new String[]{uid, floorId});
                    while (cursor.moveToNext()) {
                        room = getRoom(cursor);
                        rooms.add(room);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return rooms;
    }

    /**
     * 判断房间是否已经存在
     */
    public boolean hasRoom(String uid) {
        // True when uid owns at least one non-deleted room or one non-deleted floor. An empty uid
        // or an exception in the first query gives false.
        boolean result = false;
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursorroom = null;
                Cursor cursorfloor = null;
                try {
                    String sqlroom = "select " + id + " from room where " +
                            "uid = ?  and delFlag = 0";
                    cursorroom = sDB.rawQuery(sqlroom, new String[]{uid});
                    result = cursorroom.moveToFirst();
                    // An existing floor also counts
                    String sqlfloor = "select floorId from floor where " +
                            "uid = ?  and delFlag = 0";
                    cursorfloor = sDB.rawQuery(sqlfloor, new String[]{uid});
                    // The non-short-circuit | makes the floor query run even when a room was
                    // already found. Either cursor finding a row makes the result true.
                    result = result | cursorfloor.moveToFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursorroom);
                    DBHelper.closeCursor(cursorfloor);
                }
            }
        }
        return result;
    }

    /**
     * according to the floorId to find the roomsList who in that floorId
     */
    public List<Room> selRoomsByFloor(String uid, String floorId) {
        // Both uid and floorId must be non-empty, otherwise an empty list is returned without
        // touching the database.
        List<Room> rooms = new ArrayList<>();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(floorId)) {
            return rooms;
        }
        synchronized ("lock") {
            Room room;
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from room where uid = ? and " +
                        "floorId = ? and delFlag = 0 order by roomId", new String[]{uid, floorId + ""});
                while (cursor.moveToNext()) {
                    room = getRoom(cursor);
                    rooms.add(room);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return rooms;
        }
    }

    /**
     * Returns null when either argument is empty, when no row matches, or when the matching row
     * has delFlag other than 0.
     */
    public Room selRoom(String uid, String roomId) {
        Room room = null;
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(roomId)) {
            return room;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from room where uid = ? and " +
                        id + " = ? and delFlag = 0", new String[]{uid, "" + roomId});
                if (cursor.moveToFirst()) {
                    room = getRoom(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return room;
        }
    }

    /**
     * Joins each room to its floor on uid and floorId and returns "floorName roomName", for
     * example floor "1F" and room "Kitchen" give "1F Kitchen". Only the room's delFlag is checked.
     * The result is null for an empty uid, when nothing joins, or on error.
     */
    public String selFloorNameAndRoomName(String uid, String roomId) {
        String floorNameAndRoomName = null;
        if (TextUtils.isEmpty(uid)) {
            return floorNameAndRoomName;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select roomName,floorName from room,floor" +
                        " where room.uid = ? and room.uid = floor.uid and room.floorId = " +
                        "floor.floorId and " + id + " = ? and room.delFlag = 0", new String[]{uid, roomId + ""});
                if (cursor.moveToFirst()) {
                    String roomName = cursor.getString(cursor.getColumnIndex("roomName"));
                    String floorName = cursor.getString(cursor.getColumnIndex("floorName"));
                    floorNameAndRoomName = floorName + " " + roomName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return floorNameAndRoomName;
    }

    /**
     * Unlike the other lookups there is no emptiness check on the arguments. Any exception the
     * query raises is caught and the method returns null.
     */
    public String selFloorId(String uid, String roomId) {
        String floorId = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from room where uid = ? and " +
                        id + " = ? and delFlag = 0", new String[]{uid, "" + roomId});
                if (cursor.moveToFirst()) {
                    // Builds a full Room through getRoom just to read its floorId.
                    floorId = getRoom(cursor).getFloorId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return floorId;
    }

    /**
     * Updates each room by uid and roomId one statement at a time, with no transaction and no try
     * block. An exception stops the loop after the rows already written and propagates to the
     * caller.
     */
    public void updRooms(List<Room> rooms) {
        if (rooms != null && rooms.size() != 0) {
            synchronized ("lock") {
                String[] params;
                int count = rooms.size();
                Room room;
                for (int i = 0; i < count; i++) {
                    room = rooms.get(i);
                    params = new String[]{room.getUid(), room.getRoomId() + ""};
                    sDB.update("room", getContentValues(null, room), "uid=? and " + id + "=?", params);
                }
            }
        }
    }

    /**
     * Same count as selHubRoomCount. Here the lock is taken before the uid check.
     */
    public int selRoomNo(String uid) {
        int result = 0;
        synchronized ("lock") {
            if (!StringUtil.isEmpty(uid)) {
                Cursor cursor = null;
                try {
                    String sql = "select count(*) from room where " +
                            "uid = ? and delFlag = 0";
                    cursor = sDB.rawQuery(sql, new String[]{uid});
                    if (cursor.moveToFirst()) {
                        result = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return result;
    }

    /**
     * Counts joined room–device pairs, not distinct rooms. A room holding two matching devices
     * adds 2, and one with no matching device adds 0. Both the room and the device must have
     * delFlag 0, and deviceType must be in the listed set.
     */
    public int selHasDeviceRoomNo(String uid){
        int result = 0;
        synchronized ("lock") {
            if (!StringUtil.isEmpty(uid)) {
                Cursor cursor = null;
                try {
                    String sql = "select count(*) from room,device where " +
                            "room.uid = ? and " +
                            "room.uid = device.uid and " +
                            "room.roomId = device.roomId and " +
                            "device.deviceType in (0,1,2,3,4,5,6,7,8,9,10,15,16,17,18,19,22,23,24,32,33,34,35,36,37,38,39,42)  and " +
                            "room.delFlag = 0 and device.delFlag = 0";
                    cursor = sDB.rawQuery(sql, new String[]{uid});
                    if (cursor.moveToFirst()) {
                        result = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return result;
    }


    /**
     * Updates the single row matching the room's uid and roomId with every column rebuilt from the
     * object. Exceptions are caught and printed.
     */
    public void updRoom(Room room) {
        synchronized ("lock") {
            try {
                String[] params = new String[]{room.getUid(), room.getRoomId() + ""};
                sDB.update("room", getContentValues(null, room), "uid=? and " + id + "=?", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Physically removes the rooms listed by roomId for one uid in a single transaction. Only
     * SQLException is caught, and it rolls the whole list back. The loop variable categoryId holds
     * each roomId.
     */
    public void delRooms(String uid, List<String> dels) {
        if (!StringUtil.isEmpty(uid) && dels != null && !dels.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = dels.size();
                    String categoryId;
                    for (int i = 0; i < count; i++) {
                        categoryId = dels.get(i);
                        String sql = "delete from room where "
                                + "uid = ? and " + id + " = ?";
                        sDB.execSQL(sql, new String[]{uid, categoryId + ""});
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
     * Deletes by roomId alone, so matching rows of every uid are removed. An empty roomId does
     * nothing.
     */
    public void delRoom(String roomId) {
        if (!StringUtil.isEmpty(roomId)) {
            synchronized ("lock") {
                try {
                    String sql = "delete from room where " +
                            id + " = ?";
                    sDB.execSQL(sql, new String[]{roomId + ""});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps "uid_deviceId" to "floorName roomName" for each device. For example uid "u1" and
     * deviceId "d9" in room "Kitchen" on floor "1F" give "u1_d9" mapped to "1F Kitchen". Devices
     * with an empty deviceId, or whose room does not join to a floor, get no entry. An exception
     * ends the loop and returns the entries collected so far.
     */
    public Map<String, String> getRoomNameAndFloorNames(List<Device> devices) {
        Map<String, String> roomNameAndFloorNames = new HashMap<>();
        if (devices == null || devices.isEmpty()) {
            return roomNameAndFloorNames;
        }
        synchronized ("lock") {
            try {
                String uid;
                String deviceId;
                String key;
                Cursor cursor;
                for (Device device : devices) {
                    uid = device.getUid();
                    deviceId = device.getDeviceId();
                    if (!TextUtils.isEmpty(deviceId)) {
                        // Two devices with the same uid and deviceId share a key, so the later one
                        // overwrites the earlier.
                        key = uid + "_" + deviceId;
                        String roomId = device.getRoomId();
                        cursor = sDB.rawQuery("select roomName,floorName from room,floor" +
                                        " where room.uid = floor.uid and room.floorId = " +
                                        "floor.floorId and  room.uid = ? and " + id + "=? and room.delFlag = 0", new String[]{uid, roomId + ""}
                        );
                        if (cursor.moveToFirst()) {
                            String roomName = cursor.getString(cursor.getColumnIndex("roomName"));
                            String floorName = cursor.getString(cursor.getColumnIndex("floorName"));
                            roomNameAndFloorNames.put(key, floorName + " " + roomName);
                        }
                        DBHelper.closeCursor(cursor);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return roomNameAndFloorNames;
    }

    /**
     * Returns a map with at most one entry, keyed "uid_deviceId" like getRoomNameAndFloorNames. It
     * is empty when any argument is empty or when the room does not join to a floor.
     */
    public Map<String, String> getRoomNameAndFloorName(String uid, String deviceId, String roomId) {
        Map<String, String> roomAndFloorName = new HashMap<>();
        if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(deviceId) || StringUtil.isEmpty(roomId)) {
            return roomAndFloorName;
        }
        synchronized ("lock") {
            try {
                String key = uid + "_" + deviceId;
                Cursor cursor = sDB.rawQuery("select roomName,floorName from room,floor" +
                                " where room.uid = floor.uid and room.floorId = " +
                                "floor.floorId and  room.uid = ? and " + id + "=? and room.delFlag = 0", new String[]{uid, "" + roomId}
                );
                if (cursor.moveToFirst()) {
                    String roomName = cursor.getString(cursor.getColumnIndex("roomName"));
                    String floorName = cursor.getString(cursor.getColumnIndex("floorName"));
                    roomAndFloorName.put(key, floorName + " " + roomName);
                }
                DBHelper.closeCursor(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return roomAndFloorName;
    }

    /**
     * Reuses and clears a passed-in ContentValues, or creates one when given null; every caller
     * here passes null. The common columns go through addCommon before the room-specific ones.
     */
    private ContentValues getContentValues(ContentValues cv, Room room) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        addCommon(cv, room.getUid(), room.getUserName(), room.getDelFlag(),
                room.getUpdateTime());
        cv.put(id, room.getRoomId());
        cv.put("floorId", room.getFloorId());
        cv.put("roomName", room.getRoomName());
        cv.put("roomType", room.getRoomType());
        return cv;
    }

    /**
     * The last statement takes uid, userName, delFlag and updateTime as fields of this DAO rather
     * than locals, set just after getBase reads the cursor. Each call therefore depends on that
     * shared state, which is why every caller invokes it while holding the lock.
     */
    private Room getRoom(Cursor cursor) {
        // get Base Bean
        getBase(cursor);
        String floorId = cursor.getString(cursor.getColumnIndex("floorId"));
        String roomId = cursor.getString(cursor.getColumnIndex(id));
        String roomName = cursor.getString(cursor.getColumnIndex("roomName"));
        // roomType is read as an int, and the key and floorId are read as strings.
        int roomType = cursor.getInt(cursor.getColumnIndex("roomType"));
        return new Room(uid, userName, roomId, roomName, floorId, roomType, delFlag, updateTime);
    }
}
