/*
 * Adds a device through one of three commands and inserts the device returned in the reply into
 * the local device table on success. startAddDevice uses command 17, while startAddAlloneDevice
 * and startAddRfSonDevice both use 115. Each start method sets mUid and cmd before sending. cmd is
 * kept so onAsyncException can post its failure event with the command number of the request that
 * was made, which lets it pass the handler's filter. The callback reports the saved uid and the
 * returned device type.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.AddDeviceEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 添加设备
 *
 */
public abstract class AddDevice extends BaseRequest {
    private static final String TAG = AddDevice.class.getSimpleName();
    private Context mContext;
    private String mUid;
    private int cmd;

    public AddDevice(Context context) {
        mContext = context;
    }

    public void startAddDevice(String uid, String userName, String deviceName, int deviceType, String roomId, String irDeviceId, String deviceId){
        mUid = uid;
        cmd=17;
        // This path passes a fixed company argument, while the other two start methods take
        // company from the caller.
        Command command = CmdManage.addDeviceCmd(mContext, uid, userName, deviceName, deviceType, roomId, irDeviceId, deviceId,"zenlavex");
        doRequestAsync(mContext, this, command);
    }

    public void startAddAlloneDevice(String uid, String userName, String deviceName, int deviceType, String roomId, String irDeviceId, String deviceId, String company){
        mUid = uid;
        cmd=115;
        Command command = CmdManage.addAlloneDeviceCmd(mContext, uid, userName, deviceName, deviceType, roomId, irDeviceId, deviceId,company);
        doRequestAsync(mContext, this, command);
    }
    /** 添加rf子设备
    * @param uid
    * @param userName
    * @param appDeviceId
    * @param deviceName
    * @param deviceType
    * @param roomId
    * @param irDeviceId
    * @param deviceId
    * @param company
    */
    public void startAddRfSonDevice(String uid, String userName,int appDeviceId, String deviceName, int deviceType, String roomId, String irDeviceId, String deviceId, String company){
        mUid = uid;
        cmd=115;
        Command command = CmdManage.addRfSonDeviceCmd(mContext, uid, userName, appDeviceId, deviceName,deviceType,roomId, irDeviceId, deviceId, company);
        doRequestAsync(mContext, this, command);
    }

    
    public final void onEventMainThread(AddDeviceEvent event) {
        int reSerial = event.getSerial();
        // Both 17 and 115 are accepted because one handler serves all three start methods. The
        // serial check ties a reply to this instance's request.
        if (needProcess(reSerial) && (event.getCmd() == 17||event.getCmd()== 115)) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                Device device=event.getDevice();
                if(event.getResult()==0){
                    // When ProductManage's isAlloneSunDevice accepts the device, the current user
                    // name from UserCache is set on it before it is inserted.
                    if (ProductManage.getInstance().isAlloneSunDevice(device)) {
                        device.setUserName(UserCache.getCurrentUserName(mContext));
                    }
                    new DeviceDao().insDevice(device);
                }
                // deviceType is -1 when the event carries no device, as happens on the exception
                // path.
                onAddDeviceResult(mUid, reSerial, event.getResult(), device == null ? -1 : device.getDeviceType());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int exception) {
        int result = exception;
        if (exception == ErrorCode.TIMEOUT) {
            // A TIMEOUT exception is reported as 274. The posted event uses the cmd saved by the
            // last start call and a null device.
            result = 274;
        }
        EventBus.getDefault().post(new AddDeviceEvent(cmd, serial, result, null));
    }

    public abstract void onAddDeviceResult(String uid, int serial, int resultCode, int deviceType);
}
