/*
 * Singleton request that fetches an access token: getVelravikAccessToken sends a command built
 * only from mContext. The reply, or a failure event posted by onAsyncException, is handled on the
 * main thread and forwarded to eventDataListener.
 */
package com.zenlavex.homemate.model.velravik;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.MyLogger;

import de.greenrobot.event.EventBus;

/**
 * 获取Danale accessToken
 */

public class VelravikGetTokenModel extends BaseRequest {

    private static VelravikGetTokenModel instance;

    /**
     * Lazily creates the single instance; the constructor is private.
     */
    public static VelravikGetTokenModel getInstance() {
        if (instance == null) {
            instance = new VelravikGetTokenModel();
        }
        return instance;
    }

    private VelravikGetTokenModel() {
    }

    public void getVelravikAccessToken() {
        Command command = CmdManage.getVelravikAccessToken(mContext);
        doRequestAsync(mContext, this, command);
    }

    /**
     * Only events for a serial that passes needProcess and that carry cmd 148 are handled; the
     * request is stopped before the listener sees the event.
     */
    public final void onEventMainThread(VelravikGetTokenEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial)) {
            if (event.getCmd() != 148) {
                return;
            }
            stopRequest(reSerial);
            unregisterEventIfIdle();
            if (event.isSuccess()) {
                MyLogger.jLog().d(event.getVelravikGetTokenBean());
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }

        }
    }


    @Override
    protected void onAsyncException(String uid, int serial, int errorCode) {
        // Posts the error as a cmd 148 event with no body, so it passes the cmd check above.
        EventBus.getDefault().post(new VelravikGetTokenEvent(148, serial, errorCode, null));
    }
}
