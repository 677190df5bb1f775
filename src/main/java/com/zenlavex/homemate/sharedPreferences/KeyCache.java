/*
 * Holds the data-centre server key and per-uid or per-session secret keys in the private
 * preference file "sharedpreferences_key". Every read and write here runs under the same lock on
 * KEY, so they run one at a time. The server key is stored under KEY itself and secret keys under
 * "key_" plus the uid or session id; clear() erases both kinds at once.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 保存服务器密钥
 *
 */

public class KeyCache {
    private final static String SHAREDPREFERENCES_KEY = "sharedpreferences_key";

    private final static String KEY = "zenlavexServerKey";

    private static final String TAG = KeyCache.class.getSimpleName();

    public static void clear(Context context) {
        // KEY is an interned literal, so this monitor is shared with every other block that
        // synchronizes on "zenlavexServerKey".
        synchronized (KEY) {
            SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            // apply() schedules the disk write asynchronously, unlike the commit() calls elsewhere
            // here, but the in-memory preferences are already empty when it returns.
            editor.apply();
        }
    }

    /**
     * 保存机房统一服务器的key
     *
     * @param context
     * @param key
     */
    public static void saveServerKey(Context context, String key) {
        LogUtil.d(TAG, "saveServerKey()");
        // The key value is not checked, so whatever is passed, empty included, replaces the stored
        // server key. saveSecretKey, by contrast, rejects empty keys.
        if (context != null) {
            synchronized (KEY) {
                SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(KEY, key);
                editor.commit();
            }
        }
    }

    /**
     * 获取机房统一服务器的key
     *
     * @param context
     * @return
     */
    public static String getServerKey(Context context) {
        String key = null;
        if (context != null) {
            synchronized (KEY) {
                SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);
                key = sp.getString(KEY, null);
            }
        }
        return key;
    }

    /**
     * Empty ids and empty keys are ignored. Example: session id "s1" is stored under "key_s1".
     */
    public static void saveSecretKey(Context context, String uidOrSessionId, String key) {
        LogUtil.i(TAG, "saveSecretKey()-uidOrSessionId=" + uidOrSessionId);
        if (context != null && !StringUtil.isEmpty(uidOrSessionId)
                && !StringUtil.isEmpty(key)) {
            synchronized (KEY) {
                SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(getKey(uidOrSessionId), key);
                editor.commit();
            }
        }
    }

    public static String getSecretKey(Context context, String uidOrSessionId) {
        // Logs an error and returns null for a missing context or an empty id. Null also means no
        // key was saved for that id.
        String key = null;
        if (context == null) {
            LogUtil.e(TAG, "getSecretKey()-error.context = null");
        } else if (StringUtil.isEmpty(uidOrSessionId)) {
            LogUtil.e(TAG, "getSecretKey()-error.uidOrSessionId = null");
        } else {
            synchronized (KEY) {
                SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);
                key = sp.getString(getKey(uidOrSessionId), null);
            }
        }
        return key;
    }

    private static String getKey(String uidOrSessionId) {
        return "key_" + uidOrSessionId;
    }
}
