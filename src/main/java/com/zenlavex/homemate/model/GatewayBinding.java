/*
 * Binds a gateway to a user account by sending one command carrying the user's identity,
 * credentials and time-zone data, then stores what the reply returns. bind tags the command with
 * the gateway uid and sends it asynchronously. onEventMainThread handles the matching reply or the
 * failure event built by onAsyncException. On result 0 it inserts the returned account and
 * authority records when present, and it calls onBindResult in every handled case. The handler
 * leaves this object registered; cancel is what unregisters it.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AuthorityDao;
import com.zenlavex.homemate.event.GatewayBindingEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 网关绑定
 */
public abstract class GatewayBinding extends BaseRequest {

    private static final String TAG = GatewayBinding.class.getSimpleName();
    private Context mContext;

    public GatewayBinding(Context context) {
        mContext = context;
    }

    /**
     * 网关绑定
     *
     * @param uid      网关UID
     * @param userId   用户ID
     * @param userName 用户名
     * @param password 用户密码
     * @param phone    手机号码
     * @param email    用户邮箱
     * @param userType 用户类型
     * @param register 注册类型
     */
    public void bind(String uid, String userId, String userName, String password, String phone,
                     String email, int userType, int register, long utcTime, int rawOffset, int dstOffset) {
        // The password is left out of this log line while the other user fields are written.
        LogUtil.d(TAG, "bind()-uid:" + uid + ",userId:" + userId +
                ",userName:" + userName +
                ",phone:" + phone + ",email:" + email);
        Command command = CmdManage.gatewayBindingCmd(mContext, uid, userId, userName, password,
                phone, email, userType, register, utcTime, rawOffset, dstOffset);
        command.setUid(uid);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 网关绑定结果
     */
    public final void onEventMainThread(GatewayBindingEvent event) {
        int reSerial = event.getSerial();
        // Command 1 marks a binding reply; other commands, or serials that needProcess rejects,
        // are only logged.
        if (needProcess(reSerial) && event.getCmd() == 1) {
            stopRequest(reSerial);
            // Account and authority are written only on success, and each only if the event
            // carries it, so one reply may update one table, both or neither.
            if (event.getResult() == 0) {
                if (event.getAccount() != null) {
                    new AccountDao().insAccount(event.getAccount());
                }
                if (event.getAuthority() != null) {
                    new AuthorityDao().insAuthority(event.getAuthority());
                }
            }
            // The uid is taken from the event, so a failure event reports whatever uid was passed
            // to onAsyncException.
            onBindResult(event.getUid(), reSerial, event.getResult());
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial +
                    ",serial:" + mSerials);
        }
    }

    public void cancel() {
        unregisterEvent(this);
    }

    /**
     * 绑定结果
     *
     * @param uid    网关Uid
     * @param serial 请求号
     * @param result 结果码
     */
    public abstract void onBindResult(String uid, int serial, int result);

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // The failure event carries null account and authority, so even an error code of 0 would
        // write nothing to the database.
        EventBus.getDefault().post(new GatewayBindingEvent(1,
                serial, errorCode, uid, null, null));
    }
}
