package com.zenlavex.homemate.api.listener;

import java.util.List;

/**
 * 登录结束回调.
 */
public interface OnLogin365Listener {
    /**
     * @param gatewayIds        登录成功的hub uid列表
     * @param cocoIds           WiFi设备uid列表
     * @param loginResult       登录结果
     * @param serverLoginResult 登录服务器结果
     */
    void onLoginFinish(List<String> gatewayIds, List<String> cocoIds, int loginResult, int serverLoginResult);
}
