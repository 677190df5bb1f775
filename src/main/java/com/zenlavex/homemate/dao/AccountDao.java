/*
 * Reads and writes the local "account" table, keyed by the userId column, through the sDB handle
 * and the tableName/id fields that the constructor sets. Every method holds DBHelper.LOCK around
 * its database work. Most methods print exceptions and return their default (null, an empty list,
 * or nothing) instead of throwing. updateAccounts merges a list of incoming accounts inside one
 * transaction, while the select methods build Account objects from rows through getAccount. A
 * "main account" row is one where userId equals familyId, and the selects filter out rows with
 * delFlag other than 0.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @see Account
 */
public class AccountDao extends BaseDao {
    private final static String TAG = AccountDao.class.getSimpleName();
    /**
     * This is the same lock object DBHelper exposes, so this DAO serializes with any other code
     * that synchronizes on DBHelper.LOCK.
     */
    private static final String lock = DBHelper.LOCK;

    /**
     * Every query below builds its SQL from these two inherited fields, so they must be set before
     * any method runs.
     */
    public AccountDao() {
        tableName = "account";
        id = "userId";
    }

    /**
     * Builds a full row from the account and inserts it. A failed insert is only printed and is
     * not reported to the caller.
     */
    public void insAccount(Account account) {
        synchronized (lock) {
            try {
                sDB.insert(tableName, null, getContentValues(null, account));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public long updateAccounts(List<Account> accounts) {
        // Returns 0 for a null or empty list or a batch that was rolled back; otherwise it returns
        // the largest updateTime in the list.
        long latestUpdateTime = 0;
        if (accounts == null || accounts.isEmpty()) {
            return latestUpdateTime;
        }
        // The context is needed to read the current main uid from UserCache. That uid is read
        // again for each account in the loop.
        Context context = ViHomeApplication.getAppContext();
        synchronized (lock) {
            try {
                // All inserts, updates and deletes for the list commit together. An exception on
                // any account skips setTransactionSuccessful, so endTransaction rolls everything
                // back.
                sDB.beginTransaction();
                Account account;
                int count = accounts.size();
                for (int i = 0; i < count; i++) {
                    account = accounts.get(i);
                    LogUtil.d(TAG, "updateAccounts()-" + account);
                    String uid = account.getUid();
                    boolean isGatewayAccountData = false;
                    String curUid = UserCache.getCurrentMainUid(context);
                    if (!TextUtils.isEmpty(curUid)) {
                        if (curUid.equals(uid)) {
                            isGatewayAccountData = true;
                        }
                    }

                    // The maximum is taken before the skip below, so skipped accounts still count.
                    // For example, updateTimes 100, 300, 200 return 300.
                    latestUpdateTime = Math.max(latestUpdateTime, account.getUpdateTime());
                    // For accounts whose uid matches the current main uid, only the row where
                    // userId equals familyId is written. Other family members of that uid are
                    // skipped.
                    if (isGatewayAccountData &&
                            !account.getUserId().equals(account.getFamilyId())) {
                        continue;
                    }
                    String userId = account.getUserId();
                    Cursor cursor = null;
                    boolean isContain = false;
                    long updateTime = 0;
                    String phone = null;
                    String email = null;
                    String userName = null;
                    String country = null;
                    String state = null;
                    String city = null;
                    int idc = -1;
                    String familyId = account.getFamilyId();
                    // An empty familyId means the lookup, update and delete below match by userId
                    // alone, across every family.
                    boolean isNoFamily = StringUtil.isEmpty(familyId);
                    try {
                        if (isNoFamily) {
                            cursor = sDB.rawQuery("select * from " + tableName + " where " + id + " = ?", new String[]{userId});
                        } else {
                            cursor = sDB.rawQuery("select * from " + tableName + " where " + id + " = ? and familyId = ?", new String[]{userId, familyId});
                        }
                        // Local values are captured only to merge them into the incoming account
                        // further down.
                        if (cursor.moveToFirst()) {
                            isContain = true;
                            userName = cursor.getString(cursor.getColumnIndex("userName"));
                            updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
                            phone = cursor.getString(cursor.getColumnIndex("phone"));
                            email = cursor.getString(cursor.getColumnIndex("email"));
                            idc = cursor.getInt(cursor.getColumnIndex("idc"));
                            country = cursor.getString(cursor.getColumnIndex("country"));
                            state = cursor.getString(cursor.getColumnIndex("state"));
                            city = cursor.getString(cursor.getColumnIndex("city"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        DBHelper.closeCursor(cursor);
                    }

                    // For a row that already exists, delFlag 1 deletes it and any other value
                    // overwrites it. The where clause matches the one used by the lookup.
                    if (isContain) {
                        String[] whereArgs = new String[]{userId};
                        String[] whereArgsFamilyId = new String[]{userId, familyId};
                        if (account.getDelFlag() == 1) {
                            if (isNoFamily) {
                                sDB.execSQL("delete from " + tableName + " where " + id + " = ?", whereArgs);
                            } else {
                                sDB.execSQL("delete from " + tableName + " where " + id + " = ? and familyId = ?", whereArgsFamilyId);
                            }
                        } else {
                            LogUtil.d(TAG, "updateAccounts()-update");
                            // For the current main uid, the local city, country, state and idc
                            // replace the incoming ones. The local userName also replaces the
                            // incoming one unless it is empty.
                            if (isGatewayAccountData) {
                                account.setCity(city);
                                account.setCountry(country);
                                account.setState(state);
                                account.setIdc(idc);
                                if (!TextUtils.isEmpty(userName)) {
                                    account.setUserName(userName);
                                }
                                //本地数据较新时，保留本地的手机号和邮箱
                                if (updateTime > account.getUpdateTime()) {
                                    // A local value is only used to fill an empty incoming field.
                                    // For example, with local updateTime 500, incoming 400, local
                                    // phone set and incoming phone empty, the local phone is kept.
                                    if (!StringUtil.isEmpty(phone) && StringUtil.isEmpty(account.getPhone())) {
                                        account.setPhone(phone);
                                    }
                                    if (!StringUtil.isEmpty(email) && StringUtil.isEmpty(account.getEmail())) {
                                        account.setEmail(email);
                                    }
                                }
                            }
                            // getContentValues leaves out password, phone and email when they are
                            // empty, so the stored values of those columns survive this update.
                            if (isNoFamily) {
                                sDB.update(tableName, getContentValues(null, account), id + "=?", whereArgs);
                            } else {
                                sDB.update(tableName, getContentValues(null, account), id + "=? and familyId = ?", whereArgsFamilyId);
                            }
                        }
                    } else {
                        // A deleted account that is not stored locally is simply ignored, not
                        // inserted.
                        if (account.getDelFlag() != 1) {
                            LogUtil.d(TAG, "updateAccounts()-insert");
                            sDB.insert(tableName, null, getContentValues(null, account));
                        }
                    }
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // A rollback reports 0, the same value as an empty list, so callers cannot tell a
                // failure from having nothing to sync.
                latestUpdateTime = 0;
            } finally {
                try {
                    // This commits or rolls back depending on whether setTransactionSuccessful
                    // ran. A failure here is printed so the lock is still released normally.
                    sDB.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return latestUpdateTime;
    }

    /**
     * 从account表中查主账号信息。查询条件: userId = ? and familyId = ? and delFlag = 0，查不到时改用 userId = ? and delFlag = 0
     *
     * @param userId 主账号。
     * @return 账号account信息, 没有则返回null。
     */
    public Account selCurrentAccount(String userId) {
        Account account = null;
        if (!StringUtil.isEmpty(userId)) {
            synchronized (lock) {
                Cursor cursor = null;
                Cursor tempCursor = null;
                try {
                    // userId is bound twice, to both userId and familyId, so this first query only
                    // finds the main-account row.
                    cursor = sDB.rawQuery("select * from " + tableName + " where userId = ?" +
                            " and  familyId = ? and delFlag = 0", new String[]{userId, userId});
                    if (cursor.moveToFirst()) {
                        account = getAccount(cursor);
                    } else {
                        LogUtil.e(TAG, "selCurrentAccount()-Could not userId and familyId are " +
                                userId + " account info.");
                        // The fallback accepts any non-deleted row with this userId, whatever its
                        // family. Only the first row is used.
                        tempCursor = sDB.rawQuery("select * from " + tableName + " where " +
                                "userId = ? and delFlag = 0", new String[]{userId});
                        if (tempCursor.moveToFirst()) {
                            account = getAccount(tempCursor);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Both cursors go to closeCursor. tempCursor is still null when the first
                    // query found a row.
                    DBHelper.closeCursor(cursor);
                    DBHelper.closeCursor(tempCursor);
                }
            }
        }
        return account;
    }

    /**
     * 根据用户名从account表中查询用户信息, 查询条件: (phone = ? or email = ? or userId = ?) and userId = familyId and delFlag = 0。
     *
     * @param userName 手机号、邮箱或者userId。
     * @return 用户account信息。
     */
    public Account selMainAccountdByUserName(String userName) {
        Account account = null;
        if (TextUtils.isEmpty(userName)) {
            return null;
        }
        Cursor cursor = null;
        synchronized (lock) {
            try {
                // The single argument is bound to all three columns, and no case conversion
                // happens here. Only the first matching main-account row is returned.
                cursor = sDB.rawQuery("select * from " + tableName + " where (phone = ? or email = ? or userId = ?) and userId = familyId and delFlag = 0",
                        new String[]{userName, userName, userName});
                if (cursor.moveToFirst()) {
                    account = getAccount(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return account;
    }

    /**
     * 根据userId从account表中查询用户信息, 查询条件: userId = ? and delFlag = 0.
     *
     * @param userId 用户的userId。
     * @return 用户account信息。
     */
    public Account selAccountByUserId(String userId) {
        // An empty userId skips the query and returns null. When several families hold this
        // userId, the first row wins.
        Account account = null;
        if (!StringUtil.isEmpty(userId)) {
            synchronized (lock) {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from " + tableName + " where " +
                                    id + " = ? and delFlag = 0",
                            new String[]{userId});
                    if (cursor.moveToFirst()) {
                        account = getAccount(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return account;
    }

    /**
     * The result is an empty list for an empty userId or no match. Otherwise it holds only the
     * account from the first matching row.
     */
    public List<Account> selAccountsByUserId(String userId) {
        List<Account> accounts = new ArrayList<>();
        if (!TextUtils.isEmpty(userId)) {
            synchronized (lock) {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from " + tableName + " where " +
                                    id + " = ? and delFlag = 0",
                            new String[]{userId});
                    if (cursor.moveToFirst()) {
                        Account account = getAccount(cursor);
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

    /**
     * * 根据用户名从account表中获取主账号。查询条件：(phone = ? or email = ? or userId = ?) and userId = familyId and delFlag = 0。
     *
     * @param userName 手机号、邮箱或userId。
     * @return 主账号的userId。
     */
    public String selMainUserIdByUserName(String userName) {
        String mainUserId = null;
        if (TextUtils.isEmpty(userName)) {
            return null;
        }
        synchronized (lock) {
            Cursor cursor = null;
            try {
                // Only the key column is fetched, so the result is the main account's userId
                // rather than a full Account.
                cursor = sDB.rawQuery("select " + id + " from " + tableName + " where (phone = ? or email = ? or userId = ?) and userId = familyId and delFlag = 0",
                        new String[]{userName, userName, userName});
                if (cursor.moveToFirst()) {
                    mainUserId = cursor.getString(cursor.getColumnIndex(id));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return mainUserId;
    }

    /**
     * 根据子用户名获取子用户的userId。
     *
     * @param childUserName 手机号、邮箱或者子用户的userId。
     * @param mainFamilyId  主用户的familyId。
     * @return 子用户的userId。
     */
    public String selChildUserIdByUserName(String childUserName, String mainFamilyId) {
        // The search is scoped to mainFamilyId. Both arguments must be non-empty, or null is
        // returned without querying.
        String childUserId = null;
        if (StringUtil.isEmpty(childUserName) || TextUtils.isEmpty(mainFamilyId)) {
            return childUserId;
        }
        synchronized (lock) {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select " + id + " from " + tableName + " where (phone = ? or email = ? or userId = ?) and familyId = ? and delFlag = 0",
                        new String[]{childUserName, childUserName, childUserName, mainFamilyId});
                if (cursor.moveToFirst()) {
                    childUserId = cursor.getString(cursor.getColumnIndex(id));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return childUserId;
    }

    /**
     * The search is by uid and restricted to main-account rows. On a fresh cursor, moveToNext
     * lands on the first row just as moveToFirst would.
     */
    public Account selAccountByVicenter(String uid) {
        Account account = null;
        if (!StringUtil.isEmpty(uid)) {
            synchronized (lock) {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from " + tableName + " where uid = ? and userId = familyId and delFlag = 0",
                            new String[]{uid});
                    if (cursor.moveToNext()) {
                        account = getAccount(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return account;
    }

    /**
     * The query returns the family's non-deleted members and excludes the main account itself,
     * whose userId equals familyId.
     */
    public List<Account> selFamily(String familyId) {
        List<Account> accountList = new ArrayList<>();
        List<String> userIdList = new ArrayList<>();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where familyId" +
                        " = ? and userId <> ? and delFlag = 0", new String[]{
                        familyId, familyId});
                while (cursor.moveToNext()) {
                    Account account = getAccount(cursor);
                    LogUtil.d(TAG, "selFamily()-account:" + account);
                    String userId = account.getUserId();
                    // Duplicates by userId keep their first row, so rows u1, u2, u1 give [u1, u2].
                    if (!userIdList.contains(userId)) {
                        userIdList.add(userId);
                        accountList.add(account);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return accountList;
    }

    /**
     * All non-deleted rows are read, and rows whose phone is null are left out of the list.
     */
    public List<String> selAllAccountPhone() {
        List<String> phones = new ArrayList<>();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select phone from " + tableName + " where delFlag = 0", null);
                while (cursor.moveToNext()) {
                    String phone = cursor.getString(0);
                    LogUtil.d(TAG, "selAllAccountPhone()-phone:" + phone);
                    if (phone != null) {
                        phones.add(phone);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return phones;
    }

    /**
     * Removes one member's row from one family. Either id being empty returns without touching the
     * table.
     */
    public void deleteFamily(String childUserId, String mainUserId) {
        if (StringUtil.isEmpty(childUserId) || StringUtil.isEmpty(mainUserId)) {
            return;
        }
        synchronized (lock) {
            try {
                sDB.execSQL("delete from " + tableName + " where userId = ? and familyId = ?", new String[]{childUserId, mainUserId});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void updPassword(String userName, String newPassword) {
        if (StringUtil.isEmpty(userName)) {
            LogUtil.w(TAG, "updPassword()-userName is empty.");
            return;
        }
        synchronized (lock) {
            userName = userName.toLowerCase();
            String[] whereArgs = new String[]{userName, userName, userName};
            try {
                ContentValues cv = new ContentValues();
                cv.put("password", newPassword);
                sDB.update(tableName, cv, "phone = ? or email = ? or userId = ?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renames every row that carries this userId. An empty id or an empty name leaves the table
     * unchanged.
     */
    public void updAccountName(String userId, String name) {
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(name)) {
            return;
        }
        synchronized (lock) {
            String[] whereArgs = new String[]{userId};
            try {
                ContentValues cv = new ContentValues();
                cv.put("userName", name);
                sDB.update(tableName, cv, id + " = ?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * No empty check is made, so the value given, even null, is written to every row with this
     * userId.
     */
    public void updPhoneByUserId(String userId, String phone) {
        synchronized (lock) {
            String[] whereArgs = new String[]{userId};
            try {
                ContentValues cv = new ContentValues();
                cv.put("phone", phone);
                sDB.update(tableName, cv, id + " = ?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updEmailByUserId(String userId, String email) {
        synchronized (lock) {
            String[] whereArgs = new String[]{userId};
            try {
                ContentValues cv = new ContentValues();
                cv.put("email", email);
                sDB.update(tableName, cv, id + " = ?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void delAccount(String uid, String userId) {
        if (StringUtil.isEmpty(uid)) {
            return;
        }
        synchronized (lock) {
            try {
                // String concatenation binds a null userId as the text "null".
                sDB.execSQL("delete from account where uid = ? and " + id + " = ?", new String[]{uid, "" + userId});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void delAccount(String userId) {
        synchronized (lock) {
            try {
                sDB.execSQL("delete from account where " + id + " = ?", new String[]{"" + userId});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void delAccountByUserName(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        synchronized (lock) {
            try {
                // The name is lowercased as in updPassword. Every row matching by phone, email or
                // userId is deleted, whatever its family or delFlag.
                userName = userName.toLowerCase();
                sDB.execSQL("delete from " + tableName + " where (phone = ? or email = ? or userId = ?)",
                        new String[]{userName, userName, userName});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据Account对象获取ContentValues.
     */
    private ContentValues getContentValues(ContentValues cv, Account account) {
        // A passed-in ContentValues is cleared and reused, so no columns from an earlier account
        // leak into this one.
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        addCommon(cv, account);
        cv.put(id, account.getUserId());
        // Password, phone and email are added only when non-empty. The other columns, userName
        // included, are always written, even when null.
        if (!StringUtil.isEmpty(account.getPassword())) {
            cv.put("password", account.getPassword());
        }
        cv.put("userName", account.getUserName());
        if (!StringUtil.isEmpty(account.getPhone())) {
            cv.put("phone", account.getPhone());
        }
        if (!StringUtil.isEmpty(account.getEmail())) {
            cv.put("email", account.getEmail());
        }
        cv.put("familyId", account.getFamilyId());
        cv.put("userType", account.getUserType());
        cv.put("registerType", account.getRegisterType());
        cv.put("idc", account.getIdc());
        cv.put("country", account.getCountry());
        cv.put("state", account.getState());
        cv.put("city", account.getCity());
        return cv;
    }

    private Account getAccount(Cursor cursor) {
        Account account = new Account();

        // setCommon fills the inherited common fields, and then the account-specific columns are
        // read by name from the current row.
        setCommon(account, cursor);
        String userId = cursor.getString(cursor.getColumnIndex(id));
        int userType = cursor.getInt(cursor.getColumnIndex("userType"));
        int registerType = cursor.getInt(cursor.getColumnIndex("registerType"));
        String password = cursor.getString(cursor.getColumnIndex("password"));
        String phone = cursor.getString(cursor.getColumnIndex("phone"));
        String email = cursor.getString(cursor.getColumnIndex("email"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        int idc = cursor.getInt(cursor.getColumnIndex("idc"));
        String country = cursor.getString(cursor.getColumnIndex("country"));
        String state = cursor.getString(cursor.getColumnIndex("state"));
        String city = cursor.getString(cursor.getColumnIndex("city"));

        account.setUserId(userId);
        account.setUserType(userType);
        account.setRegisterType(registerType);
        account.setPassword(password);
        account.setPhone(phone);
        account.setEmail(email);
        account.setFamilyId(familyId);

        account.setIdc(idc);
        account.setCountry(country);
        account.setState(state);
        account.setCity(city);

        return account;
    }
}
