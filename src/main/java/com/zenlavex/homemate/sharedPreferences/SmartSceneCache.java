/*
 * Remembers, for each sensor, whether the default linked scene is shown. The flag is a boolean in
 * the private "SmartSceneCacheKey" preferences file, under sensorId + "_SmartSceneKey". Unknown
 * sensors read as hidden.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.StringUtil;

public class SmartSceneCache {
    private static final String TAG = SmartSceneCache.class.getSimpleName();
    private static final String KEY_SMART_SCENE = "SmartSceneCacheKey";

    /**
     * 保存默认联动场景显示状态
     *
     * @param displayed true：显示，false：隐藏
     */
    public static void saveDefaultSceneShow(String sensorId, boolean displayed) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return;
        }
        // The string literal is interned, so this lock is shared with any other code that
        // synchronizes on "ViHome_SPF". apply() queues the disk write and returns at once.
        synchronized ("ViHome_SPF") {
            SharedPreferences sp = context.getSharedPreferences(KEY_SMART_SCENE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(getKey(sensorId), displayed);
            editor.apply();
        }
    }

    public static boolean isDefaultSceneShowed(String sensorId) {
        // An empty or null sensor id, or a missing application context, reads as hidden without
        // touching storage.
        if (StringUtil.isEmpty(sensorId)) {
            return false;
        }
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return false;
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences sp = context.getSharedPreferences(KEY_SMART_SCENE, Context.MODE_PRIVATE);
            return sp.getBoolean(getKey(sensorId), false);
        }
    }

    private static String getKey(String uid) {
        return uid + "_SmartSceneKey";
    }
}
