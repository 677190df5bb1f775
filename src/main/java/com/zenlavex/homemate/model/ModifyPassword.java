/*
 * Sends a change-password command for a user and, when the matching reply arrives on the main
 * thread, writes the new password into the local account store and the user cache.
 * startModifyPassword keeps the user name and new password in fields because the reply event
 * carries only a serial, a result and a command code. A failure during the async send is reposted
 * as a ModifyPasswordEvent with code 36, so success and error both finish in onEventMainThread.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.ModifyPasswordEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * @ClassName ModifyPassword
 * @Description 修改用户密码
 */
public class ModifyPassword extends BaseRequest {
    private static final String TAG = ModifyPassword.class.getSimpleName();
    /**
     * Set by startModifyPassword and read in the reply handler; a null value skips the local
     * password update even when the result is 0.
     */
    private volatile String userName;
    private String newPassword;
    private Context mContext;

    public ModifyPassword(Context context) {
        mContext = context;
    }

    /**
     * 修改用户密码
     *
     * @param uid         用户uid
     * @param userName    用户名
     * @param password    原密码
     * @param newPassword 新密码
     */
    public void startModifyPassword(String uid, String userName, String password, String newPassword) {
        this.userName = userName;
        this.newPassword = newPassword;
        // 产生修改用户密码的命令
        Command cmd = CmdManage.modifyPasswordCmd(mContext, uid, password, newPassword);
        cmd.getRequestConfig().state = 2;
        // 向服务器发出修改用户密码的命令
        doRequestAsync(mContext, this, cmd);
    }

    public final void onEventMainThread(ModifyPasswordEvent event) {
        int reSerial = event.getSerial();
        // Only events with command code 36 whose serial needProcess accepts are handled; any other
        // event, such as a reply for another serial, is only logged.
        if (needProcess(reSerial) && event.getCmd() == 36) {
            stopRequest(reSerial);
            unregisterEvent(this);
            int result = event.getResult();
            if (result == 0 && userName != null) {
                new AccountDao().updPassword(userName, newPassword);
                UserCache.saveMd5Password(mContext, userName, newPassword);
            }
            // Called after the local stores are updated; the method is empty here, so a subclass
            // overrides it to receive the serial and result.
            onModifyPasswordResult(reSerial, result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    public void onModifyPasswordResult(int serial, int result) {
    }

    @Override
    protected final void onAsyncException(String uid, int serial,int errorCode) {
        EventBus.getDefault().post(new ModifyPasswordEvent(36, serial, errorCode, uid));

    }

}
