/*
 * Keeps the local SQLite table of device groups in step with incoming data and answers lookups on
 * it, keyed by user id plus group id. Writes go through getContentValues, which turns a Group into
 * column values, and reads go through getGroup, which builds a Group from the current cursor row.
 * The sync path updateGroups upserts or hard-deletes each row according to its delete flag, while
 * delGroups only sets that flag, and every sel method filters on delFlag = 0 so flagged rows stay
 * hidden. Database access through the shared handle sDB from BaseDao is serialized by
 * synchronizing on the interned string literal "lock", one monitor for all code that locks on that
 * literal.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Group;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupDao extends BaseDao {

    private static final String TAG = GroupDao.class.getSimpleName();

    /**
     * Sets the inherited id and tableName fields, which the queries splice into their SQL; with id
     * as "groupId", the methods that use id and those that spell out "groupId" hit the same
     * column.
     */
    public GroupDao() {
        id = "groupId";
        tableName= "groupTable";
    }

    /**
     * 插入分组.
     *
     * @param group
     */
    public void insGroup(Group group) {
        // A null group is ignored. Otherwise the flag is forced to 0 and the group goes through
        // updateGroups, so an existing row with the same uid and groupId is overwritten rather
        // than duplicated; the update time that call returns is dropped.
        if(group == null) {
            return;
        }
        List<Group> list = new ArrayList<Group>();
        group.setDelFlag(0);
        list.add(group);
        updateGroups(list);
    }

    /**
     * 插入分组列表.
     *
     * @param groups
     */
    public void insGroups(List<Group> groups) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        // Runs all inserts in one transaction: an exception skips setTransactionSuccessful, so
        // endTransaction rolls back every row of the batch and the error is only printed.
        // SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing, so such
        // a row does not roll back the batch. No check is made for an existing uid and groupId
        // pair, unlike in updateGroups.
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int size = groups.size();
                Group group;
                for (int i = 0; i < size; i++) {
                    group = groups.get(i);
                    sDB.insert("groupTable", null, getContentValues(null, group));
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
     * 编辑分组信息,已删除的分组从表中移除.
     *
     * @param groups 分组列表.
     * @return 最新的更新时间.
     */
    public long updateGroups(List<Group> groups) {
        // Returns the largest update time in the batch when the whole batch commits, and 0 for a
        // null or empty list or when any step throws.
        long updateTime = 0;
        if (groups == null || groups.isEmpty()) {
            return updateTime;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                sDB.beginTransaction();
                int size = groups.size();
                Group group;
                for (int i = 0; i < size; i++) {
                    group = groups.get(i);
                    String groupId = group.getGroupId();
                    // Running maximum over the batch. For example, update times 100, 250 and 180
                    // give 250; a batch that rolls back gives 0.
                    updateTime = Math.max(updateTime,group.getUpdateTime());
                    int delFlag = group.getDelFlag();
                    // Looks the row up by both uid and group id, whatever its delete flag;
                    // groupId+"" turns a null id into the string "null".
                    cursor = sDB.rawQuery("select * from groupTable where uid = ? and " + id + " = ?",
                            new String[]{group.getUid(),groupId+""});
                    // Four cases: if the row exists and delFlag is 1, it is deleted outright; if
                    // it exists otherwise, all columns are overwritten; if it is missing and
                    // delFlag is not 1, it is inserted; if it is missing and delFlag is 1, nothing
                    // happens. For example, a group with delFlag 1 that was never stored leaves
                    // the table unchanged.
                    if (cursor.moveToFirst()) {
                        String[] whereArgs={group.getUid(),groupId+""};
                        if(delFlag==1){
                            sDB.execSQL("delete from " + tableName + " where uid = ? and " + id + " = ?",whereArgs);
                        }else{
                            sDB.update(tableName, getContentValues(null,
                                    group), "uid=? and " + id + "=?", whereArgs);
                        }

                    } else {
                        if(delFlag!=1){
                            sDB.insert(tableName, null, getContentValues(null, group));
                        }
                    }
                    // Each cursor is closed before the next iteration reassigns the variable; the
                    // finally block covers the one still open when an exception breaks out of the
                    // loop.
                    DBHelper.closeCursor(cursor);
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                updateTime = 0;
            } finally {
                DBHelper.closeCursor(cursor);
                sDB.endTransaction();
            }
        }
        return updateTime;
    }

    /**
     * 查询分组列表.
     *
     * @param uid
     * @param roomId
     * @return
     */
    public List<Group> selGroupsByRoom(String uid, String roomId) {
        // Returns the rows of one user in one room that are not flagged as deleted; on error the
        // rows read so far are returned, so the list is never null. roomId+"" turns a null room id
        // into "null".
        List<Group> groups = new ArrayList<Group>();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from groupTable where uid = ? and roomId = ? and delFlag = 0",
                        new String[]{uid, roomId+""});
                while (cursor.moveToNext()) {
                    Group group = getGroup(cursor);
                    groups.add(group);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return groups;
    }
    /**
     * 查询用户的所有分组.
     *
     * @param uid
     * @return
     */
    public List<Group> selAllGroups(String uid) {
        // An empty uid returns an empty list without touching the database.
        List<Group> groups = new ArrayList<Group>();
        if(StringUtil.isEmpty(uid)){
            return groups;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from groupTable where uid = ? and delFlag = 0", new String[]{uid});
                while (cursor.moveToNext()) {
                    Group group = getGroup(cursor);
                    groups.add(group);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return groups;
    }

    /**
     * 查询分组名称.
     *
     * @param uid
     * @return
     */
    public List<String> selAllGroupNames(String uid) {
        // Collects only the groupName column of the user's non-deleted groups; duplicate names are
        // kept, and an empty uid yields an empty list.
        List<String> groupNames = new ArrayList<String>();
        if(TextUtils.isEmpty(uid)){
            return groupNames;
        }
        synchronized ("lock") {
            if(StringUtil.isEmpty(uid)){
                return groupNames;
            }
            Cursor cursor = null;
            try {
		      cursor = sDB.rawQuery("select groupName from groupTable where uid = ? and delFlag = 0",
                        new String[]{uid});
                while (cursor.moveToNext()) {
                    String groupName=cursor.getString(cursor.getColumnIndex("groupName"));
                    groupNames.add(groupName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return groupNames;
    }

    /**
     * 查询分组.
     *
     * @param uid
     * @param groupId
     * @return
     */
    public Group selGroup(String uid, String groupId) {
        // Returns the first non-deleted row matching the uid and group id, or null when there is
        // none or the query throws.
        Group group = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from groupTable where uid = ? and " + id + " = ? and delFlag = 0",
                        new String[]{uid, groupId+""});
                if (cursor.moveToFirst()) {
                    group = getGroup(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return group;
    }

    /***
     *  查询分组.
     */
    public Group selGroupByGroupId(String uid, int groupId) {
        // Same lookup as selGroup but takes the group id as an int; it is turned into its decimal
        // text, e.g. 42 becomes "42", because rawQuery binds only string arguments.
        Group group = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from groupTable where uid = ? and groupId = ? and delFlag = 0",
                        new String[]{uid, groupId+""});
                if (cursor.moveToFirst()) {
                    group = getGroup(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return group;
    }
    /**
     * 更新多个分组信息.
     *
     * @param groups
     */
    public void updGroups(List<Group> groups) {
        // Overwrites existing rows matched by uid and group id in one transaction; groups with no
        // stored row are not inserted, and an exception rolls back the batch.
        if (groups == null || groups.size() == 0) {
            return;
        }
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int size = groups.size();
                Group group;
                for (int i = 0; i < size; i++) {
                    group = groups.get(i);
                    String[] whereArgs={group.getUid(),group.getGroupId()+""};
                    sDB.update("groupTable", getContentValues(null, group),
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
     * 更新分组信息.
     *
     * @param group
     */
    public void updGroup(Group group) {
        // Writes every column from getContentValues to the row matching uid and group id; a group
        // with no stored row changes nothing, and database errors are printed, not thrown.
        synchronized ("lock") {
            String[] whereArgs={group.getUid(),group.getGroupId()+""};
            try {
                sDB.update("groupTable", getContentValues(null, group), "uid=? and " + id + "=?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新分组中的名称和图片.
     *
     * @param uid  用户ID.
     * @param groupId 分组ID.
     * @param groupName 分组名称.
     * @param pic 分组图片.
     */
    public void updGroup(String uid,String groupId, String groupName, int pic) {
        // Changes only groupName and pic of the matching row, leaving every other column, the
        // delete flag included, as it is.
        synchronized ("lock") {
            String[] whereArgs={uid,groupId+""};

            try {
                ContentValues values=new ContentValues();
                values.put("groupName",groupName);
                values.put("pic",pic);
                sDB.update("groupTable", values,"uid=? and " + id + "=?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 删除多个分组.
     *
     * @param uid
     * @param groupIds
     */
    public void delGroups(String uid, List<String> groupIds) {
        // Soft delete: sets delFlag to 1 so the sel methods, which all require delFlag = 0, stop
        // returning these rows while they stay in the table. Only SQLException is caught; any
        // other runtime exception still rolls the batch back in endTransaction and then propagates
        // to the caller.
        if (StringUtil.isEmpty(uid) || groupIds == null || groupIds.isEmpty()) {
            return;
        }
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                int size = groupIds.size();
                for (int i = 0; i < size; i++) {
                    String groupId = groupIds.get(i);
                    ContentValues values = new ContentValues();
                    values.put("delFlag", 1);
                    String[] whereArgs={uid,groupId+""};
                    sDB.update("groupTable", values,
                            "uid=? and " + id + "=?", whereArgs);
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
     * 删除分组.
     *
     * @param groupId
     */
    public void delGroup(String groupId) {
        // Hard delete by group id alone, with no uid filter, so rows with that id are removed for
        // every user.
        if (StringUtil.isEmpty(groupId)) {
            return;
        }
        synchronized ("lock") {
            try {
                sDB.execSQL("delete from groupTable where " + id + "=?",
                        new String[]{groupId+""});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reuses and clears the given ContentValues when one is passed, else creates one; every caller
     * here passes null. Columns from addCommon go in first, then the group-specific ones, with the
     * key column named by the id field.
     */
    private ContentValues getContentValues(ContentValues values, Group group) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        addCommon(values, group);
        values.put(id, group.getGroupId());
        values.put("groupName", group.getGroupName());
        values.put("roomId", group.getRoomId());
        values.put("groupNo", group.getGroupNo());
        values.put("pic", group.getPic());
        return values;
    }

    /**
     * Builds a Group from the cursor's current row, reading each column by name, so the cursor
     * must already be positioned on a row.
     */
    private Group getGroup(Cursor cursor) {
        Group group = new Group();
        setCommon(group, cursor);
        String groupId = cursor.getString(cursor.getColumnIndex(id));
        String groupName = cursor.getString(cursor.getColumnIndex("groupName"));
        String roomId = cursor.getString(cursor.getColumnIndex("roomId"));
        int groupNo = cursor.getInt(cursor.getColumnIndex("groupNo"));
        int pic = cursor.getInt(cursor.getColumnIndex("pic"));
        group.setGroupId(groupId);
        group.setGroupName(groupName);
        group.setRoomId(roomId);
        group.setGroupNo(groupNo);
        group.setPic(pic);
        return group;
    }
}
