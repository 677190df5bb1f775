/*
 * Sends an add-scene command, either from separate fields or from a Scene object. It handles the
 * AddSceneEvent whose serial matches by inserting the returned Scene through SceneDao on success,
 * then reporting uid, scene and result. The handler checks only the serial, not the command
 * number. A failed async send is reposted with command 19 and the failure value unchanged.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 添加场景
 */
public abstract class AddScene extends BaseRequest {

    private static final String TAG = AddScene.class.getSimpleName();
    private Context mContext;

    public AddScene(Context context) {
        mContext = context;
    }

    /**
     * 添加场景.
     *
     * @param uid       用户id.
     * @param userName  用户名.
     * @param sceneName 场景名.
     * @param pic       场景图片.
     */
    public void addScene(String uid, String userName, String sceneName, int pic) {
        Command command = CmdManage.addSceneCmd(mContext, uid, userName, sceneName, pic);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 添加场景.
     *
     * @param scene 包含添加场景需要的字段.
     */
    public void addScene(Scene scene) {
        String uid = scene.getUid();
        // The Scene overload needs a uid; an empty one throws NullPointerException before any
        // command is built.
        if (StringUtil.isEmpty(uid)) {
            throw new NullPointerException("Scene not set uid,please set it and try again.");
        }
        addScene(uid, scene.getUserName(), scene.getSceneName(), scene.getPic());
    }

    /**
     * 添加场景结果处理.
     *
     * @param event See {@link AddSceneEvent}.
     */
    public final void onEventMainThread(AddSceneEvent event) {
        int reSerial = event.getSerial();
        // Only the serial decides; the command number is not compared.
        if (!needProcess(reSerial)) {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }

        unregisterEvent(this);

        if (isUpdateData(reSerial, event.getResult())) {
            return;
        }
        stopRequest(reSerial);
        // May be null, for example in reposted failure events; it is passed to the callback as is.
        Scene scene = event.getScene();
        if (event.getResult() == 0) {
            SceneDao sceneDao = new SceneDao();
            sceneDao.insScene(scene);
        }
        onAddSceneResult(event.getUid(), scene, event.getResult());
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }

    }

    /**
     * 添加场景的结果处理.
     *
     * @param uid    用户id.
     * @param scene  场景信息.
     * @param result 结果, 0成功,其他失败.
     */
    public abstract void onAddSceneResult(String uid, Scene scene, int result);

    @Override
    protected final void onAsyncException(String uid, int serial, int value) {
        // Unlike the timeout remapping elsewhere, the value is posted unchanged, so a timeout
        // arrives as ErrorCode.TIMEOUT itself.
        AddSceneEvent event = new AddSceneEvent(uid, null, 19, serial, value);
        EventBus.getDefault().post(event);
    }

}
