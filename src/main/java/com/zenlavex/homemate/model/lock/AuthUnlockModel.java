/*
 * Grants a phone number unlock rights on a device and reports the reply. startAuthUnlock passes
 * the device, phone, time and number values to CmdManage.authUnlock and sends the result with
 * doRequestAsync. The reply, or a converted failure, arrives as AuthUnlockEvent with code 105 on
 * the main thread.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.lock.AuthUnlockEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 授权解锁
 *
 */
public class AuthUnlockModel extends BaseRequest {

    private static AuthUnlockModel ourInstance = new AuthUnlockModel();

    public static AuthUnlockModel getInstance() {
        return ourInstance;
    }

    private AuthUnlockModel() {
    }

    public void startAuthUnlock(String userName, String uid, String deviceId,
                                String phone, int time, int number) {
        Command command = CmdManage.authUnlock(mContext, userName, uid,
                deviceId, phone, time, number);
        doRequestAsync(mContext, this, command);
    }


    /**
     * 授权解锁请求
     *
     * @param event The event which is posted by EventBus.
     */
    public final void onEventMainThread(AuthUnlockEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 105) {
            // When isUpdateData returns true, the request keeps running and the listener is not
            // called for this event.
            if (!isUpdateData(reSerial, event.getResult())) {
                //停止定时器
                stopRequest(reSerial);
                unregisterEventIfIdle();
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, int serial, int errorCode) {
        // The first two constructor arguments are null; only the code, serial, uid and error code
        // describe the failure.
        AuthUnlockEvent event = new AuthUnlockEvent(null, null,
                105, serial, uid, errorCode);
        EventBus.getDefault().post(event);
    }
}
