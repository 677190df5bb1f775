/*
 * Persists login session ids in the private "ViHome_SPF" preferences file: one entry per gateway
 * under a key built by getKey, and a single server entry under "OSessionId". Both savers use the
 * application context and commit synchronously. Readers take a caller context but fall back to the
 * application context when it is null. Readers return null when no context is available or nothing
 * was stored, so callers must handle a missing session.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.LogUtil;

/**
 * 主要用于SharedPreferences存储会话Id，即OSessionId
 */
public class SessionIdCache {
    private static final String TAG = SessionIdCache.class.getSimpleName();
    private static final String SERVER_SESSIONID = "OSessionId";

    /**
     * 保存用户网关会话ID，为了保证每次请求的是同一个会话Id
     * key：sessionId_xxxxxxxxx
     *
     * @param uid       网关ID。
     * @param sessionId 已登录网关获取到的会话ID。
     */
    public static void saveGatewaySessionId(String uid, String sessionId) {
        LogUtil.d(TAG, "saveGatewaySessionId()");
        Context context = ViHomeApplication.getAppContext();
        // Without an application context nothing is written, and any earlier value stays in place.
        if (context == null) {
            LogUtil.e(TAG, "saveGatewaySessionId()-context is null.");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(getKey(uid), sessionId);
        // commit() writes to disk before returning, so a read right after this call sees the new
        // id.
        editor.commit();
    }

    /**
     * 获取用户网关会话ID，为了保证每次请求的是同一个会话Id
     * key：sessionId_xxxxxxxxx
     *
     * @param uid
     * @return 获取不到则返回空
     */
    public static String getGatewaySessionId(Context context, String uid) {
        String sessionId = null;
        // A null argument is replaced by the application context. The method gives up and returns
        // null only if that is also null.
        if (context == null) {
            context = ViHomeApplication.getAppContext();
        }
        if (context == null) {
            LogUtil.e(TAG, "saveServerSessionId()-context is null.");
            return sessionId;
        }
        SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // The default null means no id was saved for this gateway. A null uid is still looked up,
        // as the key "sessionId_null".
        sessionId = sp.getString(getKey(uid), null);
        return sessionId;
    }

    /**
     * 保存服务器会话ID，为了保证每次请求的是同一个会话Id
     * key：OSessionId
     *
     * @param sessionId 已登录服务器获取到的会话ID。
     */
    public static void saveServerSessionId(String sessionId) {
        LogUtil.d(TAG, "saveServerSessionId()");
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            LogUtil.e(TAG, "saveServerSessionId()-context is null.");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only one server key exists, so each save replaces the previous server session id.
        editor.putString(SERVER_SESSIONID, sessionId);
        editor.commit();
    }

    /**
     * 获取服务器会话ID，为了保证每次请求的是同一个会话Id
     * key：OSessionId
     *
     * @param context
     * @return 获取不到则返回空
     */
    public static String getServerSessionId(Context context) {
        String sessionId = null;
        if (context == null) {
            context = ViHomeApplication.getAppContext();
        }
        if (context == null) {
            LogUtil.e(TAG, "saveServerSessionId()-context is null.");
            return sessionId;
        }
        SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        sessionId = sp.getString(SERVER_SESSIONID, null);
        return sessionId;
    }

    /**
     * 这里的key是xml文件中的哪个String name
     *
     * @param uidOrServer 当前要设置的网关Uid
     * @return "sessionId_" + uidOrServer
     */
    private static String getKey(String uidOrServer) {
        return "sessionId_" + uidOrServer;
    }

}
