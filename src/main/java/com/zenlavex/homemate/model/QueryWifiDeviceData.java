/*
 * Requests one page of Wi-Fi device data for a user id since a given update time and forwards the
 * reply event to eventDataListener. queryData sends the command. The main-thread handler accepts
 * only replies with command 147 whose serial passes needProcess. Send failures are posted as a
 * command-147 event carrying the current user id, so the listener sees them too.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 查询无线设备的详细数据
 */
public class QueryWifiDeviceData extends BaseRequest {
    private static final String TAG = "QueryWifiDeviceData";
    private Context mContext;

    public QueryWifiDeviceData(Context context) {
        mContext = context;
    }

    public void queryData(String userId, long lastUpdateTime, int pageIndex, String dataType) {
        final String userName = UserCache.getCurrentUserName(mContext);
        final Command cmd = CmdManage.queryWifiDeviceData(mContext, userName, userId, lastUpdateTime, pageIndex, dataType);
        doRequestAsync(mContext,this, cmd);
    }

    public void stopQueryData(){
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(QueryWifiDeviceDataEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 147) {
            // Only the send task for this serial is stopped here. The object stays subscribed
            // until stopQueryData is called, unlike the other handlers in this package that
            // unregister on their first reply.
            stopSendTask(reSerial);
            LogUtil.d(TAG,"onEventMainThread()-QueryWifiDeviceDataEvent-eventDataListener:"+eventDataListener);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, int serial, int errorCode) {
        QueryWifiDeviceDataEvent event = new QueryWifiDeviceDataEvent(147,serial,errorCode,UserCache.getCurrentUserId(mContext),
                -1,-1,0L,null);
        EventBus.getDefault().post(event);
    }
}
