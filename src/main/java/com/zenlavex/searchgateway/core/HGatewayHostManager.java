package com.zenlavex.searchgateway.core;

import android.content.Context;

import com.zenlavex.searchgateway.data.IpCache;

/**
 * The host of a gateway as the last LAN search found it.
 */
public class HGatewayHostManager {

    public static String getGatewayHost(Context context, String uid) {
        return IpCache.getGatewayIp(context, uid);
    }
}
