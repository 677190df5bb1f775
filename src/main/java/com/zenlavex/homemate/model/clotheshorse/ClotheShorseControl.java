/*
 * Sends one control command to a clothes-drying rack and routes the reply back through the event
 * bus. startClotheShorseControl builds the command, records the device id and chosen action under
 * the command's serial, and either sends the command asynchronously or posts an ARGUMENT_EMPTY
 * error for that serial. onEventMainThread takes a cmd 98 reply for a tracked serial, clears that
 * serial's entries, marks the device online on result 0 and hands the event to eventDataListener.
 * A cmd 99 event is matched to a pending serial by device id and replayed as a successful cmd 98
 * reply.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseControlEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 晾衣机控制
 */

public class ClotheShorseControl extends BaseRequest {

    private static final String TAG = ClotheShorseControl.class
            .getSimpleName();
    private Context mContext;

    /**
     * Action chosen for each pending serial, removed when that serial's reply is handled.
     */
    private ConcurrentHashMap<Integer, String> mActions = new ConcurrentHashMap<Integer, String>();
    /**
     * 管理设备id，用于更新晾衣机的在线状态。
     */
    private ConcurrentHashMap<Integer, String> mDeviceIds = new ConcurrentHashMap<Integer, String>();

    private ClotheShorseStatusDao mClotheShorseStatusDao;

    public ClotheShorseControl(Context context) {
        mContext = context;
        mClotheShorseStatusDao = new ClotheShorseStatusDao();
    }

    /**
     * 晾衣架控制
     *
     * @param userName        用户名
     * @param uid             网关uid
     * @param deviceId        晾衣机Id
     * @param motorCtrl       电机控制
     * @param lightingCtrl    照明控制
     * @param sterilizingCtrl 杀菌控制
     * @param heatDryingCtrl  热风烘干
     * @param windDryingCtrl  吹风控制
     * @param mainSwitchCtrl  总控开关
     * @param queryState      查询状态
     */
    public void startClotheShorseControl(String userName, String uid, String deviceId,
                                         String motorCtrl, String lightingCtrl, String sterilizingCtrl,
                                         String heatDryingCtrl, String windDryingCtrl, String mainSwitchCtrl, String queryState) {
        Command cmd = CmdManage.clotheShorseControlCmd(mContext, uid, userName, deviceId,
                motorCtrl, lightingCtrl, sterilizingCtrl, heatDryingCtrl,
                windDryingCtrl, mainSwitchCtrl, queryState);
        // The serial keys both maps and ties the reply event to this request; a null deviceId
        // throws NullPointerException when stored, since ConcurrentHashMap rejects null values.
        int serial = cmd.getSerial();
        // 取第一个非空的控制项作为本次动作
        String afterCtrl = "";
        // The order is motor, lighting, sterilizing, heat drying, wind drying, main switch, query;
        // with motorCtrl empty and both lightingCtrl and queryState set, afterCtrl becomes
        // lightingCtrl and queryState is ignored.
        if (!StringUtil.isEmpty(motorCtrl)) {
            afterCtrl = motorCtrl;
        } else if (!StringUtil.isEmpty(lightingCtrl)) {
            afterCtrl = lightingCtrl;
        } else if (!StringUtil.isEmpty(sterilizingCtrl)) {
            afterCtrl = sterilizingCtrl;
        } else if (!StringUtil.isEmpty(heatDryingCtrl)) {
            afterCtrl = heatDryingCtrl;
        } else if (!StringUtil.isEmpty(windDryingCtrl)) {
            afterCtrl = windDryingCtrl;
        } else if (!StringUtil.isEmpty(mainSwitchCtrl)) {
            afterCtrl = mainSwitchCtrl;
        } else if (!StringUtil.isEmpty(queryState)) {
            afterCtrl = queryState;
        }
        //管理设备id，用于更新晾衣机的在线状态。
        mDeviceIds.put(serial, deviceId);
        if (!StringUtil.isEmpty(afterCtrl)) {
            mActions.put(serial, afterCtrl);
            doRequestAsync(mContext, this, cmd);
        } else {
            // Nothing is sent. Registering and recording the serial first lets the error event
            // from onAsyncException return to onEventMainThread as the reply to this serial.
            registerEvent(this);
            mSerials.add(serial);
            onAsyncException(uid, serial, ErrorCode.ARGUMENT_EMPTY);
        }
    }

    public void onClotheShorseControlResult(String uid, String deviceId, int result) {

    }

    /**
     * 停止控制晾衣机
     */
    public final void stopControl() {
        LogUtil.w(TAG, "stopControl()");
        // Calls stopRequest with no serial, unlike the per-serial call made when a reply is
        // handled.
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(ClotheShorseControlEvent event
    ) {
        int reSerial = event.getSerial();
        // A cmd 99 event skips this branch even when its serial is tracked, and is handled below.
        if (needProcess(reSerial) && event.getCmd() == 98) {
            stopRequest(reSerial);
            unregisterEvent(this);
            synchronized (this) {
                mActions.remove(reSerial);
            }
            String deviceId = mDeviceIds.remove(reSerial);
            int result = event.getResult();
            // The online flag is written only for result 0; any other result leaves the stored
            // status alone, but the event still reaches the listener.
            if (result != 8) {
                if (result == 0) {
                    //更新晾衣机在线状态为在线
                    mClotheShorseStatusDao.updClotheShorseOnline(deviceId, 1);
                }
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else if (event.getCmd() == 99) {
            // 按设备id找回本地请求的序列号，当作控制成功处理
            int localSerial = -1;
            synchronized (this) {
                if (mDeviceIds != null && !mDeviceIds.isEmpty()) {
                    String rDeviceId = event.getDeviceId();
                    Set<Map.Entry<Integer, String>> entrySet = mDeviceIds.entrySet();
                    for (Map.Entry<Integer, String> entry : entrySet) {
                        String deviceId = entry.getValue();
                        if (deviceId.equals(rDeviceId)) {
                            localSerial = entry.getKey();
                            break;
                        }
                    }
                }
            }
            // Rewriting the event as a cmd 98 success and calling this method again sends it
            // through the reply branch above, which clears the serial and marks the device online.
            if (localSerial != -1) {
                event.setCmd(98);
                event.setSerial(localSerial);
                event.setResult(0);
                onEventMainThread(event);
            } else {
                LogUtil.w(TAG, "onEventMainThread()-ClotheShorseControlEvent:Has been process ");
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onAsyncException(String uid, int serial, int errorCode) {
        // The error travels as a cmd 98 event for the same serial, so it reaches eventDataListener
        // through the reply branch.
        EventBus.getDefault().post(new ClotheShorseControlEvent(uid, 98,
                serial, errorCode));
    }
}
