/*
 * Serializable event saying whether the server login succeeded; it is not a BaseEvent, and the
 * flag is shown only through toString.
 */
package com.zenlavex.homemate.event;

import java.io.Serializable;

/**
 * 登录(重连)服务器结束后发出，通知拉取数据.
 */
public class PullEvent implements Serializable {
    private boolean serverLoginSuccess;

    public PullEvent(boolean serverLoginSuccess) {
        this.serverLoginSuccess = serverLoginSuccess;
    }

    @Override
    public String toString() {
        return "PullEvent{" +
                "serverLoginSuccess=" + serverLoginSuccess +
                '}';
    }
}
