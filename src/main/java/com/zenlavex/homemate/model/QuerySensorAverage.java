/*
 * Requests the average of one data type for a device's sensor and passes the reply for command 163
 * to the event listener. The uid and deviceId of the latest query are kept, so that a send error
 * can be reported as a SensorAverageEvent with value 0 and no data.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.SensorAverageEvent;
import com.zenlavex.homemate.util.MyLogger;

/**
 * 查询sensor的平均数
 */
public class QuerySensorAverage extends BaseRequest {

    private static final String TAG = "QuerySensorAverage";
    private String uid;
    private String deviceId;

    public QuerySensorAverage(Context context) {
        mContext = context;
    }

    public void querySensor(String uid, String deviceId, int dataType) {
        this.uid = uid;
        this.deviceId = deviceId;
        Command command = CmdManage.querySensorAverage(mContext, uid, deviceId, dataType);
        doRequestAsync(mContext, this, command);
    }

    /**
     * Unregisters this object from events and stops the pending request.
     */
    public void stopQuery() {
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(SensorAverageEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 163) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onAsyncException(String uid, int serial, int errorCode) {
        // The uid comes from the failed command, while deviceId is the one stored by the latest
        // querySensor call. If no listener is set, the error is dropped.
        SensorAverageEvent event = new SensorAverageEvent(163, serial, uid, deviceId, errorCode, 0, null);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }
}
