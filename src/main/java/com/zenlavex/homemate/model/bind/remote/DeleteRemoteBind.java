/*
 * Sends a delete-remote-bind request (command 30) and reports its reply through onDeleteResult.
 * Both delete overloads and deleteInterface build the command with CmdManage.deleteRemoteBindCmd
 * and start it with doRequestAsync. They differ only in whether the user name comes from UserCache
 * or from the caller. The reply, or a failure posted by onAsyncException, arrives as a
 * DeleteRemoteBindEvent on the main thread and goes through the same serial and command checks as
 * the other request classes here.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.bindaction.remote.DeleteRemoteBindEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class DeleteRemoteBind extends BaseRequest {
    private static final String TAG = DeleteRemoteBind.class.getSimpleName();
    private Context mContext;

    public DeleteRemoteBind(Context context) {
        mContext = context;
    }


    /**
     * 删除单个遥控绑定
     */
    public void delete(String uid,String bindId) {
        // Wraps the single id in a one-element list so the list overload does the work.
        List<String> bindIds = new ArrayList<String>();
        bindIds.add(bindId);
        delete(uid,bindIds);
    }

    /**
     * 删除多个遥控绑定
     */
    public void delete(String uid,List<String> bindIds) {
        // The user name is the cached current user; when CmdManage returns null no request is sent
        // and no callback fires.
        Command authorizeCmd = CmdManage.deleteRemoteBindCmd(mContext,uid, UserCache.getCurrentUserName(mContext), bindIds);
        if (authorizeCmd != null) {
            doRequestAsync(mContext,this,authorizeCmd);
        }
    }

    /**
     * 删除多个遥控绑定
     *
     * @param userName 用户名
     */
    public void deleteInterface(String uid, String userName, List<String> bindIds){
        // Same as delete with a list, but the caller supplies the user name; a null command again
        // sends nothing.
        Command authorizeCmd = CmdManage.deleteRemoteBindCmd(mContext,uid, userName, bindIds);
        if (authorizeCmd != null) {
            doRequestAsync(mContext,this,authorizeCmd);
        }

    }

    /**
     * Handles only events with command 30 whose serial needProcess accepts, unregistering first;
     * an isUpdateData hit returns before stopRequest and the callbacks.
     */
    public final void onEventMainThread(DeleteRemoteBindEvent event) {
        int reSerial = event.getSerial();
        // 30: delete remote bind command
        if(needProcess(reSerial)&&event.getCmd()==30){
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
        onDeleteResult(uid, result);
        if (null != eventDataListener) {
            eventDataListener.onResultReturn(event);
        }

    }


    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Carries the error code as the result so the failure takes the normal reply path in
        // onEventMainThread.
        EventBus.getDefault().post(new DeleteRemoteBindEvent(uid, 30, serial, errorCode));
    }

    public abstract void onDeleteResult(String uid, int result);
}
