/*
 * Receives delete scene-bind reports, acknowledges each one, removes the deleted bindings from the
 * local table when the result is 0, and passes uid, result and lists to the registered listener.
 * acceptDeleteSceneBindReport must be called first to register for events; stop() unregisters.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnDeleteSceneBindReportListener;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.DeleteSceneBindReportEvent;
import com.zenlavex.homemate.model.BaseAppToGatewayOrServer;

import java.util.List;

public class DeleteSceneBindReport extends BaseAppToGatewayOrServer {

    private static final String TAG = DeleteSceneBindReport.class.getSimpleName();

    private OnDeleteSceneBindReportListener mOnDeleteSceneBindReportListener;

    public DeleteSceneBindReport(Context context) {
        // A null context is rejected at construction with a NullPointerException.
        if (context == null) {
            throw new NullPointerException("Context is null.");
        }
        this.mContext = context;
    }

    /**
     * 开始监听删除情景绑定的处理结果
     *
     * @param onDeleteSceneBindReportListener
     */
    public void acceptDeleteSceneBindReport(OnDeleteSceneBindReportListener onDeleteSceneBindReportListener) {
        mOnDeleteSceneBindReportListener = onDeleteSceneBindReportListener;
        // Registers for events right away, so reports start arriving only after this call.
        registerEvent(this);
    }

    /**
     * 停止等待命令处理的结果的监听，调用本方法之后将无法再收到命令处理结果回调
     */
    public void stop() {
        unregisterEvent(this);
    }

    /**
     * 接收删除场景绑定结果
     *
     * @param event
     */
    public final void onEventMainThread(DeleteSceneBindReportEvent event) {
        int serial = event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        int cmd = event.getCmd();
        //回复已收到上报
        returnResult(uid, cmd, serial, 0);
        List<String> sceneBindIds = null;
        List<BindFail> bindFails = null;
        //删除情景绑定关系成功后的数据处理
        if (result == 0) {
            sceneBindIds = event.getSceneBindIds();
            SceneBindDao sceneBindDao = new SceneBindDao();
            if (sceneBindIds != null && !sceneBindIds.isEmpty()) {
                sceneBindDao.delSceneBinds(sceneBindIds);
            }
            bindFails = event.getFailBinds();
        }
        // With no listener set, the local rows are still deleted and the report is acknowledged.
        if (mOnDeleteSceneBindReportListener != null) {
            mOnDeleteSceneBindReportListener.onSceneBindFinish(uid, result, sceneBindIds, bindFails);
        }
    }

}
