/*
 * Records whether each gateway is online as a boolean stored under uid + "_online" in the shared
 * "ViHome_SPF" preference file. setOnline and setOffline both go through the private
 * three-argument setOnline, and isOnline reads the flag back.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 网关在线状态缓存
 */

public class GatewayOnlineCache {

    private static final String TAG = GatewayOnlineCache.class.getSimpleName();

    public static void setOnline(Context context, String uid) {
        setOnline(context, uid, true);
    }

    public static void setOffline(Context context, String uid) {
        setOnline(context, uid, false);
    }

    private static void setOnline(Context context, String uid, boolean isOnline) {
        // The call is logged even when a null context or an empty uid turns the write into a
        // no-op. Because commit() writes synchronously, the flag can be read as soon as this
        // method returns.
        LogUtil.d(TAG, "setOnline()-" + uid + " isOnline:" + isOnline);
        if (context != null && !StringUtil.isEmpty(uid)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(getKey(uid), isOnline);
            editor.commit();
        }
    }

    /**
     * 获取网关在线状态
     *
     * @param uid
     * @return true:在线 false:离线
     */
    public static boolean isOnline(Context context, String uid) {
        // A gateway that was never recorded reads as offline, and so does a call with no context
        // or uid.
        boolean isOnline = false;
        if (context != null && !StringUtil.isEmpty(uid)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            isOnline = sp.getBoolean(getKey(uid), false);
        }
        return isOnline;
    }

    private static String getKey(String uid) {
        return uid + "_online";
    }
}
