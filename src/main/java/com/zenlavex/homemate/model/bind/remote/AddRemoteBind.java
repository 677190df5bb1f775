/*
 * Sends an add-remote-bind request (command 28) through BaseRequest and turns the matching reply,
 * or an async failure, into a call to onAddRemoteResult. addBinds builds the command with
 * CmdManage and starts it with doRequestAsync, and the reply arrives as an AddRemoteBindEvent on
 * the main thread. onAsyncException posts an event of the same type, so errors and replies share
 * one handler path.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.bindaction.remote.AddRemoteBindEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class AddRemoteBind extends BaseRequest {

    private static final String TAG = AddRemoteBind.class.getSimpleName();


    private Context mContext;

    public AddRemoteBind(Context context) {
        this.mContext = context;
    }

    public void addBinds(String uid, String userName, List<RemoteBind> bindList) {
        Command authorizeCmd = CmdManage.addRemoteBindCmd(mContext,uid, userName, bindList);
        doRequestAsync(mContext,this,authorizeCmd);
    }

    /**
     * Only an event whose serial needProcess accepts and whose command is 28 is handled; it
     * unregisters this object so later events are ignored. If isUpdateData returns true for the
     * serial and result, it stops there; otherwise the request is stopped, the subclass callback
     * runs, then any eventDataListener.
     */
    public final void onEventMainThread(AddRemoteBindEvent event) {

        int reSerial = event.getSerial();
        // 28: add remote bind command
        if(needProcess(reSerial)&&event.getCmd()==28){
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
        onAddRemoteResult(uid, result);
        if (null != eventDataListener) {
            eventDataListener.onResultReturn(event);
        }

    }

    /**
     * 取消绑定操作
     */
    public void cancel() {
        // Stops the pending request and unregisters, so a late reply never reaches
        // onAddRemoteResult.
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {//重写onAsyncException
        // The error code becomes the event's result and the command is 28, so the failure passes
        // the command check in onEventMainThread like a real reply.
        EventBus.getDefault().post(new AddRemoteBindEvent(uid, 28, serial, errorCode));
    }

    public abstract void onAddRemoteResult(String uid, int result);
}
