/*
 * Logs into the video platform in two steps. getVelravikAccessToken asks DeviceApi for a token.
 * When a successful command-148 reply arrives, the shared listener saves the token bean in
 * preferences and passes the access token and secret to Session.loginWithTokenAuth. The caller
 * learns the outcome only through LoginVelravikCallBack: getTokenFail, loginVelravikSuccess,
 * loginVelravikFail or loginCountOut. The listener is built once in the constructor and reused for
 * every token request.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.content.Context;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.device.velravik.VelravikSharePreference;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;

/**
 * 丹乐登录的业务逻辑
 * <p>
 * 1. 先获取丹乐的adminuid 和 密钥secrect
 * 2. 根据adminuid 和 密钥secrect 登录丹乐
 */

public class VelravikLoginBiz {

    private LoginVelravikCallBack mLoginVelravikCallBack;
    private BaseResultListener mBaseResultListener;
    private Context mContext;
    private String mUserId;
    /**
     * Gates getVelravikAccessToken: at 0 a token request is sent, and any other value reports
     * loginCountOut instead.
     */
    private int loginCount = 0;

    public VelravikLoginBiz(LoginVelravikCallBack mLoginVelravikCallBack, Context mContext, String mUserId) {
        this.mLoginVelravikCallBack = mLoginVelravikCallBack;
        this.mContext = mContext;
        this.mUserId = mUserId;
        initListener();
    }

    private void initListener() {
        mBaseResultListener = new BaseResultListener() {

            @Override
            public void onResultReturn(BaseEvent baseEvent) {

                // Events with any other command number are ignored, so no callback fires for them.
                if (148 == baseEvent.getCmd()) {
                    //获取Token Secrect
                    if (baseEvent.isSuccess()) {
                        // Assumes a successful 148 event is a VelravikGetTokenEvent. Any other type
                        // throws ClassCastException.
                        VelravikGetTokenEvent velravikGetTokenEvent = (VelravikGetTokenEvent) baseEvent;
                        VelravikGetTokenBean velravikGetTokenBean = velravikGetTokenEvent.getVelravikGetTokenBean();

                        //保存Token Secrect
                        VelravikSharePreference
                                .setVelravikAccessToken(mContext, velravikGetTokenBean, mUserId);

                        // The bean is saved even when it is null or incomplete, but login goes
                        // ahead only when it and both fields are non-null. For example, a bean
                        // with a token but a null secret is stored and then ends in getTokenFail.
                        if (velravikGetTokenBean != null && velravikGetTokenBean.getAccessToken() != null && velravikGetTokenBean.getTokenSecret() != null) {
                            // The access token is passed in as loginByAccessToken's adminUid
                            // parameter.
                            loginByAccessToken(velravikGetTokenBean.getAccessToken(), velravikGetTokenBean.getTokenSecret());
                        } else {
                            if (mLoginVelravikCallBack != null) {
                                mLoginVelravikCallBack.getTokenFail();
                            }
                        }
                    } else {
                        if (mLoginVelravikCallBack != null) {
                            mLoginVelravikCallBack.getTokenFail();
                        }
                    }
                }
            }
        };
    }


    /**
     * 获取丹乐的accesstoken和secret的请求
     */
    public void getVelravikAccessToken() {
        if (loginCount == 0) {
            DeviceApi.velravikGetAccessToken(mBaseResultListener);
        } else {
            // No request is sent in this branch; the caller is told only through loginCountOut.
            mLoginVelravikCallBack.loginCountOut();
        }
    };

    /**
     * 去登录丹乐
     *
     * @param adminUid
     * @param secret
     */
    private void loginByAccessToken(String adminUid, String secret) {
        // Both failure callbacks map to loginVelravikFail, so the caller never sees the response
        // code or exception.
        Session.loginWithTokenAuth(0,adminUid, secret, AppType.ANDROID, null, null, new PlatformResultHandler() {
                    // Every result handler forwards to the login callback only when one was
                    // supplied; with a null callback the login result goes unreported.
                    @Override
                    public void onSuccess(PlatformResult platformResult) {
                        if (mLoginVelravikCallBack != null) {
                            mLoginVelravikCallBack.loginVelravikSuccess();
                        }
                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult platformResult, int responseCode) {
                        if (mLoginVelravikCallBack != null) {
                            mLoginVelravikCallBack.loginVelravikFail();
                        }
                    }

                    @Override
                    public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                        if (mLoginVelravikCallBack != null) {
                            mLoginVelravikCallBack.loginVelravikFail();
                        }
                    }
                }
        );
    }
}
