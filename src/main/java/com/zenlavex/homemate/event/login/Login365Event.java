package com.zenlavex.homemate.event.login;

import java.io.Serializable;
import java.util.List;

/**
 * 登录结束，内容同OnLogin365Listener.onLoginFinish的参数.
 */
public class Login365Event implements Serializable {
    private List<String> gatewayIds;
    private List<String> failureUids;
    private int loginResult;
    private int serverLoginResult;

    public Login365Event(List<String> gatewayIds, List<String> failureUids, int loginResult, int serverLoginResult) {
        this.gatewayIds = gatewayIds;
        this.failureUids = failureUids;
        this.loginResult = loginResult;
        this.serverLoginResult = serverLoginResult;
    }

    public int getLoginResult() {
        return loginResult;
    }

    public int getServerLoginResult() {
        return serverLoginResult;
    }

    @Override
    public String toString() {
        return "Login365Event{" +
                "gatewayIds=" + gatewayIds +
                ", failureUids=" + failureUids +
                ", loginResult=" + loginResult +
                ", serverLoginResult=" + serverLoginResult +
                '}';
    }
}
