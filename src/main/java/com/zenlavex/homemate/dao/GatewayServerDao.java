/*
 * Stores gateway records in the gatewayServer table, keyed by uid and grouped by userId, and reads
 * them back as GatewayServer objects or uid lists. Writes map an object to columns through
 * getContentValues, and reads rebuild objects through getGatewayServer, so the two must keep the
 * same column set. Each public method that touches the database locks on the string literal
 * "lock". Java interns literals, so this is one monitor shared with GreetingDao and any other code
 * locking on that literal. Most methods print and swallow errors, so callers get an empty list,
 * null or 0 rather than an exception.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GatewayServerDao extends BaseDao {

    /**
     * The id field names the key column. getGatewayServer and the online-uid queries read the uid
     * through it, so changing it changes which column they read.
     */
    public GatewayServerDao() {
        this.id = "uid";
        this.tableName = "gatewayServer";
    }

    /**
     * Replaces a user's whole gateway list: the delete and every insert share one transaction,
     * which is marked successful only after the last insert. A null or empty list or an empty
     * userId leaves the table untouched rather than clearing it. Inserted rows carry each object's
     * own userId, not the userId argument, so the objects must belong to that user for a later
     * call to delete them again.
     */
    public void insGatewayServers(String userId, List<GatewayServer> gatewayServers) {
        if (gatewayServers == null || gatewayServers.isEmpty() || StringUtil.isEmpty(userId)) return;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                sDB.beginTransaction();
                sDB.execSQL("delete from " + tableName + " where userId = ?", new String[]{userId});
                final int count = gatewayServers.size();
                for (int i = 0; i < count; i++) {
                    GatewayServer gatewayServer = gatewayServers.get(i);
                    sDB.insert(tableName, null, getContentValues(null, gatewayServer));
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.endTransaction(sDB);
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * Upserts each gateway by uid in one transaction: an existing row is updated, a missing one is
     * inserted. A non-empty model already stored wins over the incoming model and is also written
     * into the caller's object. For example, stored model X and incoming null keeps X in the row
     * and in the list. The method returns 0 on every path.
     */
    public long updateGatewayServers(List<GatewayServer> gatewayServers) {
        long serverTime = 0;
        if (gatewayServers == null || gatewayServers.isEmpty()) return serverTime;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                sDB.beginTransaction();
                final int count = gatewayServers.size();
                for (int i = 0; i < count; i++) {
                    GatewayServer gatewayServer = gatewayServers.get(i);
                    cursor = sDB.rawQuery("select model from " + tableName + " where uid = ?", new String[]{gatewayServer.getUid()});
                    if(cursor.moveToFirst()){
                        String model = cursor.getString(cursor.getColumnIndex("model"));
                        if (!StringUtil.isEmpty(model)) {
                            gatewayServer.setModel(model);
                        }
                        String[] whereArgs = {gatewayServer.getUid()};
                        sDB.update(tableName, getContentValues(null, gatewayServer), "uid=?", whereArgs);
                    }else{
                        sDB.insert(tableName, null, getContentValues(null, gatewayServer));
                    }
                    // Closes this row's cursor before the next iteration reassigns the variable to
                    // a new query.
                    DBHelper.closeCursor(cursor);
                }
                sDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // If an exception skipped setTransactionSuccessful, ending the transaction
                // discards the updates made for earlier gateways in the same batch.
                sDB.endTransaction();
            }
        }
        return serverTime;
    }

    /**
     * Returns the first row with this uid as a GatewayServer. Returns null when uid is null, no
     * row matches or the query throws.
     */
    public GatewayServer selGatewayServer(String uid) {
        GatewayServer gatewayServer = null;
        if (uid != null) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = sDB.rawQuery("select * from gatewayServer where uid = ?", new String[]{uid});
                    if (cursor.moveToFirst()) {
                        gatewayServer = getGatewayServer(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return gatewayServer;
    }


    /**
     * Inserts the gateway only when no row with the same userId and uid exists; an existing row is
     * left as it is, not updated. Nothing happens if the object, its userId or its uid is null.
     */
    public void setGatewayServer(GatewayServer gatewayServer) {
        if (gatewayServer != null) {
            String userId = gatewayServer.getUserId();
            String uid = gatewayServer.getUid();
            if (userId != null && uid != null) {
                synchronized ("lock") {
                    Cursor cursor = null;
                    try {
                        cursor = sDB.rawQuery("select * from " + tableName + " where userId = ? and uid = ?",
                                new String[]{userId, uid});
                        if (!cursor.moveToFirst()) {
                            sDB.insert(tableName, null, getContentValues(null, gatewayServer));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        DBHelper.closeCursor(cursor);
                    }
                }
            }
        }
    }

    /**
     * Collects the uid of every row for the user in cursor order. The list is empty when nothing
     * matches or the query fails.
     */
    public List<String> selUids(String userId) {
        List<String> uids = new ArrayList<String>();
        Cursor cursor = null;
        synchronized ("lock") {
            try {
                cursor = sDB.rawQuery("select uid from " + tableName + " where userId = ?", new String[]{userId});
                while (cursor.moveToNext()) {
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    uids.add(uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return uids;
    }
    
    /**
     * Works like the single-argument form, narrowed to rows whose model equals the given value
     * exactly.
     */
    public List<String> selUids(String userId,String model) {
        synchronized ("lock") {
            List<String> uids = new ArrayList<String>();
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select uid from " + tableName + " where userId = ?  and model = ?", new String[]{userId, model});
                while (cursor.moveToNext()) {
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    uids.add(uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return uids;
        }
    }

    /**
     * get online gateway servers.
     *
     * @return
     */
    public List<GatewayServer> selOnlineGatewayServers() {
        // Matches the text "YES" because getContentValues stores isOnline as the getIsOnlineStr
        // text, not as a number or boolean.
        synchronized ("lock") {
            List<GatewayServer> gatewayServers = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = sDB.rawQuery("select * from gatewayServer where isOnline = ?", new String[]{"YES"});
                while (cursor.moveToNext()) {
                    GatewayServer gatewayServer = getGatewayServer(cursor);
                    gatewayServers.add(gatewayServer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return gatewayServers;
        }
    }

    /**
     * 获取网关在线的
     *
     * @return
     */
    public List<String> selOnlineUids() {
        synchronized ("lock") {
            List<String> uids = new ArrayList<>();
            Cursor cursor = null;
            try {
                // SQLite column names are case-insensitive, so IsOnline here matches the isOnline
                // column written by getContentValues.
                cursor = sDB.rawQuery("select * from gatewayServer where IsOnline = ?", new String[]{"YES"});
                while (cursor.moveToNext()) {
                    String uid = cursor.getString(cursor.getColumnIndex(id));
                    uids.add(uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return uids;
        }
    }

    /**
     * 获取局域网网关并且网关在线的
     *
     * @return
     */
    public List<String> selOnlineLocalUids() {
        synchronized ("lock") {
            List<String> uids = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Both flags are stored as text, so a gateway counts as local only when isLocal
                // holds exactly "YES".
                cursor = sDB.rawQuery("select * from gatewayServer where IsOnline = ? and IsLocal = ?",
                        new String[]{"YES", "YES"});
                while (cursor.moveToNext()) {
                    String uid = cursor.getString(cursor.getColumnIndex(id));
                    uids.add(uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return uids;
        }
    }

    /**
     * 获取广域网网关并且网关在线的
     *
     * @return
     */
    public List<String> selOnlineUnLocalUids() {
        synchronized ("lock") {
            List<String> uids = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Applies the opposite filter: online and isLocal exactly "NO". A row with any
                // other isLocal text appears neither here nor in selOnlineLocalUids.
                cursor = sDB.rawQuery("select * from gatewayServer where IsOnline = ?" +
                                "and IsLocal = ?",
                        new String[]{"YES", "NO"});
                while (cursor.moveToNext()) {
                    String uid = cursor.getString(cursor.getColumnIndex(id));
                    uids.add(uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return uids;
        }
    }

    /**
     * 更新网关是否在线.
     *
     * @param gatewayServer
     */
    public void updIsOnline(GatewayServer gatewayServer) {
        // Writes every column of the object, not only isOnline, to the row with the object's uid.
        // Fields that are null on the object overwrite the stored values with null. Unlike the
        // other methods there is no try, so a database exception reaches the caller.
        synchronized ("lock") {
            String[] whereArgs = new String[]{gatewayServer.getUid()};
            sDB.update(tableName, getContentValues(null, gatewayServer), "uid = ?", whereArgs);
        }
    }

    /**
     * 删除网关.
     *
     * @param uid
     */
    public void delGatewayServer(String userId, String uid) {
        // An empty userId or uid is logged and the method returns without deleting anything.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(uid)) {
            MyLogger.kLog().d("userId:" + userId + ",uid:" + uid);
            return;
        }
        synchronized ("lock") {
            try {
                sDB.execSQL("delete from " + tableName + " where  userId= ? and uid = ?",
                        new String[]{userId, uid});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the table for every user at once, unlike the two-argument form.
     */
    public void delGatewayServer() {
        synchronized ("lock") {
            try {
                sDB.execSQL("delete from gatewayServer", new String[]{});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 改装ContentValues
     *
     * @param cv
     * @param gatewayServer
     */
    private ContentValues getContentValues(ContentValues cv, GatewayServer gatewayServer) {
        // Reuses and clears a passed ContentValues or creates a new one. Every caller in this
        // class passes null.
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        cv.put("uid", gatewayServer.getUid());
        cv.put("isOnline", gatewayServer.getIsOnlineStr());
        cv.put("isLocal", gatewayServer.getIsLocalStr());
        cv.put("localIP", gatewayServer.getLocalIP());
        cv.put("model", gatewayServer.getModel());// 网关Model
        cv.put("localPort", gatewayServer.getLocalPort());
        cv.put("versionID", gatewayServer.getVersionId());
        cv.put("userId", gatewayServer.getUserId());
        cv.put("userName", gatewayServer.getUserName());
        return cv;
    }

    /**
     * Builds a GatewayServer from the cursor's current row. The cursor must already be positioned
     * on a row, and the query must return all these columns, which is why the callers use select
     * *.
     */
    private GatewayServer getGatewayServer(Cursor cursor) {
        GatewayServer gatewayServer = new GatewayServer();
        String uid = cursor.getString(cursor.getColumnIndex(id));
        String isOnline = cursor.getString(cursor.getColumnIndex("isOnline"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String userName = cursor.getString(cursor.getColumnIndex("userName"));
        String isLocal = cursor.getString(cursor.getColumnIndex("isLocal"));
        String localIP = cursor.getString(cursor.getColumnIndex("localIP"));
        String model = cursor.getString(cursor.getColumnIndex("model"));// 网关Model
        int localPort = cursor.getInt(cursor.getColumnIndex("localPort"));
        int versionId = cursor.getInt(cursor.getColumnIndex("versionID"));
        gatewayServer.setUid(uid);
        gatewayServer.setUserId(userId);
        gatewayServer.setIsOnlineStr(isOnline);
        gatewayServer.setIsLocalStr(isLocal);
        gatewayServer.setLocalIP(localIP);
        gatewayServer.setModel(model);
        gatewayServer.setLocalPort(localPort);
        gatewayServer.setVersionId(versionId);
        gatewayServer.setUserName(userName);
        return gatewayServer;
    }

}
