/*
 * Sends a modify-scene command and, on a successful reply, updates the local scene row with the
 * number, name and picture that were sent. Those three values are kept in volatile fields between
 * the call and the reply because the database update takes them from there rather than from the
 * event. Unlike the other modify requests, the handler checks no command code and relies on
 * needProcess alone. A failure during the async send is reposted with code 20 and the gateway uid,
 * which the handler passes on to onModifySceneResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.event.ModifySceneEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * @ClassName ModifyScene
 * @Description 修改情景
 */
public abstract class ModifyScene extends BaseRequest {

    private static final String TAG = ModifyScene.class.getSimpleName();
    private volatile String mSceneNo;
    private volatile String mSceneName;
    private volatile int mPic;
    private Context mContext;

    public ModifyScene(Context context) {
        mContext = context;
    }

    /**
     * 修改情景
     *
     * @param gatewayId  网关id
     * @param userName     用户名
     * @param sceneNo   场景号
     * @param sceneName 场景名
     */
    public void modifyScene(String gatewayId, String userName, String sceneNo, String sceneName,
            int pic) {
        mSceneNo = sceneNo;
        mSceneName = sceneName;
        mPic = pic;
        // 产生修改情景的命令
        Command cmd = CmdManage.modifySceneCmd(mContext, gatewayId, userName, sceneNo, sceneName, pic);
        // 向服务器发出修改情景的命令
        doRequestAsync(mContext, this, cmd);
    }

    /**
     * 修改情景
     *
     * @param scene
     */
    public void modifyScene(Scene scene) {
        // The scene's uid serves as the gateway id; a null or empty uid is rejected with
        // NullPointerException before any command is built.
        String gatewayId = scene.getUid();
        if (StringUtil.isEmpty(gatewayId)) {
            throw new NullPointerException("Scene not set uid,please set it and try again.");
        }
        modifyScene(gatewayId, scene.getUserName(), scene.getSceneNo(), scene.getSceneName(), scene.getPic());
    }

    public final void onEventMainThread(ModifySceneEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial)) {
            unregisterEvent(this);
            // When isUpdateData returns true, stopRequest, the database write and both callbacks
            // are skipped, although the subscription is already gone.
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                if (event.getResult() == 0) {
                    // 修改情景数据
                    SceneDao dao = new SceneDao();
                    dao.updScene(mSceneNo, mSceneName, mPic);
                }
                // The uid reported here is the one in the event, not the gateway id that was sent.
                onModifySceneResult(event.getUid(), event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    public abstract void onModifySceneResult(String uid, int result);

    @Override
    protected final void onAsyncException(String uid, int serial,int errorCode) {
        EventBus.getDefault().post(new ModifySceneEvent(uid, 20, serial, errorCode));
    }

}
