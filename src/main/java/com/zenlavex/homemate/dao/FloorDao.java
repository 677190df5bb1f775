/*
 * Reads and writes the floor table of a user's home, keyed by uid and floorId. Writers insert,
 * update or delete floors one at a time or in batches, and each batch runs in one transaction.
 * updateFloors applies a synced list by upserting live floors and deleting the ones flagged
 * delFlag 1. Readers return undeleted floors, mapping each row through getFloor, which reads the
 * inherited uid, userName, delFlag and updateTime fields right after calling getBase, so per-row
 * state lives on the DAO instance. Every database call is made while holding the interned literal
 * "lock", the same monitor DoorUserDao uses.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼层表操作类。
 */
public class FloorDao extends BaseDao {

    /**
     * Sets the inherited id column name and tableName that several queries splice into their SQL;
     * other queries name the floor table directly.
     */
    public FloorDao() {
        id = "floorId";
        tableName = "floor";
    }

    /**
     * 插入一个楼层。
     *
     * @param base
     */
    public void insFloor(Floor base) {
        synchronized ("lock") {
            try {
                // SQLiteDatabase.insert reports a failed insert by returning -1 instead of
                // throwing, and that result is not checked here.
                sDB.insert(tableName, null, getContentValues(null, base));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 插入一组楼层。
     *
     * @param bases
     */
    public void insFloors(List<Floor> bases) {
        if (bases == null || bases.isEmpty()) {
            return;
        }
        synchronized ("lock") {
            try {
                // The batch runs as one transaction. Because insert returns -1 on a failed row
                // rather than throwing, the other rows still commit.
                sDB.beginTransaction();
                int size = bases.size();
                for (int i = 0; i < size; i++) {
                    sDB.insert(tableName, null, getContentValues(null, bases.get(i)));
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sDB.endTransaction();
            }
        }
    }

    /**
     * 更新一组楼层。
     *
     * @param list 要更新的楼层列表
     * @return 更新时返回最新的updateTime
     */
    public long updateFloors(List<Floor> list) {
        // A null or empty list returns 0 without touching the database. Otherwise the result is
        // the largest updateTime seen, e.g. 3, 8, 5 give 8, deleted and skipped rows included.
        long lastUpdateTime = 0;
        if (list == null || list.isEmpty()) {
            return lastUpdateTime;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                sDB.beginTransaction();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    Floor floor = list.get(i);
                    MyLogger.kLog().d(floor);
                    lastUpdateTime = Math.max(lastUpdateTime, floor.getUpdateTime());
                    // Looks up the floor by uid and floorId. The cursor is closed at the end of
                    // each pass, and once more in finally for a pass that an exception cuts short.
                    cursor = sDB.rawQuery("select * from floor where uid = ? and " + id + " = ?",
                            new String[]{floor.getUid(), floor.getFloorId() + ""});
                    if (cursor.moveToFirst()) {
                        String whereClause = "uid=? and " + id + "=?";
                        String[] whereArgs = new String[]{floor.getUid(), floor.getFloorId() + ""};
                        // For an existing row, delFlag 1 removes the row outright rather than
                        // storing the flag; any other value overwrites the row.
                        if (floor.getDelFlag() == 1) {//判断是否删除
                            String sql = "delete from " + tableName + " where uid = ? and " + id + " = ?";
                            sDB.execSQL(sql, whereArgs);
                        } else {
                            sDB.update(tableName, getContentValues(null, floor), whereClause, whereArgs);
                        }
                    } else {
                        // An absent row is inserted unless it is flagged deleted. Example: A
                        // present with delFlag 0, B present with delFlag 1, C absent with delFlag
                        // 1 and D absent with delFlag 0 give: update A, delete B, skip C, insert
                        // D.
                        if (floor.getDelFlag() != 1) {//如果本地没记录的是删除标记为1则不用添加
                            sDB.insert(tableName, null, getContentValues(null, floor));
                        }
                    }
                    DBHelper.closeCursor(cursor);
                }
                // The whole batch is one transaction; on an exception it rolls back, and 0 is
                // returned.
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                lastUpdateTime = 0;
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
                sDB.endTransaction();
            }
        }
        return lastUpdateTime;
    }

    /**
     * 查询楼层下是否存在未删除的设备（不含类型6的设备）。
     *
     * @param uid
     * @param floorId
     * @return
     */
    public boolean isEmptyFloor(String uid, String floorId) {
        boolean isEmptyFloor = true;
        // DeviceUtil.getTypeSQL(6) supplies the value list spliced into the NOT IN clause below.
        String typeStr = DeviceUtil.getTypeSQL(6);
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Joins the rooms on this floor to the undeleted devices in them, for the same
                // uid, keeping only devices whose deviceType is outside that list.
                cursor = sDB.rawQuery("SELECT * FROM room,device"
                        + " WHERE room.uid = ? "
                        + " AND room.uid = device.uid "
                        + " AND room.roomId = device.roomId "
                        + " AND room.floorId = ? "
                        + " AND device.delFlag = 0"
                        + " AND deviceType not IN (" + typeStr + ") ",
                        new String[]{uid, floorId + ""});
                // The result is cursor.moveToFirst(): true when at least one such device exists,
                // false when none does. An exception leaves the initial true.
                isEmptyFloor = cursor.moveToFirst();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return isEmptyFloor;
    }


    /**
     * 获取所有的楼层
     *
     * @param uid
     * @return
     */
    public List<Floor> selAllFloors(String uid) {
        List<Floor> floorList = new ArrayList<>();
        // An empty uid returns an empty list without taking the lock.
        if (StringUtil.isEmpty(uid)) {
            return floorList;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Returns only undeleted floors, oldest updateTime first.
                String sql = "select * from floor where uid = ? "
                        + " and delFlag = 0 order by updateTime";
                cursor = sDB.rawQuery(sql, new String[]{uid});
                while (cursor.moveToNext()) {
                    Floor floor = getFloor(cursor);
                    floorList.add(floor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return floorList;
    }

    /**
     * 选择不为空的楼层列表（除没有房间的楼层和房间没有关联任何设备的楼层）
     *
     * @param uid
     * @return
     */
    public List<Floor> selFloorsHasDevices(String uid) {
        List<Floor> floorList = new ArrayList<>();
        if (StringUtil.isEmpty(uid)) {
            return floorList;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Keeps undeleted floors that have an undeleted room of this uid holding at least
                // one undeleted device. The device subquery matches roomId alone, with no uid
                // condition. Results are ordered by the id column, floorId.
                String sql = "select * from floor where uid = ? "
                        + " and floorId in (select floorId from "
                        + "room where uid = ? and "
                        + "delFlag = 0 and roomId in(select "
                        + "roomId from device where "
                        + "delFlag = 0)) and delFlag = 0 order by " + id;
                cursor = sDB.rawQuery(sql, new String[]{uid, uid});
                while (cursor.moveToNext()) {
                    Floor floor = getFloor(cursor);
                    floorList.add(floor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return floorList;
    }

    /**
     * 获取楼层的条数
     *
     * @param uid
     * @return
     */
    public int selHubFloorCount(String uid) {
        int count = 0;        //楼层总个数
        if (StringUtil.isEmpty(uid)) {
            return count;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Counts undeleted floors; an empty uid or an exception gives 0.
                String sql = "select count(*) from floor where uid = ? and delFlag = 0";
                cursor = sDB.rawQuery(sql, new String[]{uid});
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
     * 查询当前用户的最大楼层Id。
     *
     * @param uid
     * @param userName
     * @return
     */
    public int selMaxFloorId(String uid, String userName) {
        synchronized ("lock") {
            Cursor cursor = null;
            int maxFloorId = 0;
            try {
                String sql = "select * from floor where uid = ? "
                        + " and userName = ? and delFlag = 0 "
                        + "order by floorId";
                cursor = sDB.rawQuery(sql, new String[]{uid, userName});
                // Sorted by ascending floorId, the last row holds the largest. With no rows
                // moveToLast fails, reading the column then throws, and the catch leaves 0.
                cursor.moveToLast();
                int index = cursor.getColumnIndex("floorId");
                maxFloorId = cursor.getInt(index);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return maxFloorId;
        }
    }

    /**
     * 根据uid、floorId获取楼层实体。
     *
     * @param uid
     * @param floorId
     * @return
     */
    public Floor selFloor(String uid, String floorId) {
        synchronized ("lock") {
            Cursor cursor = null;
            Floor Floor = null;
            try {
                // Only an undeleted floor matches; the result is null when none matches or on an
                // exception.
                String whereClause = "uid = ? and floorId = ? and delFlag = 0";
                String[] whereArgs = new String[]{uid, floorId + ""};
                cursor = sDB.rawQuery("select * from floor where" + " " + whereClause, whereArgs);
                if (cursor.moveToFirst()) {
                    Floor = getFloor(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return Floor;
        }
    }

    /**
     * 更新一批楼层。
     *
     * @param bases 楼层列表。
     */
    public void updFloors(List<Floor> bases) {
        if (bases == null || bases.size() == 0) {
            return;
        }
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int size = bases.size();
                for (int i = 0; i < size; i++) {
                    Floor base = bases.get(i);
                    String whereClause = "uid=? and " + id + "=?";
                    String[] whereArgs = new String[]{base.getUid(), base.getFloorId() + ""};
                    // Updates only: a floor with no row for its uid and floorId changes nothing
                    // and is not inserted. An exception rolls back the whole batch.
                    sDB.update(tableName, getContentValues(null, base), whereClause, whereArgs);
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sDB.endTransaction();
            }
        }
    }

    /**
     * 更新一个楼层。
     *
     * @param base
     */
    public void updFloor(Floor base) {
        synchronized ("lock") {
            String whereClause = "uid=? and floorId=?";
            String[] whereArgs = new String[]{base.getUid(), base.getFloorId() + ""};
            try {
                // Updates a single floor by uid and floorId; a failure is printed and not passed
                // on.
                sDB.update(tableName, getContentValues(null, base), whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除一组楼层。
     *
     * @param uid
     * @param floorIds
     */
    public void delFloors(String uid, List<String> floorIds) {
        if (StringUtil.isEmpty(uid) || floorIds == null || floorIds.isEmpty()) {
            return;
        }
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int size = floorIds.size();
                for (int i = 0; i < size; i++) {
                    String floorId = floorIds.get(i);
                    String sql = "delete from floor where uid = ? and " + id + " = ?";
                    // Each listed floorId under this uid is hard-deleted, all in one transaction.
                    // Only android.database.SQLException is caught; any other exception propagates
                    // after endTransaction rolls back.
                    sDB.execSQL(sql, new String[]{uid, floorId + ""});
                }
                sDB.setTransactionSuccessful();
            } catch (android.database.SQLException e) {
                e.printStackTrace();
            } finally {
                sDB.endTransaction();
            }
        }
    }

    /**
     * 删除该uid下的所有楼层。
     *
     * @param uid
     */
    public void delFloor(String uid) {
        if (StringUtil.isEmpty(uid)) {
            return;
        }
        synchronized ("lock") {
            try {
                String sql = "delete from floor where uid = ?";
                // Removes every floor row of the uid, whether flagged deleted or not.
                sDB.execSQL(sql, new String[]{uid});
            } catch (android.database.SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据floorId删除楼层
     *
     * @param floorId
     */
    public void delFloorByUidAndFloorId(String floorId) {
        if (StringUtil.isEmpty(floorId)) {
            return;
        }
        synchronized ("lock") {
            try {
                // Matches floorId alone, so rows with that floorId under every uid are removed.
                String sql = "delete from floor where floorId = ?";
                sDB.execSQL(sql, new String[]{floorId});
            } catch (android.database.SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取一个楼层的内容值。
     *
     * @param values
     * @param base
     * @return
     */
    private ContentValues getContentValues(ContentValues values, Floor base) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        // addCommon receives only uid, userName, delFlag and updateTime from the floor, so no
        // creation time is written for floors.
        addCommon(values, base.getUid(), base.getUserName(), base.getDelFlag(), base.getUpdateTime());
        values.put("floorId", base.getFloorId());
        values.put("floorName", base.getFloorName());
        return values;
    }

    private Floor getFloor(Cursor cursor) {
        // getBase must run first because the Floor below takes uid, userName, delFlag and
        // updateTime from inherited fields, not from the cursor. Each call overwrites those
        // fields, so each Floor is built before the next row is read.
        getBase(cursor);
        String floorId = cursor.getString(cursor.getColumnIndex("floorId"));
        String floorName = cursor.getString(cursor.getColumnIndex("floorName"));
        return new Floor(uid, userName, floorId, floorName, delFlag, updateTime);
    }
}
