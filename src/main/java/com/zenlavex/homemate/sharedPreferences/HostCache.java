/*
 * Stores network endpoints in the shared "ViHome_SPF" preference file: the default server domain,
 * each gateway's IP and port, the best server IP, a per-user server host and the current
 * data-centre host. Most methods accept a null Context and fall back to the application context
 * before giving up. Domain and server lookups default to Constant.SERVER_DOMAIN, and gateway IPs
 * are looked up in IpCache before this file. The DNS, gateway and server-IP methods lock on the
 * interned "ViHome_SPF" literal, so they run one at a time with any other block that locks on that
 * same string.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.data.IpCache;

public class HostCache {
    private static final String TAG = HostCache.class.getSimpleName();

    /**
     * 默认服务器域名
     */
    private static final String DNS_HOST = "dnsDommainHost";
    /**
     * 网关IP
     */
    private static final String IP = "gatewayIp";
    /**
     * 网关端口号
     */
    private static final String PORT = "gatewayPort";

    /**
     * 最优服务器IP
     */
    private static final String IP_SERVER = "ZenlavexServerIp";

    /**
     * 最近用户所连接的数据机房服务器Host
     */
    private static final String CURRENT_IDC_SERVER_HOST = "CURRENT_IDC_SERVER_HOST";

    public static void saveDNSHost(Context context, String host) {
        // Empty hosts are ignored, so a saved host can be replaced but never reset to the default.
        LogUtil.d(TAG, "saveDNSHost()-host=" + host);
        if (context == null) {
            context = ViHomeApplication.getAppContext();
            LogUtil.w(TAG, "saveDNSHost()-context is null,reobtain from application:" + context);
        }

        if (context != null && !StringUtil.isEmpty(host)) {
            synchronized ("ViHome_SPF") {
                SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(getDNSHostKey(), host);
                editor.commit();
            }
        }
    }

    /**
     * Returns null only when no context can be found at all. Otherwise an unsaved value yields
     * Constant.SERVER_DOMAIN.
     */
    public static String getDNSHost(Context context) {
        final String host;
        if (context == null) {
            context = ViHomeApplication.getAppContext();
            LogUtil.w(TAG, "getDNSHost()-context is null,reobtain from application:" + context);
        }

        if (context == null) {
            host = null;
        } else {
            synchronized ("ViHome_SPF") {
                SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
                host = sp.getString(getDNSHostKey(), Constant.SERVER_DOMAIN);
            }
        }
        return host;
    }

    /**
     * IP and port go into one commit, so a reader holding the same lock sees both values or
     * neither. Unlike the uid, gatewayIp is not checked for emptiness.
     */
    public static void saveHost(Context context, String uid, String gatewayIp, int port) {
        LogUtil.d(TAG, "saveHost()-uid=" + uid + ",gatewayIp:" + gatewayIp + ",port:" + port);
        if (context == null) {
            context = ViHomeApplication.getAppContext();
            LogUtil.w(TAG, "saveHost()-context is null,reobtain from application:" + context);
        }

        if (context != null && !StringUtil.isEmpty(uid)) {
            synchronized ("ViHome_SPF") {
                SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(getKey(uid, IP), gatewayIp);
                editor.putInt(getKey(uid, PORT), port);
                editor.commit();
            }
        }
    }

    /**
     * IpCache takes precedence, and the value saved by saveHost is read only when IpCache has
     * nothing for this uid. The result is null when neither has one. The IpCache call runs outside
     * the "ViHome_SPF" lock.
     */
    public static String getGatewayIp(Context context, String uid) {
        LogUtil.d(TAG, "getGatewayIp()-uid=" + uid);
        String gatewayIp = null;
        if (context == null) {
            context = ViHomeApplication.getAppContext();
            LogUtil.w(TAG, "getGatewayIp()-context is null,reobtain from application:" + context);
        }

        if (context != null && !StringUtil.isEmpty(uid)) {
            gatewayIp = IpCache.getGatewayIp(context, uid);
            if (StringUtil.isEmpty(gatewayIp)) {
                synchronized ("ViHome_SPF") {
                    SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
                    gatewayIp = sp.getString(getKey(uid, IP), null);
                }
            }
        }

        return gatewayIp;
    }

    public static int getGatewayPort(Context context, String uid) {
        // This returns 260 when no context can be obtained or the uid is empty, and 10001 when
        // nothing is stored for this uid.
        int port = 260;
        if (context == null) {
            context = ViHomeApplication.getAppContext();
            LogUtil.w(TAG, "getGatewayPort()-context is null,reobtain from application:" + context);
        }
        if (context != null && !StringUtil.isEmpty(uid)) {
            synchronized ("ViHome_SPF") {
                SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
                // The port is read on its own, so it can come from this file even when
                // getGatewayIp took the IP from IpCache.
                port = sp.getInt(getKey(uid, PORT), 10001);
            }
        }
        return port;
    }

    /**
     * 保存最优服务器IP
     *
     * @param ip
     */
    public static void saveServerHost(String ip) {
        // Only the application context is used. Nothing is saved when that context is unavailable
        // or the ip is empty.
        LogUtil.d(TAG, "saveServerHost()-ip=" + ip);
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(ip)) {
            synchronized ("ViHome_SPF") {
                SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(getServerKey(), ip);
                editor.commit();
            }
        }
    }

    /**
     * 获取服务器IP
     *
     * @return
     */
    public static String getServerHost() {
        // Both branches default to Constant.SERVER_DOMAIN, so unlike getDNSHost, a missing context
        // does not produce null.
        Context context = ViHomeApplication.getAppContext();
        final String host;
        if (context == null) {
            host = Constant.SERVER_DOMAIN;
        } else {
            synchronized ("ViHome_SPF") {
                SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
                host = sp.getString(getServerKey(), Constant.SERVER_DOMAIN);
            }
        }
        return host;
    }

    /**
     * Plain concatenation: uid "abc" with IP gives "abcgatewayIp", and with PORT gives
     * "abcgatewayPort".
     */
    private static String getKey(String uid, String key) {
        return uid + key;
    }

    /**
     * 获得默认域名的key
     *
     * @return
     */
    private static String getDNSHostKey() {
        // Saved hosts are read back through this exact string, so changing it makes earlier values
        // unreachable.
        return DNS_HOST;
    }

    /**
     * 获取服务器最优IP的key
     *
     * @return
     */
    private static String getServerKey() {
        // The best server IP is stored under this literal.
        return "ZenlavexServerBestIP";
    }

    //保存用户请求的服务地址

    public static void saveUserServerHost(Context context, String userName, String serverHost) {
        // Per-user entries are keyed "serverHost_" + userName. These methods need a non-null
        // context, with no fallback to the application context, and they run without the
        // "ViHome_SPF" lock.
        if (context != null && !TextUtils.isEmpty(userName)
                && !TextUtils.isEmpty(serverHost)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(getUserServerHostKey(userName), serverHost);
            editor.commit();
        }
    }

    public static String getUserServerHost(Context context, String userName) {
        // Null when the context or userName is missing or nothing was saved for that user.
        String serverHost = null;
        if (context != null && !TextUtils.isEmpty(userName)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            serverHost = sp.getString(getUserServerHostKey(userName), null);
        }
        return serverHost;
    }

    private static String getUserServerHostKey(String userName) {
        return "serverHost_" + userName;
    }

    public static void saveCurrentIDCServerHost(Context context, String serverHost) {
        // A single global entry: each save overwrites the previous host, whoever the user is.
        if (context != null && !TextUtils.isEmpty(serverHost)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(CURRENT_IDC_SERVER_HOST, serverHost);
            editor.commit();
        }
    }

    public static String getCurrentIDCServerHost(Context context) {
        // Null until saveCurrentIDCServerHost has stored a non-empty host.
        String serverHost = null;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            serverHost = sp.getString(CURRENT_IDC_SERVER_HOST, null);
        }
        return serverHost;
    }
}
