/*
 * Holds the parameters of one queued reconnect: the target uid, the command and request config
 * that triggered it, the reconnect and login types, a force flag, the current target and the
 * listener to tell. Only uid, request config, reconnect type, login type and listener have getters
 * here; cmd, command, the force flag and the current target are write-only. toString prints every
 * field except the command, the config and the listener.
 */
package com.zenlavex.homemate.core.reconnect;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.model.base.RequestConfig;

/**
 * One queued reconnect: which target (a hub uid or "server"), how (reconnectType 0 logs in with the
 * saved account, 1 only asks for the key again) and whom to tell.
 */
public class ReconnectAction {
    private String uid;
    private int cmd;
    private Command command;
    private RequestConfig requestConfig;
    /**
     * reconnectType is 0 until set, which means a login with the saved account rather than only a
     * new key request.
     */
    private int reconnectType;
    private int loginType;
    private boolean forceReconnect;
    private int currentTarget;
    private Reconnect.OnReconnectListener reconnectListener;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public void setRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    public int getReconnectType() {
        return reconnectType;
    }

    public void setReconnectType(int reconnectType) {
        this.reconnectType = reconnectType;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setForceReconnect(boolean forceReconnect) {
        this.forceReconnect = forceReconnect;
    }

    public void setCurrentTarget(int currentTarget) {
        this.currentTarget = currentTarget;
    }

    public Reconnect.OnReconnectListener getReconnectListener() {
        return reconnectListener;
    }

    public void setReconnectListener(Reconnect.OnReconnectListener reconnectListener) {
        this.reconnectListener = reconnectListener;
    }

    @Override
    public String toString() {
        // The uid is wrapped in single quotes, so a null uid prints as 'null'.
        return "ReconnectAction{" +
                "uid='" + uid + '\'' +
                ", cmd=" + cmd +
                ", reconnectType=" + reconnectType +
                ", loginType=" + loginType +
                ", forceReconnect=" + forceReconnect +
                ", currentTarget=" + currentTarget +
                '}';
    }
}
