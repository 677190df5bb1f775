/*
 * Requests an email verification code in two stages: first a key from the server through the
 * inherited requestKey, then the code command itself. startGetEmailCode stores the address and
 * code type, resets the request count and asks for the key. onRequestKeyResult either sends the
 * code command or reports the key failure. The reply, or a failure posted as an event, is handled
 * in onEventMainThread. A failure that isNeedRequestKey flags restarts the key stage instead.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.GetEmailCodeEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 获取邮箱验证码信息
 */
public abstract class GetEmailCode extends BaseRequestServerKeyRequest {

    private static final String TAG = GetEmailCode.class.getSimpleName();
    /**
     * Read again by onRequestKeyResult and onAsyncException, so it must stay set for the whole
     * flow started by startGetEmailCode.
     */
    private volatile String email;
    private int mGetEmailType;

    public GetEmailCode(Context context) {
        super(context);
    }

    /**
     * 请求邮箱验证码
     *
     * @param email        用户邮箱
     * @param getEmailType 获取验证码的类型
     */
    public void startGetEmailCode(String email, int getEmailType) {
        this.email = email;
        this.mGetEmailType = getEmailType;
        // Called before requestKey so that each new start begins with a fresh count in the
        // inherited request state.
        resetReqeustCount();
        requestKey(email);
    }

    private void doGetEmailCode(String email) {
        Command command = CmdManage.getEmailCodeCmd(mContext, email, mGetEmailType);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 请求验证码结果
     */
    public final void onEventMainThread(GetEmailCodeEvent event) {
        int reSerial = event.getSerial();
        // Only command 68 with a serial that needProcess accepts is handled, and its result code
        // is passed on unchanged.
        if (needProcess(reSerial) && event.getCmd() == 68) {
            stopRequest(reSerial);
            unregisterEvent(this);
            onGetEmailCodeResult(event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial +
                    ",serial:" + mSerials);
        }
    }

    /**
     * 请求验证码结果
     */
    public abstract void onGetEmailCodeResult(int result);


    @Override
    protected void onRequestKeyResult(int result) {
        // A key failure goes straight to onGetEmailCodeResult without posting an event, so
        // eventDataListener is not notified in that case.
        if (result == 0) {
            doGetEmailCode(email);
        } else {
            onGetEmailCodeResult(result);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // When the base class reports that a new key is needed, the key stage is rerun for the
        // same address and no failure event is posted.
        if (isNeedRequestKey()) {
            requestKey(email);
        } else {
            // A timeout is replaced by ErrorCode.TIMEOUT_GEC before posting; other codes are
            // posted as they are.
            if (errorCode == ErrorCode.TIMEOUT) {
                EventBus.getDefault().post(new GetEmailCodeEvent(68,
                        serial, ErrorCode.TIMEOUT_GEC));
            } else {
                EventBus.getDefault().post(new GetEmailCodeEvent(68,
                        serial, errorCode));
            }
        }
    }
}
