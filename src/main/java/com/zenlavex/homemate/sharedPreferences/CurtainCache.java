/*
 * Stores per-device open and close values as ints in ViHome_SPF, keyed by the deviceId followed by
 * a fixed suffix. Getters return -1 when the context is null or the deviceId is empty, and
 * DEFAULT_TIMES (0) when nothing has been saved. Setters silently skip the same invalid inputs.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

public class CurtainCache {
    private static final String OPEN_TIMES = "open_times";
    private static final String CLOSE_TIMES = "close_times";
    private static final int DEFAULT_TIMES = 0;

    /**
     * 获取开时间
     *
     * @param context
     * @return
     */
    public static int getOpenTimes(Context context, String deviceId) {
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
            // Key example: deviceId "d1" reads "d1open_times".
            return sharedPreferences.getInt(deviceId + OPEN_TIMES, DEFAULT_TIMES);
        } else {
            return -1;
        }
    }

    /**
     * 设置开的值
     *
     * @param context
     * @param openTime
     */
    public static void setOpenTimes(Context context, int openTime, String deviceId) {
        LogUtil.d("ClotheShorseActivity", "setWindDryingTime() = " + openTime);
        if (context != null && !StringUtil.isEmpty(deviceId)) {

            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(deviceId + OPEN_TIMES, openTime);
            // commit blocks until the value is written to disk and returns a success flag, which
            // is ignored here.
            editor.commit();
        }
    }

    /**
     * 获取关的值
     *
     * @param context
     * @param deviceId
     * @return
     */
    public static int getCloseTimes(Context context, String deviceId) {

        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
            // Same -1 / 0 distinction as getOpenTimes: -1 flags invalid arguments, 0 an unset
            // value.
            return sharedPreferences.getInt(deviceId + CLOSE_TIMES, DEFAULT_TIMES);
        } else {
            return -1;
        }
    }

    /**
     * 设置关的值
     *
     * @param context
     * @param closeTime
     */
    public static void setCloseTimes(Context context, int closeTime, String deviceId) {
        // Writes deviceId + "close_times"; nothing happens for a null context or an empty
        // deviceId.
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(deviceId + CLOSE_TIMES, closeTime);
            editor.commit();
        }
    }
}
