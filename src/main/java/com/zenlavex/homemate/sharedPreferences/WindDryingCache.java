/*
 * Stores clothes-dryer timing values per device in the same "ViHome_SPF" SharedPreferences file,
 * each under the device id followed by a fixed suffix. Wind-drying time is a caller-supplied long,
 * while the heat-drying close time is the wall clock at the moment setCloseHeatDryingTime runs. A
 * boolean tag tracks whether heat drying was closed, and clearing that tag also resets the close
 * time to 0. Getters return -1 or false for a null context or empty id, and 0 or false when
 * nothing was stored.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

public class WindDryingCache {
    private static final String WINDDRYING_TIME = "winddrying_time";
    private static final String WINDDRYING_START_TIME = "winddrying_start_time";

    private static final String HEATDRYING_CLOSE_TIME_TAG = "heatDrying_close_time_tag";
    private static final String HEATDRYING_CLOSE_TIME = "heatDrying_close_time";
    private static final int DEFAULT_TIME = 0;

    /**
     * 获取吹风烘干的时间
     *
     * @param context 上下文
     * @param deviceId 设备Id
     * @return
     */
    public static long getWindDryingTime(Context context, String deviceId) {
        // -1 marks a null context or empty device id, while 0 from DEFAULT_TIME means no time was
        // stored.
        long lastRowTime = -1;
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // The key is the device id with "winddrying_time" appended, so each device keeps its
            // own value.
            lastRowTime = preferences.getLong(deviceId + WINDDRYING_TIME, DEFAULT_TIME);
        }
        return lastRowTime;
    }

    /**
     * 保存吹风烘干的时间
     *
     * @param context
     * @param time
     * @param deviceId
     */
    public static void setWindDryingTime(Context context, long time, String deviceId) {
        LogUtil.d("ClotheShorseActivity", "setWindDryingTime() = " + time);
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(deviceId + WINDDRYING_TIME, time);
            editor.commit();
        }
    }

    /**
     * 保存热风烘干的关闭时间
     *
     * @param context  上下文
     * @param deviceId 设备Id
     */
    public static void setCloseHeatDryingTime(Context context, String deviceId) {
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            // The close time is System.currentTimeMillis() at the call, not a value supplied by
            // the caller.
            long closeTime = System.currentTimeMillis();
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(deviceId + HEATDRYING_CLOSE_TIME, closeTime);
            editor.commit();
        }
    }

    public static long getCloseHeatDryingTime(Context context, String deviceId) {
        // As with the wind-drying time, -1 means invalid arguments and 0 means unset or reset by
        // the tag setter.
        long closeTime = -1;
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            closeTime = preferences.getLong(deviceId + HEATDRYING_CLOSE_TIME, DEFAULT_TIME);
        }
        return closeTime;
    }

    public static void setCloseHeatDryingTimeTag(Context context, String deviceId, boolean hasClose) {
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(deviceId + HEATDRYING_CLOSE_TIME_TAG, hasClose);
            // Setting the tag to false also writes 0 as the close time in the same commit, so tag
            // and time change together.
            if (!hasClose) {
                editor.putLong(deviceId + HEATDRYING_CLOSE_TIME, DEFAULT_TIME);
            }
            editor.commit();
        }
    }

    public static boolean getCloseHeatDryingTimeTag(Context context, String deviceId) {
        boolean hasClose = false;
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // Returns false both when the tag was never set and when the arguments are invalid.
            hasClose = preferences.getBoolean(deviceId + HEATDRYING_CLOSE_TIME_TAG, false);
        }
        return hasClose;
    }

}
