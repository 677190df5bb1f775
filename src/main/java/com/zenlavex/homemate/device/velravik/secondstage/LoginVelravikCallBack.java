/*
 * One method per outcome of getting a token and logging in, plus loginCountOut.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

/**
 * VelravikLoginBiz获取token并登录的结果
 */
public interface LoginVelravikCallBack {
    void getTokenFail();

    void loginVelravikSuccess();

    void loginVelravikFail();

    void loginCountOut();
}
