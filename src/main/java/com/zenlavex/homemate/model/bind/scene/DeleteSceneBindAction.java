/*
 * Wraps a scene-bind delete with a timeout and a single final callback. delete registers with
 * DeleteSceneBindReport, starts the timeout and runs a DeleteSceneBind. A non-zero code from that
 * request, a finished report, or the timeout each end in callback(). callback() stops listening,
 * removes the timeout and calls onDeleteSceneBind.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnDeleteSceneBindReportListener;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.model.bind.BaseBindAction;

import java.util.ArrayList;
import java.util.List;

public abstract class DeleteSceneBindAction extends BaseBindAction implements OnDeleteSceneBindReportListener {

    private static final String TAG = DeleteSceneBindAction.class.getSimpleName();

    /**
     * Listens for the delete report that carries the final success and failure lists.
     */
    private DeleteSceneBindReport mDeleteSceneBindReport;

    /**
     * Constructor.
     *
     * @param context the context
     */
    public DeleteSceneBindAction(Context context) {
        super(context);
        mDeleteSceneBindReport = new DeleteSceneBindReport(context);
    }

    /**
     * @param uid         the uid
     * @param sceneBindId the scene bind id
     */
    public void delete(String uid, String sceneBindId) {
        List<String> sceneBindIds = new ArrayList<String>();
        sceneBindIds.add(sceneBindId);
        delete(uid, sceneBindIds);
    }

    /**
     * @param uid          the uid
     * @param sceneBindIds the scene bind ids
     */
    public void delete(String uid, List<String> sceneBindIds) {
        this.uid = uid;
        // The listener and the timeout are both set before the request is sent, so a quick report
        // or a lost reply is still caught.
        mDeleteSceneBindReport.acceptDeleteSceneBindReport(this);
        sendBindTimeoutMessage();
        new DeleteSceneBind(context) {
            @Override
            public void onDeleteResult(String uid, int result) {
                unregisterEvent(this);
                // Only a failure ends the action here; on success the action waits for
                // onSceneBindFinish from the report.
                if (result != 0) {
                    DeleteSceneBindAction.this.callback(uid, result, null, null);
                }
            }
        }.delete(uid, sceneBindIds);
    }

    /**
     * @see BaseBindAction#onBindTimeOut()
     */
    @Override
    protected void onBindTimeOut() {
        super.onBindTimeOut();
        // Turns the timeout into a final result with ErrorCode.TIMEOUT and no lists.
        callback(uid, ErrorCode.TIMEOUT, null, null);
    }

    /**
     * 停止等待命令处理结果的监听，调用本方法之后将无法再收到命令处理结果回调
     */
    public void stop() {
        mDeleteSceneBindReport.stop();
    }

    @Override
    public final void onSceneBindFinish(String uid, int result, List<String> sceneBindIds, List<BindFail> failBindList) {
        callback(uid, result, sceneBindIds, failBindList);
    }

    private void callback(String uid, int result, List<String> sceneBindIds, List<BindFail> failBindList) {
        // Stops the report listener and removes the timeout before calling onDeleteSceneBind.
        stop();
        removeTimeoutMessage();
        onDeleteSceneBind(uid, result, sceneBindIds, failBindList);
    }

    /**
     * 删除情景绑定结果返回
     *
     * @param uid             the uid
     * @param result          result
     * @param sceneBindIds    删除成功的情景绑定ID字符串列表
     * @param failBindList 删除失败的绑定结果列表,见BindFail
     */
    public abstract void onDeleteSceneBind(String uid, int result, List<String> sceneBindIds, List<BindFail> failBindList);
}
