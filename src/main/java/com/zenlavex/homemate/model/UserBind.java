/*
 * Binds a phone number or email to the user's account by sending a bind command. The request
 * serial and result code are passed to onUserBindResult. The server's reply and any request
 * failure both end in onEventMainThread, with onAsyncException posting failures as a UserBindEvent
 * carrying the failure code.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.UserBindEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 用户绑定
 */
public abstract class UserBind extends BaseRequest {

    private static final String TAG = UserBind.class.getSimpleName();

    private Context mContext;

    public UserBind(Context context) {
        // The context argument is not used; commands are built with the application context.
        mContext = ViHomeApplication.getAppContext();
    }


    /**
     * 开始用户绑定
     *
     * @param type  绑定类型
     * @param phone 手机号
     * @param email 邮箱
     */
    public void startUserBind(int type, String phone, String email) {
        Command command = CmdManage.userBindCmd(mContext, type, phone, email);
        command.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(UserBindEvent event) {
        int reSerial = event.getSerial();
        // For a matching serial and cmd code, the request is stopped and the listener
        // unregistered. Then the subclass callback runs, followed by eventDataListener if one is
        // set.
        if (needProcess(reSerial) && event.getCmd() == 67) {
            stopRequest(reSerial);
            unregisterEvent(this);
            onUserBindResult(reSerial, event.getResult());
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
    protected final void onAsyncException(String uid, int serial, int resultCode) {
        // Posts the failure with the cmd code that onEventMainThread accepts, so it is reported
        // through onUserBindResult like a normal reply.
        EventBus.getDefault().post(new UserBindEvent(67, serial, resultCode));

    }


    /**
     * 用户绑定结果
     *
     * @param serial 序列号
     * @param result 错误码
     */
    public abstract void onUserBindResult(int serial, int result);

}
