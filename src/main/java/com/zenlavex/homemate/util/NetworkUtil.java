package com.zenlavex.homemate.util;

import android.content.Context;

/**
 * Whether the phone has a network, as NetUtil tells it.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetUtil.isNetworkEnable(context);
    }
}
