package com.zenlavex.searchgateway.util;

import android.util.Log;

/**
 * Logging of the gateway search library, and through LogUtil of the app: android.util.Log with the
 * caller's tag.
 */
public class HLogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
