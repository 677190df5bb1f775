package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;

/**
 * The model id chosen for the devices of a hub whose model the server does not tell.
 */
public class DeviceModelIdCache {
    private static final String NAME = "ViHome_SPF";

    public static String getDeviceModelId(Context context, String uid) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(uid + "_deviceModelId", null);
    }
}
