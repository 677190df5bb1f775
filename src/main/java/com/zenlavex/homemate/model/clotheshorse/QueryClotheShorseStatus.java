/*
 * Queries the full status of a list of clothes racks and stores the answer locally.
 * queryClotheShorseStatus builds a command for the list and sends it, or, for a null or empty
 * list, posts a CLOSE_SHORSE_DEVICE_EMPTY error for the command's serial instead.
 * onEventMainThread takes the cmd 100 reply for a tracked serial, ends the request, writes a
 * successful non-empty result into both the status and countdown tables, and passes the event to
 * eventDataListener.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.ClotheShorseCountdownDao;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseAllStatusEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询晾衣机状态
 */

public class QueryClotheShorseStatus extends BaseRequest {

    private static final String TAG = QueryClotheShorseStatus.class
            .getSimpleName();

    private Context mContext;

    public QueryClotheShorseStatus(Context context) {
        mContext = context;
    }

    public void queryClotheShorseStatus(List<String> deviceLists) {
        LogUtil.d(TAG, "QueryClotheShorseStatus.queryClotheShorseStatus deviceLists = " + deviceLists);
        query(deviceLists);
    }

    private void query(List<String> deviceLists) {
        // The command is built before the list is checked, so even an empty request has a serial
        // for the error event to carry.
        Command cmd = CmdManage.queryClotheShorseStatusCmd(mContext, deviceLists);
        if (deviceLists == null || deviceLists.size() == 0) {
            // Registering and recording the serial before posting lets the error event come back
            // through onEventMainThread as the reply to this query.
            registerEvent(this);
            mSerials.add(cmd.getSerial());
            onAsyncException(null, cmd.getSerial(), ErrorCode.CLOSE_SHORSE_DEVICE_EMPTY);
        } else {
            doRequestAsync(mContext, this, cmd);
        }
    }

    public final void onEventMainThread(ClotheShorseAllStatusEvent event) {
        LogUtil.d(TAG, "QueryClotheShorseStatus.onEventMainThread event.getClotheShorseStatusList() = " + event.getClotheShorseAllStatusList());
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 100) {
            // Called without a serial, unlike ClotheShorseTimeSet, which passes reSerial.
            stopRequest();
            unregisterEvent(this);
            int result = event.getResult();
            ArrayList<ClotheShorseAllStatus> clotheShorseAllStatuses = event.getClotheShorseAllStatusList();
            // Both DAOs get the same list; on a nonzero result or a null or empty list nothing is
            // stored, but the listener is still called.
            if (result == 0 && clotheShorseAllStatuses != null && clotheShorseAllStatuses.size() != 0) {
                ClotheShorseStatusDao clotheShorseStatusDao = new ClotheShorseStatusDao();
                clotheShorseStatusDao.insClotheShorseStatuses(clotheShorseAllStatuses);
                ClotheShorseCountdownDao clotheShorseCountdownDao = new ClotheShorseCountdownDao();
                clotheShorseCountdownDao.insClotheShorseCountdown(clotheShorseAllStatuses);
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    public void onQueryResult(ArrayList<ClotheShorseAllStatus> clotheShorseAllStatuses, int serial, int result) {

    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // The uid argument is ignored and null is always sent, matching the null uid of the
        // empty-list case.
        EventBus.getDefault().post(new ClotheShorseAllStatusEvent(null, 100, serial, errorCode));
    }

    /**
     * 结束运行监听
     */
    public void cancel() {
        // Stops receiving replies, then ends the pending query.
        unregisterEvent(this);
        stopRequest();
    }

}
