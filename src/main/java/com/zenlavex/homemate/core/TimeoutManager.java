package com.zenlavex.homemate.core;

import android.content.Context;

import com.zenlavex.homemate.util.NetUtil;

/**
 * Application-level timeouts: a wait computed for the LAN or a fixed line is stretched by half on
 * a mobile connection, whose round trips are slower.
 */
public class TimeoutManager {

    public static int getTimeout(Context context, int defaultTime) {
        if (context != null && NetUtil.judgeNetConnect(context) == 2) {
            return defaultTime + defaultTime / 2;
        }
        return defaultTime;
    }
}
