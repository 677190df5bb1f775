/*
 * Sends one named device parameter to the server and, when the server confirms it, stores it in
 * the local device-setting table. Each typed setter builds a DeviceSetting with a fixed parameter
 * id and a BOOL or INT type, keeps it in its own field and hands it to setDeviceParam, which
 * builds the command and sends it asynchronously. The reply arrives as a SetDeviceParamEvent on
 * the main thread. On success, a bind or unbind also flags the opposite stored entry as deleted,
 * so a device does not keep both. The abstract callback and the optional listener then receive the
 * outcome.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.SetDeviceParamEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 设置设备参数
 */
public abstract class SetDeviceParam extends BaseRequest {

    private static final String TAG = SetDeviceParam.class.getSimpleName();

    private Context mContext;
    /**
     * One field per parameter holds the last setting built for it; the bind and unbind fields are
     * later overwritten by the reply handler with rows read from storage.
     */
    private DeviceSetting deviceSettingAutoOnOff;
    private DeviceSetting deviceSettingAutoBrightness;

    private DeviceSetting deviceSettingBrightnessThreshold;
    private DeviceSetting deviceSettingKeepOnTime;
    private DeviceSetting deviceSettingMaxBrightness;
    private DeviceSetting deviceSettingBindGroupNo;
    private DeviceSetting deviceSettingUnBindGroupNo;

    public SetDeviceParam(Context context) {
        mContext = context;
    }

    /**
     * 人体传感器自动开关灯
     */
    public void setDeviceAutoOnOff(String uid, String userName, String deviceId, String paramIntValue) {
        deviceSettingAutoOnOff = new DeviceSetting();
        deviceSettingAutoOnOff.setUid(uid);
        deviceSettingAutoOnOff.setUserName(userName);
        deviceSettingAutoOnOff.setDeviceId(deviceId);
        deviceSettingAutoOnOff.setParamId("auto_onoff");
        // The type travels as the enum ordinal, so reordering the ParmType constants would change
        // the number that is sent.
        deviceSettingAutoOnOff.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
        // String.valueOf returns the same text for a string; a null value becomes the text "null".
        deviceSettingAutoOnOff.setParamValue(String.valueOf(paramIntValue));
        setDeviceParam(deviceSettingAutoOnOff);
    }

    /**
     * 人体传感器自动调节LED灯光亮度
     */
    public void setDeviceAutoBrightness(String uid, String userName, String deviceId, String paramIntValue) {
        deviceSettingAutoBrightness = new DeviceSetting();
        deviceSettingAutoBrightness.setUid(uid);
        deviceSettingAutoBrightness.setUserName(userName);
        deviceSettingAutoBrightness.setDeviceId(deviceId);
        deviceSettingAutoBrightness.setParamId("auto_brightness");
        deviceSettingAutoBrightness.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
        deviceSettingAutoBrightness.setParamValue(String.valueOf(paramIntValue));
        setDeviceParam(deviceSettingAutoBrightness);
    }

    /**
     * 光照传感器检测光照阈值
     */
    public void setDeviceBrightnessThreshold(String uid, String userName, String deviceId, String paramIntValue) {
        deviceSettingBrightnessThreshold = new DeviceSetting();
        deviceSettingBrightnessThreshold.setUid(uid);
        deviceSettingBrightnessThreshold.setUserName(userName);
        deviceSettingBrightnessThreshold.setDeviceId(deviceId);
        deviceSettingBrightnessThreshold.setParamId("brightness_threshold");
        // The threshold, keep-on time, maximum brightness and both group-number setters use the
        // INT ordinal, while the two auto switches use BOOL.
        deviceSettingBrightnessThreshold.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSettingBrightnessThreshold.setParamValue(String.valueOf(paramIntValue));
        setDeviceParam(deviceSettingBrightnessThreshold);
    }

    /**
     * 设备亮灯时间
     */
    public void setDeviceKeepOnTime(String uid, String userName, String deviceId, String paramIntValue) {
        deviceSettingKeepOnTime = new DeviceSetting();
        deviceSettingKeepOnTime.setUid(uid);
        deviceSettingKeepOnTime.setUserName(userName);
        deviceSettingKeepOnTime.setDeviceId(deviceId);
        deviceSettingKeepOnTime.setParamId("keep_on_time");
        deviceSettingKeepOnTime.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSettingKeepOnTime.setParamValue(String.valueOf(paramIntValue));
        setDeviceParam(deviceSettingKeepOnTime);
    }

    /**
     * 最大亮度
     */
    public void setDeviceMaxBrightness(String uid, String userName, String deviceId, String paramIntValue) {
        deviceSettingMaxBrightness = new DeviceSetting();
        deviceSettingMaxBrightness.setUid(uid);
        deviceSettingMaxBrightness.setUserName(userName);
        deviceSettingMaxBrightness.setDeviceId(deviceId);
        deviceSettingMaxBrightness.setParamId("max_brightness");
        deviceSettingMaxBrightness.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSettingMaxBrightness.setParamValue(String.valueOf(paramIntValue));
        setDeviceParam(deviceSettingMaxBrightness);
    }

    public void setDeviceBindGroupNo(String uid, String userName, String deviceId, String paramIntValue) {
        deviceSettingBindGroupNo = new DeviceSetting();
        deviceSettingBindGroupNo.setUid(uid);
        deviceSettingBindGroupNo.setUserName(userName);
        deviceSettingBindGroupNo.setDeviceId(deviceId);
        deviceSettingBindGroupNo.setParamId("bind_group_no");
        deviceSettingBindGroupNo.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSettingBindGroupNo.setParamValue(String.valueOf(paramIntValue));
        setDeviceParam(deviceSettingBindGroupNo);
    }

    public void setDeviceUnBindGroupNo(String uid, String userName, String deviceId, String paramIntValue) {
        deviceSettingUnBindGroupNo = new DeviceSetting();
        deviceSettingUnBindGroupNo.setUid(uid);
        deviceSettingUnBindGroupNo.setUserName(userName);
        deviceSettingUnBindGroupNo.setDeviceId(deviceId);
        deviceSettingUnBindGroupNo.setParamId("unbind_group_no");
        deviceSettingUnBindGroupNo.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSettingUnBindGroupNo.setParamValue(String.valueOf(paramIntValue));
        setDeviceParam(deviceSettingUnBindGroupNo);
    }

    /**
     * Every typed setter ends here; the values reach CmdManage unchanged, and the command is sent
     * with this object as the request.
     */
    public void setDeviceParam(String uid, String userName, String deviceId,
                               String paramId, int paramType, String paramValue) {
        Command command = CmdManage.setDeviceParamCmd(mContext, uid, userName, deviceId, paramId,
                paramType, paramValue);
        doRequestAsync(mContext, this, command);
    }

    /**
     * Unpacks a DeviceSetting into the field-by-field overload, so a setting built elsewhere is
     * sent the same way as one from the typed setters.
     */
    public void setDeviceParam(DeviceSetting deviceSetting) {
        setDeviceParam(deviceSetting.getUid(), deviceSetting.getUserName(), deviceSetting.getDeviceId(),
                deviceSetting.getParamId(), deviceSetting.getParamType(), deviceSetting.getParamValue());

    }

    public final void onEventMainThread(SetDeviceParamEvent event) {
        int reSerial = event.getSerial();
        // Only command 185 with a tracked serial is handled; onAsyncException posts the same
        // command number, so send failures also reach this branch.
        if (needProcess(reSerial) && event.getCmd() == 185) {
            unregisterEvent(this);
            // When isUpdateData returns true for this serial and result, nothing follows the
            // unregistering; otherwise the request is stopped and the outcome reported.
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                DeviceSetting deviceSetting = event.getDeviceSetting();
                if (event.getResult() == 0) {
                    // Example: a confirmed unbind_group_no for device D loads D's stored
                    // bind_group_no row, sets its delFlag to 1 and writes it back, then the unbind
                    // row itself is saved below; a confirmed bind_group_no does the reverse.
                    if (deviceSetting.getParamId().equals("unbind_group_no")) {
                        // The unbind field is reused here to hold the stored bind_group_no row,
                        // and the bind field likewise holds the unbind row below.
                        deviceSettingUnBindGroupNo = DeviceSettingDao.getInstance().getSingleData(event.getDeviceSetting().getDeviceId(), "bind_group_no");
                        if (null != deviceSettingUnBindGroupNo) {
                            deviceSettingUnBindGroupNo.setDelFlag(1);
                            DeviceSettingDao.getInstance().insertDeviceSetting(deviceSettingUnBindGroupNo);
                        }
                    }
                    if (deviceSetting.getParamId().equals("bind_group_no")) {
                        deviceSettingBindGroupNo = DeviceSettingDao.getInstance().getSingleData(event.getDeviceSetting().getDeviceId(), "unbind_group_no");
                        if (null != deviceSettingBindGroupNo) {
                            deviceSettingBindGroupNo.setDelFlag(1);
                            DeviceSettingDao.getInstance().insertDeviceSetting(deviceSettingBindGroupNo);
                        }
                    }
                    // The confirmed setting is saved after the opposite row is flagged, whatever
                    // its parameter id.
                    DeviceSettingDao.getInstance().insertDeviceSetting(deviceSetting);
                }
                // The callback runs for success and failure alike and receives the result code as
                // the server returned it.
                onSetDeviceParamResult(event.getUid(), deviceSetting, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }

            }

        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" +
                    reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 设置设备参数返回的结果
     */
    public abstract void onSetDeviceParamResult(String uid, DeviceSetting deviceSetting,
                                                int reslut);

    @Override
    protected final void onAsyncException(String uid, int serial, int errorId) {
        EventBus.getDefault().post(new SetDeviceParamEvent(uid, null, 185, serial, errorId));
    }
}
