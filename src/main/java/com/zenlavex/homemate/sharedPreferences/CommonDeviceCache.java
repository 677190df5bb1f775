/*
 * Keeps boolean flags in the commondevice preferences file, reached through one lazily created
 * SharedPreferences held in a public static field.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonDeviceCache {
    public static final String SP_NAME = "commondevice";
    public static SharedPreferences mSharedPreferences;

    public static SharedPreferences getSharePreferences(Context context) {
        // Only the context of the first call opens the file; later contexts are ignored once the
        // field is set.
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }


    public static boolean getBoolean(Context context, String key) {
        mSharedPreferences = getSharePreferences(context);
        // Unset keys read as false.
        return mSharedPreferences.getBoolean(key, false);
    }


    public static void putBoolean(Context context, String key, boolean value) {
        mSharedPreferences = getSharePreferences(context);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

}
