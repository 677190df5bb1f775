/*
 * Registers a user through a third-party account, then logs that user in and reports one final
 * result. startRegister first gets country, state and city by starting LocationService and waiting
 * for a LocationResultEvent whenever any of them is empty, while register takes them from the
 * caller; both end in doRegister, which submits the command asynchronously. On a successful
 * ThirdRegisterEvent with command code 121, the returned account and third account replace the
 * local rows, the user is saved as current in UserCache, and a login runs through LoginX, whose
 * onLoginFinish yields the onRegisterResult value. On failure onRegisterResult gets the server
 * result directly, and a failed send may first request a server key and retry through
 * onRequestKeyResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.api.listener.OnLogin365Listener;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.ThirdRegisterEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.login.LoginX;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * @Descripter:第三方注册接口和监听器。
 */
public abstract class ThirdRegister extends BaseRequestServerKeyRequest implements OnLogin365Listener {

    private static final String TAG = ThirdRegister.class.getSimpleName();

    private Context context;

    private AccountDao accountDao;
    private ThirdAccountDao thirdAccountDao;

    /**
     * Parameters are kept in fields so doRegister can run again later, from the location callback
     * or after a key request, without the caller's arguments.
     */
    private volatile String mThirdUserName;
    private volatile String thirdId;
    private volatile String token;
    private volatile int registerType;
    private volatile String file;
    /**
     * Location values persist across calls; once all three are set, startRegister skips the
     * location lookup.
     */
    private volatile String mCountry;
    private volatile String mState;
    private volatile String mCity;
    private String mPassword;

    public ThirdRegister(Context context) {
        super(context);
        this.context = context;
        accountDao=new AccountDao();
        thirdAccountDao=new ThirdAccountDao();
    }

    public String getCountry() {
        return mCountry;
    }

    public String getState() {
        return mState;
    }

    public String getCity() {
        return mCity;
    }

    public void startRegister(String thirdUserName, String thirdId, String token, int registerType, String file){
        this.mThirdUserName = thirdUserName;
        this.thirdId = thirdId;
        this.token = token;
        this.registerType = registerType;
        this.file = file;
        // Any one null or empty value, such as a blank city, starts a new location lookup before
        // registering.
        if (TextUtils.isEmpty(mCountry) || TextUtils.isEmpty(mState) || TextUtils.isEmpty(mCity)) {
            locationPosition();
        } else {
            doRegister();
        }
    }

    public void register(String thirdUserName, String thirdId, String token, int registerType, String file, String country, String state, String city) {
        this.mThirdUserName = thirdUserName;
        this.thirdId = thirdId;
        this.token = token;
        this.registerType = registerType;
        this.file = file;
        this.mCountry=country;
        this.mState=state;
        this.mCity=city;
        doRegister();
    }

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }



    private void doRegister() {
        Command cmd = CmdManage.thirdRegisterCmd(mContext, mThirdUserName, thirdId, token, registerType, file, mCountry, mState, mCity);
        RequestConfig requestConfig = cmd.getRequestConfig();
        requestConfig.state = 2;
        doRequestAsync(mContext, this, cmd);
    }

    private void locationPosition() {
        // Checked first because EventBus throws when a subscriber that is already registered is
        // registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContext.startService(new Intent(mContext, LocationService.class));
    }

    /**
     * Each location event starts a registration with whatever values it carries, even empty ones.
     */
    public final void onEventMainThread(LocationResultEvent event) {
        mCountry = event.getCountry();
        mState = event.getState();
        mCity = event.getCity();
        LogUtil.d(TAG, "onLocation()-mCountry:" + mCountry + ",mState:" + mState + ",mCity:" + mCity);
        doRegister();
    }

    public final void onEventMainThread(ThirdRegisterEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 121) {
            int result = event.getResult();
            stopRequest(reSerial);
            unregisterEvent(this);
            if (result == 0) {
                String userId = event.account.getUserId();
                String password = event.account.getPassword();
                String familyId = event.account.getFamilyId();
                // An account without a family id gets its user id as the family id before it is
                // stored.
                if (TextUtils.isEmpty(familyId)) {
                    LogUtil.e(TAG, "onEventMainThread()-account table not set family value.User current account userId " + userId + "\\n" + event.account);
                    event.account.setFamilyId(userId);
                }
                // Existing rows for this user and third id are removed first so the inserts below
                // replace them.
                accountDao.delAccount(userId);
                thirdAccountDao.delAccountByThirdId(event.thirdAccount.getThirdId());

                // Login starts before the new rows and cache entries below are written; its
                // outcome arrives in onLoginFinish.
                doLoadUserInfo(userId, password);
                this.mPassword = event.account.getPassword();
                accountDao.insAccount(event.account);
                thirdAccountDao.insThirdAccount(event.thirdAccount);
                UserCache.saveUserId(mContext, userId, userId);
                UserCache.setCurrentUserId(mContext, userId);
                UserCache.setLoginStatus(mContext, userId, 0);
                UserCache.saveUser(mContext, userId, password, false);
            } else {
                // Only failures are reported here; on success the result comes from onLoginFinish.
                onRegisterResult(result);
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    private void doLoadUserInfo(String userId, String password) {
        // The listener is set and saving of the last login user name is turned off before logging
        // in; onLoginFinish turns saving back on and removes the listener.
        LoginX.getInstance(mContext).setOnLogin365Listener(this);
        LoginX.getInstance(mContext).setNeedSaveLastLoginUserName(false);
        LoginX.getInstance(mContext).login(userId, password);
    }

    @Override
    public final void onLoginFinish(List<String> gateways, List<String> cocos, int loginResult, int serverLoginResult) {
        int result;
        // Success if either login succeeds, e.g. loginResult 3 with serverLoginResult 0 gives 0;
        // otherwise a server password error is reported, else loginResult, e.g. loginResult 3 with
        // any other server failure gives 3.
        if (loginResult == 0 || serverLoginResult == 0) {
            result = 0;
        } else if (serverLoginResult == ErrorCode.USER_PASSWORD_ERROR) {
            result = serverLoginResult;
        } else if (serverLoginResult != 0 && loginResult == ErrorCode.USER_PASSWORD_ERROR) {
            result = loginResult;
        } else {
            result = loginResult;
        }
        onRegisterResult(result);
        LoginX.getInstance(mContext).setNeedSaveLastLoginUserName(true);
        LoginX.getInstance(mContext).removeListener(this);
    }

    @Override
    protected void onRequestKeyResult(int result) {
        // After a key request, 0 resends the registration and any other code ends it with that
        // result.
        if (result == 0) {
            doRegister();
        } else {
            onRegisterResult(result);
        }
    }

    /**
     * 注册结果
     *
     * @param result
     */
    public abstract void onRegisterResult(int result);

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // When a key is needed it is requested and the registration is resent from
        // onRequestKeyResult; otherwise the failure is posted under command code 121 with no
        // account data.
        if (isNeedRequestKey()) {
            requestKey();
        } else {
            EventBus.getDefault().post(new ThirdRegisterEvent(121, serial, errorCode, null, null));
        }
    }


}
