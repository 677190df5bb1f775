/*
 * Deletes a zigbee device, a wifi device or a hub, then clears the local tables that refer to it.
 * Both public entry points lead into delete, which records the ids and type in fields, picks a
 * request state and sends the command. onEventMainThread handles the reply, or a failure re-posted
 * by onAsyncException with command code 18. On success or DATA_NOT_EXIST it removes the device,
 * and on some hosts its siblings sharing an extAddr, or else the whole wifi device or hub; some
 * failures on hub types also remove the hub locally. onDeleteDeviceResult is an empty hook that
 * subclasses may override.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.DeleteDeviceEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.GatewayCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.vihomelib.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除设备数据请求
 */
public class DeleteDevice extends BaseRequest {

    private static final String TAG = DeleteDevice.class.getSimpleName();

    private String uid;

    private String mDeviceId;

    private String extAddr;

    private int deviceType;

    private Context mContext;

    public DeleteDevice(Context context) {
        this.mContext = context;
    }

    /**
     * 删除zigbee设备
     * 确保传的是zigbee连接的主机uid
     *
     * @param uid
     * @param userName
     * @param deviceId
     * @param extAddr
     * @param deviceType
     */
    public void deleteZigbeeDevice(String uid, String userName, String deviceId, String extAddr, int deviceType) {
        MyLogger.kLog().d("uid:" + uid + ",extAddr:" + extAddr + ",deviceId:" + deviceId + ",deviceType:" + deviceType);
        // Only logs and delegates to delete; the caller supplies the host uid together with
        // deviceId and extAddr.
        delete(uid, userName, deviceId, extAddr, deviceType);
    }

    /**
     * 删除中控或者wifi插座
     *
     * @param uid
     * @param userName
     */
    public void deleteWifiDeviceOrGateway(String uid, String userName) {
        MyLogger.kLog().d("uid:" + uid);
        // The host is sent as a VICENTER when isVicenter300 accepts it or its uid equals the
        // current main uid, otherwise with type -1. The stored deviceType later decides whether
        // failures 7, 8 and 48 still remove the hub locally.
        if (ProductManage.getInstance().isVicenter300(uid, GatewayCache.getGatewayModel(uid))
                || (!StringUtil.isEmpty(uid) && uid.equals(UserCache.getCurrentMainUid(mContext)))) {
            deviceType = DeviceType.VICENTER;
            delete(uid, userName, null, null, deviceType);
        } else {
            delete(uid, userName, null, null, -1);
        }
    }

    /**
     * 删除数据请求
     *
     * @param uid        UID
     * @param userName   用户名
     * @param deviceId   设备ID
     * @param extAddr
     * @param deviceType
     */
    public void delete(String uid, String userName, String deviceId, String extAddr, int deviceType) {
        this.uid = uid;
        this.mDeviceId = deviceId;
        this.deviceType = deviceType;
        this.extAddr = extAddr;
        Command command = CmdManage.deleteDeviceCmd(mContext, uid, userName, deviceId, extAddr);
        // A request state is set only when a deviceId or extAddr is given: 1 by default, raised to
        // 2 when the device row exists and isAllonDevice accepts it. The lookup always uses
        // deviceId, even when only extAddr was passed.
        if (!StringUtil.isEmpty(deviceId) || !StringUtil.isEmpty(extAddr)) {
            Device device = new DeviceDao().selDevice(deviceId);
            RequestConfig requestConfig = command.getRequestConfig();
            requestConfig.state = 1;
            if (device != null) {
                ProductManage productManage = ProductManage.getInstance();
                if (productManage.isAllonDevice(device)) {
                    requestConfig.state = 2;
                }
            }

        }

        try {
            // A matching oemSource string forces state 2 over any earlier choice, for wifi devices
            // and hubs too. If reading the resource throws, the error is logged and the command is
            // still sent with the state chosen above.
            String oemSource = ViHomeApplication.getContext().getString(R.string.oemSource);
            if ("OEM_HOMMYN".equals(oemSource)) {
                MyLogger.hLog().d("russia go as server");
                command.getRequestConfig().state = 2;
            }
        } catch (Exception e) {
            MyLogger.hLog().e(e);
        }

        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(DeleteDeviceEvent event) {
        int reSerial = event.getSerial();
        // Handled only when needProcess accepts the serial and the command code is 18.
        if (needProcess(reSerial) && event.getCmd() == 18) {
            unregisterEvent(this);
            // unregisterEvent has already run, so a true isUpdateData ends the handler before
            // stopRequest, any cleanup or the callback.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            MyLogger.kLog().d("uid:" + uid + ",extAddr:" + extAddr + ",deviceId:" + mDeviceId);
            String userId = UserCache.getCurrentUserId(ViHomeApplication.getAppContext());
            int result = event.getResult();
            final int SERVICE_UNREACHABLE = 7;
            final int DEVICE_BEYOND_SERVICE_RANGE = 8;
            final int AES_FAILURE = 48;
            // DATA_NOT_EXIST runs the same local cleanup as success.
            if (result == 0 || result == ErrorCode.DATA_NOT_EXIST) {
                ArrayList<String> deleteDeviceIds = new ArrayList<>();
                if (!TextUtils.isEmpty(mDeviceId)) {
                    deleteDeviceIds.add(mDeviceId);
                    // This local uid comes from the event and shadows the field, so the cleanup
                    // below uses the replying host's uid rather than the one stored at send time.
                    String uid = event.getUid();
                    DeviceDao deviceDao = new DeviceDao();
                    if (ProductManage.getInstance().isVicenter300(uid)) {
                        if (!TextUtils.isEmpty(extAddr)) {
                            List<Device> devices = deviceDao.selDevicesByExtAddr(uid, extAddr);
                            Device curDevice = deviceDao.selDevice(mDeviceId);
                            // Siblings are added only when the current device row exists and its
                            // appDeviceId is not 65535. Example: deleting A where B and C share
                            // A's extAddr gives [A, B, C]; the contains check keeps A from being
                            // added twice when it turns up among the siblings.
                            if (curDevice != null && curDevice.getAppDeviceId() != 65535) {
                                for (Device device : devices) {
                                    if (device != null) {
                                        String deviceId = device.getDeviceId();
                                        if (!deleteDeviceIds.contains(deviceId)) {
                                            deleteDeviceIds.add(device.getDeviceId());
                                        }
                                    }

                                }
                            }
                        }
                    }
                    MessageDao messageDao = new MessageDao();
                    LogUtil.e(TAG, "onEventMainThread()-Need to delete devices " + deleteDeviceIds);
                    // Each collected id is removed from linkages, devices, the current user's
                    // messages, IR keys and frequently-mode records, in that order.
                    for (String deviceId : deleteDeviceIds) {
                        new LinkageDao().delLinkageByDeviceId(deviceId);
                        //删除在Device表中对应的设备
                        deviceDao.delDeviceById(uid, deviceId);
                        //删除在Message表中对应的设备
                        messageDao.delMessagesByUserIdAndDeviceId(userId, deviceId);
                        //删除在KKIr表中对应的所有红外按键记录
                        KKIrDao.getInstance().delIrByBindDeviceId(deviceId);
                        //删除FrequentlyMode表中对应的定时时间记录
                        new FrequentlyModeDao().delFrequentlyModesByDeviceId(uid, deviceId);
                    }
                } else {//When the device id is empty, it is wifi lighting socket or gateway.
                    String uid = event.getUid();
                    MyLogger.kLog().d("Delete " + uid + " from user " + userId);
                    GatewayTool.deleteWifiDeviceOrHub(mContext, userId, uid);
                }
                // Only the local result becomes 0; the event is left as it was, so
                // eventDataListener still sees DATA_NOT_EXIST while onDeleteDeviceResult gets 0.
                result = 0;
            } else {
                //插座离线或者被爆破处理 如果删除失败 则直接删除这些数据
                // For device types 44 and 45, codes 7, 8 and 48 still remove the wifi device or
                // hub locally, using the uid stored at send time. The failure code is still
                // reported.
                if (deviceType == DeviceType.MINIHUB || deviceType == DeviceType.VICENTER) {
                    switch (result) {
                        case SERVICE_UNREACHABLE:// 7
                        case DEVICE_BEYOND_SERVICE_RANGE://8
                        case AES_FAILURE://48
                            GatewayTool.deleteWifiDeviceOrHub(mContext, userId, uid);
                            break;
                    }
                }

            }


            // The callback gets the uid from the event together with the possibly normalized
            // result.
            onDeleteDeviceResult(event.getUid(), reSerial, result);
            if (eventDataListener != null) eventDataListener.onResultReturn(event);
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);

        }
    }

    /**
     * 删除设备数据请求的结果
     *
     * @param uid    UID
     * @param serial 流水号
     * @param result 0代表成功，其他代表错误码
     */
    public void onDeleteDeviceResult(String uid, int serial, int result) {

    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // The failure event carries the uid given here, which the handler then uses for the host
        // checks and for removing a wifi device or hub.
        EventBus.getDefault().post(new DeleteDeviceEvent(uid, 18, serial, errorCode));
    }


}
