/*
 * Keeps a per-uid flag for showing the home-screen energy red dot and the time of its last popup,
 * both in ViHome_SPF under keys formed as the uid followed by a constant. The flag methods take a
 * Context parameter that shadows the static field. The time methods use the static context
 * captured from ViHomeApplication.context when the class loads.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;

public class EnergyReminderCache {

    private static final String EnergyReminder = "energyReminder";

    /**
     * Read once at class initialization. setEnergyReminderTime and getEnergyReminderTime use it
     * without a null check, so it must already be set by then.
     */
    private static Context context = ViHomeApplication.context;
    /**
     * 上一次首页电量红点弹框时间
     */
    private static final String DELETE_ENERGY_REMINDER_TIME = "delete_energy_reminder_time";

    /**
     * 设置首页是否显示电量红点
     *
     * @param context
     * @param uid
     * @param energyReminder 1显示 0不显示
     */
    public static void setEnergyReminder(Context context, String uid, int energyReminder) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(getKey(uid, EnergyReminder), energyReminder);
            editor.commit();
        }
    }

    /**
     * 获取首页是否显示电量红点
     *
     * @param context
     * @param uid
     */
    public static int getEnergyReminder(Context context, String uid) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
            // Returns 0 (not shown) when unset or when the context is null.
            return sharedPreferences.getInt(getKey(uid, EnergyReminder), 0);
        }
        return 0;
    }

    public static void setEnergyReminderTime(String uid, long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(getKey(uid, DELETE_ENERGY_REMINDER_TIME), time);
        editor.commit();
    }

    public static long getEnergyReminderTime(String uid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
        return sharedPreferences.getLong(getKey(uid, DELETE_ENERGY_REMINDER_TIME), 0);
    }
    private static String getKey(String uid, String key) {
        // No separator: uid "u1" gives "u1energyReminder".
        return uid + key;
    }
}
