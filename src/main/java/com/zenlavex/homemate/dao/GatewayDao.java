/*
 * Stores Gateway objects in the app's SQLite gateway table and reads them back, alone or joined
 * with the userGatewayBind and gatewayServer tables. Writers build rows through getContentValues
 * and readers rebuild objects through getGateway, so both must use the same column names. Most
 * methods hold the monitor of the string literal "lock" and work on the inherited sDB handle, so
 * they run one at a time; selGatewayListByUserName and selUidListByUserName take no lock. Errors
 * are caught inside each method, so callers get an empty or partial list, null, -1, 0 or false
 * rather than an exception, except in updGateway and delGateway.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关数据库操作类.
 */
public class GatewayDao extends BaseDao {
    /**
     * Log tag passed to LogUtil by the lookups below.
     */
    private static final String TAG = GatewayDao.class.getSimpleName();

    /**
     * Sets the inherited key-column and table names; every query below that concatenates tableName
     * therefore targets "gateway", the same table several queries also name literally.
     */
    public GatewayDao() {
        id = "gatewayId";
        tableName = "gateway";
    }

    /**
     * Empties 26 tables, not only gateway, in one transaction. setTransactionSuccessful is reached
     * only after the last delete succeeds, so a failure in any statement leaves the transaction
     * unmarked when DBHelper.endTransaction closes it. The exception is printed and not rethrown,
     * so the caller cannot tell success from failure.
     */
    public void deleteAllTable() {
        // Identical string literals are one interned object, so every method synchronizing on
        // "lock" shares this monitor; the wipe cannot interleave with the locked reads and writes
        // of this class.
        synchronized ("lock") {
            try {
                sDB.beginTransaction();
                sDB.execSQL("delete from account");
                sDB.execSQL("delete from gateway");
                sDB.execSQL("delete from device");
                sDB.execSQL("delete from authority");
                sDB.execSQL("delete from deviceStatus");
                sDB.execSQL("delete from peopleLocation");
                sDB.execSQL("delete from deviceJoinIn");
                sDB.execSQL("delete from floor");
                sDB.execSQL("delete from room");
                sDB.execSQL("delete from scene");
                sDB.execSQL("delete from sceneBind");
                sDB.execSQL("delete from remoteBind");
                sDB.execSQL("delete from standardIrDevice");
                sDB.execSQL("delete from standardIr");
                sDB.execSQL("delete from deviceIr");
                sDB.execSQL("delete from timing");
                sDB.execSQL("delete from cameraInfo");
                sDB.execSQL("delete from linkage");
                sDB.execSQL("delete from alarmMessage");
                sDB.execSQL("delete from gatewayServer");
                sDB.execSQL("delete from user");
                sDB.execSQL("delete from bind");
                sDB.execSQL("delete from userGatewayBind");
                sDB.execSQL("delete from messagePush");
                sDB.execSQL("delete from linkageCondition");
                sDB.execSQL("delete from linkageOutput");
                sDB.setTransactionSuccessful();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                DBHelper.endTransaction(sDB);
            }
        }
    }

    /**
     * 添加网关.
     */
    public void insGateway(Gateway gateway) {
        // Inserts every column built by getContentValues without checking whether the uid is
        // already stored; updateGateways is the path that checks first. A failed insert is printed
        // and otherwise ignored.
        synchronized ("lock") {
            try {
                sDB.insert("gateway", null, getContentValues(null, gateway));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a Device for each gateway row whose uid also appears in gatewayServer with a model
     * starting "E10". SQLite LIKE ignores ASCII case, so "e10x" matches too. The query has no user
     * condition, so every matching row is used.
     */
    public List<Device> selCurrentUserCocoDevices() {
        List<Device> devices = new ArrayList<>();
        String gatewayTable = this.tableName;
        String gatewayServerTable = "gatewayServer";
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                sDB.beginTransaction();
                // select * returns the columns of both joined tables in one row; getGateway then
                // reads the gateway columns it needs by name from that combined row.
                cursor = sDB.rawQuery("select * from " + gatewayTable + ","
                                + gatewayServerTable + " where " + gatewayTable + ".uid = "
                                + gatewayServerTable + ".uid and " + gatewayServerTable
                                + ".model like 'E10%'"
                        , null);
                while (cursor.moveToNext()) {
                    Gateway gateway = getGateway(cursor);
                    // Rows for which GatewayTool.gatewayToDevice returns null are skipped, so the
                    // list can be shorter than the number of joined rows.
                    Device device = GatewayTool.gatewayToDevice(gateway);
                    if (device != null) {
                        devices.add(device);
                    }
                }
                // The transaction is marked successful only once the loop finishes; in either case
                // the finally block ends it and then closes the cursor.
                sDB.setTransactionSuccessful();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                DBHelper.endTransaction(sDB);
                DBHelper.closeCursor(cursor);
            }
        }

        return devices;
    }

    /**
     * Obtains gateways list filtered by userId.
     *
     * @param userId the user id.
     * @return gateways list.
     */
    public List<Gateway> selGatewaysByUserId(String userId) {
        // Joins gateway to userGatewayBind on uid and keeps rows bound to userId, which is passed
        // as a bind argument. There is no delFlag condition, so rows flagged deleted are returned
        // too, and a uid bound twice to the same user appears twice. If reading fails midway, the
        // gateways collected so far are returned.
        List<Gateway> gateways = new ArrayList<>();
        String userGatewayBind = "userGatewayBind";
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                sDB.beginTransaction();
                cursor = sDB.rawQuery("select * from " + tableName + "," +
                        userGatewayBind + " where " + tableName + ".uid = "
                        + userGatewayBind + ".uid" + " and " + userGatewayBind + ".userId = ?", new String[]{userId});
                while (cursor.moveToNext()) {
                    Gateway gateway = getGateway(cursor);
                    LogUtil.d(TAG, "selGatewaysByUserId()-gateway:" + gateway);
                    gateways.add(gateway);
                }
                sDB.setTransactionSuccessful();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                DBHelper.endTransaction(sDB);
                DBHelper.closeCursor(cursor);
            }
        }
        return gateways;
    }


    /**
     * load网关列表.
     */
    public List<String> selCurrentUserUids(String userId) {
        // Unlike the userName and coco variants, an empty userId yields an empty list rather than
        // null, so callers can iterate the result without a null check.
        List<String> uids = new ArrayList<>();
        if (TextUtils.isEmpty(userId)) {
            MyLogger.kLog().e("userId is " + userId);
            return uids;
        }
        String gatewayTable = this.tableName;
        String userGatewayBindTable = "userGatewayBind";
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                sDB.beginTransaction();
                // Only gateway.uid is selected; the result column is named "uid", which
                // getColumnIndex finds below.
                cursor = sDB.rawQuery("select " + tableName + ".uid from " + gatewayTable + ","
                                + userGatewayBindTable + " where " + gatewayTable + ".uid = "
                                + userGatewayBindTable + ".uid" + " and " + userGatewayBindTable +
                                ".userId = ?"
                        , new String[]{userId});
                while (cursor.moveToNext()) {
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    // Null or empty uids are dropped, so the list holds one non-empty id per
                    // matching join row.
                    if (!TextUtils.isEmpty(uid)) {
                        uids.add(uid);
                    }
                }
                sDB.setTransactionSuccessful();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                DBHelper.endTransaction(sDB);
                DBHelper.closeCursor(cursor);
            }
        }

        return uids;
    }

    /**
     * 获取当前用户的coco列表.
     *
     * @param userId 用户的ID
     */
    public List<String> selCurrentUserCocoUids(String userId) {
        // An empty userId returns null, not an empty list; an empty list instead means no matching
        // gateways or a failed query.
        if (StringUtil.isEmpty(userId)) {
            return null;
        }
        List<String> cocoUids = new ArrayList<String>();
        String gatewayTable = this.tableName;
        String userGatewayBindTable = "userGatewayBind";
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                sDB.beginTransaction();
                // Same join as selCurrentUserUids plus gateway.model like 'E10%'. For example
                // "E10A" and "e10" match, while "E1" and "XE10" do not, because the pattern is
                // anchored at the start. Unlike selCurrentUserCocoDevices, the model is read from
                // gateway, not gatewayServer.
                cursor = sDB.rawQuery("select " + tableName + ".uid from " + gatewayTable + ","
                                + userGatewayBindTable + " where " + gatewayTable + ".uid = "
                                + userGatewayBindTable + ".uid" +
                                " and " + tableName + ".model like 'E10%'" +
                                " and " + userGatewayBindTable + ".userId = ?"
                        , new String[]{userId});
                while (cursor.moveToNext()) {
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    if (!StringUtil.isEmpty(uid)) {
                        cocoUids.add(uid);
                    }
                }
                sDB.setTransactionSuccessful();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                DBHelper.endTransaction(sDB);
                DBHelper.closeCursor(cursor);
            }
        }

        return cocoUids;
    }

    /**
     * 获取当前用户的网关UID列表.
     *
     * @param userName 用户名
     */
    public List<String> selCurrentUserUidsByUserName(String userName) {
        // Matches on userGatewayBind.userName instead of userId. An empty userName returns null;
        // no rows or a failed query return an empty list.
        if (StringUtil.isEmpty(userName)) {
            return null;
        }
        List<String> uids = new ArrayList<String>();
        String gatewayTable = this.tableName;
        String userGatewayBindTable = "userGatewayBind";
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                sDB.beginTransaction();
                cursor = sDB.rawQuery("select " + tableName + ".uid from " + gatewayTable + ","
                                + userGatewayBindTable + " where " + gatewayTable + ".uid = "
                                + userGatewayBindTable + ".uid" +
                                " and " + userGatewayBindTable + ".userName = ?"
                        , new String[]{userName});
                while (cursor.moveToNext()) {
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    if (!StringUtil.isEmpty(uid)) {
                        uids.add(uid);
                    }
                }
                sDB.setTransactionSuccessful();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                DBHelper.endTransaction(sDB);
                DBHelper.closeCursor(cursor);
            }
        }
        return uids;
    }

    /**
     * 获取当前用户的coco列表.
     *
     * @param userName 用户名
     */
    public List<String> selCurrentUserCocoUidsByUserName(String userName) {
        if (StringUtil.isEmpty(userName)) {
            return null;
        }
        List<String> cocoUids = new ArrayList<String>();
        String gatewayTable = this.tableName;
        String userGatewayBindTable = "userGatewayBind";
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                sDB.beginTransaction();
                // Combines the userName match with the 'E10%' prefix on gateway.model, with the
                // same null and empty-list results as selCurrentUserUidsByUserName.
                cursor = sDB.rawQuery("select " + tableName + ".uid from " + gatewayTable + ","
                                + userGatewayBindTable + " where " + gatewayTable + ".uid = "
                                + userGatewayBindTable + ".uid" +
                                " and " + tableName + ".model like 'E10%'" +
                                " and " + userGatewayBindTable + ".userName = ?"
                        , new String[]{userName});
                while (cursor.moveToNext()) {
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    if (!StringUtil.isEmpty(uid)) {
                        cocoUids.add(uid);
                    }
                }
                sDB.setTransactionSuccessful();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                DBHelper.endTransaction(sDB);
                DBHelper.closeCursor(cursor);
            }
        }

        return cocoUids;
    }

    /**
     * Merges a server gateway list into the table and returns the largest updateTime seen, or 0
     * for a null or empty list. For update times 100, 250 and 180 it returns 250. The maximum is
     * taken before any write; if a later write throws and the transaction is not committed, 0 is
     * returned.
     */
    public long updateGateways(List<Gateway> gateways) {
        long gatewayUpdateTime = 0L;
        if (gateways != null && !gateways.isEmpty()) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    sDB.beginTransaction();
                    // Each entry is handled by its delFlag and by whether its uid is already
                    // stored. Stored with delFlag 1 deletes the row, stored otherwise overwrites
                    // every column, absent with delFlag 1 does nothing, and absent otherwise
                    // inserts. For example, [A delFlag 0 not stored, B delFlag 1 stored] inserts A
                    // and deletes B in the same transaction.
                    int size = gateways.size();
                    for (int i = 0; i < size; i++) {
                        Gateway gateway = gateways.get(i);
                        MyLogger.kLog().d(gateway);
                        long updateTime = gateway.getUpdateTime();
                        gatewayUpdateTime = Math.max(gatewayUpdateTime, updateTime);
                        int delFlag = gateway.getDelFlag();
                        // The existence check runs inside the same transaction. An entry inserted
                        // earlier in the list is therefore found by a later entry with the same
                        // uid, which then updates or deletes that row.
                        cursor = sDB.rawQuery("select * from gateway where uid = ?", new String[]{gateway.getUid()});
                        if (cursor.moveToFirst()) {
                            String[] whereArgs = {gateway.getUid()};
                            if (delFlag == 1) {
                                sDB.execSQL("delete from " + tableName + " where uid = ? ", whereArgs);
                            } else {
                                sDB.update("gateway", getContentValues(null, gateway), "uid=?", whereArgs);
                            }
                        } else {
                            if (delFlag == 1) {
                                // 不做处理
                            } else {
                                sDB.insert("gateway", null, getContentValues(null, gateway));
                            }
                        }
                        // Closes this iteration's cursor before the next rawQuery replaces the
                        // reference; the finally block also closes the last one when the loop
                        // stops early.
                        DBHelper.closeCursor(cursor);
                    }
                    sDB.setTransactionSuccessful();
                } catch (Exception exception) {
                    // The exception is neither printed nor rethrown; the 0 return is the only
                    // signal and looks the same as an empty input list. setTransactionSuccessful
                    // was never reached, so the transaction ends unmarked.
                    gatewayUpdateTime = 0L;
                } finally {
                    DBHelper.closeCursor(cursor);
                    DBHelper.endTransaction(sDB);
                }
            }
        }
        return gatewayUpdateTime;
    }

    public void updGatewayLocalIp(String uid, String localIp) {
        // Only localStaticIP is changed. An empty uid or IP is ignored, and a uid with no row
        // updates nothing without any signal to the caller.
        if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(localIp)) {
            return;
        }
        String[] whereArgs = {uid};
        ContentValues cv = new ContentValues();
        cv.put("localStaticIP", localIp);
        synchronized ("lock") {
            try {
                sDB.update(tableName, cv, "uid=?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取全部网关.
     */
    public List<Gateway> selAllGateways() {
        // Returns every gateway with delFlag 0, in no specified order since there is no ORDER BY.
        // No transaction is used, and the list is both built and returned while the lock is held.
        synchronized ("lock") {
            List<Gateway> gateways = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from " + tableName + " where delFlag = 0", null);
                while (cursor.moveToNext()) {
                    Gateway gateway = getGateway(cursor);
                    LogUtil.d(TAG, "selAllGateways()-gateway:" + gateway);
                    gateways.add(gateway);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return gateways;
        }
    }

    public List<String> selAllGatewayUids() {
        List<String> uids = new ArrayList<>();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // delFlag is matched against a bound "0". Unlike the user-scoped uid queries, null
                // uids are not filtered out here.
                cursor = sDB.rawQuery("select uid from gateway where delFlag = ?", new String[]{"0"});
                while (cursor.moveToNext()) {
                    final String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    uids.add(uid);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return uids;
        }

    }

    /**
     * 按网关UID获取网关.
     *
     * @param uid 网关uid
     */
    public Gateway selGatewayByUid(String uid) {
        // Delegates with isUid true, so only a row with delFlag 0 is found; an empty uid, no match
        // or a failed query gives null.
        return selGatewayBuUidOrUserName(uid, true);
    }

    /**
     * 获取网关固件版本号versionId.
     */
    public int selVersionId(String uid) {
        // -1 is returned when uid is empty, no row matches or the query fails. The query has no
        // delFlag condition, so a row flagged deleted still supplies its version.
        int versionId = -1;
        if (StringUtil.isEmpty(uid)) {
            LogUtil.e(TAG, "selVersionId()-uid is null.");
        } else {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select versionID from " + tableName + " where uid = ?"
                            , new String[]{uid});
                    if (cursor.moveToFirst()) {
                        versionId = cursor.getInt(cursor.getColumnIndex("versionID"));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }

        return versionId;
    }

    /**
     * 获取网关型号.
     */
    public String selModel(String uid) {
        // Null for an empty uid, a missing row or a failure. As in selVersionId, there is no
        // delFlag filter.
        String model = null;
        if (StringUtil.isEmpty(uid)) {
            LogUtil.e(TAG, "selModel()-uid is null.");
        } else {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select model from gateway where uid = ?"
                            , new String[]{uid});
                    if (cursor.moveToFirst()) {
                        model = cursor.getString(cursor.getColumnIndex("model"));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }

        return model;
    }

    /**
     * 获取网关软件版本号.
     */
    public String selSoftwareVersion(String uid) {
        // Same shape as selModel: softwareVersion of the first row for the uid, or null.
        String softwareVersion = null;
        if (StringUtil.isEmpty(uid)) {
            LogUtil.e(TAG, "selSoftwareVersion()-uid is null.");
        } else {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select softwareVersion from gateway where uid = ?"
                            , new String[]{uid});
                    if (cursor.moveToFirst()) {
                        softwareVersion = cursor.getString(cursor.getColumnIndex("softwareVersion"));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }

        return softwareVersion;
    }

    public List<Gateway> selGatewayListByUserName(String userName) {
        // Reads gateway.userName directly rather than the userGatewayBind table, and keeps rows
        // with delFlag 0. Only an empty userName returns null. The query runs without the "lock"
        // monitor, so it is not serialized with the locked writers.
        if (StringUtil.isEmpty(userName)) {
            return null;
        }
        List<Gateway> gateways = new ArrayList<Gateway>();
        Cursor cursor = null;
        try {
            cursor = sDB.rawQuery("select * from " + tableName + " where userName = ?" +
                    " and delFlag = 0", new String[]{userName});
            while (cursor.moveToNext()) {
                gateways.add(getGateway(cursor));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            DBHelper.closeCursor(cursor);
        }
        return gateways;
    }

    /**
     * 按用户userName获取网关UID列表.
     */
    public List<String> selUidListByUserName(String userName) {
        // There is no empty-name check and no lock. Rows come from gateway.userName with delFlag
        // 0, and uids are added without filtering null values.
        List<String> uids = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = sDB.rawQuery("select uid from gateway where  userName = ? and delFlag = 0",
                    new String[]{userName});
            while (cursor.moveToNext()) {
                final String uid = cursor.getString(cursor.getColumnIndex("uid"));
                uids.add(uid);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            DBHelper.closeCursor(cursor);
        }

        return uids;
    }

    /**
     * 判断用户是否有Gateway.
     */
    public boolean isUserHasGateway(String userName) {
        // True when at least one gateway row for this userName has delFlag 0 and a model starting
        // "VIH" (ASCII case ignored by LIKE). moveToFirst answers that without reading any column.
        // An empty name or a failed query gives false.
        boolean hasGateway = false;
        if (!StringUtil.isEmpty(userName)) {
            Cursor cursor = null;
            synchronized ("lock") {
                try {
                    cursor = sDB.rawQuery("select uid from gateway where  userName = ? and delFlag = 0 and model LIKE 'VIH%'",
                            new String[]{userName});
                    hasGateway = cursor.moveToFirst();
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }

        return hasGateway;
    }

    /**
     * 按网关UID或用户名获取网关.
     *
     * @param uidOrUserName uid or userName
     * @param isUid         true is uid,false is userName.
     */
    private Gateway selGatewayBuUidOrUserName(String uidOrUserName, boolean isUid) {
        // The column is picked from two fixed literals, so only "uid" or "userName" is ever
        // concatenated into the SQL; the lookup value itself is bound. When several rows match,
        // the first one the cursor returns is used.
        Gateway gateway = null;
        if (!StringUtil.isEmpty(uidOrUserName)) {
            synchronized ("lock") {
                Cursor cursor = null;
                final String colum;
                if (isUid) {
                    colum = "uid";
                } else {
                    colum = "userName";
                }
                try {
                    cursor = sDB.rawQuery("select * from gateway where " + colum +
                            " = ? and delFlag = 0", new String[]{uidOrUserName});
                    if (cursor.moveToFirst()) {
                        gateway = getGateway(cursor);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }

        return gateway;
    }

    /**
     * 更新Gateway.
     */
    public void updGateway(Gateway gateway) {
        // Overwrites the whole row for the gateway's uid, including the uid, userName, delFlag and
        // updateTime passed to addCommon. No row is inserted when the uid is absent. A null
        // gateway throws at getUid before the try, so that exception reaches the caller.
        synchronized ("lock") {
            String[] whereArgs = {gateway.getUid()};
            try {
                sDB.update("gateway", getContentValues(null, gateway), "uid=?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新网关固件版本号versionId.
     *
     * @param versionId 网关固件版本号
     */
    public void updVersionId(String uid, int versionId) {
        // Writes only versionID, the column selVersionId reads. An empty uid is logged and
        // ignored.
        if (StringUtil.isEmpty(uid)) {
            LogUtil.e(TAG, "updVersionId()-uid is null.");
        } else {
            synchronized ("lock") {
                String[] whereArgs = {uid};
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("versionID", versionId);
                    sDB.update("gateway", cv, "uid=?", whereArgs);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除网关.
     */
    public void delGateway(Context context, String uid) {
        if (StringUtil.isEmpty(uid)) {
            return;
        }
        // UpdateTimeCache is reset for this uid before the row is deleted, so the reset stands
        // even if the delete then fails. Only SQLException is caught; other runtime exceptions
        // reach the caller. An empty uid returns before either step.
        UpdateTimeCache.resetUpdateTime(context, uid);
        synchronized ("lock") {
            try {
                sDB.execSQL("delete from " + tableName + " where uid = ?", new String[]{uid});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private ContentValues getContentValues(ContentValues cv, Gateway gateway) {
        // A ContentValues passed in is cleared and reused; every caller here passes null, so a new
        // one is created each time.
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        // addCommon's return value replaces cv, so the gateway columns below go into whatever
        // object it returns.
        cv = addCommon(cv, gateway.getUid(), gateway.getUserName(),
                gateway.getDelFlag(), gateway.getUpdateTime());
        cv.put("gatewayId", gateway.getGatewayId());
        // Column names here must match those getGateway reads. For example, getVersion_ID is
        // stored as "versionID", the column selVersionId and updVersionId also use.
        cv.put("versionID", gateway.getVersion_ID());
        cv.put("hardwareVersion", gateway.getHardwareVersion());
        cv.put("softwareVersion", gateway.getSoftwareVersion());
        cv.put("coordinatorVersion", gateway.getCoordinatorVersion());
        cv.put("systemVersion", gateway.getSystemVersion());
        cv.put("staticServerPort", gateway.getStatic_ServerPort());
        cv.put("staticServerIP", gateway.getStatic_ServerIP());
        cv.put("domainServerPort", gateway.getDomain_ServerPort());
        cv.put("domainName", gateway.getDomainName());
        cv.put("localStaticIP", gateway.getLocalStaticIP());
        cv.put("localGateway", gateway.getLocalGateway());
        cv.put("localNetMask", gateway.getLocalNetMask());
        cv.put("dhcpMode", gateway.getDHCP_mode());
        cv.put("model", gateway.getModel());
        cv.put("homeName", gateway.getHomeName());
        cv.put("timeZone", gateway.getTimeZone());
        cv.put("dst", gateway.getDST());
        cv.put("channel", gateway.getChannel());
        cv.put("panID", gateway.getPan_ID());
        cv.put("externalPanID", gateway.getExternal_Pan_ID());
        cv.put("securityKey", gateway.getSecurityKey());
        cv.put("masterSlaveFlag", gateway.getMasterSlaveFlag());
        cv.put("createTime", gateway.getCreateTime());
        cv.put("uploadUser", gateway.getUploadUser());
        cv.put("activatedState", gateway.getActivatedState());
        return cv;
    }

    private Gateway getGateway(Cursor cursor) {
        // Every column is looked up by name, so the cursor must come from a select * over gateway,
        // alone or joined; the uid-only queries never call this. A failed read surfaces in the
        // calling method's catch block.
        String gatewayId = cursor.getString(cursor.getColumnIndex("gatewayId"));
        int versionID = cursor.getInt(cursor.getColumnIndex("versionID"));
        int staticServerPort = cursor.getInt(cursor.getColumnIndex("staticServerPort"));
        int domainServerPort = cursor.getInt(cursor.getColumnIndex("domainServerPort"));
        int dhcpMode = cursor.getInt(cursor.getColumnIndex("dhcpMode"));
        int dst = cursor.getInt(cursor.getColumnIndex("dst"));
        int channel = cursor.getInt(cursor.getColumnIndex("channel"));
        int panID = cursor.getInt(cursor.getColumnIndex("panID"));
        long externalPanID = cursor.getLong(cursor.getColumnIndex("externalPanID"));
        String hardwareVersion = cursor.getString(cursor.getColumnIndex("hardwareVersion"));
        String softwareVersion = cursor.getString(cursor.getColumnIndex("softwareVersion"));
        String coordinatorVersion = cursor.getString(cursor.getColumnIndex("coordinatorVersion"));
        String systemVersion = cursor.getString(cursor.getColumnIndex("systemVersion"));
        String staticServerIP = cursor.getString(cursor.getColumnIndex("staticServerIP"));
        String domainName = cursor.getString(cursor.getColumnIndex("domainName"));
        String localStaticIP = cursor.getString(cursor.getColumnIndex("localStaticIP"));
        String localGateway = cursor.getString(cursor.getColumnIndex("localGateway"));
        String localNetMask = cursor.getString(cursor.getColumnIndex("localNetMask"));
        String homeName = cursor.getString(cursor.getColumnIndex("homeName"));
        String model = cursor.getString(cursor.getColumnIndex("model"));
        String timeZone = cursor.getString(cursor.getColumnIndex("timeZone"));
        String securityKey = cursor.getString(cursor.getColumnIndex("securityKey"));
        int masterSlaveFlag = cursor.getInt(cursor.getColumnIndex("masterSlaveFlag"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        String uploadUser = cursor.getString(cursor.getColumnIndex("uploadUser"));
        int activatedState = cursor.getInt(cursor.getColumnIndex("activatedState"));
        Gateway gateway = new Gateway();
        // setCommon receives the same cursor and runs before the gateway-specific setters fill the
        // rest of the object.
        setCommon(gateway, cursor);
        gateway.setGatewayId(gatewayId);
        gateway.setVersion_ID(versionID);
        gateway.setStatic_ServerPort(staticServerPort);
        gateway.setDomain_ServerPort(domainServerPort);
        gateway.setDHCP_mode(dhcpMode);
        gateway.setDST(dst);
        gateway.setChannel(channel);
        gateway.setPan_ID(panID);
        gateway.setExternal_Pan_ID(externalPanID);
        gateway.setHardwareVersion(hardwareVersion);
        gateway.setSoftwareVersion(softwareVersion);
        gateway.setCoordinatorVersion(coordinatorVersion);
        gateway.setSystemVersion(systemVersion);
        gateway.setStatic_ServerIP(staticServerIP);
        gateway.setDomainName(domainName);
        gateway.setLocalGateway(localGateway);
        gateway.setLocalNetMask(localNetMask);
        gateway.setLocalStaticIP(localStaticIP);
        gateway.setHomeName(homeName);
        gateway.setModel(model);
        gateway.setTimeZone(timeZone);
        gateway.setSecurityKey(securityKey);
        gateway.setMasterSlaveFlag(masterSlaveFlag);
        gateway.setCreateTime(createTime);
        gateway.setUploadUser(uploadUser);
        gateway.setActivatedState(activatedState);

        return gateway;
    }
}
