/*
 * Keeps each gateway's model string and version number in the private preference file
 * "HomeMate_Gateway", keyed per uid through the two private key builders. A model lookup tries
 * three sources in turn and stops at the first non-empty value: this file, then ModelCache, then
 * the GatewayServer row loaded by GatewayServerDao. Version ids are stored and read only here, and
 * -1 means none is known. All methods are static and take their Context from ViHomeApplication.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.dao.GatewayServerDao;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.data.ModelCache;

/**
 * 网关缓存，快速获取到每台SA的modelType
 */

public class GatewayCache {
    private static final String TAG = GatewayCache.class.getSimpleName();

    /**
     * Name of the file every method here opens. It is separate from "ViHome_SPF", so the clear()
     * methods of the other caches leave these entries alone.
     */
    private static final String NAME = "HomeMate_Gateway";

    /**
     * Writes synchronously with commit(). An empty uid or model is ignored, so saving an empty
     * value cannot erase a model; removeGatewayModel is the way to drop one.
     */
    public static void saveGatewayModel(String uid, String model) {
        Context context = ViHomeApplication.getAppContext();
        if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(model)) {
            SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(getModelKey(uid), model);
            editor.commit();
        }
    }

    public static void removeGatewayModel(String uid) {
        Context context = ViHomeApplication.getAppContext();
        if (!StringUtil.isEmpty(uid)) {
            SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(getModelKey(uid));
            editor.commit();
        }
    }

    /**
     * Returns null when the context is missing, the uid is empty, or none of the three sources has
     * a model. A value found in ModelCache or the database is not written back here, so every
     * later call repeats those lookups until saveGatewayModel stores one.
     */
    public static String getGatewayModel(String uid) {
        String model = null;
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(uid)) {
            SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            model = sp.getString(getModelKey(uid), null);
            if (StringUtil.isEmpty(model)) {
                model = ModelCache.getGatewayModel(context, uid);
            }

            if (StringUtil.isEmpty(model)) {
                GatewayServer gatewayServer = new GatewayServerDao().selGatewayServer(uid);
                if (gatewayServer != null) {
                    model = gatewayServer.getModel();
                }
            }
        }
        return model;
    }

    private static String getModelKey(String uid) {
        // Example: uid "abc" gives the key "gatewayCache_model_abc".
        return "gatewayCache_model_" + uid;
    }

    public static void saveGatewayVersionId(String uid, int versionId) {
        Context context = ViHomeApplication.getAppContext();
        // Negative ids are never stored, which keeps -1 free to mean "no version" in
        // getGatewayVersionId.
        if (!TextUtils.isEmpty(uid) && versionId >= 0) {
            SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(getGatewayVersionKey(uid), versionId);
            editor.commit();
        }
    }

    public static int getGatewayVersionId(String uid) {
        // Stays -1 when the uid is empty or no version was saved for it.
        int versionId = -1;
        Context context = ViHomeApplication.getAppContext();
        if (!TextUtils.isEmpty(uid)) {
            SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            versionId = sp.getInt(getGatewayVersionKey(uid), -1);
        }
        return versionId;
    }

    private static String getGatewayVersionKey(String uid) {
        return "gatewayCache_version_" + uid;
    }
}
