/*
 * Keeps the local doorUser table of door-lock users in step with synced data, and answers lookups
 * by device, authorizedId, doorUserId and lock record. Writes go through insertDoorUser, which
 * overwrites the row matching deviceId and doorUserId or inserts a new one. updateDoorUserData
 * wraps many such writes in one transaction, and updateDoorUserDeleted uses insertDoorUser to flag
 * temporary users as deleted. Reads turn rows into DoorUserData through getDoorUserData, and
 * getDoorUserList merges rows sharing an authorizedId into one entry with a list of types. Most
 * methods synchronize on the interned string literal "lock", the same monitor FloorDao uses, so
 * their database work runs one call at a time.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorLockRecordData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.data.DBHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DoorUserDao extends BaseDao {

    /**
     * Rows of this type are left out of name updates, listed at most once by getDoorUserList, and
     * matched by creation time in getDoorUserByRecord.
     */
    public static final int TYPE_TMP_USER = 4;
    // type：0-超级管理员，4-临时用户

    private static DoorUserDao ourInstance = new DoorUserDao();

    private String tableName;

    private DoorUserDao() {
        // Every query in this class builds its SQL from this table name.
        tableName = "doorUser";
    }

    public static DoorUserDao getInstance() {
        return ourInstance;
    }

    /**
     * 保存/更新门锁用户
     *
     * @param list
     * @return 最新的updateTime
     */
    public long updateDoorUserData(List<DoorUserData> list) {
        // The result is the largest updateTime in the list, e.g. 3, 9, 4 give 9. A null or empty
        // list returns 0 without opening a transaction.
        long lastUpdateTime = 0;
        if (list != null && !list.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        DoorUserData data = list.get(i);
                        long updateTime = data.getUpdateTime();
                        lastUpdateTime = Math.max(lastUpdateTime, updateTime);
                        // Passing true makes a failing row throw. The throw lands in the catch
                        // below and skips setTransactionSuccessful, so endTransaction rolls back
                        // every row written so far.
                        insertDoorUser(data, true);
                    }
                    // A failing row ends the loop without a commit, and 0 is returned so that the
                    // list is synced again.
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    lastUpdateTime = 0;
                } finally {
                    sDB.endTransaction();
                }
            }
        }
        return lastUpdateTime;
    }

    /**
     * 插入门锁用户数据
     *
     * @param doorUserData
     */
    public void insertDoorUser(DoorUserData doorUserData) {
        insertDoorUser(doorUserData, false);
    }

    /**
     * Upserts one row keyed by deviceId plus doorUserId: an existing match is overwritten with all
     * values, otherwise a new row is inserted. insertOrThrow lets an insert failure reach the
     * catch. With rethrow false the error is only printed; with true it is wrapped in a
     * RuntimeException for the caller's transaction.
     */
    private void insertDoorUser(DoorUserData doorUserData, boolean rethrow) {
        // The monitor is reentrant, so the nested entry from updateDoorUserData, which already
        // holds it, does not block.
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                String sql = "select * from " + tableName + " where deviceId = ? and doorUserId = ?";
                cursor = sDB.rawQuery(sql, new String[]{doorUserData.getDeviceId(), doorUserData.getDoorUserId()});
                if (cursor.moveToFirst()) {
                    String whereClause = "deviceId = ? and doorUserId = ?";
                    sDB.update(tableName, getContentValues(null, doorUserData), whereClause, new String[]{doorUserData.getDeviceId(), doorUserData.getDoorUserId()});
                } else {
                    sDB.insertOrThrow(tableName, null, getContentValues(null, doorUserData));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (rethrow) {
                    throw new RuntimeException(e);
                }
            } finally {
                // Runs on the rethrow path too, so the cursor is closed before the exception
                // leaves.
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * 本地修改门锁用户名称
     *
     * @param doorUserData
     */
    public void updateLockName(DoorUserData doorUserData) {
        // Renames every undeleted row of this device and authorizedId whatever its type, except
        // temporary users, so all rows merged into one getDoorUserList entry show the new name.
        // Unlike the other methods, it runs outside the "lock" monitor.
        String sql = "update " + tableName + " set name=? where deviceId=? and authorizedId=? " +
                "and delFlag=? and type!=?";
        sDB.execSQL(sql, new Object[]{doorUserData.getName(), doorUserData.getDeviceId(),
                String.valueOf(doorUserData.getAuthorizedId()), String.valueOf(0), String.valueOf(TYPE_TMP_USER)});
    }

    /**
     * 根据deviceId获取门锁用户信息
     *
     * @param deviceId
     */
    public List<DoorUserData> getDoorUserList(String deviceId) {
        // Insertion order is kept, and because the query sorts by authorizedId, the users come out
        // in ascending authorizedId order.
        LinkedHashMap<Integer, DoorUserData> linkedHashMap = new LinkedHashMap<>(); //authId - doorUser
        //临时用户存在则显示为超级管理员列表第一个(先查临时用户没有哈希表是不能去除的)
        Device device = new DeviceDao().selDevice(deviceId);
        boolean isBLLock = ProductManage.isBLLock(device);
        boolean isShowAdmin = true;
        List<DoorUserData> doorUserList;
        synchronized ("lock") {
            doorUserList = new ArrayList<>();
            List<DoorUserData> tmpDoorUserList = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Ascending authorizedId groups each user's rows together and puts authorizedId 0
                // first. Within a group the newest updateTime comes first, so that row becomes the
                // map entry.
                String sql = "select * from " + tableName
                        + " where deviceId = ? and delFlag = ? order by authorizedId asc,updateTime desc";
                cursor = sDB.rawQuery(sql, new String[]{deviceId, String.valueOf(0)});
                while (cursor.moveToNext()) {
                    DoorUserData DoorUserData = getDoorUserData(cursor);
                    if (DoorUserData.getType() == TYPE_TMP_USER) {//临时用户
                        // Only the first temporary row in query order is kept, and only if
                        // AuthUnlockDao reports an available authorization for this device. That
                        // lookup repeats for each further temporary row until one is kept.
                        if (tmpDoorUserList.size() == 0
                                && AuthUnlockDao.getInstance().getAvailableAuth(deviceId) != null) {
                            tmpDoorUserList.add(DoorUserData);
                        }
                    }else if (isBLLock && (DoorUserData.getAuthorizedId() == 0) && (DoorUserData.getType()==0)) {
                        // When ProductManage.isBLLock is true, the row with authorizedId 0 and
                        // type 0 is skipped and key 0 is marked for removal after the loop.
                        isShowAdmin = false;
                        // 不显示超级管理员
                    } else {
                        int authId = DoorUserData.getAuthorizedId();
                        // A later row with an authorizedId already seen only adds its type to the
                        // first row's types list, e.g. rows (5, type 2) then (5, type 1) become
                        // one entry with types [2, 1].
                        if (linkedHashMap.containsKey(authId)) {
                            DoorUserData existUser = linkedHashMap.get(authId);
                            existUser.getTypes().add(DoorUserData.getType());
                        } else {
                            linkedHashMap.put(authId, DoorUserData);
                        }
                    }
                }
                if (linkedHashMap.size() > 0) {
                    if (!isShowAdmin){
                        // Removes the whole authorizedId 0 entry, including rows of other types
                        // merged into it.
                        linkedHashMap.remove(0);
                    }
                    doorUserList = new ArrayList<>(linkedHashMap.values());
                    // The kept temporary user goes right after the authorizedId 0 entry when one
                    // remains, otherwise at the front. Example: entries 0 and 5 plus a temporary
                    // user give [0, temp, 5]; with 0 removed, [temp, 5].
                    if (linkedHashMap.containsKey(0)){
                        doorUserList.addAll(1, tmpDoorUserList);
                    }else {
                        doorUserList.addAll(0, tmpDoorUserList);
                    }
                }else if (tmpDoorUserList.size() > 0) {
                    // With no other users, the result is just the temporary user. With neither,
                    // the empty list created above is returned.
                    doorUserList = tmpDoorUserList;
                }
            } catch (Exception e) {
                // An exception raised while reading rows leaves the empty list created before the
                // query.
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return doorUserList;
    }

    /**
     * 将临时用户标记为已删除
     *
     * @param deviceId
     */
    public List<DoorUserData> updateDoorUserDeleted(String deviceId) {
        List<DoorUserData> doorUserDatas = new ArrayList<>();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Selects this device's undeleted temporary users, newest createTime first.
                String sql = "select * from " + tableName
                        + " where deviceId = ? and delFlag = ? and type= ? order by createTime desc";
                cursor = sDB.rawQuery(sql, new String[]{deviceId, String.valueOf(0), TYPE_TMP_USER + ""});//0未删除，4是临时密码
                while (cursor.moveToNext()) {
                    DoorUserData doorUserData = getDoorUserData(cursor);
                    // Each row is flagged deleted and written back through insertDoorUser, which
                    // finds it by deviceId and doorUserId and updates it in place. A write error
                    // is only printed there, so the row is still returned with delFlag 1.
                    doorUserData.setDelFlag(1);
                    insertDoorUser(doorUserData);
                    doorUserDatas.add(doorUserData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return doorUserDatas;
    }

    /**
     * 根据门锁使用记录获取门锁用户信息
     *
     * @param doorLockRecordData
     */
    public DoorUserData getDoorUserByRecord(DoorLockRecordData doorLockRecordData) {
        DoorUserData doorUserData = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // For temporary users, picks the newest user created no later than the record and
                // not deleted before it.
                if (doorLockRecordData.getType() == TYPE_TMP_USER) { //如果是临时密码，需要进一步判断（新增的密码在删除之前）
                    String sql = "select * from " + tableName
                            + " where deviceId = ? and authorizedId = ? and createTime <= ? and type = ? order by createTime desc";
                    cursor = sDB.rawQuery(sql, new String[]{doorLockRecordData.getDeviceId(), String.valueOf(doorLockRecordData.getAuthorizedId())
                            , doorLockRecordData.getCreateTime() + "", TYPE_TMP_USER + ""});

                    while (cursor.moveToNext()){
                        doorUserData = getDoorUserData(cursor);
                        // Accepts a row that is still undeleted, or a deleted row whose updateTime
                        // is at or after the record's createTime. Example: a record at 100, then
                        // rows newest first: one created at 90, deleted, updateTime 95, and one
                        // created at 80, undeleted. The first is rejected and the second is
                        // returned. If no row passes, the result is null.
                        if (doorUserData.getDelFlag() == 0
                                || (doorUserData.getDelFlag() == 1 && doorUserData.getUpdateTime() >= doorLockRecordData.getCreateTime())) {
                            break;
                        } else {
                            doorUserData = null;
                        }
                    }

                } else {
                    // Other types take the row of that type with the newest updateTime, deleted or
                    // not.
                    String sql = "select * from " + tableName
                            + " where deviceId = ? and authorizedId = ? and type = ? order by updateTime desc";
                    cursor = sDB.rawQuery(sql, new String[]{doorLockRecordData.getDeviceId(),
                            String.valueOf(doorLockRecordData.getAuthorizedId()), doorLockRecordData.getType() + ""});
                    if (cursor.moveToFirst()) {
                        doorUserData = getDoorUserData(cursor);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return doorUserData;
    }

    /**
     * 根据deviceId,authId获取门锁用户信息
     *
     * @param deviceId
     * @param authorizedId
     */
    public DoorUserData getDoorUser(String deviceId, int authorizedId) {
        DoorUserData doorUserData = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Only undeleted rows count, of any type, temporary users included; when several
                // match, the newest createTime wins.
                String sql = "select * from " + tableName
                        + " where deviceId = ? and authorizedId = ? and delFlag = ? order by createTime desc";
                cursor = sDB.rawQuery(sql, new String[]{deviceId, String.valueOf(authorizedId), String.valueOf(0)});
                if (cursor.moveToFirst()) {
                    doorUserData = getDoorUserData(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return doorUserData;
    }

    /**
     * 根据doorUserId获取门锁用户信息
     *
     * @param doorUserId
     */
    public DoorUserData getDoorUser(String doorUserId) {
        DoorUserData doorUserData = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Matches doorUserId alone, deleted rows included. No order is given, so with
                // several matches the first row SQLite returns is used.
                String sql = "select * from " + tableName + " where doorUserId = ?";
                cursor = sDB.rawQuery(sql, new String[]{doorUserId});
                if (cursor.moveToFirst()) {
                    doorUserData = getDoorUserData(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return doorUserData;
    }


    /**
     * Builds a DoorUserData from the cursor's current row. The types list starts with this row's
     * own type, so getDoorUserList can append the types of rows it merges into this entry.
     */
    private DoorUserData getDoorUserData(Cursor cursor) {
        DoorUserData doorUserData = new DoorUserData();
        setCommonEnd(cursor, doorUserData);
        doorUserData.setDoorUserId(cursor.getString(cursor.getColumnIndex("doorUserId")));
        doorUserData.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        doorUserData.setAuthorizedId(cursor.getInt(cursor.getColumnIndex("authorizedId")));
        doorUserData.setName(cursor.getString(cursor.getColumnIndex("name")));
        doorUserData.setType(cursor.getInt(cursor.getColumnIndex("type")));
        List<Integer> types = new ArrayList<>();
        types.add(doorUserData.getType());
        doorUserData.setTypes(types);
        return doorUserData;
    }

    /**
     * A given ContentValues is cleared and reused, while null makes a new one; every caller here
     * passes null. addEnd receives delFlag, createTime and updateTime, and the five columns below
     * follow.
     */
    private ContentValues getContentValues(ContentValues contentValues, DoorUserData doorUserData) {
        if (contentValues == null) {
            contentValues = new ContentValues();
        } else {
            contentValues.clear();
        }
        addEnd(contentValues, doorUserData.getDelFlag(), doorUserData.getCreateTime(), doorUserData.getUpdateTime());
        contentValues.put("doorUserId", doorUserData.getDoorUserId());
        contentValues.put("deviceId", doorUserData.getDeviceId());
        contentValues.put("authorizedId", doorUserData.getAuthorizedId());
        contentValues.put("type", doorUserData.getType());
        contentValues.put("name", doorUserData.getName());
        return contentValues;
    }
}
