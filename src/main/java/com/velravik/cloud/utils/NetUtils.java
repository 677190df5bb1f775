package com.velravik.cloud.utils;

import android.content.Context;

import com.zenlavex.homemate.util.NetUtil;

public class NetUtils {

    /**
     * Whether the phone has a connected network, as the app's NetUtil tells it.
     */
    public static boolean isConnecting(Context context) {
        return NetUtil.isNetworkEnable(context);
    }
}
