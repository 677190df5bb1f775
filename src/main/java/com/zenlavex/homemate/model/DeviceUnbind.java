/*
 * Sends an unbind command for one device and, when the matching reply arrives on the main thread,
 * deletes that device's local data before reporting the result. unBind stores the context, builds
 * the command and starts the async request. Both the real reply and a failure event reach
 * onEventMainThread. That handler stops the request and unregisters this object. On result 0 it
 * then clears the device row for ALLONE devices, the device's messages and its gateway data.
 * Subclasses override onUnbindResult to receive the uid, serial and result.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.event.DeviceUnbindEvent;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 解绑某个设备（删除）
 */
public class DeviceUnbind extends BaseRequest {

    private static final String TAG = DeviceUnbind.class.getSimpleName();
    /**
     * Kept from unBind so the result handler can pass it to GatewayTool.clearGateway, which means
     * unBind must run before any reply is handled.
     */
    private Context mContext;

    /**
     * 解绑某个设备
     */
    public void unBind(Context context, String uid) {
        mContext = context;
        Command command = CmdManage.deviceUnbindCmd(context, uid);
        LogUtil.d(TAG, "unBind()-command:" + command);
        doRequestAsync(context, this, command);
    }

    /**
     * 删除设备后的结果处理
     */
    public final void onEventMainThread(DeviceUnbindEvent event) {
        int reSerial = event.getSerial();
        // Only replies that needProcess accepts and that carry command 72 are handled; anything
        // else is only logged and the request is left running.
        if (needProcess(reSerial) && event.getCmd() == 72) {
            stopRequest();
            unregisterEvent(this);
            String uid = event.getUid();
            int result = event.getResult();
            if (result == 0) {
                // 删除数据，包括设备表、消息表
                DeviceDao deviceDao = new DeviceDao();
                // The device id is looked up before anything is deleted because the message
                // cleanup below is keyed by the id, not by the uid.
                String deviceId = deviceDao.getDeviceIdByUid(uid);
                Device device = deviceDao.selDevice(deviceId);
                // 设备类型30的设备需按uid删除设备表记录
                if (device != null && device.getDeviceType() == DeviceType.ALLONE) {
                    deviceDao.delDeviceByUid(device.getUid());
                }
                LogUtil.d("dev_user", "uid = " + uid + " deviceId = " + deviceId);
                // An empty id means no device row matched the uid, so message deletion is skipped
                // while the gateway cleanup below still runs.
                if (!StringUtil.isEmpty(deviceId)) {
                    MessageDao messageDao = new MessageDao();
                    messageDao.delMessagesByDeviceId(deviceId);
                }
                GatewayTool.clearGateway(mContext, uid);
            }
            // Called for success and failure alike, after the local cleanup, so an override
            // already sees the updated database.
            onUnbindResult(event.getUid(), reSerial, event.getResult());
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial +
                    ",serial:" + mSerials);
        }
    }

    /**
     * 解绑结果
     */
    public void onUnbindResult(String uid, int serial, int result) {

    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        EventBus.getDefault().post(new DeviceUnbindEvent(uid, 72, serial, errorCode));
    }
}
