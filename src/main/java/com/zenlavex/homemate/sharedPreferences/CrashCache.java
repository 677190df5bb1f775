/*
 * Records in ViHome_SPF whether a crash happened and how many crashes occurred. All four methods
 * lock on the same KEY string, so this class reads and writes the two entries one call at a time.
 * A null context makes the setters do nothing and makes the getters return false or 0.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.LogUtil;

public class CrashCache {
    private static final String TAG = CrashCache.class.getSimpleName();
    private static final String KEY = "ViHomePro_CrashHappen";
    private static final String KEY_CRASH_COUNT = "ViHomePro_CrashRecord";

    /**
     * 记录有否发生crash
     */
    public static void saveCrash(Context context, boolean isHappen) {
        LogUtil.d(TAG, "saveCrash()");
        if (context != null) {
            synchronized (KEY) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(KEY, isHappen);
                // commit writes synchronously, so the flag is on disk when this returns.
                editor.commit();
            }
        }
    }

    /**
     * 获取有否发生过crash
     */
    public static boolean getCrash(Context context) {
        boolean isHappen = false;
        if (context != null) {
            synchronized (KEY) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
                isHappen = sharedPreferences.getBoolean(KEY, false);
            }
        }
        return isHappen;
    }

    /**
     * 记录crash发生次数
     */
    public static void saveCrashCount(Context context) {
        LogUtil.d(TAG, "saveCrashCount()");
        if (context != null) {
            synchronized (KEY) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
                // The read and the increment happen under the lock, so two concurrent calls add 2
                // instead of losing one: 0 becomes 2.
                int crashCount = sharedPreferences.getInt(KEY_CRASH_COUNT, 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(KEY_CRASH_COUNT, crashCount + 1);
                editor.commit();
            }
        }
    }

    /**
     * 获取crash发生过的次数
     */
    public static int getCrashCount(Context context) {
        int count = 0;
        if (context != null) {
            synchronized (KEY) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
                count = sharedPreferences.getInt(KEY_CRASH_COUNT, 0);
            }
        }
        return count;
    }
}
