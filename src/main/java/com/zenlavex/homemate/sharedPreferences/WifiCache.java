package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;

/**
 * The password last typed for a Wi-Fi, by SSID.
 */
public class WifiCache {
    private static final String NAME = "ViHome_Wifi";

    public static void savePassword(Context context, String ssid, String password) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(ssid, password).commit();
    }
}
