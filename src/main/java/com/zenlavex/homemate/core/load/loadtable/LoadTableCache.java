/*
 * Keeps the newest update time of each loaded table in one private SharedPreferences file, so a
 * later load can ask only for rows changed since then. Entries are stored under a user-and-table
 * name or under a single caller-given key, both with the same prefix, and a missing entry reads as
 * -1. Writes use commit, which stores synchronously, and errors are caught and printed rather than
 * thrown.
 */
package com.zenlavex.homemate.core.load.loadtable;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.Map;

public class LoadTableCache {
    private static final String TAG = LoadTableCache.class.getSimpleName();

    /**
     * 保存指定表格的最新更新时间
     *
     * @param userName  用户名
     * @param tableName 表名
     */
    public static void saveTableLatestUpdateTime(Context context, String userName, String tableName, long latestUpdateTime) {
        LogUtil.d(TAG, "saveTableLatestUpdateTime()-" + userName + "用户下" + tableName + "'s latestUpdateTime is " + latestUpdateTime + "s");
        // An empty table name writes nothing.
        if (!TextUtils.isEmpty(tableName)) {
            try {
                SharedPreferences sp = context.getSharedPreferences(getSpfKey(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // The entry name is prefix + userName + "_" + tableName; a null userName becomes
                // the text "null" through string concatenation.
                editor.putLong(getKey(userName, tableName), latestUpdateTime);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存指定key的最新更新时间
     *
     * @param key
     * @param latestUpdateTime
     */
    public static void saveTableLatestUpdateTime(Context context, String key, long latestUpdateTime) {
        LogUtil.d(TAG, "saveTableLatestUpdateTime()-key:" + key + "'s latestUpdateTime is " + latestUpdateTime + "s");
        // LoadTable passes LoadTarget.getUpdateTimeKey() here; an empty key writes nothing.
        if (!TextUtils.isEmpty(key)) {
            try {
                SharedPreferences sp = context.getSharedPreferences(getSpfKey(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong(getKey(key), latestUpdateTime);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 清除所有表格的最新时间
     *
     * @param userName 用户名，为空时不清除
     */
    public static void clearTableLatestUpdateTime(Context context, String userName) {
        if (!StringUtil.isEmpty(userName)) {
            try {
                SharedPreferences sp = context.getSharedPreferences(getSpfKey(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // The user name only gates the call: clear removes every entry in the file, for
                // all users and tables, not only this user's.
                editor.clear();
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 返回指定表格的最新时间，默认为-1
     *
     * @param userName  用户名
     * @param tableName 表名
     * @return
     */
    public static long getTableLatestUpdateTime(Context context, String userName, String tableName) {
        long updateTime = -1L;
        // A null context or empty table name returns -1 without touching storage, the same -1 used
        // for a missing entry.
        if (context != null && !TextUtils.isEmpty(tableName)) {
            try {
                SharedPreferences sp = context.getSharedPreferences(getSpfKey(), Context.MODE_PRIVATE);
                updateTime = sp.getLong(getKey(userName, tableName), -1L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return updateTime;
    }

    /**
     * 返回指定表格的最新时间，默认为-1
     *
     * @param key
     * @return
     */
    public static long getTableLatestUpdateTime(Context context, String key) {
        long updateTime = -1L;
        // Same rules as the user-and-table lookup: a null context or empty key returns -1.
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                SharedPreferences sp = context.getSharedPreferences(getSpfKey(), Context.MODE_PRIVATE);
                updateTime = sp.getLong(getKey(key), -1L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return updateTime;
    }

    public static void logAllTableUpdateTime(Context context){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences(getSpfKey(), Context.MODE_PRIVATE);
            // The cast is unchecked; the map is only turned into text for the log.
            Map<String,Long> allUpdateTimes = (Map<String, Long>) sp.getAll();
            LogUtil.e(TAG,"logAllTableUpdateTime()-allUpdateTimes:" + allUpdateTimes);
        }
    }



    private static String getSpfKey() {
        // File name shared by every method; every entry name also begins with this text.
        return "HomeMate_LoadTable_cache_";
    }

    /**
     * 获取Key
     *
     * @param userName  用户名
     * @param tableName 表名
     * @return
     */
    private static String getKey(String userName, String tableName) {
        return "HomeMate_LoadTable_cache_" + userName + "_" + tableName;
    }

    /**
     * 获取Key
     *
     * @param key
     * @return
     */
    private static String getKey(String key) {
        // For example, the key "u1_light" is stored as "HomeMate_LoadTable_cache_u1_light".
        return "HomeMate_LoadTable_cache_" + key;
    }

}
