/*
 * Sends a control command for the devices of one room, built from a list of order items, and
 * reports the outcome. Replies are handled as AddLinkageEvent with cmd 161, passed to the abstract
 * onRoomControlDeviceResult and then to the optional eventDataListener. Send failures are posted
 * as a RoomControlDeviceEvent with cmd 161, with a timeout mapped to TIMEOUT_ROOM_CONTROL_DEVICE.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.OrderItem;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.AddLinkageEvent;
import com.zenlavex.homemate.event.RoomControlDeviceEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 一键控制房间内设备
 */
public abstract class RoomControlDevice extends BaseRequest {
    private final static String TAG = RoomControlDevice.class.getSimpleName();
    private Context mContext;

    public RoomControlDevice(Context context) {
        mContext = context;
    }

    public void startRoomControlDevice(String uid, String userName, String roomId, List<OrderItem> orderItems) {
        Command cmd = CmdManage.roomControlDeviceCmd(mContext, uid, userName, roomId, orderItems);
        doRequestAsync(mContext, this, cmd);
    }

    /**
     * Unregisters as soon as a matching reply arrives. If isUpdateData takes the result, the
     * method returns before stopRequest and before any callback.
     */
    public final void onEventMainThread(AddLinkageEvent addLinkageEvent) {
        int reSerial = addLinkageEvent.getSerial();
        if (needProcess(reSerial) && addLinkageEvent.getCmd() == 161) {
            unregisterEvent(this);
            if (isUpdateData(reSerial, addLinkageEvent.getResult())) {
                return;
            }
            stopRequest(reSerial);
            int result = addLinkageEvent.getResult();
            // wifi下的连接失败结果改为一键控制的网络错误提示
            if (result != 0 && NetUtil.isWifi(mContext) && (result == ErrorCode.SOCKET_DISCONNECT
                    || result == 258)) {
                // Example: on wifi, a result of SOCKET_DISCONNECT or 258 is reported as 349. The
                // same result on a non-wifi network is passed through unchanged.
                result = 349;
            }
            onRoomControlDeviceResult(addLinkageEvent.getUid(), result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(addLinkageEvent);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * Stops the outstanding requests, then unsubscribes, so a reply still pending is not handled.
     */
    public void stopRoomControlDevice() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Only TIMEOUT is remapped; any other error code is posted as it is.
        if (errorCode == ErrorCode.TIMEOUT) {
            errorCode = ErrorCode.TIMEOUT_ROOM_CONTROL_DEVICE;
        }
        EventBus.getDefault().post(new RoomControlDeviceEvent(uid, 161, serial, errorCode));
    }

    /**
     * 一键控制房内设备结果
     *
     * @param uid
     * @param result
     */
    public abstract void onRoomControlDeviceResult(String uid, int result);
}
