/*
 * Sends delete-scene commands and, for each matching reply, updates the local scene and scene-bind
 * tables before calling onDeleteSceneResult. It records the scene number of every request in a map
 * keyed by home id and serial. That map lets a reply or failure that lacks the scene number still
 * be resolved to the scene it targeted. onAsyncException posts failures as a DeleteSceneEvent, so
 * they follow the same handler path as server replies.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SceneUid;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.DeleteSceneEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 删除情景。
 *
 */
public abstract class DeleteScene extends BaseRequest {

    private static final String TAG = DeleteScene.class.getSimpleName();
    /**
     * Maps the uid_serial keys built by getKey to the scene number sent in that request. delete
     * adds the entries, and both the reply handler and onAsyncException read them.
     */
    private ConcurrentHashMap<String, String> mSceneIds = new ConcurrentHashMap<>();
    private Context mContext;

    /**
     * 删除情景。
     *
     * @param context 上下文。
     */
    public DeleteScene(Context context) {
        mContext = context;
    }

    /**
     * 请求删除场景。
     *
     * @param uid         家庭id。
     * @param userName    账号。
     * @param sceneNumber 场景编号。
     */
    public void delete(String uid, String userName, String sceneNumber) {
        Command command = CmdManage.deleteSceneCmd(mContext, uid, userName, sceneNumber);
        // The serial is taken from the built command, so the key is stored before the request is
        // sent and before any reply can look it up.
        mSceneIds.put(getKey(uid, command.getSerial()), sceneNumber);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 删除情景事件。
     */
    public final void onEventMainThread(DeleteSceneEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial)) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                String sceneId = event.getSceneNo();
                int result = event.getResult();
                //事件中没有场景编号时，从请求记录中取
                if (StringUtil.isEmpty(sceneId)) {
                    sceneId = mSceneIds.get(getKey(event.getUid(), reSerial));
                }
                // Success and DATA_NOT_EXIST both delete the scene row locally and are reported as
                // 0. On PART_SUCCESS the scene row is kept, and only its bind rows, found by scene
                // number, are removed. Any other code leaves the tables untouched and is passed
                // through unchanged.
                if (result == 0 || result == ErrorCode.DATA_NOT_EXIST) {
                    //设置为相同的resultCode可以统一处理。
                    result = 0;
                    SceneDao sceneDao = new SceneDao();
                    sceneDao.delScene(sceneId);
                } else if (result == ErrorCode.PART_SUCCESS) {
                    List<SceneUid> successList = event.getSuccessList();
                    SceneBindDao sceneBindDao = new SceneBindDao();
                    for (SceneUid sceneUid : successList) {
                        String uid = sceneUid.getUid();
                        List<SceneBind> sceneBinds = sceneBindDao.selSceneBindsByScene(sceneId);
                        for (SceneBind sceneBind : sceneBinds) {
                            //这里直接解绑场景。
                            sceneBindDao.delSceneBind(sceneBind.getSceneBindId());
                        }
                    }
                }
                onDeleteSceneResult(event.getUid(), sceneId, result);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-" + "Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        String sceneNumber = mSceneIds.get(getKey(uid, serial));
        DeleteSceneEvent event = new DeleteSceneEvent(uid, sceneNumber, 182, serial, errorCode, null, null);
        EventBus.getDefault().post(event);
    }

    /**
     * For example, uid "abc" and serial 7 give "abc_7", and a null uid gives "null_7".
     */
    private String getKey(String uid, int serial) {
        return uid + "_" + serial;
    }

    /**
     * 删除场景回调方法。
     *
     * @param uid         家庭id。
     * @param sceneNumber 场景编号。
     * @param result      0成功，非0错误码。
     */
    public abstract void onDeleteSceneResult(String uid, String sceneNumber, int result);
}
