/*
 * Sends a device edit covering name, type, room, infrared device id and optionally an extension
 * address. After a successful reply, it merges the changed fields into the locally stored device.
 * The modify overloads store the requested values in fields and differ only in whether an
 * extension address is sent. The event handler reads those fields later because the reply supplies
 * just uid, serial and result. For linked devices and for temperature or humidity sensors, the new
 * room is also copied to every stored device with the same uid and extension address. The outcome
 * then goes to onModifyDeviceResult and eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.event.ModifyDeviceEvent;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Description: 修改设备.<br>
 * Jar包参数:modify(uid,userName,deviceName,deviceType,roomId,irDeviceId,deviceId).<br>
 * Event回调: onEventMainThread(ModifyDeviceEvent modifyDeviceEvent)方法中，调用onModifyDeviceResult(uid, serial, result)返回结果.<br>
 * Call the Jar package:
 * ModifyDevice mModifyDevice = new ModifyDevice( mContext ) ;
 * mModifyDevice.modify(uid, userName, deviceName, deviceType, roomId, irDeviceId, deviceId);
 */
public class ModifyDevice extends BaseRequest {
    private final static String TAG = ModifyDevice.class.getSimpleName();
    private Context mContext;
    private String deviceName;
    private int deviceType;
    private String roomId;
    private String irDeviceId;
    private String deviceId;

    public ModifyDevice(Context context) {
        mContext = context;
    }

    /**
     * Passes null as the extension address; otherwise it behaves like the eight-argument overload.
     */
    public void modify(String uid, String userName, String deviceName,
                       int deviceType, String roomId, String irDeviceId, String deviceId) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.roomId = roomId;
        this.irDeviceId = irDeviceId;
        this.deviceId = deviceId;

        Command cmd = CmdManage.modifyDeviceCmd(mContext, uid, userName, deviceId, deviceName,
                deviceType, roomId, irDeviceId, null);
        doRequestAsync(mContext, this, cmd);
    }

    /**
     * 修改设备，附带扩展地址
     *
     * @param uid
     * @param deviceId
     * @param extAddr  扩展地址
     */
    public void modify(String uid, String userName, String deviceName, int deviceType, String roomId, String irDeviceId, String deviceId, String extAddr) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.roomId = roomId;
        this.irDeviceId = irDeviceId;
        this.deviceId = deviceId;

        Command cmd = CmdManage.modifyDeviceCmd(mContext, uid, userName, deviceId, deviceName,
                deviceType, roomId, irDeviceId, extAddr);
        doRequestAsync(mContext, this, cmd);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Posts the error as a reply-shaped event with command code 73 and the caller's uid, so
        // the usual handler stops the request and reports the failure.
        ModifyDeviceEvent event = new ModifyDeviceEvent(73, serial, errorCode, uid, "");
        EventBus.getDefault().post(event);
    }


    public final void onEventMainThread(ModifyDeviceEvent modifyDeviceEvent) {
        int reSerial = modifyDeviceEvent.getSerial();
        String uid = modifyDeviceEvent.getUid();
        // Unlike the other requests here, no command code is checked; a serial accepted by
        // needProcess is enough for the event to be handled.
        if (needProcess(reSerial)) {
            unregisterEvent(this);//防止后面回调出现异常，故第一时间取消EventBus。
            if (!isUpdateData(reSerial, modifyDeviceEvent.getResult())) {
                stopRequest(reSerial);
                // 业务持久化,目前都是调用成功才进行持久化
                if (modifyDeviceEvent.getResult() == 0) {
                    DeviceDao deviceDao = new DeviceDao();
                    // The device is read using the uid from the event and the deviceId stored by
                    // modify. If no record exists nothing is saved, but the result is still
                    // reported below.
                    Device device = deviceDao.selDevice(uid, deviceId);
                    if (device != null) {
                        // Sentinel values mean "leave unchanged": an empty name, type -1, and an
                        // empty roomId or irDeviceId. These four values must be non-null when the
                        // reply arrives, because they are dereferenced directly. For example,
                        // modify with name "Lamp", type -1 and roomId "" changes only the stored
                        // name.
                        if (!deviceName.equals("") && !deviceName.equals(device.getDeviceName())) {
                            device.setDeviceName(deviceName);
                        }
                        if (deviceType != -1 && deviceType != device.getDeviceType()) {
                            device.setDeviceType(deviceType);
                        }
                        if (!roomId.isEmpty() && !roomId.equals(device.getRoomId())) {
                            device.setRoomId(roomId);
                        }
                        if (!irDeviceId.isEmpty() && !irDeviceId.equals(device.getIrDeviceId())) {
                            device.setIrDeviceId(irDeviceId);
                        }
                        /**
                         * 联动设备的房间id跟随网关的房间id，不能自己修改
                         */
                        //当修改的是联动设备时，需要将房间同步到同一extAddr下的其他设备
                        if (DeviceUtil.isLinkedDevice(device)) {
                            // The device is saved first. Then every stored device with the same
                            // uid and extAddr, which can include this one, is given its room id,
                            // so devices sharing an extension address stay in one room.
                            deviceDao.updDevice(device);
                            List<Device> relateDeviceList = deviceDao.selDevicesByExtAddr(device.getUid(), device.getExtAddr());
                            for (Device relateDevice :
                                    relateDeviceList) {
                                //将房间id更新到另一个子设备
                                relateDevice.setRoomId(device.getRoomId());
                                deviceDao.updDevice(relateDevice);
                            }
                        } else if (device.getDeviceType() == DeviceType.TEMPERATURE_SENSOR
                                || device.getDeviceType() == DeviceType.HUMIDITY_SENSOR) {
                            // 设备类型22、23同样将房间id同步到同一extAddr下的其他设备
                            deviceDao.updDevice(device);
                            List<Device> relateDeviceList = deviceDao.selDevicesByExtAddr(device.getUid(), device.getExtAddr());
                            for (Device relateDevice :
                                    relateDeviceList) {
                                relateDevice.setRoomId(device.getRoomId());
                                deviceDao.updDevice(relateDevice);
                            }
                        } else
                            deviceDao.updDevice(device);
                    }
                }

                // Called for success and failure alike, with the uid taken from the event rather
                // than from the modify call.
                onModifyDeviceResult(uid, reSerial, modifyDeviceEvent.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(modifyDeviceEvent);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 设备名称、所在房间等修改的回调.
     *
     * @param uid    主账号ID
     * @param serial 请求相应servial
     * @param result 错误码，0表示成功
     */
    public void onModifyDeviceResult(String uid, int serial, int result) {
    }

    @Override
    public String toString() {
        return "ModifyDevice{"
                + ", deviceName='" + deviceName
                + ", deviceType=" + deviceType
                + ", roomId='" + roomId + '\''
                + ", irDeviceId='" + irDeviceId + '\''
                + ", deviceId='" + deviceId + '\''
                + '}';
    }
}
