/*
 * Asks the server to switch a scene's service on or off and hands the outcome to a subclass and an
 * optional listener. The context comes from the constructor, and startEnableSceneService records
 * the scene number and sends the command asynchronously. Replies and failures both arrive as
 * EnableSceneServiceEvent in onEventMainThread. A serial is stopped and reported only when
 * needProcess accepts it and isUpdateData returns false.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.EnableSceneServiceEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 开启或关闭场景服务
 */
public abstract class EnableSceneService extends BaseRequest {

    private static final String TAG = EnableSceneService.class.getSimpleName();
    private Context mContext;
    /**
     * Overwritten on each start call, so it holds the most recently requested scene number.
     */
    private String sceneNo;

    public EnableSceneService(Context context) {
        mContext = context;
    }

    public void startEnableSceneService(String sceneNo) {
        this.sceneNo = sceneNo;
        Command command = CmdManage.enableSceneService(mContext, sceneNo);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 开启关闭场景的结果
     */
    public final void onEventMainThread(EnableSceneServiceEvent event) {
        int reSerial = event.getSerial();
        if (!needProcess(reSerial)) {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial +
                    ",serial:" + mSerials);
            return;
        }
        // When isUpdateData returns true, the event is dropped: the request keeps running and
        // nothing is reported.
        if (!isUpdateData(reSerial, event.getResult())) {
            stopRequest(reSerial);
            if (event.getResult() == 0) {
            }
            onEnableSceneServiceResult(reSerial, event.getResult());
            // The listener is called after the abstract callback and receives the raw event rather
            // than the extracted code.
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 开启或关闭场景服务的结果
     */
    public abstract void onEnableSceneServiceResult(int serial, int result);

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // A timeout is reported as 346 instead of the generic timeout code; every other code
        // passes through unchanged, and the event always uses command 197.
        if (errorCode == ErrorCode.TIMEOUT) {
            errorCode = 346;
        }
        EventBus.getDefault().post(new EnableSceneServiceEvent(197, serial, errorCode));
    }
}
