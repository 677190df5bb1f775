/*
 * Checks an SMS verification code with the server for one phone number. Codes failing
 * AppTool.isAuthCodeOk are reported as result 15 and never sent. Otherwise the check command is
 * sent, and a reply matched by serial while this object is registered finishes the request and
 * reaches the subclass with the stored phone number. A failed request triggers a server key
 * request when the base class needs one, and a key result of 0 resends the check with the saved
 * number and code. Other failures are posted as a command-50 event carrying the error code.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.CheckSmsCodeEvent;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 校验短信验证码。
 */
public abstract class CheckSmsCode extends BaseRequestServerKeyRequest {

    private static final String TAG = CheckSmsCode.class.getSimpleName();
    /**
     * Saved so the check can be repeated after a key request.
     */
    private volatile String mSmsCode;
    // 当前的手机号
    private String phoneNumber;

    public CheckSmsCode(Context context) {
        super(context);
    }

    /**
     * 发起校验短信验证码。
     *
     * @param phoneNumber 手机号。
     * @param smsCode     短信验证码。
     */
    public void startCheckSmsCode(String phoneNumber, String smsCode) {
        this.phoneNumber = phoneNumber;
        mSmsCode = smsCode;
        // Resets the base class's request count before each new check.
        resetReqeustCount();
        doCheck(phoneNumber, smsCode);
    }

    private void doCheck(String phoneNumber, String smsCode) {
        if (AppTool.isAuthCodeOk(smsCode)) {
            Command cmd = CmdManage.checkSmsCodeCmd(mContext, phoneNumber, smsCode);
            doRequestAsync(mContext, this, cmd);
        } else {
            onCheckSmsCodeResult(15, phoneNumber);
        }
    }

    /**
     * 停止注册，停止请求超时
     */
    public final void cancel() {
        // Drops the subscription first, so a reply arriving after cancel is not reported, then
        // stops the request and its timeout.
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 服务器应答校验短信验证码结果。
     *
     * @param event 校验短信验证码事件。
     */
    public final void onEventMainThread(CheckSmsCodeEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && EventBus.getDefault().isRegistered(this)) {
            // Finishing the request and dropping the subscription before the callback means a
            // callback that starts another check keeps its own registration.
            stopRequest(reSerial);
            unregisterEvent(this);
            onCheckSmsCodeResult(event.getResult(), phoneNumber);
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
            doCheck(phoneNumber, mSmsCode);
        } else {
            // A failed key request is reported to the subclass as the check result, carrying the
            // key error code.
            onCheckSmsCodeResult(result, phoneNumber);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        if (isNeedRequestKey()) {
            requestKey();
        } else {
            // The failure goes through onEventMainThread, so it is finished and reported on the
            // main thread like a server reply.
            EventBus.getDefault().post(new CheckSmsCodeEvent(50, serial, errorCode));
        }
    }

    /**
     * 校验短信验证码结果。
     * @param result 响应码（0成功，其他失败）
     * @param phoneNumber 当前的手机号。
     */
    public abstract void onCheckSmsCodeResult(int result, String phoneNumber);
}
