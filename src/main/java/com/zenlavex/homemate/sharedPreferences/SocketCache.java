/*
 * Records, per host string, the last time a socket connected to it, as epoch milliseconds in the
 * private "HomeMate_Socket_Cache" preferences file. saveSocketCurrentTime stamps the current time,
 * and getSocketTime reads it back, with -1 meaning unknown.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.StringUtil;

public class SocketCache {
    private final static String SharedPreferencesName = "HomeMate_Socket_Cache";
    private static final String LOCK = "lock";

    public static void saveSocketCurrentTime(String host) {
        saveSocketTime(host, System.currentTimeMillis());
    }

    /**
     * 保存连接上此IP的时间
     */
    public static void saveSocketTime(String host, long currentTime) {
        final Context context = ViHomeApplication.getAppContext();
        // An empty host or a missing application context means nothing is saved. Write failures
        // are caught and only printed.
        if (context == null || StringUtil.isEmpty(host)) {
            return;
        }
        try {
            // LOCK is an interned literal, so reads and writes here exclude each other and any
            // other code that locks on "lock".
            synchronized (LOCK) {
                SharedPreferences sp = context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong(getSocketTimeKey(host), currentTime);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取连接此IP的时间
     * 返回值：-1：表示没找到连接时间；否则为上次连接时间
     */
    public static long getSocketTime(String host) {
        // -1 is returned for a missing context, an empty host or no stored time, so these cases
        // cannot be told apart from a host that never connected.
        long socketTime = -1;
        final Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return socketTime;
        }
        if (StringUtil.isEmpty(host)) {
            return socketTime;
        }
        synchronized (LOCK) {
            SharedPreferences sp = context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
            socketTime = sp.getLong(getSocketTimeKey(host), -1);
        }
        return socketTime;
    }

    private static String getSocketTimeKey(String host) {
        return "SOCKET_TIME" + "_HOST_" + host;
    }

}
