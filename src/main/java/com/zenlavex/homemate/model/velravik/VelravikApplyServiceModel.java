/*
 * Singleton request that asks the server to open a cloud service for an account and bind it to a
 * device channel. applyServiceAndBind builds the command and sends it through BaseRequest's async
 * request path. The reply, or a failure posted by onAsyncException, arrives as a
 * VelravikApplyServiceEven on the main thread, where the request is stopped before
 * eventDataListener is told the result.
 */
package com.zenlavex.homemate.model.velravik;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.velravik.VelravikApplyServiceEven;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.MyLogger;

import de.greenrobot.event.EventBus;

/**
 * 开通Danale云储存业务
 */

public class VelravikApplyServiceModel extends BaseRequest {

    private static VelravikApplyServiceModel instance;

    /**
     * Lazily creates the single instance; the private constructor blocks other instances.
     */
    public static VelravikApplyServiceModel getInstance() {
        if (instance == null) {
            instance = new VelravikApplyServiceModel();
        }
        return instance;
    }

    private VelravikApplyServiceModel() {
    }

    /**
     * 开通Danale云服务，并将该云账户绑定到智能设备
     *
     * @param request_id
     * @param velravik_uid
     * @param time_len
     * @param deviceId
     * @param chan_id
     */
    public void applyServiceAndBind(int request_id, String velravik_uid, int time_len, String deviceId, int chan_id) {
        Command command = CmdManage.payVelravikCloudServer(mContext, request_id, velravik_uid, time_len, deviceId, chan_id);
        doRequestAsync(mContext, this, command);
    }


    /**
     * EventBus delivers posted VelravikApplyServiceEven objects here on the main thread. Events
     * whose serial fails needProcess are ignored, and so are those whose cmd is not 168.
     */
    public final void onEventMainThread(VelravikApplyServiceEven event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial)) {
            if (event.getCmd() != 168) {
                return;
            }
            // The serial is stopped before the listener runs, so the listener's code runs after
            // this request is no longer tracked.
            stopRequest(reSerial);
            unregisterEventIfIdle();
            if (event.isSuccess()) {
                MyLogger.jLog().d(event.getVelravikApplyServiceResponeBean());
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }


    @Override
    protected void onAsyncException(String uid, int serial, int errorCode) {
        // Wraps the error in an event with cmd 168 and a null body, so failures reach the listener
        // through the same handler as replies.
        EventBus.getDefault().post(new VelravikApplyServiceEven(168, serial, errorCode, null));
    }
}
