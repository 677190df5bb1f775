/*
 * Listens for one learning-result event after acceptEvent, stores the learned IR data and reports
 * the status. On status 0 the DeviceIr from the event is written through DeviceIrDao. Every event
 * is then acknowledged through returnResult with result 0, passed to any eventDataListener and
 * handed to onStartLearningResult, after which this listener unregisters, so another acceptEvent
 * call is needed for the next result.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.event.StartLearningResultEvent;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.util.LogUtil;

/**
 * @Description:学习结果的数据接口和监听器
 */
public abstract class StartLearningResult extends BaseAppToGatewayOrServer {

    private static final String TAG = StartLearningResult.class.getSimpleName();
    private DeviceIrDao mDeviceIrDao;

    public StartLearningResult(Context context) {
        // A null context is rejected even though only the application context is stored.
        if (context == null) {
            throw new NullPointerException("Context is null.Please call getInstance(Context context) first.");
        }
        this.mContext = ViHomeApplication.getAppContext();
        mDeviceIrDao = new DeviceIrDao();
    }

    /**
     * 注册学习结果接口
     */
    public void acceptEvent() {
        registerEvent(this);
    }

    /**
     * Stops listening without waiting for a result.
     */
    public void stop() {
        unregisterEvent(this);
    }


    /**
     * onEventMainThread()-get学习结果回调方法
     *
     * @param event
     */
    public final void onEventMainThread(StartLearningResultEvent event) {
        LogUtil.d(TAG, "onStartLearningResult() - event = " + event);
        final String uid = event.getUid();
        final int serial = event.getSerial();
        int status = event.getResult();
        if (status == 0) {
            DeviceIr deviceIr = event.getDeviceIr();
            mDeviceIrDao.updateDeviceIr(deviceIr);
            if (deviceIr != null) {
                long serverTime = deviceIr.getUpdateTime();
                UpdateTimeCache.getUpdateTime(mContext, uid);
            }
        }
        // The acknowledgement is always 0, whatever the status, and uses the event's uid, command
        // and serial.
        returnResult(uid,event.getCmd(), serial, 0);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }

        // The subclass callback receives the status only, after the generic listener.
        onStartLearningResult(status);
        unregisterEvent(this);
    }

    /**
     * 学习结果回调
     *
     * @param status
     */
    public abstract void onStartLearningResult(int status);
}
