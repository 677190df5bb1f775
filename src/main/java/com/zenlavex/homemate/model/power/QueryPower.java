/*
 * Asks one gateway for a device's power reading and hands the reply to eventDataListener.
 * queryPower builds the command through CmdManage and sends it asynchronously. onEventMainThread
 * accepts only replies whose serial this request issued and whose cmd is 128. onAsyncException
 * turns a send failure into a QueryPowerEvent whose result is the error code.
 */
package com.zenlavex.homemate.model.power;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.LogUtil;

public class QueryPower extends BaseRequest {
    private static final String TAG = "QueryPower";
    private String uid;
    private String deviceId;

    public QueryPower(Context context) {
        this.mContext = context;
    }

    public void queryPower(String uid, String deviceId) {
        this.uid = uid;
        // Stored so that onAsyncException can put the device id into the event it builds.
        this.deviceId = deviceId;
        Command command = CmdManage.queryPower(mContext, uid, deviceId);
        doRequestAsync(mContext, this, command);
    }

    public void stopQuery() {
        // Unregistering first stops further replies from being delivered before the request itself
        // is stopped.
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(QueryPowerEvent event) {
        int reSerial = event.getSerial();
        // 128: query power command
        if (needProcess(reSerial) && event.getCmd() == 128) {
            unregisterEvent(this);
            // The request is stopped and the listener is notified only when isUpdateData returns
            // false for this serial and result.
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + ",serial:"
                    + mSerials);
        }
    }


    @Override
    protected void onAsyncException(String target, int serial, int errorCode) {
        // The error code is carried as the result, and devicePower is null because no reading
        // arrived.
        QueryPowerEvent queryPowerEvent = new QueryPowerEvent(128, serial, target, deviceId, errorCode, null);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(queryPowerEvent);
        }
    }

}
