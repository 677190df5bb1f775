/*
 * Resends an unlock authorization to a phone number for one device and reports the reply.
 * startAuthResendUnlock sends a CmdManage.authResendUnlock command through doRequestAsync. The
 * reply, or a synthesized failure, arrives as AuthResendUnlockEvent with command code 108.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.lock.AuthResendUnlockEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 重发开锁请求
 *
 */
public class AuthResendModel extends BaseRequest {

    private static AuthResendModel ourInstance = new AuthResendModel();

    public static AuthResendModel getInstance() {
        return ourInstance;
    }

    private AuthResendModel() {
    }

    public void startAuthResendUnlock(String userName, String uid, String deviceId, String phone) {

        Command command = CmdManage.authResendUnlock(mContext, userName, uid, deviceId, phone);
        doRequestAsync(mContext, this, command);

    }


    /**
     * 重发开锁请求返回事件
     *
     * @param event The event which is posted by EventBus.
     */
    public final void onEventMainThread(AuthResendUnlockEvent event) {
        int reSerial = event.getSerial();
        // Only events for a serial that needProcess accepts and with code 108 are handled, and the
        // request is stopped without an isUpdateData step.
        if (needProcess(reSerial) && event.getCmd() == 108) {
            //停止定时器
            stopRequest(reSerial);
            //注销事件
            unregisterEventIfIdle();
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, int serial, int errorCode) {
        // A failure is posted as an ordinary event with the same code and serial, so the error
        // reaches the listener through onEventMainThread.
        AuthResendUnlockEvent event = new AuthResendUnlockEvent(108, serial, uid, errorCode);
        EventBus.getDefault().post(event);
    }
}
