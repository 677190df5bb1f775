/*
 * Keeps process-wide host lookups in static concurrent maps: one maps gateway uid to gateway host,
 * and the other maps user name to server host. A single volatile current server host is stored
 * alongside them. Reads try memory first. A missing gateway host falls back to
 * HGatewayHostManager, and a missing user host falls back to HostCache, which saveHost also writes
 * when given a context. Empty keys or values are never stored, and an empty key returns null.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.sharedPreferences.HostCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.searchgateway.core.HGatewayHostManager;

import java.util.concurrent.ConcurrentHashMap;

public class HostManager {

    private static final String TAG = "HostManager";
    /**
     * Held only in static memory, so entries are lost when the process ends and later reads fall
     * back to HGatewayHostManager.
     */
    private static ConcurrentHashMap<String, String> sGatewayHosts = new ConcurrentHashMap<>();

    public static void saveGatewayHost(Context context, String uid, String host) {
        // ConcurrentHashMap rejects null keys and values, so this check also keeps put from
        // throwing. Empty pairs are dropped without any log.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(host)) {
            sGatewayHosts.put(uid, host);
        }
    }

    public static String getGatewayHost(Context context, String uid) {
        String gatewayHost = null;
        if (!TextUtils.isEmpty(uid)) {
            if (sGatewayHosts.containsKey(uid)) {
                gatewayHost = sGatewayHosts.get(uid);
            }
            if (TextUtils.isEmpty(gatewayHost)) {
                gatewayHost = HGatewayHostManager.getGatewayHost(context, uid);
            }
        }
        return gatewayHost;
    }

    /***账户服务器的Host 和 短连接服务器 Host***/
    private static ConcurrentHashMap<String, String> sServerHosts = new ConcurrentHashMap<>();

    /**
     * 服务器Host.
     */
    private static volatile String sCurrentServerHost;

    public static void saveHost(Context context, String userName, String serverHost) {
        LogUtil.d(TAG, "saveHost()-userName:" + userName + ",host:" + serverHost);
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(serverHost)) {
            sServerHosts.put(userName, serverHost);
            // Without a context the host is kept only in memory, so getHost cannot recover it from
            // HostCache after a restart. The error log marks this case.
            if (context != null) {
                HostCache.saveUserServerHost(context, userName, serverHost);
            } else {
                LogUtil.e(TAG, "saveHost()-userName:" + userName + ",host:" + serverHost + ",context is null.");
            }
        }
    }


    /**
     * 查询用户服务器Host.
     */
    public static String getHost(Context context, String userName) {
        String host = null;
        if (!TextUtils.isEmpty(userName)) {
            if (sServerHosts.containsKey(userName)) {
                host = sServerHosts.get(userName);
            }
            if (TextUtils.isEmpty(host)) {
                host = HostCache.getUserServerHost(context, userName);
            }
        }
        LogUtil.d(TAG, "getHost()-context:" + context + ",userName:" + userName + ",host:" + host);
        return host;
    }

    /**
     * Unlike getHost, this reads memory only, so a host saved only in an earlier process returns
     * null here.
     */
    public static String getCurrentHost(String userName) {
        String host = null;
        if (!TextUtils.isEmpty(userName)) {
            if (sServerHosts.containsKey(userName)) {
                host = sServerHosts.get(userName);
            }
        }
        return host;
    }

    public static void saveCurrentServerHost(String serverHost) {
        sCurrentServerHost = serverHost;
    }

    public static String getCurrentServerHost() {
        return sCurrentServerHost;
    }

    /**
     * After a reset, getCurrentServerHost returns null until saveCurrentServerHost is called
     * again.
     */
    public static void resetCurrentServerHost() {
        sCurrentServerHost = null;
    }
}
