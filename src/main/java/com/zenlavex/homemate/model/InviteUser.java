/*
 * Sends an invite-user command for a user name and gives the result code to the subclass.
 * startInvite sends it asynchronously with state 2. The matching InviteUserEvent with command 141
 * stops its serial, unregisters this object, calls onInviteUserResult and then any
 * eventDataListener. Async failures are posted as the same event carrying the error code. cancel
 * unregisters and stops requests, so this handler receives no further events.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.InviteUserEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 邀请用户。
 */
public abstract class InviteUser extends BaseRequest {

    private static final String TAG = InviteUser.class.getSimpleName();
    private volatile String userName;

    /**
     * 邀请用户
     *
     * @param userName 用户名
     */
    public void startInvite(String userName) {
        this.userName = userName;
        Command command = CmdManage.inviteUserCmd(mContext, userName);
        command.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, command);
    }

    /**
     * 取消邀请。
     */
    public final void cancel() {
        // Unregistering first keeps a reply that arrives during cancellation from reaching
        // onEventMainThread.
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(InviteUserEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 141) {
            stopRequest(reSerial);
            unregisterEvent(this);
            onInviteUserResult(event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Posts the error code as the result with command 141 and the failing serial, so
        // needProcess matches it like a reply.
        EventBus.getDefault().post(new InviteUserEvent(141, serial, errorCode));
    }

    /**
     * 处理邀请联系人结果
     *
     * @param result 返回码
     */
    public abstract void onInviteUserResult(int result);
}
