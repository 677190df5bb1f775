/*
 * Sets a device's level delay time and its enable flag through one asynchronous command, and on
 * success stores both values as local device settings. The single shared instance keeps the two
 * pending DeviceSetting records and the delay value between the start call and the reply. The
 * reply therefore saves whatever the latest start call built. Replies and failures both arrive as
 * a LevelDelayTimeEvent with command code 118 on the main thread. There the result is persisted,
 * passed to onLevelDelayTimeResult and forwarded to eventDataListener.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.LevelDelayTimeEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

public class LevelDelayTime extends BaseRequest {
    private final static String TAG = LevelDelayTime.class.getSimpleName();
    /**
     * Created once when the class loads; getInstance returns this object to every caller, so its
     * pending-setting fields are shared by all of them.
     */
    private static LevelDelayTime ourInstance = new LevelDelayTime();
    private DeviceSetting deviceSettingTime;
    private DeviceSetting deviceSettingEnable;
    private int levelDalayTime;
    private int isEnable;


    public static LevelDelayTime getInstance() {
        return ourInstance;
    }

    private LevelDelayTime() {
    }

    /**
     * Both settings are built before sending but written only in the event handler, and only when
     * the result is 0. The enable flag is stored as the text of the boolean, for example "true".
     */
    public void startLevelDelayTime(String userName, String uid, String deviceId, int levelDalayTime, boolean isEnable) {
        this.levelDalayTime = levelDalayTime;
        deviceSettingTime = new DeviceSetting();
        deviceSettingTime.setDeviceId(deviceId);
        deviceSettingTime.setParamId("level_delay_time");
        deviceSettingTime.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSettingTime.setParamValue(String.valueOf(levelDalayTime));

        deviceSettingEnable = new DeviceSetting();
        deviceSettingEnable.setDeviceId(deviceId);
        deviceSettingEnable.setParamId("level_delay_enable");
        deviceSettingEnable.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
        deviceSettingEnable.setParamValue(String.valueOf(isEnable));
        // mContext here is the field inherited from BaseRequest, since this class declares no
        // context of its own.
        Command command = CmdManage.levelDelayTime(mContext, uid, userName, deviceId, levelDalayTime, isEnable);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Turns a send failure into the same event type a reply would produce, so
        // onEventMainThread stops the request and reports the error the same way.
        LevelDelayTimeEvent event = new LevelDelayTimeEvent(118, serial, uid, errorCode);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(LevelDelayTimeEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 118) {
            unregisterEvent(this);//防止后面回调出现异常，故第一时间取消EventBus。
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                //业务持久化,目前都是调用成功才进行持久化
                if (event.getResult() == 0) {
                    DeviceSettingDao.getInstance().insertDeviceSetting(deviceSettingTime);
                    DeviceSettingDao.getInstance().insertDeviceSetting(deviceSettingEnable);
                }
                onLevelDelayTimeResult(event.getUid(), event.getResult(),levelDalayTime);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    public void onLevelDelayTimeResult(String uid, int result, int levelDelayTime) {
    }
}
