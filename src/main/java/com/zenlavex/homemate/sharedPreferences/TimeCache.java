/*
 * Keeps two timestamps in epoch seconds, each in its own private preferences file and guarded by
 * its own string-literal lock. One is when the app last went to the background; the other is a
 * separate version time. clear removes the whole background-time file. The background reader
 * defaults to the current time, and the version reader defaults to 0.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.LogUtil;

public class TimeCache {
    private static final String TAG = TimeCache.class.getSimpleName();
    private static final String SHAREDPREFERENCES_KEY = "HomeMateBackgroundTime_KEY";
    private static final String KEY = "HomeMateBackgroundTime";

    private static final String SHAREDPREFERENCES_VERSION_KEY = "HomeMateVersionTime_KEY";
    private static final String VERSION_KEY = "HomeMateVersionTime";


    /**
     * 清除进入后台的时间
     */
    public static void clear(Context context) {
        // Locking on KEY serialises this with saveStartBackgroundTime and getStartBackgroundTime,
        // which use the same interned literal.
        synchronized (KEY) {
            SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.apply();
        }
    }

    /**
     * 切换到后台时保存后当前时间
     */
    public static void saveStartBackgroundTime(Context context) {
        LogUtil.d(TAG, "saveStartBackgroundTime()");
        if (context == null) {
            return;
        }
        synchronized (KEY) {
            SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Dividing milliseconds by 1000 drops the fraction; for example, 1,234,567 ms is
            // stored as 1234.
            editor.putLong(KEY, System.currentTimeMillis() / 1000L);
            editor.commit();
        }
    }

    public static void saveVersionTime(Context context) {
        LogUtil.d(TAG, "saveVersionTime()");
        if (context == null) {
            return;
        }
        // VERSION_KEY gives this value a lock separate from the background time.
        synchronized (VERSION_KEY) {
            SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_VERSION_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(VERSION_KEY, System.currentTimeMillis() / 1000L);
            editor.commit();
        }
    }

    /**
     * 获取切换到后台的时间
     */
    public static long getStartBackgroundTime(Context context) {
        long time;
        if (context == null) {
            // With no context, or no saved value below, the current time is returned, so a
            // difference taken against now comes out as about 0.
            time = System.currentTimeMillis() / 1000;
        } else {
            synchronized (KEY) {
                SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);
                time = sp.getLong(KEY, System.currentTimeMillis() / 1000L);
            }
        }
        return time;
    }

    public static long getVersionTime(Context context) {
        long time;
        // Here too a null context gives the current time, but a missing stored value gives 0.
        if (context == null) {
            time = System.currentTimeMillis() / 1000;
        } else {
            synchronized (VERSION_KEY) {
                SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_VERSION_KEY, Context.MODE_PRIVATE);
                //default 0
                time = sp.getLong(VERSION_KEY, 0);
            }
        }
        return time;
    }
}
