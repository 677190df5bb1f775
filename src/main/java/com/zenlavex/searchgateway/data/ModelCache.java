package com.zenlavex.searchgateway.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The model of each hub found on the LAN, in the same file and key as the app's GatewayCache.
 */
public class ModelCache {
    private static final String NAME = "HomeMate_Gateway";

    private static String getKey(String uid) {
        return "gatewayCache_model_" + uid;
    }

    public static void saveGatewayModel(Context context, String uid, String model) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        sp.edit().putString(getKey(uid), model).commit();
    }

    public static String getGatewayModel(Context context, String uid) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp.getString(getKey(uid), null);
    }
}
