/*
 * Sends a stop-learning command for a device and reports the reply through onStopLearningResult.
 * stopStartLearning builds the command and submits it asynchronously. onEventMainThread accepts
 * only tracked serials with command code 26, stops the request, unregisters, and passes uid,
 * serial and result to the subclass and any eventDataListener. A failed send is reposted as a
 * StopLearningEvent with the error code, so it follows the same path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.StopLearningEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * @Description:停止学习数据接口和监听器
 */
public abstract class StopLearning extends BaseRequest {

    private static final String TAG = StopLearning.class.getSimpleName();

    private Context mContext;

    public StopLearning(Context context) {
        // The argument is not used; the application context is stored instead.
        this.mContext = ViHomeApplication.getAppContext();
    }


    /**
     * 发送停止学习指令
     *
     * @param uid
     * @param userName
     * @param deviceId
     */
    public void stopStartLearning(String uid, String userName, String deviceId) {
        Command cmd = CmdManage.stopLearningCmd(mContext, uid, userName, deviceId);
        doRequestAsync(mContext, this, cmd);
    }

    /**
     * onEventMainThread()-停止学习接口事件回调函数
     *
     * @param event
     */
    public final void onEventMainThread(StopLearningEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 26) {
            stopRequest(reSerial);
            unregisterEvent(this);
            int result = event.getResult();
            if (result == 0) {
            }


            // The subclass callback runs before the generic listener.
            onStopLearningResult(event.getUid(), reSerial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }


    /**
     * 停止学习结果回调函数
     *
     * @param uid
     * @param serial
     * @param result
     */
    public abstract void onStopLearningResult(String uid, int serial, int result);


    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Uses command code 26 and the same serial, so the handler reports errorCode as the
        // result.
        EventBus.getDefault().post(new StopLearningEvent(uid, 26, serial, errorCode));
    }
}
