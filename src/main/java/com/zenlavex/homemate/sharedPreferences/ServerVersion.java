/*
 * Stores, in the "ViHome_SPF" preferences, the version number the update check last reported.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;

/**
 * The app version last offered by the update check.
 */
public class ServerVersion {
    private static final String NAME = "ViHome_SPF";
    private static final String KEY = "serverVersion";

    public static int getServerVersion(Context context) {
        // Returns 0 when no version has been stored yet.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(KEY, 0);
    }

    public static void setServerVersion(Context context, int version) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(KEY, version).commit();
    }
}
