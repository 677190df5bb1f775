/*
 * Sends the command that cancels one authorized unlock and passes the reply to the listener.
 * startCancelAuthUnlock builds the Command through CmdManage and sends it with doRequestAsync. The
 * reply, or a failure turned into an event by onAsyncException, arrives on the main thread as an
 * AuthCancelUnlockEvent with command code 106.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.lock.AuthCancelUnlockEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 取消授权解锁
 *
 */
public class AuthCancelUnlockModel extends BaseRequest {

    /**
     * Created eagerly, so every caller shares one instance and its inherited request state.
     */
    private static AuthCancelUnlockModel ourInstance = new AuthCancelUnlockModel();

    public static AuthCancelUnlockModel getInstance() {
        return ourInstance;
    }

    private AuthCancelUnlockModel() {
    }

    public void startCancelAuthUnlock(String userName, String uid, String authorizedUnlockId) {

        Command command = CmdManage.authCancelUnlock(mContext, userName, uid, authorizedUnlockId);
        doRequestAsync(mContext, this, command);
    }


    /**
     * 取消授权用户
     *
     * @param event The event which is posted by EventBus.
     */
    public final void onEventMainThread(AuthCancelUnlockEvent event) {
        int reSerial = event.getSerial();
        // Events whose serial needProcess rejects, or that carry another command code, are ignored
        // here.
        if (needProcess(reSerial) && event.getCmd() == 106) {
            // 流程：查看更新界面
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
        AuthCancelUnlockEvent event = new AuthCancelUnlockEvent(106, serial, uid, errorCode);
        EventBus.getDefault().post(event);
    }
}
