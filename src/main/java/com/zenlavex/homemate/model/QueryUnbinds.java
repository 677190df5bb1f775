/*
 * Asks the server which devices are not yet bound, either for one fixed type or for all Wi-Fi
 * products, and passes the list to onQueryResult. Each entry point resets the retry budget and
 * starts a thread. That thread either fetches a server key first, with the result arriving in
 * onRequestKeyResult, or queries at once. Replies arrive as DeviceQueryUnbindEvent on the main
 * thread, and an empty or failed answer is queried again while count allows. Send failures are
 * posted as command-66 events so they take the same path. After cancel sets configAp, replies skip
 * onQueryResult but still reach eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.data.ZenlavexProduct;
import com.zenlavex.homemate.event.DeviceQueryUnbindEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class QueryUnbinds extends BaseRequestServerKeyRequest {
    private static final String TAG = QueryUnbinds.class.getSimpleName();
    private String deviceType;
    private Context context;
    /**
     * Queries still allowed; each entry point sets it to QUERY_COUNT and every query() reduces it
     * by one.
     */
    private int count;
    private static int QUERY_COUNT = 1;
    private boolean configAp;

    public QueryUnbinds(Context context) {
        super(context);
    }

    public void queryCOCOs(final Context context, final boolean needRequestKey) {
        configAp = false;
        LogUtil.d(TAG, "QueryUnbinds.queryWifiSockets");
        count = QUERY_COUNT;
        this.context = context;
        this.deviceType = "E10";
        // The key request or the query starts from this new thread, not from the caller's thread.
        new Thread(){
            @Override
            public void run() {
                if (needRequestKey) {
                    requestKey();
                } else {
                    query();
                }
            }
        }.start();
    }

    public void queryAllWifiDevices(final Context context, final boolean needRequestKey) {
        configAp = false;
        LogUtil.d(TAG, "QueryUnbinds.queryWifiSockets");
        count = QUERY_COUNT;
        this.context = context;
        this.deviceType = ZenlavexProduct.ALL;
        new Thread(){
            @Override
            public void run() {
                if (needRequestKey) {
                    requestKey();
                } else {
                    query();
                }
            }
        }.start();
    }

    private void query() {
        Command cmd = CmdManage.queryUnbindCmd(context, this.deviceType);
        // The count drops before sending. With QUERY_COUNT at 1, the first query already leaves
        // count at 0, so an empty reply goes straight to onQueryResult.
        count--;
        doRequestAsync(context, this, cmd);
    }

    public final void onEventMainThread(DeviceQueryUnbindEvent event) {
        LogUtil.d(TAG, "QueryUnbinds.onEventMainThread event.getDeviceUnbindList() = " + event.getDeviceUnbindList());
        LogUtil.d(TAG, "QueryUnbinds onEventMainThread configAp:" + configAp);
        int reSerial = event.getSerial();

        if (needProcess(reSerial) && event.getCmd() == 66) {
            stopRequest();
            unregisterEvent(this);

            if (!configAp) {
                int result = event.getResult();
                ArrayList<DeviceQueryUnbind> deviceQueryUnbinds = event.getDeviceUnbindList();
                // A non-empty list with result 0 is delivered at once. Any other reply is
                // delivered only when the budget is spent; while budget remains, another query is
                // sent instead.
                if (result == 0 && deviceQueryUnbinds != null && deviceQueryUnbinds.size() != 0) {
                    onQueryResult(event.getDeviceUnbindList(), reSerial, result);
                } else if (count == 0) {
                    onQueryResult(event.getDeviceUnbindList(), reSerial, result);
                } else {
                    query();
                }
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * @param deviceUnbindList 从事件中获得的结果
     * @param reSerial         序列
     * @param result           结果
     */
    public void onQueryResult(ArrayList<DeviceQueryUnbind> deviceUnbindList, int reSerial, int result) {
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Failure event with a null list, command 66, this serial and the error code, so it passes
        // the handler's command check.
        DeviceQueryUnbindEvent event = new DeviceQueryUnbindEvent(null, 66, serial, errorCode);
        EventBus.getDefault().post(event);
    }

    public void cancel() {
        configAp = true;
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected void onRequestKeyResult(int result) {
        // A key failure ends the query with a null list, serial 0 and the key result as the result
        // code.
        if (result == 0) {
            query();
        } else {
            onQueryResult(null, 0, result);
        }
    }
}
