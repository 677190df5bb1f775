/*
 * Sends a clock synchronization command to a gateway. When the gateway confirms it with result 0,
 * the time zone and daylight saving values that were sent are stored in that gateway's database
 * record. Each serial is mapped to its uid until a reply that carries a uid is handled. Failed
 * requests are posted as command-47 events carrying the error code, so they are finished and
 * reported through the same handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.ClockSyncEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 时钟同步请求handler
 */
public class ClockSync extends BaseRequest {

    private static final String TAG = ClockSync.class.getSimpleName();
    private Map<Integer, String> mSerialToUids = new HashMap<>();
    private Context mContext;

    //同步成功后需要更新的时区和夏时制数据
    private String timeZone;
    /**
     * These two values are overwritten by every startCLockSync, so a success writes the values of
     * the most recent call, even when it answers an earlier request.
     */
    private int DST;

    public ClockSync(Context context) {
        mContext = context;
        mSerialToUids.clear();
    }

    /**
     * 时钟同步请求
     */
    public void startCLockSync(String uid, String userName, String timeZone, int DayLightSaving, int uTC) {
        this.timeZone = timeZone;
        this.DST = DayLightSaving;
        Command command = CmdManage.clockSynchronizationCmd(mContext, uid, userName, timeZone, DayLightSaving, uTC);
        int serial = command.getSerial();
        mSerialToUids.put(serial, uid);
        doRequestAsync(mContext, this, command);

    }

    public final void onEventMainThread(ClockSyncEvent event) {
        int reSerial = event.getSerial();
        String uid = event.getUid();
        // Only cmd 47 replies with this request's serial are handled; anything else is only
        // logged.
        if (needProcess(reSerial) && event.getCmd() == 47) {
            stopRequest(reSerial);
            // For a mapped serial, the callback and listener fire only when the event has a uid,
            // and only then is the entry removed; a serial not in the map is still reported.
            if (mSerialToUids.containsKey(reSerial)) {
                if (!StringUtil.isEmpty(uid)) {
                    onCLockSyncResult(uid, reSerial, event.getResult());
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                    mSerialToUids.remove(reSerial);
                }
            } else {
                onCLockSyncResult(uid, reSerial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }

            // The database update depends only on the result, not on which branch above ran; if no
            // gateway is found for the event's uid, nothing is written.
            if (event.getResult() == 0) {
                GatewayDao gatewayDao = new GatewayDao();
                Gateway gateway = gatewayDao.selGatewayByUid(uid);
                //在时钟同步成功后更新数据库的时区和夏时制
                if (gateway != null) {
                    gateway.setTimeZone(timeZone);
                    gateway.setDST(DST);
                    gatewayDao.updGateway(gateway);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 时钟同步请求返回
     *
     * @param uid
     * @param serial
     * @param result
     */
    public void onCLockSyncResult(String uid, int serial, int result) {

    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Passes the request's uid so the error event can still be reported; its result is the
        // error code, so the database is only updated when that code is 0.
        EventBus.getDefault().post(new ClockSyncEvent(47, serial, errorCode, uid));
    }
}
