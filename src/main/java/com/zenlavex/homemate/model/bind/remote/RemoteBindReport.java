/*
 * Receives remote-bind reports for both add and modify, acknowledges them, stores successful binds
 * through RemoteBindDao and forwards the result to one OnRemoteBindFinishListener, which
 * RemoteBindAction implements. acceptRemoteBindData sets the listener and registers for
 * RemoteBindReportEvent, and delivery continues until stop unregisters. The report's command tells
 * the listener which half the report belongs to.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnRemoteBindFinishListener;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindReportEvent;
import com.zenlavex.homemate.model.BaseAppToGatewayOrServer;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.util.LogUtil;

import java.util.List;

public class RemoteBindReport extends BaseAppToGatewayOrServer {
    private static final String TAG = RemoteBindReport.class.getSimpleName();

    private OnRemoteBindFinishListener mOnRemoteBindFinishListener;

    public RemoteBindReport(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null.");
        }
        this.mContext = context;
    }

    public void acceptRemoteBindData(OnRemoteBindFinishListener onRemoteBindFinishListener) {
        mOnRemoteBindFinishListener = onRemoteBindFinishListener;
        registerEvent(this);
    }

    /**
     * 停止接收上报
     */
    public void stop() {
        unregisterEvent(this);
    }

    public final void onEventMainThread(RemoteBindReportEvent event) {
        LogUtil.d(TAG, "onEventMainThread()-event:" + event);
        int serial = event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        int cmd = event.getCmd();
        // The acknowledgement always sends result 0, whatever result the report carries.
        returnResult(uid, cmd, serial, 0);
        List<RemoteBind> successBinds = null;
        List<BindFail> failBinds = null;

        // 44: report of added remote binds
        boolean isAddRemoteBinds = cmd == 44;

        // For a non-zero result no binds are stored and both lists reach the listener as null.
        if (result == 0) {
            successBinds = event.getSuccessBinds();
            // Success binds are written even when the same report also lists failures.
            if (successBinds != null && !successBinds.isEmpty()) {
                RemoteBindDao sceneBindDao = new RemoteBindDao();
                sceneBindDao.updateRemoteBinds(successBinds);
                long updateTime=UpdateTimeCache.getUpdateTime(mContext,uid);
                long newTime=0;

                for(RemoteBind remoteBind:successBinds){
                    newTime=Math.max(newTime,remoteBind.getUpdateTime());
                }

            }
            failBinds = event.getFailBinds();
        }

        // The listener sees every report; with no listener set, the report is still acknowledged
        // and stored.
        if (mOnRemoteBindFinishListener != null) {
            mOnRemoteBindFinishListener.onRemoteBindFinish(uid, isAddRemoteBinds, result, successBinds, failBinds);
        }

    }
}
