/*
 * Records the outcome of each login stage per gateway uid: failures of key requests, client logins
 * and data loads all go into one failure map keyed by uid, while successful client logins and
 * successful loads go into two separate maps. It also holds the server login result, the uids
 * found locally and the server's gateway list. Writes to the gateway collections hold the LOCK
 * monitor, while serverLoginResult is volatile and is written without it.
 */
package com.zenlavex.homemate.model.login;

import com.zenlavex.homemate.bo.GatewayServer;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 登陆状态管理类。
 *
 */
public class LoginStateStatistics {
    private static final String LOCK = "loginStateLock";
    /**
     * 默认值是因为0代表登陆成功，-1又被占用，所以选取-2。
     */
    private int SERVER_LOGIN_DEFAULT = -2;
    /**
     * 服务器登录结果。
     */
    private volatile int serverLoginResult = SERVER_LOGIN_DEFAULT;
    /**
     * 本地能找到的网关
     */
    private Set<String> mLocalFoundGateways;
    /**
     * 登录成功的
     */
    private ConcurrentHashMap<String, Integer> mLoginSuccessGateways;
    /**
     * 登录失败的
     */
    private ConcurrentHashMap<String, Integer> mLoginFailGateways;
    /**
     * clientLogin成功的
     */
    private ConcurrentHashMap<String, Integer> mClientLoginSuccessGateways;
    /**
     * 服务器上查询到的hub列表。
     */
    private List<GatewayServer> mGatewayServers;

    public LoginStateStatistics() {
        mLocalFoundGateways = new ConcurrentHashSet<>();
        mLoginSuccessGateways = new ConcurrentHashMap<>();
        mLoginFailGateways = new ConcurrentHashMap<>();
        mClientLoginSuccessGateways = new ConcurrentHashMap<>();
    }

    /**
     * 查询登陆是否结束。
     *
     * @return 目前总是false
     */
    public boolean isAllFinish() {
        boolean result = false;
        if (serverLoginResult != SERVER_LOGIN_DEFAULT && serverLoginResult == 0) {

        }
        return result;
    }


    /**
     * 准备登陆时初始化。
     */
    public void reset() {
    }

    public void setServerLoginResult(int result) {
        this.serverLoginResult = result;
    }

    public void setGatewayServers(List<GatewayServer> gatewayServers) {
        synchronized (LOCK) {
            // When a different list replaces the stored one, the previous list object is emptied
            // with clear, which also empties it for anyone else holding that reference.
            if (mGatewayServers != null && mGatewayServers != gatewayServers) {
                mGatewayServers.clear();
            }
            mGatewayServers = gatewayServers;
        }
    }

    public void setFoundGateways(List<String> uids) {
        synchronized (LOCK) {
            // Found uids build up across calls; the set drops duplicates and nothing here removes
            // entries.
            mLocalFoundGateways.addAll(uids);
        }
    }

    public void setRequestKeyResult(String uid, int result) {
        // Only failures are recorded; a successful key result leaves every map unchanged.
        if (result != 0) {
            synchronized (LOCK) {
                mLoginFailGateways.put(uid, result);
            }
        }
    }

    public void setLoginResult(String uid, int result) {
        synchronized (LOCK) {
            // Entries are never removed, so a uid that fails and later succeeds sits in both the
            // failure map and a success map, and a later code replaces an earlier one in the same
            // map.
            if (result != 0) {
                mLoginFailGateways.put(uid, result);
            } else {
                mClientLoginSuccessGateways.put(uid, result);
            }
        }
    }

    public void setLoadResult(String uid, int result) {
        synchronized (LOCK) {
            if (result != 0) {
                mLoginFailGateways.put(uid, result);
            } else {
                mLoginSuccessGateways.put(uid, result);
            }
        }
    }
}
