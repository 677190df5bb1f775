/*
 * Singleton request that looks up user names from a list of access tokens.
 * searchUserNameByVelravikAccessToken sends the list in one async command. The reply, or the
 * failure event posted by onAsyncException, arrives as a VelravikSearchUserNameEvent on the main
 * thread, where it is filtered by serial and cmd, the request is stopped, and eventDataListener
 * receives it.
 */
package com.zenlavex.homemate.model.velravik;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.velravik.VelravikSearchUserNameEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.MyLogger;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 根据Danale Token获取用户名
 */

public class VelravikSearcheUserNameModel extends BaseRequest {

    private static VelravikSearcheUserNameModel instance;

    /**
     * Lazily creates the single instance behind the private constructor.
     */
    public static VelravikSearcheUserNameModel getInstance() {
        if (instance == null) {
            instance = new VelravikSearcheUserNameModel();
        }
        return instance;
    }

    private VelravikSearcheUserNameModel() {
    }

    /**
     * 根据Danale AccessToken获取用户名
     * @param deviceTokenList
     */
    public void searchUserNameByVelravikAccessToken(List<String> deviceTokenList){
        Command command = CmdManage.queryVelravikUserName(mContext,deviceTokenList);
        doRequestAsync(mContext,this,command);
    }


    /**
     * EventBus calls this on the main thread; events whose serial fails needProcess, or whose cmd
     * is not 137, are left untouched.
     */
    public final void onEventMainThread(VelravikSearchUserNameEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial)) {
            if (event.getCmd() != 137) {
                return;
            }
            stopRequest(reSerial);
            unregisterEventIfIdle();
            if (event.isSuccess()) {
                MyLogger.jLog().d(event.getUserNameList());
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }


    @Override
    protected void onAsyncException(String uid, int serial, int errorCode) {
        // A failure becomes a cmd 137 event with a null body and the error code, so it takes the
        // same path to the listener as a reply.
        EventBus.getDefault().post(new VelravikSearchUserNameEvent(137, serial, errorCode, null));
    }
}
