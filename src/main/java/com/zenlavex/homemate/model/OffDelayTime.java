/*
 * Sends one device its off-delay time and enable flag through CmdManage, and stores both values as
 * DeviceSetting rows when the reply for command 119 has result 0. A single shared instance holds
 * the rows built by the latest call in fields until the reply arrives. Errors from the async send
 * are posted as an OffDelayTimeEvent, so they reach the same event handler as real replies.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.OffDelayTimeEvent;

import de.greenrobot.event.EventBus;

public class OffDelayTime extends BaseRequest {

    private static OffDelayTime ourInstance = new OffDelayTime();
    private int offDelayTime;
    private DeviceSetting deviceSettingTime;
    private DeviceSetting deviceSettingEnable;

    public static OffDelayTime getInstance() {
        return ourInstance;
    }

    private OffDelayTime() {
    }

    /**
     * The two rows are built before sending, so they hold exactly the values in the command. A
     * second call before the reply replaces them, and the reply then stores the newer values.
     */
    public void startOffDelayTime(String userName, String uid, String deviceId, int offDelayTime, boolean isEnable) {
        deviceSettingTime = new DeviceSetting();
        deviceSettingTime.setDeviceId(deviceId);
        deviceSettingTime.setParamId("off_delay_time");
        deviceSettingTime.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSettingTime.setParamValue(String.valueOf(offDelayTime));

        deviceSettingEnable = new DeviceSetting();
        deviceSettingEnable.setDeviceId(deviceId);
        deviceSettingEnable.setParamId("off_delay_enable");
        deviceSettingEnable.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
        deviceSettingEnable.setParamValue(String.valueOf(isEnable));

        Command command = CmdManage.offDelayTime(mContext, uid, userName, deviceId, offDelayTime,isEnable);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(OffDelayTimeEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 119) {
            unregisterEvent(this);
            // The listener is told of every accepted reply, but the settings are written only when
            // result is 0.
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                int result = event.getResult();
                if (result==0){
                    DeviceSettingDao.getInstance().insertDeviceSetting(deviceSettingTime);
                    DeviceSettingDao.getInstance().insertDeviceSetting(deviceSettingEnable);
                }
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        EventBus.getDefault().post(new OffDelayTimeEvent(119, serial, uid, errorCode));
    }
}
