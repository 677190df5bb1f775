/*
 * Sends a modify-remote-bind request (command 29) and hands the reply to onModifyRemoteBindResult.
 * modify builds the command with CmdManage and starts it through doRequestAsync. The reply, or the
 * error event that onAsyncException posts, comes back as a ModifyRemoteBindEvent handled on the
 * main thread.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.bindaction.remote.ModifyRemoteBindEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class ModifyRemoteBind extends BaseRequest {

    private static final String TAG = ModifyRemoteBind.class.getSimpleName();

    private Context mContext;

    public ModifyRemoteBind(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        this.mContext = context;
    }

    public void modify(String uid,String userName, List<RemoteBind> bindList) {
        Command authorizeCmd = CmdManage.modifyRemoteBindCmd(mContext,uid, userName, bindList);
        doRequestAsync(mContext,this,authorizeCmd);
    }


    /**
     * 取消绑定操作
     */
    public void cancel() {
        // Stops the request and unregisters, so a reply arriving later is not delivered to this
        // object.
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * Accepts only command 29 with a serial that needProcess accepts, and unregisters before going
     * on; other events are logged and dropped. After isUpdateData passes, the request is stopped,
     * then the subclass callback and any eventDataListener run in that order.
     */
    public final void onEventMainThread(ModifyRemoteBindEvent event) {
        int reSerial = event.getSerial();
        // 29: modify remote bind command
        if(needProcess(reSerial)&&event.getCmd()==29){
            unregisterEvent(this);
        }else{
            LogUtil.e(TAG,"onEventMainThread()-Serial not equal."+new StringBuilder("reSerial:").append(reSerial).append(",serial:").append(mSerials).toString());
            return;
        }

        if(isUpdateData(reSerial,event.getResult())){
            return;
        }
        stopRequest(reSerial);
        String uid = event.getUid();
        int result = event.getResult();
        onModifyRemoteBindResult(uid, result);
        if (null != eventDataListener) {
            eventDataListener.onResultReturn(event);
        }
    }


    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {//重写onAsyncException
        // Posting command 29 with the error code as result lets failures reach the same handler as
        // replies.
        EventBus.getDefault().post(new ModifyRemoteBindEvent(uid, 29, serial, errorCode));
    }

    public abstract void onModifyRemoteBindResult(String uid, int result);
}
