package com.zenlavex.searchgateway.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The socket mode of each hub in "ViHome_SPF": 0 local (found on the LAN), 1 through the server.
 * The app's SocketModeCache reads and writes the same key.
 */
public class GatewaySocketModeCache {

    protected static String getKey(String uid) {
        return uid + "_socketMode";
    }

    /**
     * The LAN search found the hub, so it is reached locally.
     */
    public static void setLocal(Context context, String uid) {
        synchronized ("ViHome_SPF") {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            sp.edit().putInt(getKey(uid), 0).apply();
        }
    }
}
