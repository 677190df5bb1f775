package com.zenlavex.searchgateway.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The IP at which each hub was last found, in "ViHome_SPF" under the same key as the app's
 * HostCache (uid + "gatewayIp"). A caller without a context (ParseTableData asks with null) is
 * answered from the context of the last save.
 */
public class IpCache {
    private static Context sContext;

    private static String getKey(String uid) {
        return uid + "gatewayIp";
    }

    public static void saveGatewayIp(Context context, String uid, String ip) {
        sContext = context.getApplicationContext();
        synchronized ("ViHome_SPF") {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            sp.edit().putString(getKey(uid), ip).commit();
        }
    }

    public static String getGatewayIp(Context context, String uid) {
        if (context == null) {
            context = sContext;
            if (context == null) {
                return null;
            }
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            return sp.getString(getKey(uid), null);
        }
    }
}
