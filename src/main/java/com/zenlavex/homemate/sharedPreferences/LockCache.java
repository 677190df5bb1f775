/*
 * Stores, per user name in "ViHome_SPF", a count of remaining unlock attempts under userName +
 * "lock" and a lock timestamp under userName + "current_time". getUnLockTimes seeds an absent
 * count with 5 before reading it, so a new user starts at 5. Both save methods refuse negative
 * values.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.StringUtil;

public class LockCache {

    private final static String LOCK = "lock";
    private final static String CURRENT_TIME = "current_time";

    public static void saveUnLockTimes(Context context, String userName, int unlocktimes) {
        // Negative counts are ignored, so 0 is the smallest count that can be stored.
        if (context != null && !StringUtil.isEmpty(userName) && unlocktimes >= 0) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(userName + LOCK, unlocktimes);
            editor.commit();
        }
    }

    public static int getUnLockTimes(Context context, String userName) {
        int unlocktimes = 0;
        if (context != null && !StringUtil.isEmpty(userName)) {
            boolean isMax = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).contains(userName + LOCK);
            if (!isMax) {
                // Seeding writes 5 synchronously, so the read that follows returns 5 rather than
                // the 0 default.
                saveUnLockTimes(context, userName, 5);
            }
            unlocktimes = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getInt(userName + LOCK, 0);
        }
        return unlocktimes;
    }

    public static void saveLockTime(Context context, String userName, long locktime) {
        if (context != null && !StringUtil.isEmpty(userName) && locktime >= 0) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(userName + CURRENT_TIME, locktime);
            editor.commit();
        }
    }

    public static long getLockTime(Context context, String userName) {
        // 0 means no lock time was saved, or that the context or name was missing.
        long locktime = 0;
        if (context != null && !StringUtil.isEmpty(userName)) {
            locktime = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getLong(userName + CURRENT_TIME, 0);
        }
        return locktime;
    }

}
