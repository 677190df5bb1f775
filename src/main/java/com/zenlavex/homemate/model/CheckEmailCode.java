/*
 * Checks an email verification code with the server. A code rejected by AppTool.isAuthCodeOk is
 * reported as result 15 and no request is sent. Otherwise the check command is sent, and the reply
 * event, matched by serial while this object is still registered, is passed to the subclass with
 * the stored email. When a request fails and the base class needs a server key, a key is requested
 * and onRequestKeyResult reruns the check with the stored email and code. Other failures are
 * posted as a command-69 event carrying the error code.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.CheckEmailCodeEvent;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 校验邮箱验证码。
 */
public abstract class CheckEmailCode extends BaseRequestServerKeyRequest {

    private static final String TAG = CheckEmailCode.class.getSimpleName();
    /**
     * Kept so the check can be resent after a key request, when the original arguments are no
     * longer at hand.
     */
    private volatile String mEmailCode;
    // 当前的邮箱
    private String email;


    public CheckEmailCode(Context context) {
        super(context);
    }

    /**
     * 发起检验邮箱验证码。
     *
     * @param email     邮箱。
     * @param emailCode 邮箱验证码。
     */
    public void startCheckEmailCode(String email, String emailCode) {
        this.email = email;
        mEmailCode = emailCode;
        // Resets the base class's request count for each new check.
        resetReqeustCount();
        doCheck(email, emailCode);
    }

    private void doCheck(String email, String emailCode) {
        if (AppTool.isAuthCodeOk(emailCode)) {
            Command cmd = CmdManage.checkEmailCodeCmd(mContext, email, emailCode);
            doRequestAsync(mContext, this, cmd);
        } else {
            onCheckEmailCodeResult(15, email);
        }
    }

    /**
     * 服务器应答检验邮箱验证码结果。
     *
     * @param event 检验邮箱验证码事件。
     */
    public final void onEventMainThread(CheckEmailCodeEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && EventBus.getDefault().isRegistered(this)) {
            // The request is finished and the subscription dropped before the callback, so if the
            // callback starts a new check, its registration is not undone by this reply's cleanup.
            stopRequest(reSerial);
            unregisterEvent(this);
            onCheckEmailCodeResult(event.getResult(), email);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onRequestKeyResult(int result) {
        LogUtil.d(TAG, "onRequestKeyResult()-result:" + result);
        // Any non-zero key result is passed to the subclass as the check result, so a failed key
        // request looks like a failed check.
        if (result == 0) {
            doCheck(email, mEmailCode);
        } else {
            onCheckEmailCodeResult(result, email);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        LogUtil.e(TAG, "onAsyncException()-uid:" + uid + ",errorCode:" + errorCode);
        if (isNeedRequestKey()) {
            requestKey();
        } else {
            // Posting an event instead of calling back directly sends the failure through
            // onEventMainThread, which finishes the request and reports it on the main thread.
            EventBus.getDefault().post(new CheckEmailCodeEvent(69, serial, errorCode));
        }
    }

    /**
     * 校验邮箱验证码结果。
     *
     * @param result 响应码（0成功，其他失败）
     * @param email  当前的邮箱
     */
    public abstract void onCheckEmailCodeResult(int result, String email);
}
