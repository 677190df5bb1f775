/*
 * Keeps one flag in the "ViHome_SPF" preferences, telling whether an update package finished
 * downloading.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;

/**
 * Whether the download of an app update has finished.
 */
public class AppDownloadCache {
    private static final String NAME = "ViHome_SPF";
    private static final String KEY = "appDownloadFinish";

    public static boolean getFinish(Context context) {
        // Reads false until setFinish(true) has been stored.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(KEY, false);
    }

    public static void setFinish(Context context, boolean finish) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY, finish).commit();
    }
}
