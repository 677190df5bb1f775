/*
 * Sends a start-learning command for a device key and reports the reply through
 * onStartLearningResult. startStartLearning either submits the command asynchronously or, when the
 * local gateway check fails for orderNumber 0, immediately posts a StartLearningEvent carrying
 * that check's result under the command's own serial. Either way the outcome arrives in
 * onEventMainThread, which accepts only tracked serials with command code 25.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.StartLearningEvent;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * @Description:开始学习数据接口和监听器
 */
public abstract class StartLearning extends BaseRequest {

    private static final String TAG = StartLearning.class.getSimpleName();

    private Context mContext;

    public StartLearning(Context context) {
        // The argument is not used; the application context is stored instead.
        this.mContext = ViHomeApplication.getAppContext();
    }

    /**
     * 发送开始学习指令
     *
     * @param uid
     * @param userName
     * @param deviceId
     * @param order
     * @param orderNumber
     */
    public void startStartLearning(String uid, String userName, String deviceId, String order, int orderNumber, String categoryName, String keyName) {
        Command cmd = CmdManage.startLearningCmd(mContext, uid, userName, deviceId, order, orderNumber, categoryName, keyName);
        int result = GatewayTool.localCheck(uid);
        // Sends when the local check returns 0, or for any nonzero orderNumber whatever the check
        // says; e.g. a check result of 5 with orderNumber 0 takes the else branch.
        if (result == 0 || orderNumber != 0) {
            doRequestAsync(mContext, this, cmd);
        } else {
            // Registration and serial tracking happen before the post so the handler receives the
            // locally posted event and needProcess accepts it.
            registerEvent(this);
            int serial = cmd.getSerial();
            mSerials.add(serial);
            EventBus.getDefault().post(new StartLearningEvent(uid, 25, serial, result));
        }
    }

    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * onEventMainThread()-开启学习接口事件回调函数
     *
     * @param event
     */
    public final void onEventMainThread(StartLearningEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 25) {
            unregisterEvent(this);
            // When isUpdateData returns true for this serial and result, the request is kept and
            // no callback runs.
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                onStartLearningResult(event.getUid(), reSerial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }


    /**
     * 开始学习结果回调函数
     *
     * @param uid
     * @param serial
     * @param result
     */
    public abstract void onStartLearningResult(String uid, int serial, int result);


    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Uses command code 25 and the same serial, so the normal handler reports errorCode as the
        // result.
        EventBus.getDefault().post(new StartLearningEvent(uid, 25, serial, errorCode));
    }
}
