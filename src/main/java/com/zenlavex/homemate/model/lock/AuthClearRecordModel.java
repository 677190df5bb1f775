/*
 * Sends the command that clears a lock's unlock records and passes the reply to the listener.
 * authClearRecord builds the Command from the user, uid, record type and device id and sends it
 * with doRequestAsync. Replies and failures both come back as AuthClearRecordEvent with command
 * code 114 and are handled on the main thread.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.lock.AuthClearRecordEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 清除锁芯的开锁记录命令
 *
 */
public class AuthClearRecordModel extends BaseRequest {

    private static AuthClearRecordModel ourInstance = new AuthClearRecordModel();

    public static AuthClearRecordModel getInstance() {
        return ourInstance;
    }

    private AuthClearRecordModel() {
    }


    public void authClearRecord(String userName, String uid, int type, String deviceId) {
        Command command = CmdManage.authClearRecord(mContext, userName, uid, type, deviceId);
        doRequestAsync(mContext, this, command);
    }


    /**
     * 清空门锁记录返回事件
     *
     * @param event The event which is posted by EventBus.
     */
    public final void onEventMainThread(AuthClearRecordEvent event) {
        int reSerial = event.getSerial();
        // Unlike the cancel and unlock models, there is no isUpdateData check, so any matching
        // event stops the request and reaches the listener.
        if (needProcess(reSerial) && event.getCmd() == 114) {
            // 处理数据更新界面:停止定时器，更新界面
            stopRequest(reSerial);
            unregisterEventIfIdle();
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, int serial, int errorCode) {
        AuthClearRecordEvent event = new AuthClearRecordEvent(114, serial, uid, errorCode);
        EventBus.getDefault().post(event);
    }
}
