package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.ResetPasswordEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Function:重置密码的请求
 */
public class ResetPassword extends BaseRequest {

    private static final String TAG = ResetPassword.class.getSimpleName();
    private Context mContext;
    private Map<Integer, String> mSerialToUids;
    private Map<Integer, String[]> mSerialToAccounts;
    /**
     * Hold only the values of the latest startResetPassword call. A successful reply writes the
     * values recorded for its own serial to the local account.
     */
    private String userName;
    private String newPassword;

    public ResetPassword(Context context) {
        mContext = context;
        mSerialToUids = new HashMap<>();
        mSerialToUids.clear();
        mSerialToAccounts = new HashMap<>();
    }

    /**
     * <p>
     * 发送重置密码请求
     * </p>
     *
     * @param uid         网关唯一标识
     * @param userName    用户账号
     * @param newPassword 用户新密码
     */
    public void startResetPassword(String uid, String userName, String newPassword) {
        this.userName = userName;
        this.newPassword = newPassword;
        Command cmd = CmdManage.resetPasswordCmd(mContext, uid, newPassword);
        int serial = cmd.getSerial();
        // Recorded before the command is sent, so that the reply can be matched.
        mSerialToUids.put(serial, uid);
        mSerialToAccounts.put(serial, new String[]{userName, newPassword});
        doRequestAsync(mContext, this, cmd);
    }

    /**
     * <p>
     * 处理重置密码事件
     * </p>
     *
     * @param resetPasswordEvent
     */
    public final void onEventMainThread(ResetPasswordEvent resetPasswordEvent) {
        int reSerial = resetPasswordEvent.getSerial();
        if (needProcess(reSerial) && resetPasswordEvent.getCmd() == 74) {
            stopRequest(reSerial);

            if (mSerialToUids.containsKey(reSerial)) {
                int result = resetPasswordEvent.getResult();
                // The local account and cached password are updated only on result 0 and only when
                // a user name was given.
                if (result == 0) {
                    String[] account = mSerialToAccounts.get(reSerial);
                    if (account != null && account[0] != null) {
                        AccountDao accountDao = new AccountDao();
                        accountDao.updPassword(account[0], account[1]);//更新本地密码。
                        UserCache.saveMd5Password(mContext, account[0], account[1]);//更新本地密码缓存。
                    }
                }
                // The entry is removed before the callbacks run, so a repeated reply with the same
                // serial gets no second callback.
                mSerialToUids.remove(reSerial);
                mSerialToAccounts.remove(reSerial);
                onResetPasswordResult(reSerial, result);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(resetPasswordEvent);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * <p>
     * 重置密码返回结果
     * </p>
     *
     * @param serial 序列
     * @param result 结果
     */
    public void onResetPasswordResult(int serial, int result) {

    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Error code 322 produces an event posted with result 270. Any other failure posts an
        // event with its error code as the result.
        if(errorCode == ErrorCode.TIMEOUT){
            EventBus.getDefault().post(new ResetPasswordEvent(74, serial, 270));
        } else {
            EventBus.getDefault().post(new ResetPasswordEvent(74, serial, errorCode));
        }
    }
}
