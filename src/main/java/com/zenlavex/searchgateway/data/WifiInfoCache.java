/*
 * Stores and reads the SSID a hub was last found on, under uid + "_gatewayWifiSSID". Each access
 * locks on the "ViHome_SPF" literal; equal literals are one interned object, so this is the same
 * monitor the other ViHome_SPF caches use.
 */
package com.zenlavex.searchgateway.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Wi-Fi (SSID) on which each hub was last found, in "ViHome_SPF".
 */
public class WifiInfoCache {

    private static String getKey(String uid) {
        return uid + "_gatewayWifiSSID";
    }

    public static void saveGatewayWifiSSID(Context context, String uid, String ssid) {
        synchronized ("ViHome_SPF") {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            sp.edit().putString(getKey(uid), ssid).commit();
        }
    }

    public static String getGatewayWifiSSID(Context context, String uid) {
        synchronized ("ViHome_SPF") {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // Returns null when nothing was saved for this uid.
            return sp.getString(getKey(uid), null);
        }
    }
}
