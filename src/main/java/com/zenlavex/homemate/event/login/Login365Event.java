/*
 * Serializable login outcome holding gateway and coco id lists plus two int results; it is not a
 * BaseEvent. Only the two results have getters, while the lists appear only in toString.
 */
package com.zenlavex.homemate.event.login;

import java.io.Serializable;
import java.util.List;

/**
 * 登录结束，内容同OnLogin365Listener.onLoginFinish的参数.
 */
public class Login365Event implements Serializable {
    private List<String> gatewayIds;
    private List<String> cocoIds;
    private int loginResult;
    private int serverLoginResult;

    public Login365Event(List<String> gatewayIds, List<String> cocoIds, int loginResult, int serverLoginResult) {
        // The lists are kept by reference, so later changes to the caller's lists show up here.
        this.gatewayIds = gatewayIds;
        this.cocoIds = cocoIds;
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
                ", cocoIds=" + cocoIds +
                ", loginResult=" + loginResult +
                ", serverLoginResult=" + serverLoginResult +
                '}';
    }
}
