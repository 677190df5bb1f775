/*
 * Registers a new account and, on success, stores the user's id, login status and password locally
 * before calling onRegisterResult. startRegister uses the cached country, state and city when all
 * three are set. Otherwise it subscribes to EventBus and starts LocationService, and the
 * LocationResultEvent handler fills in the location and sends the command. register takes the
 * location directly from the caller. If a send fails while a server key is needed, a key is
 * requested and onRequestKeyResult resends. Other failures are posted as command-51
 * RegisterEvents, so the reply handler covers them.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.RegisterEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 注册
 */
public abstract class Register extends BaseRequestServerKeyRequest {
    private static final String TAG = Register.class.getSimpleName();
    /**
     * These fields are volatile because the caller's thread writes them and the main-thread event
     * handlers and the key callback read them again.
     */
    private volatile String mEmail;
    private volatile String mUserName;
    private volatile String mPassword;
    private volatile String mCountry;
    private volatile String mState;
    private volatile String mCity;
    private Context mContext;

    public Register(Context context) {
        super(context);
        mContext = context;
    }

    public String getCountry(){
        return mCountry;
    }

    public String  getState(){
        return mState;
    }

    public String getCity(){
        return mCity;
    }

    /**
     * @param userName 用户名
     * @param email    邮箱
     * @param md5Pwd   md5加密的密码
     */
    public void startRegister(String userName, String email, String md5Pwd) {
        mUserName = userName;
        mEmail = email;
        mPassword = md5Pwd;
        // All three location fields must be non-empty to skip the lookup; a single empty one, such
        // as a missing city, triggers a new location request.
        if (TextUtils.isEmpty(mCountry)||TextUtils.isEmpty(mState)||TextUtils.isEmpty(mCity)){
            locationPosition();
        }else {
            doRegister();
        }
    }

    private void locationPosition(){
        // Registering only when not yet subscribed avoids the error EventBus raises when the same
        // subscriber registers twice on a repeated call.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        Intent intent = new Intent(mContext,LocationService.class);
        mContext.startService(intent);
    }

    /**
     * @param userName 用户名
     * @param email    邮箱
     * @param md5Pwd   md5加密的密码
     * @param country  国家
     * @param state   省/州
     * @param city  城市
     */
    public void register(String userName, String email, String md5Pwd,String country, String state, String city) {
        mUserName = userName;
        mEmail = email;
        mPassword = md5Pwd;
        mCountry = country;
        mState = state;
        mCity = city;
        doRegister();
    }

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    private void doRegister() {
        // The command is built from the stored fields, so a location-based call sends whatever
        // LocationResultEvent delivered, even empty values.
        Command cmd = CmdManage.registerCmd(mContext, mUserName, mEmail, mPassword,mCountry,mState,mCity);
        RequestConfig requestConfig = cmd.getRequestConfig();
        requestConfig.state = 2;
        doRequestAsync(mContext, this, cmd);
    }

    public final void onEventMainThread(LocationResultEvent event) {
        // The location comes from the LocationResultEvent received here, and the register command
        // is then sent.
        unregisterEvent(this);
        mCountry = event.getCountry();
        mState = event.getState();
        mCity = event.getCity();
        LogUtil.d(TAG, "onEventMainThread()-mCountry:" + mCountry + ",mState:" + mState + ",mCity:" + mCity);
        doRegister();
    }

    public final void onEventMainThread(RegisterEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 51
                ) {
            // 收到了注册回复,停止超时定时器
            stopRequest(reSerial);
            unregisterEvent(this);
            final int result = event.getResult();
            if (result == 0) {
                // 注册成功的操作保存用户的用户名和userId
                String userName = mUserName;
                if (TextUtils.isEmpty(mUserName)) {
                    userName = mEmail;
                }
                String uid = event.getUserId();
                // The user id is saved only when the reply contains one, but login status and
                // password are saved either way.
                if (!StringUtil.isEmpty(uid)) {
                    UserCache.saveUserId(mContext, userName, uid);
                    UserCache.setCurrentUserId(mContext, uid);
                }
                UserCache.setLoginStatus(mContext, userName, 0);
                UserCache.saveUser(mContext, userName, mPassword, true);
            }
            onRegisterResult(event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onRequestKeyResult(int result) {
        if (result == 0) {
            doRegister();
        } else {
            // A key failure is reported with the key result code, and no register command is sent.
            onRegisterResult(result);
        }
    }

    /**
     * 注册返回错误和成功都是同一个cmd,根据返回值来判断是成功还是失败
     */
    public abstract void onRegisterResult(int result);

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // While a server key is still needed, a send failure leads to a key request and a retry
        // from onRequestKeyResult instead of an error result.
        if (isNeedRequestKey()) {
            requestKey();
        } else {
            RegisterEvent registerEvent = new RegisterEvent(51, serial, errorCode, null);
            EventBus.getDefault().post(registerEvent);
        }
    }
}
