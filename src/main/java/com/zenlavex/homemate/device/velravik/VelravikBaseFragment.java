/*
 * Base for the velravik alarm-list fragments. onCreate reads the device from the arguments, and
 * the velravik device and its connection from the application object. getUerInfo starts the login
 * chain: getVelravikAccessToken asks DeviceApi for a token with this fragment as listener.
 * onResultReturn handles the reply, saves the token bean in preferences, and calls
 * loginByAccessToken. Every outcome of the token and login steps is reported through
 * mLoginStateCallBack, which a subclass must set to hear any of them.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;

/**
 * 功能:设置为Fragment的父类，封装一些公用的方法
 */
public class VelravikBaseFragment extends Fragment implements View.OnClickListener, BaseResultListener {

    protected com.zenlavex.homemate.bo.Device homeMateDevice;//homeMate设备

    protected Device velravikDevice;//大拿设备
    protected Connection velravikConnection;//大拿设备联系

    protected LoginStateCallBack mLoginStateCallBack;

    protected int loginCount = 0;//登陆次数


    /**
     * Needs arguments that carry "device", and a host whose application is ViHomeProApp.
     * velravikConnection stays null when the app holds no velravik device.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeMateDevice = (com.zenlavex.homemate.bo.Device) getArguments().getSerializable("device");
        velravikDevice = ((ViHomeProApp) getActivity().getApplication()).getVelravikDevice();
        if (velravikDevice != null){
            velravikConnection = velravikDevice.getConnection();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Unlike fragmentDismissonDialog, this does not check getActivity, so call it only while the
     * fragment is attached to a BaseActivity.
     */
    protected void fragmentShowDialog() {
        ((BaseActivity) getActivity()).showDialogNow();
    }

    protected void fragmentDismissonDialog() {
        // The null check turns a dismissal from a late async callback after detach into a no-op.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    protected void getUerInfo() {
        // The token request is sent only while attached; its result comes back through
        // onResultReturn.
        if (getActivity() != null) {
            getVelravikAccessToken();
        }
    }


    /**
     * Set from the last token response that carried both an access token and a secret.
     */
    private String globalAccessToken;
    private String globaltokenSecret;

    private void getVelravikAccessToken() {
        DeviceApi.velravikGetAccessToken(this);
    }

    /**
     * Results go only to mLoginStateCallBack and are dropped when it is unset. Both failure kinds
     * map to loginVelravikFail.
     */
    protected void loginByAccessToken(String accessToken, String tokenScerect) {
        // Each of the three handler methods reports one outcome: onSuccess reports success, and
        // both a command failure with an error code and an HTTP-level failure report
        // loginVelravikFail.
        Session.loginWithTokenAuth(0, accessToken, tokenScerect,
                AppType.ANDROID, null, null, new PlatformResultHandler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        if (mLoginStateCallBack != null) {
                            mLoginStateCallBack.loginVelravikSuccess();
                        }
                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult result, int errCode) {
                        if (mLoginStateCallBack != null) {
                            mLoginStateCallBack.loginVelravikFail();
                        }
                    }

                    @Override
                    public void onOtherFailure(PlatformResult result, HttpException e) {
                        if (mLoginStateCallBack != null) {
                            mLoginStateCallBack.loginVelravikFail();
                        }
                    }
                });
    }

    public void onResultReturn(BaseEvent event) {
        // The handler needs the activity for preferences and the user id, so results that arrive
        // after detach are dropped.
        if (getActivity() == null) {
            return;
        }
        // Only command 148, the token reply, is handled; every other command is ignored.
        switch (event.getCmd()) {
            //获取大拿token
            case 148:
                if(event.isSuccess()) {
                    VelravikGetTokenEvent receivedEvent = (VelravikGetTokenEvent) event;
                    VelravikGetTokenBean velravikGetTokenBean = receivedEvent.getVelravikGetTokenBean();
                    // The bean is saved before its fields are checked, so a bean without a token
                    // or a secret is still passed to the preferences call.
                    VelravikSharePreference.setVelravikAccessToken(getActivity(), velravikGetTokenBean, ((BaseActivity) getActivity()).getUserId_2());

                    // Login is tried only when both the token and the secret are present;
                    // otherwise getTokenFail is reported, the same as for a failed request.
                    if(velravikGetTokenBean != null && velravikGetTokenBean.getAccessToken() != null && velravikGetTokenBean.getTokenSecret() != null) {
                        globalAccessToken = velravikGetTokenBean.getAccessToken();
                        globaltokenSecret = velravikGetTokenBean.getTokenSecret();
                        loginByAccessToken(velravikGetTokenBean.getAccessToken(), velravikGetTokenBean.getTokenSecret());
                    } else {
                        if (mLoginStateCallBack != null) {
                            mLoginStateCallBack.getTokenFail();
                        }
                    }

                } else {
                    if (mLoginStateCallBack != null) {
                        mLoginStateCallBack.getTokenFail();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Splits failures by step: getTokenFail for the token request, loginVelravikFail for the
     * Session login.
     */
    interface LoginStateCallBack {

        void loginVelravikSuccess();

        void loginVelravikFail();

        void getTokenFail();

    }

}
