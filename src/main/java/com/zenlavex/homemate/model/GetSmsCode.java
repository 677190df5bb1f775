/*
 * Requests an SMS verification code for a phone number. For type 0, the inherited requestKey
 * fetches a server key first, and onRequestKeyResult sends the code command on success; other
 * types send the command at once. The reply, or a failure posted by onAsyncException, is handled
 * in onEventMainThread. That handler unregisters, stops the serial, maps result 28 to 0, then
 * notifies the subclass and after it the optional listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.GetSmsCodeEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 获取短信验证码
 */
public abstract class GetSmsCode extends BaseRequestServerKeyRequest {

    private static final String TAG = GetSmsCode.class.getSimpleName();
    /**
     * Kept so that the key callback and the key retry in onAsyncException reuse the number from
     * the last start call.
     */
    private volatile String mPhoneNum;
    private int mGetSmsType;

    public GetSmsCode(Context context) {
        super(context);
    }

    /**
     * 请求验证码
     *
     * @param phone      用户手机号
     * @param getSmsType 获取验证码的类型
     */
    public void startGetSmsCode(String phone, int getSmsType) {
        LogUtil.d(TAG, "startGetSmsCode()-phone:" + phone + ",getSmsType:" + getSmsType);
        mPhoneNum = phone;
        this.mGetSmsType = getSmsType;
        resetReqeustCount();
        // Only type 0 goes through the key stage; for example type 1 skips requestKey and sends
        // the code command directly.
        if (mGetSmsType == 0) {
            requestKey(mPhoneNum);
        } else {
            doGetSmsCode(mPhoneNum);
        }
    }

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    private void doGetSmsCode(String phone) {
        Command command = CmdManage.getSmsCodeCmd(mContext, phone, mGetSmsType);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 请求验证码结果
     */
    public final void onEventMainThread(GetSmsCodeEvent event) {
        int reSerial = event.getSerial();
        // Command 49 with a serial accepted by needProcess is handled; any other event is only
        // logged.
        if (needProcess(reSerial) && event.getCmd() == 49) {
            unregisterEvent(this);
            stopRequest(reSerial);
            int result = event.getResult();
            // 结果码28按成功处理
            if (result == 28) {
                result = 0;
            }
            // The subclass sees the mapped code, while the listener gets the original event, whose
            // result may still be 28.
            onGetSmsCodeResult(result);
            if(null!=eventDataListener) {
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
    public abstract void onGetSmsCodeResult(int result);

    @Override
    protected void onRequestKeyResult(int result) {
        if (result == 0) {
            doGetSmsCode(mPhoneNum);
        } else {
            // A failed key request is reported straight to the subclass, without an event and
            // without calling the listener.
            onGetSmsCodeResult(result);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        LogUtil.w(TAG, "onAsyncException()-uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
        // A failure that isNeedRequestKey flags reruns requestKey instead of posting an error,
        // even for types that skipped the key stage at start.
        if (isNeedRequestKey()) {
            requestKey(mPhoneNum);
        } else {
            EventBus.getDefault().post(new GetSmsCodeEvent(49,
                    serial, errorCode));
        }
    }

}
