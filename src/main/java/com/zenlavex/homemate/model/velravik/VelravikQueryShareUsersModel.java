/*
 * Singleton request that asks the server for the users a given device is shared with.
 * queryShareUsersList sends the command asynchronously through BaseRequest. The matching
 * VelravikQueryShareUsersEvent, or a failure event posted by onAsyncException, is handled on the
 * main thread and passed to eventDataListener.
 */
package com.zenlavex.homemate.model.velravik;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.velravik.VelravikQueryShareUsersEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.MyLogger;

import de.greenrobot.event.EventBus;

/**
 * 获取指定设备共享用户
 */

public class VelravikQueryShareUsersModel extends BaseRequest {

    private static VelravikQueryShareUsersModel instance;

    /**
     * Lazily creates the single instance; the private constructor prevents others.
     */
    public static VelravikQueryShareUsersModel getInstance() {
        if (instance == null) {
            instance = new VelravikQueryShareUsersModel();
        }
        return instance;
    }

    /**
     * 获取指定设备共享用户
     * @param deviceId
     */
    public void queryShareUsersList(String deviceId){
        Command command = CmdManage.queryShareUsers(mContext,deviceId);
        doRequestAsync(mContext,this,command);
    }

    private VelravikQueryShareUsersModel() {
    }

    /**
     * Called by EventBus on the main thread; it ignores serials that fail needProcess and any cmd
     * other than 198, then stops the request and notifies the listener.
     */
    public final void onEventMainThread(VelravikQueryShareUsersEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial)) {
            if (event.getCmd() != 198) {
                return;
            }
            stopRequest(reSerial);
            unregisterEventIfIdle();
            if (event.isSuccess()) {
                MyLogger.jLog().d(event.getDeviceShareBean());
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, int serial, int errorCode) {
        // The cmd must stay 198 to match the check in onEventMainThread, or failures would be
        // dropped there.
        EventBus.getDefault().post(new VelravikQueryShareUsersEvent(198,serial,errorCode,null));
    }
}
