/*
 * Stores users' third-party account bindings in the thirdAccount table, keyed by thirdAccountId
 * through the id field set in the constructor. updateThirdAccounts merges a server batch inside
 * one transaction, deleting, updating or inserting each account according to its delFlag and
 * whether its row exists. The other writers insert or delete directly. Reads filter by userId or
 * thirdId and build objects through getThirdAccount. Each method locks on the interned string
 * literal "lock", the same object StatusRecordDao locks on, so methods of the two classes never
 * run inside those blocks at the same time.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ThirdAccountDao extends BaseDao {

    private final static String TAG = ThirdAccountDao.class.getSimpleName();

    /**
     * Sets the table name and key column inherited from BaseDao; the queries and getContentValues
     * build their SQL from these two fields.
     */
    public ThirdAccountDao() {
        tableName = "thirdAccount";
        id = "thirdAccountId";
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure instead of throwing, and the returned row id is
     * dropped here, so only other exceptions reach the catch.
     */
    public void insThirdAccount(ThirdAccount account) {
        synchronized ("lock") {
            try {
                sDB.insert(tableName, null, getContentValues(null, account));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each account, a lookup by thirdAccountId decides the action: an existing row is deleted
     * when delFlag is 1 and updated otherwise; an absent account is skipped when delFlag is 1 and
     * inserted otherwise. An exception from update or execSQL jumps to the catch, which leaves the
     * transaction unmarked, so endTransaction rolls back the batch and 0 is returned.
     */
    public long updateThirdAccounts(List<ThirdAccount> accounts) {
        long updateTime = 0;
        if (accounts != null && !accounts.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    for (int i = 0, count = accounts.size(); i < count; i++) {
                        ThirdAccount account = accounts.get(i);
                        // Returns the largest updateTime in the batch, or 0 for a null or empty
                        // list or a batch that failed and was rolled back.
                        updateTime = Math.max(updateTime, account.getUpdateTime());
                        String tAId = account.getThirdAccountId();
                        Cursor cursor = null;
                        boolean isExist = false;
                        try {
                            cursor = sDB.rawQuery("select * from " + tableName + " where " + id + " = ?", new String[]{tAId});
                            if (cursor.moveToFirst()) {
                                isExist = true;
                            }
                        } catch (Exception e) {
                            // A failed lookup is printed and treated as no existing row, so the
                            // account goes to the insert branch.
                            e.printStackTrace();
                        } finally {
                            DBHelper.closeCursor(cursor);
                        }
                        if (isExist) {
                            String where = id + "=?";
                            String[] wArgs = {tAId};
                            if (account.getDelFlag() == 1) {
                                String sql = "delete from " + tableName + " where " + id + " = ?";
                                sDB.execSQL(sql, wArgs);
                            } else {
                                sDB.update(tableName, getContentValues(null, account), where, wArgs);
                            }
                        } else {
                            // An absent account that is already marked deleted needs no row, so
                            // nothing is written for it.
                            if (account.getDelFlag() != 1) {
                                sDB.insert(tableName, null, getContentValues(null, account));
                            }
                        }
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    updateTime = 0;
                } finally {
                    // endTransaction is guarded, so an error while ending the transaction is
                    // printed instead of reaching the caller.
                    try {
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
     * Inserts every account without checking for an existing row, all in one transaction. insert
     * returns -1 instead of throwing on a conflict, so a conflicting row is left out while the
     * rest still commit.
     */
    public void insThirdAccounts(List<ThirdAccount> accounts) {
        if (accounts != null && !accounts.isEmpty()) {
            synchronized ("lock") {
                try {
                    sDB.beginTransaction();
                    for (int i = 0, count = accounts.size(); i < count; i++) {
                        sDB.insert(tableName, null, getContentValues(null, accounts.get(i)));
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
     * Counts the user's unflagged rows. count() always yields exactly one row, so the loop runs
     * once, and the result is 0 when nothing matches or the query fails.
     */
    public int getBindCount(String uId) {
        int count = 0;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select count(" + "userId" + ") from " + tableName + " where " + "userId" + " = ? and delFlag = 0", new String[]{uId});
                while (cursor.moveToNext()) {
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

    public List<ThirdAccount> selThirdAccountByUserId(String userId) {
        List<ThirdAccount> accounts = new ArrayList<ThirdAccount>();
        // A null or empty userId returns an empty list without a query; otherwise every row of
        // that user with delFlag 0 is returned.
        if (!StringUtil.isEmpty(userId)) {
            synchronized ("lock") {
                ThirdAccount account;
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from " + tableName + " where " + "userId" + " = ? and delFlag = 0", new String[]{userId});
                    while (cursor.moveToNext()) {
                        account = getThirdAccount(cursor);
                        accounts.add(account);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }

        return accounts;
    }

    public ThirdAccount selThirdAccount(String thirdId) {
        // Matches on thirdId whatever the delFlag and returns the first row, or null when there is
        // none. Concatenating with "" binds a null thirdId as the text "null". Only SQLException
        // is caught, so other runtime errors reach the caller after finally closes the cursor.
        synchronized ("lock") {
            ThirdAccount account = null;
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where " + "thirdId" + " = ?", new String[]{"" + thirdId});
                if (cursor.moveToFirst()) {
                    account = getThirdAccount(cursor);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return account;
        }
    }

    public void delAccount(String thirdAccountId) {
        // Removes rows by thirdAccountId outright instead of setting delFlag; a null argument is
        // bound as the text "null".
        synchronized ("lock") {
            try {
                sDB.execSQL("delete from " + tableName + " where " + "thirdAccountId" + " = ?", new String[]{"" + thirdAccountId});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void delAccountByThirdId(String thirdId) {
        synchronized ("lock") {
            try {
                sDB.execSQL("delete from " + tableName + " where " + "thirdId" + " = ?", new String[]{"" + thirdId});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void delAccountByUserName(String userName) {
        synchronized ("lock") {
            try {
                // Both placeholders get the lowercased name, so a row is removed when its phone or
                // email equals that value. A null userName throws inside the try, and the error is
                // only printed.
                sDB.execSQL("delete from " + tableName + " where (" + "phone" + " = ? or " + "email" + " = ?)", new String[]{userName.toLowerCase(), userName.toLowerCase()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills a new or cleared ContentValues with the BaseDao common fields through addCommon, then
     * with each account column. Both insert and update use it, so an update rewrites every column.
     */
    private ContentValues getContentValues(ContentValues cv, ThirdAccount account) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        addCommon(cv, account);
        cv.put(id, account.getUserId());
        cv.put("thirdAccountId", account.getThirdAccountId());
        cv.put("userId", account.getUserId());
        cv.put("thirdId", account.getThirdId());
        cv.put("thirdUserName", account.getThirdUserName());
        cv.put("token", account.getToken());
        cv.put("file", account.getFile());
        cv.put("userType", account.getUserType());
        cv.put("registerType", account.getRegisterType());
        return cv;
    }

    /**
     * Rebuilds an account from the current row: setCommon restores the shared fields, and each
     * remaining column is read by name, with the id column giving thirdAccountId.
     */
    private ThirdAccount getThirdAccount(Cursor cursor) {
        ThirdAccount account = new ThirdAccount();
        setCommon(account, cursor);
        String thirdAccountId = cursor.getString(cursor.getColumnIndex(id));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String thirdId = cursor.getString(cursor.getColumnIndex("thirdId"));
        String thirdUserName = cursor.getString(cursor.getColumnIndex("thirdUserName"));
        String token = cursor.getString(cursor.getColumnIndex("token"));
        String file = cursor.getString(cursor.getColumnIndex("file"));
        int userType = cursor.getInt(cursor.getColumnIndex("userType"));
        int registerType = cursor.getInt(cursor.getColumnIndex("registerType"));
        account.setThirdAccountId(thirdAccountId);
        account.setUserId(userId);
        account.setThirdId(thirdId);
        account.setThirdUserName(thirdUserName);
        account.setToken(token);
        account.setFile(file);
        account.setUserType(userType);
        account.setRegisterType(registerType);
        return account;
    }
}
