package com.zenlavex.homemate.util;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.zenlavex.searchgateway.util.HBroadcastUtil;

/**
 * The app's in-app broadcasts, over HBroadcastUtil (LocalBroadcastManager).
 */
public class BroadcastUtil extends HBroadcastUtil {

    public static void recBroadcast(Context context, BroadcastReceiver receiver, String action) {
        recBroadcast(receiver, context, action);
    }

    public static void unregisterBroadcast(BroadcastReceiver receiver, Context context) {
        unregisterReceiver(context, receiver);
    }
}
