/*
 * Changes the signed-in user's nickname on the server and, on success, stores it on the local
 * account of the current user. The command carries only the new nickname. Replies are matched by
 * serial and command code 70. Failures are reposted as a ModifyNicknameEvent, so the same handler
 * reports them.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.ModifyNicknameEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 修改用户昵称
 */
public class ModifyNickname extends BaseRequest {
    private final static String TAG = ModifyNickname.class.getSimpleName();
    private Context mContext;
    private String toUserName;
    private String newNickname;

    public ModifyNickname(Context context) {
        mContext = context;
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        ModifyNicknameEvent modifyNicknameEvent = new ModifyNicknameEvent(70, serial, errorCode);
        EventBus.getDefault().post(modifyNicknameEvent);
    }

    /**
     * Start modify nickname.
     *
     * @param newNickname the new nickname
     */
    public void startModifyNickname(String toUserName, String newNickname) {
        this.toUserName = toUserName;
        this.newNickname = newNickname;
        Command cmd = CmdManage.modifyNicknameCmd(mContext, newNickname);
        doRequestAsync(mContext, this, cmd);
    }


    public final void onEventMainThread(ModifyNicknameEvent modifyNicknameEvent) {
        int reSerial = modifyNicknameEvent.getSerial();
        if (needProcess(reSerial) && modifyNicknameEvent.getCmd() == 70) {
            // Here the request is stopped as soon as serial and code match, with no isUpdateData
            // check first, so every matched event reaches the callback.
            stopRequest(reSerial);
            unregisterEvent(this);//防止后面回调出现异常，故第一时间取消EventBus。
            // 业务持久化,目前都是调用成功才进行持久化
            if (modifyNicknameEvent.getResult() == 0) {
                AccountDao dao = new AccountDao();
                // The account row is chosen by the current user id cached in UserCache.
                dao.updAccountName(UserCache.getCurrentUserId(mContext), newNickname);
            }
            // Receives the raw result for both success and failure; 0 means success.
            onModifyNicknameResult(modifyNicknameEvent.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(modifyNicknameEvent);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 修改用户昵称
     *
     * @param result 错误码，0表示成功
     */
    public void onModifyNicknameResult(int result) {
    }
}
