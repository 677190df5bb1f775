/*
 * Registers a new account and then logs into it. If country, state and city are not yet known, it
 * first starts LocationService and waits for a LocationResultEvent on the EventBus, which then
 * triggers the registration request. When registration succeeds, it deletes any stored account for
 * the user name (or the email), logs in through the LoginX singleton and puts the name at the
 * front of the cached user list. The login result then updates the stored account and is reported
 * through onRegisterXFinish. A failed registration skips the login and goes straight to
 * onRegisterXFinish.
 */
package com.zenlavex.homemate.model.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.api.listener.OnLogin365Listener;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.Register;
import com.zenlavex.homemate.model.login.LoginX;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MD5;
import com.zenlavex.homemate.util.MyLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Register
 */
public abstract class RegisterX implements OnLogin365Listener {
    private static final String TAG = "RegisterX";
    private Context mContext;
    private Register mRegister;
    /**
     * These fields are volatile so that values written by register() and by the location handler
     * are visible to whichever thread runs the registration and login callbacks.
     */
    private volatile String mUserName;
    private volatile String mEmail;
    private volatile String mPassword;
    /**
     * Location fields persist across calls, so after one lookup later register() calls go straight
     * to the server.
     */
    private volatile String mCountry;
    private volatile String mState;
    private volatile String mCity;
    private AccountDao mAccountDao;

    /**
     * 构造函数
     *
     * @param context
     */
    public RegisterX(Context context) {
        mContext = context;
        initRegister();
        mAccountDao = new AccountDao();
    }

    private void initRegister() {
        mRegister = new Register(mContext) {
            @Override
            public void onRegisterResult(int result) {
                // onRegister is told every result first. For result 0 the final outcome arrives
                // later from onLoginFinish; otherwise onRegisterXFinish gets the same code right
                // away.
                RegisterX.this.onRegister(result);
                if (result == 0) {
                    // The user name takes priority over the email as the account key, and
                    // doLoadUserInfo uses the same preference.
                    if (!TextUtils.isEmpty(mUserName)) {
                        mAccountDao.delAccountByUserName(mUserName);
                    } else {
                        mAccountDao.delAccountByUserName(mEmail);
                    }
                    doLoadUserInfo();
                    List<String> accounts = UserCache.getUserList(mContext);
                    if (!TextUtils.isEmpty(mUserName)) {
                        if (!accounts.contains(mUserName)) {
                            // The new name goes in at index 0 so the latest account is listed
                            // first; a name already in the list is neither moved nor duplicated.
                            accounts.add(0, mUserName);// 插入在第一条数据
                            UserCache.setUserList(mContext, accounts);
                        }
                    } else {
                        if (!TextUtils.isEmpty(mEmail)) {
                            if (!accounts.contains(mEmail)) {
                                accounts.add(0, mEmail);// 插入在第一条数据
                                UserCache.setUserList(mContext, accounts);
                            }
                        }
                    }
                } else {
                    onRegisterXFinish(result);
                }
            }
        };
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(LocationResultEvent event) {
        try {
            // Unregistering first makes the location result one-shot, so a later
            // LocationResultEvent cannot start a second registration; any failure to unregister is
            // only printed.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCountry = event.getCountry();
        mState = event.getState();
        mCity = event.getCity();
        LogUtil.d(TAG, "onEventMainThread()-mCountry:" + mCountry + ",mState:" + mState + ",mCity:" + mCity);
        // Only this exact country name is replaced with "cn"; every other value is sent as
        // received.
        if ("中国".equals(mCountry)) {
            mCountry = "cn";
        }
        mRegister.register(mUserName, mEmail, mPassword, mCountry, mState, mCity);
    }

    private void doLoadUserInfo() {
        // The listener must be attached before login starts so that onLoginFinish reaches this
        // object.
        LoginX.getInstance(mContext).setOnLogin365Listener(this);
        if (!TextUtils.isEmpty(mUserName)) {
            LoginX.getInstance(mContext).login(mUserName, mPassword);
        } else {
            LoginX.getInstance(mContext).login(mEmail, mPassword);
        }
    }

    /**
     * 注册
     *
     * @param username 用户名
     * @param email    邮箱。
     * @param password 密码。
     */
    public final void register(String username, String email, String password) {
        mUserName = username;
        mEmail = email;
        // Only the MD5 hash is kept, and both the registration request and the follow-up login
        // send that hash.
        mPassword = MD5.encryptMD5(password);
        // All three location parts must be non-empty to skip the lookup; if any one is missing,
        // the location is fetched again.
        if (!TextUtils.isEmpty(mCountry) && !TextUtils.isEmpty(mState) && !TextUtils.isEmpty(mCity)) {
            mRegister.register(mUserName, mEmail, mPassword, mCountry, mState, mCity);
        } else {
            locationPosition();
        }
    }

    private void locationPosition() {
        // The check avoids registering twice with EventBus when register() is called again while a
        // lookup is still pending.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = new Intent(mContext, LocationService.class);
        mContext.startService(intent);
    }

    /**
     * 取消
     */
    public final void cancel() {
        // Cancelling detaches from every stage (location event, login listener, login,
        // registration), so no further callbacks are delivered from any of them.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        LoginX.getInstance(mContext).removeListener(this);
        LoginX.getInstance(mContext).cancelLogin();
        if (mRegister != null) {
            mRegister.cancel();
        }
    }

    @Override
    public final void onLoginFinish(List<String> gatewayIds, List<String> cocoIds, int serviceDetectionResult, int serverLoginResult) {
        MyLogger.kLog().d("gateways:" + gatewayIds + ",cocos:" + cocoIds + ",result:" + serviceDetectionResult + ",serverLoginResult:" + serverLoginResult);
        // Failure is reported only when both codes are non-zero. For example, detection 1 with
        // server login 0 still gives result 0.
        int result = 0;
        if (serviceDetectionResult != 0
                && serverLoginResult != 0) {
            result = ErrorCode.LOGIN_FAIL;
        }
        // The stored account is refreshed whenever service detection is non-zero and a current
        // user id is cached, whether or not the result above is a failure; the user id is also
        // used as the family id.
        if (serviceDetectionResult != 0) {
            String userId = UserCache.getCurrentUserId(mContext);
            if (!TextUtils.isEmpty(userId)) {
                MyLogger.kLog().e("Start to update account info:");
                Account account = new Account();
                account.setUserId(userId);
                account.setEmail(mEmail);
                account.setCountry(mCountry);
                account.setState(mState);
                account.setCity(mCity);
                account.setUserName(mUserName);
                account.setFamilyId(userId);
                List<Account> list = new ArrayList<>();
                list.add(account);
                mAccountDao.updateAccounts(list);
            }
        }
        onRegisterXFinish(result);

    }

    /**
     * 注册回调。
     *
     * @param result 注册结果。
     */
    public abstract void onRegister(int result);

    /**
     * Final outcome: the registration error code, or the combined login result after a successful
     * registration.
     */
    abstract public void onRegisterXFinish(int result);
}
