/*
 * Wraps LocalBroadcastManager so that in-app senders and receivers meet on the same instance.
 * recBroadcast registers a receiver for one action, and unregisterReceiver removes a receiver
 * whether it was registered locally or on the context.
 */
package com.zenlavex.searchgateway.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-app broadcasts through LocalBroadcastManager.
 */
public class HBroadcastUtil {

    public static void sendBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void recBroadcast(BroadcastReceiver receiver, Context context, String action) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
    }

    /**
     * Undoes either registration: the local one above and Context.registerReceiver.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        // Removing a receiver the local manager does not hold has no effect, so this line runs
        // safely for either kind of registration.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // 没有在Context上注册
        }
    }
}
