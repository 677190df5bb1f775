/*
 * Listens for delete-remote-bind reports and acknowledges each one. On success it removes the
 * reported binds from the local RemoteBindDao store, then passes the outcome to a listener.
 * acceptDeleteRemoteBindReport stores the listener and registers for events, and reports keep
 * arriving until stop unregisters.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnDeleteRemoteBindReportListener;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.event.bindaction.remote.DeleteRemoteBindReportEvent;
import com.zenlavex.homemate.model.BaseAppToGatewayOrServer;

import java.util.List;

public class DeleteRemoteBindReport extends BaseAppToGatewayOrServer {

    private static final String TAG = DeleteRemoteBindReport.class.getSimpleName();
    private OnDeleteRemoteBindReportListener mOnDeleteRemoteBindReportListener;

    public DeleteRemoteBindReport(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null.");
        }
        this.mContext = context;
    }

    public void acceptDeleteRemoteBindReport(OnDeleteRemoteBindReportListener onDeleteRemoteBindReportListener) {
        mOnDeleteRemoteBindReportListener = onDeleteRemoteBindReportListener;
        registerEvent(this);
    }


    /**
     * 停止接收上报
     */
    public void stop() {
        unregisterEvent(this);
    }

    public final void onEventMainThread(DeleteRemoteBindReportEvent event) {
        int serial = event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        int cmd = event.getCmd();
        // The acknowledgement echoes the report's own result code.
        returnResult(uid, cmd, serial, result);
        //更新数据库
        List<String> bindIds = null;
        List<BindFail> failBinds = null;
        // On any non-zero result nothing is deleted and the listener gets null for both the id
        // list and the failure list.
        if (result == 0) {
            bindIds = event.getBindIds();
            // A missing or empty id list skips the database call.
            if (null != bindIds && !bindIds.isEmpty()) {
                RemoteBindDao remoteBindDao = new RemoteBindDao();
                remoteBindDao.delRemoteBinds(uid,bindIds);
            }
            failBinds = event.getFailBinds();
        }
        // The listener is told about every report, whether it succeeded or not.
        if (mOnDeleteRemoteBindReportListener != null) {
            mOnDeleteRemoteBindReportListener.onRemoteBindFinish(uid, result, bindIds, failBinds);
        }
    }

}
