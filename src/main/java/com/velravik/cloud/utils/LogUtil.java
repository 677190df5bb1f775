package com.velravik.cloud.utils;

/**
 * The cloud module's log: the app's LogUtil, plus the one-argument forms the module uses, under
 * the module's tag.
 */
public class LogUtil extends com.zenlavex.homemate.util.LogUtil {
    private static final String TAG = "VelravikCloud";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
