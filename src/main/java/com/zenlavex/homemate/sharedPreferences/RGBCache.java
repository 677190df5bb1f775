/*
 * Stores per-device lighting settings in the shared "ViHome_SPF" file: the delays for
 * brightness-level and light-off commands keyed by gateway uid and device id, custom colour slots
 * per device, and a per-user flag for showing the colour bar. The delay methods use the
 * application context and catch exceptions, while the colour methods take a Context argument.
 * clear() wipes the whole "ViHome_SPF" file, which also removes entries written by the other
 * caches that share it.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.StringUtil;

public class RGBCache {
    private static final String TAG = RGBCache.class.getSimpleName();
    /**
     * COLOR_SHOW and COLOR are the same string "color". Colour slots are keyed deviceId + "color"
     * + position, and the show flag is keyed userId + "color".
     */
    private final static String COLOR_SHOW = "color";
    private final static String COLOR = "color";

    /***保存用户Level命令的延时时间key*/
    private static final String LEVEL_DELAY_TIME = "LEVEL_DELAY_TIME";

    /***保存用户关灯的延时时间key*/
    private static final String OFF_DELAY_TIME = "OFF_DELAY_TIME";

    /**
     * apply() makes the disk write asynchronous. The catch only prints the stack trace.
     */
    public static void clear() {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            try {
                SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.clear();
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 保存滑动亮度条发出的Level命令的延时时间
     * @param uid SA的uid
     * @param deviceId 设备deviceId
     * @param levelDelayTime
     */
    public static void saveLevelDelayTime(String uid, String deviceId, int levelDelayTime) {
        Context context = ViHomeApplication.getAppContext();
        // The write is skipped when the app context, uid or deviceId is missing. Any delay value,
        // zero or negative included, is stored as given.
        if (context != null && !StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {

            try {
                SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt(getLevelDelayTimekey(uid, deviceId), levelDelayTime);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /***
     * 获取用户已经设置过的Level命令的延时时间
     * @param uid SA的uid
     * @param deviceId 设备deviceId
     * @return 返回时间
     */
    public static int getLevelDelayTime(String uid, String deviceId) {
        // Returns 0 both when no delay was saved and when an input is missing.
        int levelDelayTime = 0;
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            levelDelayTime = sp.getInt(getLevelDelayTimekey(uid, deviceId), 0);
        }

        return levelDelayTime;
    }

    /***
     * 保存用户关灯命令的延时时间
     * @param uid SA的uid
     * @param deviceId 设备deviceId
     * @param offDelayTime 延时时间
     */
    public static void saveOffDelayTime(String uid, String deviceId, int offDelayTime) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            try {
                SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt(getOffDelayTimekey(uid, deviceId), offDelayTime);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /***
     * 获取用户已经设置过的关灯命令的延时时间
     * @param uid SA的uid
     * @param deviceId 设备deviceId
     * @return 返回时间
     */
    public static int getOffDelayTime(String uid, String deviceId) {
        int offDelayTime = 0;
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            offDelayTime = sp.getInt(getOffDelayTimekey(uid, deviceId), 0);
        }
        return offDelayTime;
    }

    private static String getLevelDelayTimekey(String uid, String deviceId) {
        // No separator is used: uid "ab" with device "c1" gives "LEVEL_DELAY_TIMEabc1".
        return LEVEL_DELAY_TIME + uid + deviceId;
    }

    private static String getOffDelayTimekey(String uid, String deviceId) {
        // The same scheme with the "OFF_DELAY_TIME" prefix, which keeps the off delay apart from
        // the level delay of the same device.
        return OFF_DELAY_TIME + uid + deviceId;
    }


    /**
     * 获取缓存的RGB五个颜色
     * @param context
     * @param deviceId
     * @param position
     * @return
     */
    public static String getRGBFiveColor(Context context, String deviceId, int position) {
        // Returns "" for a missing context or an unsaved slot. deviceId is not checked here,
        // although setRGBFiveColor checks it.
        if (context == null) {
            return "";
        }
        SharedPreferences pref = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // Example: device "d7" at position 2 reads the key "d7color2".
        return pref.getString(deviceId + COLOR + position, "");
    }

    /**
     * 保存自定义颜色
     * @param context
     * @param deviceId
     * @param position
     * @param color
     */
    public static void setRGBFiveColor(Context context, String deviceId, int position, String color) {
        // position is not range-checked, so any int opens its own slot. The write is synchronous.
        if(context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences pref = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(deviceId + COLOR + position, color);
            editor.commit();
        }
    }

    /**
     * 获取颜色选择栏是否显示
     * @param context
     * @param userId
     * @return
     */
    public static boolean getRgbIsShow(Context context, String userId) {
        // False, meaning hidden, is the default when the context is missing or nothing was saved
        // for the user.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            return pref.getBoolean(userId + COLOR_SHOW, false);
        }
        return false;
    }

    /**
     * 保存颜色选择栏显示的状态
     * @param context
     * @param userId
     * @param isShow
     */
    public static void setRgbIsShow(Context context, String userId, boolean isShow) {
        if(context != null && !StringUtil.isEmpty(userId)) {
            SharedPreferences pref = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(userId + COLOR_SHOW, isShow);
            editor.commit();
        }
    }
}
