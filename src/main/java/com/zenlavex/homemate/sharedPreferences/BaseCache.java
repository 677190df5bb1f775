/*
 * Static helpers over private SharedPreferences for the small cache classes. All reads and writes
 * go through the application context, so callers need no Context. Writes use commit(), so the
 * value is on disk when the call returns. Key helpers build the names, and the typed put and get
 * pairs store them.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * Base of the small caches: static SharedPreferences access on the application context, in
 * "ViHome_SPF" unless a file name is given. Keys are "owner_key": getKey(uid, key) per hub or
 * device, getKey(key) per logged-in user, getCommonKey(key) for all.
 */
public class BaseCache {
    private static final String NAME = "ViHome_SPF";
    /**
     * The owner of a key that belongs to no hub.
     */
    public static final String UID = "uid";

    /**
     * For example, getKey("abc", "tipsVersion") gives "abc_tipsVersion".
     */
    protected static String getKey(String uid, String key) {
        return uid + "_" + key;
    }

    protected static String getKey(String key) {
        // The owner is whichever user is current at call time, so the same key reads different
        // values after a user switch.
        return getKey(UserCache.getCurrentUserId(getContext()), key);
    }

    protected static String getCommonKey(String key) {
        return key;
    }

    private static SharedPreferences getSp(String name) {
        return getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static Context getContext() {
        return ViHomeApplication.getAppContext();
    }

    protected static void putString(String key, String value) {
        putString(NAME, key, value);
    }

    protected static void putString(String name, String key, String value) {
        // commit() writes synchronously and blocks until the file is written.
        getSp(name).edit().putString(key, value).commit();
    }

    protected static String getString(String key) {
        // Returns null when the key was never stored.
        return getString(key, null);
    }

    protected static String getString(String key, String defValue) {
        return getString(NAME, key, defValue);
    }

    protected static String getString(String name, String key, String defValue) {
        return getSp(name).getString(key, defValue);
    }

    protected static void putInt(String key, int value) {
        getSp(NAME).edit().putInt(key, value).commit();
    }

    protected static int getInt(String key, int defValue) {
        return getSp(NAME).getInt(key, defValue);
    }

    protected static void putBoolean(String key, boolean value) {
        getSp(NAME).edit().putBoolean(key, value).commit();
    }

    protected static boolean getBoolean(String key, boolean defValue) {
        return getSp(NAME).getBoolean(key, defValue);
    }

    protected static void putLong(String key, long value) {
        getSp(NAME).edit().putLong(key, value).commit();
    }

    protected static long getLong(String key) {
        // Returns 0 when the key was never stored.
        return getSp(NAME).getLong(key, 0);
    }

    protected static void clear(String key) {
        // Removes the key only from "ViHome_SPF"; use remove(name, key) for other files.
        remove(NAME, key);
    }

    protected static void remove(String name, String key) {
        getSp(name).edit().remove(key).commit();
    }

    protected static void clearAll(String name) {
        // Empties the whole named file, every owner's keys included.
        getSp(name).edit().clear().commit();
    }
}
