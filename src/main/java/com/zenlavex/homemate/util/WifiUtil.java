package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.searchgateway.util.HNetUtil;

/**
 * The SSID of the phone's Wi-Fi, as HNetUtil reads it.
 */
public class WifiUtil {

    public static String getWifiSSID(Context context) {
        return HNetUtil.getWifiSSID(context);
    }
}
