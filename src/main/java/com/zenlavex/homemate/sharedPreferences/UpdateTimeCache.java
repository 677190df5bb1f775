/*
 * Keeps the latest update time of each table or gateway, in milliseconds, in the private
 * "zenlavex_homemate_updatetime" file under "updateTime_" plus an id. The ids "" and "server" are
 * both replaced by UserCache.getCurrentUserId, so server-side data is tracked per logged-in user.
 * Writers store milliseconds, but getUpdateTime returns seconds. resetUpdateTime zeroes one entry,
 * resetUpdateTimes removes all entries, and setAllUpdateTimeToMinTime sets every stored entry to
 * 1001 ms.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.LogUtil;

import java.util.Map;

/**
 * 保存各个表最新的更新时间
 */
public class UpdateTimeCache {
    private static final String TAG = UpdateTimeCache.class.getSimpleName();
    private static final String KEY = "zenlavex_homemate_updatetime";


    /**
     * 保存设备描述表的最近更新时间，用于设备更新接口（deviceUpdateDescTime）。
     *
     * @param context
     * @param time
     */
    public static void saveDeviceDescUpdateTime(Context context, long time) {
        // The fixed id gives the key "updateTime_device_desc_update_time", kept apart from any
        // uid.
        saveUpdateTime(context, "device_desc_update_time", time);
    }


    /**
     * 保存各个表的最新更新时间。保存毫秒格式。
     *
     * @param context
     * @param uid
     * @param time
     */
    public static void saveUpdateTime(Context context, String uid, long time) {
        LogUtil.d(TAG, "saveUpdateTime()-" + uid + "'s latest time is " + time + "[" + DateUtil.millisecondToDateString(time) + "]");
        // The log line runs even for a null uid, which is then ignored. commit() makes the write
        // synchronous.
        if (uid != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(getKey("".equals(uid) || "server".equals(uid) ? UserCache.getCurrentUserId(context) : uid), time);
            editor.commit();
        }
    }

    /**
     * 重置某个表的更新时间
     *
     * @param context
     * @param uid     uid为""或"server"，都获取当前用户id
     */
    public static void resetUpdateTime(Context context, String uid) {
        if (context == null || uid == null) {
            return;
        }
        String saveKey = uid;
        if ("".equals(uid) || "server".equals(uid)) {
            //uid为服务器的用户id
            saveKey = UserCache.getCurrentUserId(context);
        }
        LogUtil.e(TAG, "resetUpdateTime()-saveKey:" + saveKey);
        SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stored as 0, which getUpdateTime returns exactly as it would a missing entry.
        editor.putLong(getKey(saveKey), 0L);
        editor.commit();
    }

    /**
     * 获取设备描述表的最近更新时间，用于设备更新接口（deviceUpdateDescTime）。秒格式。
     *
     * @param context
     * @return
     */
    public static long getDeviceDescUpdateTime(Context context) {
        return getUpdateTime(context, "device_desc_update_time");
    }

    /**
     * 获取各个表的最新更新时间。返回的是秒格式。
     *
     * @param context
     * @param uid     uid为null,获取0
     *                uid为""或"server"，都获取当前用户id
     * @return
     */
    public static long getUpdateTime(Context context, String uid) {
        // A null uid gives 0 without reading storage.
        if (uid == null) {
            return 0;
        }
        String saveKey = uid;
        if ("".equals(uid) || "server".equals(uid)) {
            //uid为服务器的用户id
            saveKey = UserCache.getCurrentUserId(context);
        }
        SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        final long time = sp.getLong(getKey(saveKey), 0);
        final String time2 = DateUtil.millisecondToDateString(time);
        LogUtil.d(TAG, "getUpdateTime()-get " + saveKey + "'s latest time is " + time / 1000 + "[" + time2 + "],minTime:0");
        // Integer division turns stored milliseconds into whole seconds; for example, 5,999 ms
        // returns 5, and anything below 1000 ms returns 0.
        return time / 1000;
    }


    /**
     * 重置各个表的最新更新时间为0
     *
     * @param context
     */
    public static void resetUpdateTimes(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // clear() removes every key in this file, so all ids read as 0 afterwards.
        editor.clear();
        editor.commit();
    }

    /**
     * 将所有已保存的更新时间设置为1001
     *
     * @param context
     */
    public static void setAllUpdateTimeToMinTime(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // The getAll() values are cast to Long; every write in this class uses putLong.
        Map<String, Long> allUpdateTimes = (Map<String, Long>) sp.getAll();
        if (allUpdateTimes == null || allUpdateTimes.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Long> entry : allUpdateTimes.entrySet()) {
            SharedPreferences.Editor editor = sp.edit();
            // 1001 ms reads back through getUpdateTime as 1 second, so each entry keeps a nonzero
            // time just after the epoch. Each key is committed separately.
            editor.putLong(entry.getKey(), 1001L);
            editor.commit();
        }
    }

    public static void logAllUpdateTime(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        Map<String, Long> allUpdateTimes = (Map<String, Long>) sp.getAll();
        LogUtil.e(TAG, "showAllUpdateTime()-allUpdateTimes:" + allUpdateTimes);
    }

    private static String getKey(String uidOrServer) {
        // For example, uid "abc" gives "updateTime_abc".
        return "updateTime" + "_" + uidOrServer;
    }
}
