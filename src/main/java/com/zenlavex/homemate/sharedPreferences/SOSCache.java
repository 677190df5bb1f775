/*
 * Reads a doorbell on/off flag from the "doorbell" preferences of another installed package,
 * opened through a package context. Any failure falls back to enabled.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SOSCache {
    private static final String DOORBELL = "doorbell";
    private static final String DOORBELL_ENABLED = "doorbell_enabled";

    public static boolean getDoorbellEnabled(Context context){
        // Stays true when creating the package context or reading the preference throws, so the
        // doorbell counts as enabled by default.
        boolean result = true;
        try{
            Context temp = context.createPackageContext("com.skyworth.smarthome_tv", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences preferences = temp.getSharedPreferences(DOORBELL, Context.MODE_WORLD_READABLE|Context.MODE_WORLD_WRITEABLE|Context.MODE_MULTI_PROCESS);
            result = preferences.getBoolean(DOORBELL_ENABLED,true);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
