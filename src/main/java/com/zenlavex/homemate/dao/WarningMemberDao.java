/*
 * Maintains the warningMember table, whose rows each tie a sort number, name and phone to a
 * security warning through secWarningId and are keyed by warningMemberId. updateWarningMembers
 * applies a synced batch in one transaction, choosing insert, update or delete per item from its
 * delFlag and whether the id exists. deleteWarningMembers removes a list of ids in a second
 * transaction, and selWarningMembers returns every entry of one warning. getContentValues writes
 * the common columns plus five own ones, while getWarningMember reads back only the own five. Each
 * method locks on the interned "lock" literal shared with the other DAOs.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.MyLogger;

import java.util.ArrayList;
import java.util.List;

public class WarningMemberDao extends BaseDao {

    /**
     * The key lookups and deletes below are concatenated from id and tableName, so these must
     * match the schema.
     */
    public WarningMemberDao() {
        tableName = "warningMember";
        id = "warningMemberId";
    }

    /**
     * @param warningMembers The warningMembers to insert, update or delete
     * @return latest warningMember's updateTime
     */
    public long updateWarningMembers(List<WarningMember> warningMembers) {
        // Stays 0 for a null or empty list or a rolled-back batch. Otherwise it is the largest updateTime in the list;
        // for 3 and 8 it returns 8.
        long updateTime = 0;
        if (warningMembers != null && !warningMembers.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = warningMembers.size();
                    WarningMember warningMember;
                    for (int index = 0; index < count; index++) {
                        warningMember = warningMembers.get(index);
                        updateTime = Math.max(updateTime, warningMember.getUpdateTime());
                        // A delFlag of 1 marks the entry for removal; any other value means keep
                        // or store it.
                        int delflag = warningMember.getDelFlag();
                        // Existence is checked by warningMemberId alone, and the cursor is closed
                        // before any write so only one is open at a time.
                        Cursor cursor = sDB.rawQuery("select * from " +
                                tableName + " where " + id + " = ?", new String[]{warningMember.getWarningMemberId()});
                        boolean isContains = cursor.moveToFirst();
                        DBHelper.closeCursor(cursor);
                        if (isContains) {
                            String[] args = {warningMember.getWarningMemberId()};
                            if (delflag == 1) {
                                sDB.execSQL("delete from " + tableName + " where " + id + " = ?", args);
                            } else {
                                sDB.update(tableName, getContentValues(null, warningMember), id + "=?", args);
                            }
                        } else if (delflag != 1) {
                            // A new entry flagged 1 is skipped, since there is no row to delete.
                            sDB.insert(tableName, null, getContentValues(null, warningMember));
                        }
                    }
                    // Skipped when any item throws, so endTransaction then rolls back every write
                    // of the batch.
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    updateTime = 0;
                } finally {
                    sDB.endTransaction();
                }
            }
        }
        return updateTime;
    }

    /**
     * @param secWarningId The security warning's id
     * @return WarningMembers of the security warning
     */
    public List<WarningMember> selWarningMembers(String secWarningId) {
        List<WarningMember> warningMembers = new ArrayList<>();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // No delFlag filter and no ORDER BY, so the entries come back in whatever order
                // SQLite returns them, not sorted by memberSortNum.
                String sql = "select * from " + tableName + " where secWarningId = ?";
                cursor = sDB.rawQuery(sql, new String[]{secWarningId});

                WarningMember warningMember;
                while (cursor.moveToNext()) {
                    warningMember = getWarningMember(cursor);
                    warningMembers.add(warningMember);
                }
				MyLogger.hLog().e("");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }

        return warningMembers;
    }

    /**
     * @param warningMembers The members wrapped deleted warningMembers
     */
    public void deleteWarningMembers(List<WarningMember> warningMembers) {
        // A null or empty list does nothing; otherwise each id is deleted regardless of delFlag,
        // and an id not in the table removes nothing.
        if (warningMembers != null && !warningMembers.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    int count = warningMembers.size();
                    WarningMember warningMember;
                    for (int index = 0; index < count; index++) {
                        warningMember = warningMembers.get(index);
                        // The empty-string concatenation turns a null id into the text "null".
                        sDB.execSQL("delete from " + tableName + " where " + id + " = ?", new String[]{warningMember.getWarningMemberId() + ""
                        });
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
     * A null argument gets a new ContentValues and a reused one is cleared, so columns from a
     * previous entry cannot carry over.
     */
    private ContentValues getContentValues(ContentValues cv, WarningMember warningMember) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        addCommon(cv, warningMember);
        cv.put("warningMemberId", warningMember.getWarningMemberId());
        cv.put("secWarningId", warningMember.getSecWarningId());
        cv.put("memberSortNum", warningMember.getMemberSortNum());
        cv.put("memberName", warningMember.getMemberName());
        cv.put("memberPhone", warningMember.getMemberPhone());
        return cv;
    }

    /**
     * Only these five columns are read and setCommon is not called, so the fields that addCommon
     * writes stay as a new WarningMember has them.
     */
    private WarningMember getWarningMember(Cursor cursor) {
        WarningMember warningMember = new WarningMember();
        String warningMemberId = cursor.getString(cursor.getColumnIndex("warningMemberId"));
        String secWarningId = cursor.getString(cursor.getColumnIndex("secWarningId"));
        int memberSortNum = cursor.getInt(cursor.getColumnIndex("memberSortNum"));
        String memberName = cursor.getString(cursor.getColumnIndex("memberName"));
        String memberPhone = cursor.getString(cursor.getColumnIndex("memberPhone"));

        warningMember.setWarningMemberId(warningMemberId);
        warningMember.setSecWarningId(secWarningId);
        warningMember.setMemberSortNum(memberSortNum);
        warningMember.setMemberName(memberName);
        warningMember.setMemberPhone(memberPhone);
        return warningMember;
    }
}
