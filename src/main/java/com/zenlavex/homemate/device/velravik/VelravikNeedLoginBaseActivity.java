/*
 * Base activity for screens that must log in to the video platform. getUerInfo asks the app server
 * for a token through DeviceApi, and the reply comes back to onResultReturn as command 148. The
 * token bean is then saved to preferences and used for Session.loginWithTokenAuth. Outcomes reach
 * mLoginStateCallBack, which a subclass sets before starting the flow: getTokenFail when no usable
 * token comes back, otherwise loginVelravikSuccess or loginVelravikFail. A null callback silences
 * all three.
 */
package com.zenlavex.homemate.device.velravik;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;

/**
 * 涉及到要登录视频服务器的activity,不涉及的就不用继承自这里了
 */

public class VelravikNeedLoginBaseActivity extends VelravikBaseActivity implements BaseResultListener {
    protected LoginStateCallBack mLoginStateCallBack;
    /**
     * Last token pair that passed the null checks, kept for subclasses.
     */
    protected String globalAccessToken;
    protected String globaltokenSecret;
    protected int loginCount=0;

    protected void getUerInfo() {
        getVelravikAccessToken();
    }

    protected void getVelravikAccessToken() {
        DeviceApi.velravikGetAccessToken(this);
    }

    protected void loginByAccessToken(String accessToken, String tokenScerect) {
        // The SDK calls back into the anonymous handler below; both failure paths report the same
        // loginVelravikFail.
        Session.loginWithTokenAuth(0, accessToken, tokenScerect, AppType.ANDROID, null, null, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                // 登录云视通服务器成功
                if (mLoginStateCallBack != null) {
                    mLoginStateCallBack.loginVelravikSuccess();
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int i) {
                // 登录失败
                if (mLoginStateCallBack != null) {
                    mLoginStateCallBack.loginVelravikFail();
                }
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                if (mLoginStateCallBack != null) {
                    mLoginStateCallBack.loginVelravikFail();
                }
            }
        });
    }

    @Override
    public void onResultReturn(BaseEvent result) {
        // Drops replies that arrive after the activity is finishing or destroyed, so no callback
        // touches a dead screen.
        if (isFinishingOrDestroyed()) return;
        int cmd = result.getCmd();
        // Only command 148 is handled here; results for other commands fall through without
        // effect.
        if (148 == cmd) {
            if (result.isSuccess()) {//返回成功之后去登录云视通服务器
                // This assumes a successful result for this command is always a
                // VelravikGetTokenEvent. Any other type throws ClassCastException.
                VelravikGetTokenEvent velravikGetTokenEvent = (VelravikGetTokenEvent) result;
                VelravikGetTokenBean velravikGetTokenBean = velravikGetTokenEvent.getVelravikGetTokenBean();
                // Saved before the null checks below, so this runs even for a bean that then fails
                // them.
                VelravikSharePreference.setVelravikAccessToken(mContext, velravikGetTokenBean, userId);
                // A missing bean, token or secret ends the flow with getTokenFail, and no login is
                // tried.
                if (velravikGetTokenBean == null||velravikGetTokenBean.getAccessToken()==null||velravikGetTokenBean.getTokenSecret()==null) {
                    if (mLoginStateCallBack != null) {
                        mLoginStateCallBack.getTokenFail();
                    }
                    return;
                }
                globalAccessToken = velravikGetTokenBean.getAccessToken();
                globaltokenSecret = velravikGetTokenBean.getTokenSecret();
                loginByAccessToken(velravikGetTokenBean.getAccessToken(), velravikGetTokenBean.getTokenSecret());
            } else {//获取不到token，就不用登录云视通服务器了
                if (mLoginStateCallBack != null) {
                    mLoginStateCallBack.getTokenFail();
                }
            }
        }
    }

    /**
     * 获取token及登录云视通服务器结果的回调
     */
    public interface LoginStateCallBack {
        void getTokenFail();

        void loginVelravikSuccess();

        void loginVelravikFail();
    }

}
