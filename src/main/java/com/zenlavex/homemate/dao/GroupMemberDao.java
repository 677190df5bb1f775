/*
 * Stores the links between groups and devices in the local groupMember table and reads them back,
 * keyed by user id plus group member id. Each write turns a GroupMember into column values with
 * getContentValues, and each read rebuilds one with getGroupMember. Batches run in a single
 * transaction; updateGroupMembers upserts or hard-deletes rows by their delete flag,
 * setGroupMembers only upserts, and the del methods merely set delFlag to 1, which every sel
 * method filters out. Database access through sDB from BaseDao is serialized on the interned
 * literal "lock", the same monitor GroupDao uses.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.GroupMember;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组成员dao.
 */
public class GroupMemberDao extends BaseDao {

    private static final String TAG = GroupMemberDao.class.getSimpleName();

    /**
     * 单例对象.
     */
    private static GroupMemberDao ourInstance = new GroupMemberDao();

    public static GroupMemberDao getInstance() {
        return ourInstance;
    }

    /**
     * Sets the inherited key column name and table name that the SQL strings are built from.
     */
    public GroupMemberDao() {
        id="groupMemberId";
        tableName= "groupMember";
    }

    /**
     * 插入小组成员.
     *
     * @param groupMember
     */
    public void insGroupMember(GroupMember groupMember) {
        // Inserts one row with no check for an existing one; the row id that insert returns, -1 on
        // failure, is ignored.
        synchronized ("lock") {
            try {
                sDB.insert("groupMember", null, getContentValues(null, groupMember));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 插入多个小组成员.
     *
     * @param groupMembers
     */
    public void insGroupMembers(List<GroupMember> groupMembers) {
        if (groupMembers == null || groupMembers.isEmpty()) {
            return;
        }
        // All members are inserted in one transaction with no existing-row check; an exception
        // rolls back the whole batch.
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int size = groupMembers.size();
                GroupMember groupMember;
                for (int i = 0; i < size; i++) {
                    groupMember = groupMembers.get(i);
                    sDB.insert("groupMember", null, getContentValues(null, groupMember));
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
     * 设置多个小组成员,如果已存在就更新,不存在就插入
     */
    public void setGroupMembers(List<GroupMember> groupMembers) {
        if (groupMembers == null || groupMembers.isEmpty()) {
            return;
        }
        // Upserts by uid and group member id in one transaction. Unlike updateGroupMembers, the
        // delete flag is not inspected, so a member with delFlag 1 is stored with that flag
        // instead of being removed.
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int size = groupMembers.size();
                for (int i = 0; i < size; i++) {
                    GroupMember groupMember = groupMembers.get(i);
                    String uid = groupMember.getUid();
                    String groupMemberId=groupMember.getGroupMemberId();
                    Cursor cursor = sDB.rawQuery("select * from groupMember where uid = ? and " + id + " = ? ",
                            new String[]{uid,groupMemberId+""});
                    // The inner finally closes each cursor even when the update or insert throws;
                    // the exception then reaches the outer catch and the whole batch rolls back.
                    try {
                    if (cursor.moveToFirst()) {
                        String[] whereArgs={uid,groupMemberId+""};
                        sDB.update("groupMember", getContentValues(null, groupMember),
                                "uid=? and " + id + "=?", whereArgs);
                    } else {
                        sDB.insert("groupMember", null, getContentValues(null, groupMember));
                    }
                    } finally {
                    DBHelper.closeCursor(cursor);
                    }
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
     * 同步小组成员，不存在就新增，存在就更新，已删除的从表中移除.
     *
     * @param groupMembers 小组成员列表
     * @return 最新的更新时间.
     */
    public long updateGroupMembers(List<GroupMember> groupMembers) {
        // Returns the highest update time among the members, e.g. 30, 70 and 50 give 70, or 0 when
        // the list is null or empty or when anything throws.
        long updateTime = 0;
        if (groupMembers == null || groupMembers.isEmpty()) {
            return updateTime;
        }
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int size = groupMembers.size();
                GroupMember groupMember;
                for (int i = 0; i < size; i++) {
                    groupMember = groupMembers.get(i);
                    // Each member is logged before it is processed.
                    MyLogger.kLog().d(groupMember);
                    updateTime = Math.max(updateTime,groupMember.getUpdateTime());
                    int delFlag = groupMember.getDelFlag();
                    Cursor cursor = sDB.rawQuery("select * from groupMember where uid = ? and " + id + " = ?",
                            new String[]{groupMember.getUid(),groupMember.getGroupMemberId()+""});
                    try {
                    // An existing row with delFlag 1 is deleted and any other existing row is
                    // overwritten; a missing row is inserted only when delFlag is not 1, so a
                    // deleted member that was never stored leaves no row behind.
                    if (cursor.moveToFirst()) {
                        String[] whereArgs={groupMember.getUid(),groupMember.getGroupMemberId()+""};
                        if(delFlag== 1){
                            sDB.execSQL("delete from " + tableName + " where uid = ? and " + id + " = ?",whereArgs);
                        }else{
                            sDB.update("groupMember", getContentValues(null, groupMember), "uid=? and " + id + "=?", whereArgs);
                        }
                    } else {
                        if(delFlag!=1) {
                            sDB.insert("groupMember", null, getContentValues(null, groupMember));
                        }
                    }
                    } finally {
                    DBHelper.closeCursor(cursor);
                    }
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                // On failure endTransaction rolls back every change in the batch, and the returned
                // time is reset to 0.
                e.printStackTrace();
                updateTime = 0;
            } finally {
                sDB.endTransaction();
            }
        }
        return updateTime;
    }

    /**
     * 查询某一分组的小组成员.
     *
     * @param uid
     * @param groupId
     * @return
     */
    public List<GroupMember> selGroupMembersByGroupId(String uid, String groupId) {
        // Lists the non-deleted members of one group for one user; errors are printed and the
        // empty or partial list is returned, never null. groupId+"" sends a null id as "null".
        List<GroupMember> groupMembers = new ArrayList<GroupMember>();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from groupMember where uid = ? and groupId = ? and delFlag = 0",
                        new String[]{uid, groupId+""});
                while (cursor.moveToNext()) {
                    GroupMember groupMember = getGroupMember(cursor);
                    groupMembers.add(groupMember);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return groupMembers;
    }

    /**
     * 查询分组成员.
     *
     * @param uid
     * @param groupMemberId
     * @return
     */
    public GroupMember selGroupMember(String uid,String groupMemberId) {
        // Returns the non-deleted member matching both ids, or null when none matches or the query
        // fails.
        GroupMember groupMember = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from groupMember where uid = ? and " + id + " = ? and delFlag = 0",
                        new String[]{uid, groupMemberId+""});
                if (cursor.moveToFirst()) {
                    groupMember = getGroupMember(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return groupMember;
    }

    /**
     * 根据分组成员ID查询分组ID
     */
    public String selGroupIdByGroupMemberId(String groupMemberId) {
        // Looks up by group member id alone, without a uid, and returns the groupId column of the
        // first non-deleted match; returns null for an empty id, no match or a query error.
        if(TextUtils.isEmpty(groupMemberId)){
            return null;
        }
        synchronized ("lock"){
            Cursor cursor=null;
            try {
                cursor=sDB.rawQuery("select groupId from groupMember where " + id + " = ? and delFlag = 0"
                        ,new String[]{groupMemberId});
                if(cursor.moveToFirst()){
                    String groupId=cursor.getString(cursor.getColumnIndex("groupId"));
                    return groupId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return null;
    }

    /**
     * 更新多个小组成员.
     *
     * @param groupMembers
     */
    public void updGroupMembers(List<GroupMember> groupMembers) {
        // Overwrites existing rows matched by uid and group member id inside one transaction;
        // members with no stored row are skipped, not inserted.
        if (groupMembers == null || groupMembers.size() == 0) {
            return;
        }
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int size = groupMembers.size();
                GroupMember groupMember;
                for (int i = 0; i < size; i++) {
                    groupMember = groupMembers.get(i);
                    String[] whereArgs={groupMember.getUid(),groupMember.getGroupMemberId()+""};
                    sDB.update("groupMember", getContentValues(null, groupMember),
                            "uid=? and " + id + "=?", whereArgs);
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
     * 更新分组成员信息.
     *
     * @param groupMember
     */
    public void updGroupMember(GroupMember groupMember) {
        // Overwrites every column from getContentValues on the row matching uid and group member
        // id; failures are printed, not thrown.
        synchronized ("lock") {
            String[] whereArgs={groupMember.getUid(),groupMember.getGroupMemberId()+""};
            try {
                sDB.update("groupMember", getContentValues(null, groupMember), "uid=? and " + id + "=?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除多个小组成员.
     *
     * @param groupMembers
     */
    public void delGroupMembers(List<GroupMember> groupMembers) {
        // Soft delete by group member id only, with no uid in the where clause, so the matching
        // rows of every user are flagged.
        if (groupMembers == null || groupMembers.isEmpty()) {
            return;
        }
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int size = groupMembers.size();
                for (int i = 0; i < size; i++) {
                    String groupMemberId=groupMembers.get(i).getGroupMemberId();

                    ContentValues values = new ContentValues();
                    values.put("delFlag", 1);
                    String[] whereArgs={groupMemberId+""};
                    // Each update has its own catch, so a failing row is printed and skipped while
                    // the loop goes on, and the transaction still commits the rows that succeeded.
                    try {
                        sDB.update("groupMember", values,
                                id+"=?", whereArgs);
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
     * 删除多个小组成员.
     *
     * @param groupMemberIds
     */
    public void delGroupMembersByGroupMemberIds(List<String> groupMemberIds) {
        // Same soft delete as delGroupMembers, taking the ids directly instead of reading them
        // from GroupMember objects.
        if (groupMemberIds == null || groupMemberIds.isEmpty()) {
            return;
        }
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int size = groupMemberIds.size();
                for (int i = 0; i < size; i++) {
                    String groupMemberId=groupMemberIds.get(i);

                    ContentValues values = new ContentValues();
                    values.put("delFlag", 1);
                    String[] whereArgs={groupMemberId+""};
                    try {
                        sDB.update("groupMember", values,
                                id+"=?", whereArgs);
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
     * 删除分组成员.
     *
     * @param uid
     * @param groupMemberId
     */
    public void delGroupMember(String uid, String groupMemberId) {
        // Requires a non-empty uid; groupMemberId is not checked, and a null one is bound as the
        // text "null". The matching row is flagged with delFlag 1, not removed.
        if (StringUtil.isEmpty(uid)) {
            return;
        }
        synchronized ("lock") {
            ContentValues values = new ContentValues();
            values.put("delFlag", 1);
            String[] whereArgs={uid,groupMemberId+""};
            try {
                sDB.update("groupMember", values,
                        "uid=? and " + id + "=?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reuses and clears a passed ContentValues or makes a new one (every caller here passes null),
     * writes the addCommon columns, then the key column, deviceId and groupId.
     */
    private ContentValues getContentValues(ContentValues values, GroupMember groupMember) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        addCommon(values, groupMember);
        values.put(id, groupMember.getGroupMemberId());
        values.put("deviceId", groupMember.getDeviceId());
        values.put("groupId", groupMember.getGroupId());
        return values;
    }

    /**
     * Rebuilds a GroupMember from the cursor's current row by column name, so the cursor must
     * already be on a row.
     */
    private GroupMember getGroupMember(Cursor cursor) {
        GroupMember groupMember = new GroupMember();
        setCommon(groupMember, cursor);
        String groupMemberId = cursor.getString(cursor.getColumnIndex(id));
        String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        groupMember.setGroupMemberId(groupMemberId);
        groupMember.setGroupId(groupId);
        groupMember.setDeviceId(deviceId);
        return groupMember;
    }
}
