/*
 * Stores an integer socket mode per gateway uid in "ViHome_SPF", under the key from the inherited
 * getKey. Reads default to mode 1 when nothing is saved, and isLocal treats only mode 0 as local.
 * All three methods lock on the "ViHome_SPF" literal, the same interned object SmartSceneCache
 * locks on.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.data.GatewaySocketModeCache;

/**
 * 在ViHome_SPF中保存各网关的连接模式
 */
public class SocketModeCache extends GatewaySocketModeCache {
    private static final String TAG = SocketModeCache.class.getSimpleName();

    public static void saveSocketMode(Context context, String uid, int socketMode) {
        // Only saving falls back to the application instance for a null context. The readers below
        // return defaults instead.
        if (context == null) {
            context = ViHomeApplication.getInstance();
        }
        if (context == null || StringUtil.isEmpty(uid)) {
            return;
        }
        LogUtil.d(TAG, "saveSocketMode()-Set " + uid + " socketMode to " + socketMode);
        synchronized ("ViHome_SPF") {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(getKey(uid), socketMode);
            editor.apply();
        }
    }

    /**
     * 获取保存的SocketMode
     *
     * @return 未保存时返回1
     */
    public static int getSocketMode(Context context, String uid) {
        int mode;
        // A null context or an empty uid gives the default mode 1 and logs it as an error.
        if (context == null || StringUtil.isEmpty(uid)) {
            mode = 1;
            LogUtil.e(TAG, "getSocketMode()-context:" + context + ",uid:" + uid + ",mode:" + mode);
            return mode;
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            mode = sp.getInt(getKey(uid), 1);
        }
        return mode;
    }

    public static boolean isLocal(Context context, String uid) {
        boolean isLocal = false;
        if (context == null || StringUtil.isEmpty(uid)) {
            return isLocal;
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // Missing entries read as 1, so a gateway that was never saved is not local.
            int mode = sp.getInt(getKey(uid), 1);
            // 0为本地模式
            if (mode == 0) {
                isLocal = true;
            }
        }
        return isLocal;
    }


}
