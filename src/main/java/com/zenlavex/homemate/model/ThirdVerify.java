/*
 * Sends a third-party login verification to the server and reports the outcome through
 * onVerifyResult. startVerify stores the id and type in volatile fields so that doVerify can send
 * them again once a key request finishes in onRequestKeyResult. The server's reply arrives as a
 * ThirdVerifyEvent on the main thread. Request failures are posted as the same event type by
 * onAsyncException, so onEventMainThread handles both paths.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.ThirdVerifyEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 第三方登录
 */
public abstract class ThirdVerify extends BaseRequestServerKeyRequest {
    private static final String TAG = ThirdVerify.class.getSimpleName();
    private volatile String thirdId;//第三方登录Id
    private volatile int registerType;//第三方ID类型

    public ThirdVerify(Context context) {
        super(context);
    }

    /**
     * 第三方登录
     *
     * @param thirdId      第三方登录Id
     * @param registerType 第三方ID类型
     */
    public void startVerify(String thirdId, int registerType) {
        this.thirdId = thirdId;
        this.registerType = registerType;
        doVerify();
    }

    /**
     * Drops the event registration and then stops the running request, for callers that no longer
     * want the verify result.
     */
    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    private void doVerify() {
        Command command = CmdManage.thirdVerifyCmd(mContext, thirdId,
                registerType);
        command.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(ThirdVerifyEvent event) {
        int reSerial = event.getSerial();
        // Only events whose serial this object is tracking, and whose cmd equals the code that
        // onAsyncException posts, are handled; anything else is logged and ignored.
        if (needProcess(reSerial) && event.getCmd() == 123) {
            stopRequest(reSerial);
            unregisterEvent(this);
            onVerifyResult(event.getResult(), event.getUserId(), event.getPassword());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal."
                    + "reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onRequestKeyResult(int requestResult) {
        // Zero means the key was obtained, so the verify is sent again with the thirdId and
        // registerType saved by startVerify. Any other code is reported as the verify result, with
        // a null userId and password.
        if (requestResult == 0) {
            doVerify();
        } else {
            onVerifyResult(requestResult, null, null);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int resultCode) {
        // If the failure needs a new key, requestKey starts and onRequestKeyResult later retries.
        // Otherwise the failure is posted as an event with null user data, so onEventMainThread
        // reports it like a normal reply.
        if (isNeedRequestKey()) {
            requestKey();
        } else {
            EventBus.getDefault().post(new ThirdVerifyEvent(123, serial, resultCode, null, null));
        }
    }


    public abstract void onVerifyResult(int resultCode, String userId, String password);
}
