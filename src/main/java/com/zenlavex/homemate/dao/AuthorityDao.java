/*
 * Persists user authority records in the authority table, keyed by uid plus authorityId, the id
 * column name set in the constructor. Server batches go through updateAuthoritys, which, inside
 * one transaction, looks up each record and then deletes, updates or inserts it according to its
 * delFlag, returning the newest updateTime. insAuthoritys and delAuthoritys apply plain bulk
 * inserts and deletes in the same way. getContentValues turns a record into a row, and
 * getAuthority turns a row back into an object; both use BaseDao helpers for uid, userName,
 * delFlag and updateTime. All writes hold the shared "lock" monitor and use the static database
 * from BaseDao.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.Authority;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

/**
 * 用户授权 数据层
 */
public class AuthorityDao extends BaseDao {

    /**
     * Sets the inherited id and tableName fields; id names the key column used in every where
     * clause below.
     */
    public AuthorityDao() {
        id = "authorityId";
        tableName = "authority";
    }

    /**
     * 插入 用户授权 数据
     *
     * @param authority 用户授权 Bo
     */
    public void insAuthority(Authority authority) {
        synchronized ("lock") {
            try {
                // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure, so
                // such a failure does not reach the catch.
                sDB.insert("authority", null, getContentValues(null, authority));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 批量更新用户授权表.
     *
     * @param authoritys 待批量操作的的数据
     * @return 批量操作后所有的记录的更新时间的最大值
     */
    public long updateAuthoritys(List<Authority> authoritys) {
        // Returns 0 for a null or empty list.
        long updateTime = 0;
        if (authoritys != null && !authoritys.isEmpty()) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    sDB.beginTransaction();
                    Authority authority;
                    String whereClause;
                    String[] bindValues;
                    for (int i = 0, size = authoritys.size(); i < size; i++) {
                        authority = authoritys.get(i);
                        // Tracks the highest updateTime, so 3, 8 and 5 yield 8; the caller can use
                        // this as its next sync point.
                        updateTime = Math.max(updateTime, authority.getUpdateTime());
                        // Opens a new cursor for each record and closes it at the end of each
                        // pass, so only the last one can still be open if the loop throws.
                        cursor = sDB.rawQuery("select * from authority where " + UID
                                        + " = ? and " + id + " = ?",
                                new String[]{authority.getUid(), "" + authority.getAuthorityId()});
                        // Found: delFlag 1 removes the row, and any other value overwrites it.
                        if (cursor.moveToFirst()) {
                            bindValues = new String[]{authority.getUid(), "" + authority.getAuthorityId()};
                            if (authority.getDelFlag() == 1) {// 1 删除 0为不删除
                                whereClause = "delete from authority where " + UID
                                        + " = ? and " + id + " = ?";
                                sDB.execSQL(whereClause, bindValues);
                            } else {
                                whereClause = UID + "=? and " + id + "=?";
                                sDB.update("authority", getContentValues(null, authority),
                                        whereClause, bindValues);
                            }
                        } else {
                            // Not found and flagged as deleted: there is nothing to remove, so the
                            // record is skipped; otherwise it is inserted.
                            if (authority.getDelFlag() == 1) {// 1 删除 0为不删除
                            } else {
                                sDB.insert("authority", null, getContentValues(null, authority));
                            }
                        }
                        cursor.close();
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    // Any exception skips setTransactionSuccessful, so the whole batch is rolled
                    // back and 0 is returned.
                    e.printStackTrace();
                    updateTime = 0;
                } finally {
                    try {
                        // Closes a cursor left open by an exception in the middle of the loop
                        // before the transaction ends.
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                        sDB.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return updateTime;
    }

    /**
     * 插入用户授权表.
     *
     * @param authoritys 待批量操作的的数据
     */
    public void insAuthoritys(List<Authority> authoritys) {
        if (authoritys != null && !authoritys.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    for (int i = 0, size = authoritys.size(); i < size; i++) {
                        // insert returns -1 for a failed row instead of throwing, so that row is
                        // skipped and the rest still commit.
                        sDB.insert("authority", null, getContentValues(null, authoritys.get(i)));
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        sDB.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 删除用户授权表.
     *
     * @param uid          账户Id
     * @param authorityIds 待删除的授权id
     */
    public void delAuthoritys(String uid, List<String> authorityIds) {
        // Does nothing when uid is empty or the list is null or empty.
        if (!StringUtil.isEmpty(uid) && authorityIds != null && !authorityIds.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    String authorityId;
                    String bindValues;
                    for (int i = 0, size = authorityIds.size(); i < size; i++) {
                        authorityId = authorityIds.get(i);
                        // Deletes each listed id under the one uid; an id with no matching row
                        // deletes nothing and does not fail.
                        bindValues = UID + " = ? and " + id + " = ?";
                        sDB.execSQL(getDeleteHead("authority") + bindValues,
                                new String[]{uid, "" + authorityId});
                    }
                    sDB.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        sDB.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 删除用户授权表.
     *
     * @param uid         账户Id
     * @param authorityId 授权id
     */
    public void delAuthority(String uid, String authorityId) {
        // authorityId is not checked; a null value is concatenated into the string "null".
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                try {
                    String bindValues = UID + " = ? and " + id + " = ?";
                    sDB.execSQL(getDeleteHead("authority") + bindValues, new String[]{uid, "" + authorityId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 生成ContentValues数据
     *
     * @param cv        ContentValues数据
     * @param authority 用户授权 Bo
     * @return 新构造的ContentValues数据
     */
    private ContentValues getContentValues(ContentValues cv, Authority authority) {
        // A reused ContentValues is cleared first; every caller here passes null.
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        // uid, userName, delFlag and updateTime come from the BaseBo helper; createTime is not
        // written for this table.
        addCommon(cv, authority);
        cv.put(id, authority.getAuthorityId());
        cv.put("userId", authority.getUserId());
        cv.put("authorityLever", authority.getAuthorityLever());
        cv.put("authorityType", authority.getAuthorityType());
        cv.put("roomNo", authority.getRoomNo());
        return cv;
    }

    /**
     * 获得用户授权 Bo
     *
     * @param cursor 指定Cursor对象
     * @return 用户授权 Bo
     */
    private Authority getAuthority(Cursor cursor) {
        // Inverse of getContentValues: setCommon fills the shared fields, then the table's own
        // columns are read by name.
        Authority authority = new Authority();
        setCommon(authority, cursor);
        String authorityId = cursor.getString(cursor.getColumnIndex(id));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        int authorityLever = cursor.getInt(cursor.getColumnIndex("authorityLever"));
        int authorityType = cursor.getInt(cursor.getColumnIndex("authorityType"));
        String roomNo = cursor.getString(cursor.getColumnIndex("roomNo"));
        authority.setAuthorityId(authorityId);
        authority.setUserId(userId);
        authority.setRoomNo(roomNo);
        authority.setAuthorityLever(authorityLever);
        authority.setAuthorityType(authorityType);
        return authority;
    }
}
