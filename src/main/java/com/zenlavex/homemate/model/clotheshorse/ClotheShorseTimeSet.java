/*
 * Sends countdown times for a clothes rack's lighting, sterilizing, heat drying and wind drying,
 * and forwards the reply to eventDataListener. One eagerly built instance serves all callers; each
 * call sends a command asynchronously, and onEventMainThread picks out the cmd 101 reply by
 * serial.
 */
package com.zenlavex.homemate.model.clotheshorse;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.clotheshorse.ClotheshorseTimeSetEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 设置晾衣机设备倒计时时间
 */

public class ClotheShorseTimeSet extends BaseRequest {

    private static final String TAG = ClotheShorseTimeSet.class
            .getSimpleName();

    private static ClotheShorseTimeSet ourInstance = new ClotheShorseTimeSet();

    public static ClotheShorseTimeSet getInstance() {
        return ourInstance;
    }

    private ClotheShorseTimeSet() {
    }

    /**
     * 晾衣机倒计时设置
     * @param userName
     * @param uid
     * @param deviceId
     * @param lightingTime
     * @param sterilizingTime
     * @param heatDryingTime
     * @param windDryingTime
     */
    public void clotheShorseTimeSet(String userName, String uid, String deviceId, int lightingTime, int sterilizingTime, int heatDryingTime, int windDryingTime) {
        // The four times go to CmdManage unchanged, together with the context held by the base
        // class.
        Command cmd = CmdManage.clotheShorseTimeSetCmd(mContext, userName, uid, deviceId, lightingTime, sterilizingTime, heatDryingTime, windDryingTime);
        doRequestAsync(mContext, this, cmd);
    }

    public final void onEventMainThread(ClotheshorseTimeSetEvent event
    ) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 101) {
            stopRequest(reSerial);
            unregisterEventIfIdle();
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onAsyncException(String uid, int serial, int errorCode) {
        // A failure is posted as a cmd 101 event for the same serial, so it can take the reply
        // path above and reach eventDataListener like a device answer.
        EventBus.getDefault().post(new ClotheshorseTimeSetEvent(uid, 101,
                serial, errorCode));
    }
}
