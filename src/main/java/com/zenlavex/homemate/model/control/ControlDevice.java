package com.zenlavex.homemate.model.control;

import android.content.Context;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.LogUtil;

/**
 * 控制设备类
 * */
public abstract class ControlDevice extends BaseControlDevice {
    private static final String TAG = ControlDevice.class.getSimpleName();
    /**
     * Fixed delay value sent with the dimming, colour-temperature and colour commands.
     */
    private static final int DELAY_TIME = 2;

    public ControlDevice(Context context) {
        super(context);
    }


    /**
     * 开
     *
     * @param uid 网关UID
     * @param deviceId 设备ID
     * @param delayTime 延时时间
     * */
    public void on(String uid, String deviceId, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        // A plain "on" sends QoS 1 and asks for a default response, like most commands in this
        // class.
        startControlDevice(userName, uid, deviceId, "on", 0, 0, 0, 0, delayTime, false, 1, 1);
    }

    /**
     * 开(默认无延时)
     *
     * @param uid 网关UID
     * @param deviceId 设备ID
     * */
    public void on(String uid, String deviceId) {
        on(uid, deviceId, 0);
    }

    /**
     * 关
     *
     * @param uid 网关UID
     * @param deviceId 设备ID
     * @param value 命令参数值
     * @param delayTime 延时时间
     * */
    public void off(String uid, String deviceId, int value, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        // The base class replaces value2 to value4 of "off" with the stored status values, so only
        // value1 comes from here.
        startControlDevice(userName, uid, deviceId, "off", value, 0, 0, 0, delayTime, false, 1, 1);
    }

    /**
     * 开组
     *
     * @param uid 网关UID
     * @param groupNo 组号
     * @param delayTime 延时时间
     * */
    public void groupOn(String uid, int groupNo, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Group commands send an empty deviceId with addrMode 1 and put the group number in
        // groupId.
        startControlDevice(userName, uid, "", 1, groupNo, "on", 0, 0, 0, 0, delayTime, false, 1, 1);
    }

    /**
     * 关组
     *
     * @param uid 网关UID
     * @param groupNo 组号
     * @param value 命令参数值
     * @param delayTime 延时时间
     * */
    public void groupOff(String uid, int groupNo, int value, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, "", 1, groupNo, "off", value, 0, 0, 0, delayTime, false, 1, 1);
    }

    /**
     * 关
     *
     * @param uid 网关UID
     * @param deviceId 设备ID
     * */
    public void off(String uid, String deviceId) {
        // The short form sends value1 = 1 with no delay.
        off(uid, deviceId, 1, 0);
    }

    /**
     * 亮度调节
     *
     * @param uid 网关UID
     * @param deviceId 设备ID
     * @param value2 亮度当前值
     * @param noProcess 是否是非过程命令
     * */
    public void dimmingLight(String uid, String deviceId, int value2, boolean noProcess) {
        String userName = UserCache.getCurrentUserName(mContext);
        // When noProcess is true, QoS is 0, no default response is asked for, and the request type
        // is 1. When it is false, QoS and default response are both 1.
        startControlDevice(userName, uid, deviceId, "move to level", 0, value2, 0, 0, DELAY_TIME, noProcess,
                noProcess ? 1 : 0, noProcess ? 0 : 1);
    }

    /**
     * 亮度调节(组)
     *
     * @param uid 网关UID
     * @param groupNo 组号
     * @param value2 亮度当前值
     * @param noProcess 是否是非过程命令
     * */
    public void groupDimmingLight(String uid, int groupNo, int value2, boolean noProcess) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, "", 1, groupNo, "move to level", 0, value2, 0,
                0, DELAY_TIME, noProcess, noProcess ? 1 : 0, noProcess ? 0 : 1);
    }

    /**
     * 色温调节
     *
     * @param uid 网关UID
     * @param deviceId 设备ID
     * @param value1 命令参数值
     * @param value2 命令参数值
     * @param value3 命令参数值
     * @param noProcess 是否是非过程命令
     * */
    public void colorTempLight(String uid, String deviceId, int value1, int value2, int value3, boolean noProcess) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "color temperature", value1, value2, value3, 0, DELAY_TIME, noProcess, noProcess ? 1 : 0, noProcess ? 0 : 1);
    }

    /**
     * 色温调节（组）
     *
     * @param uid
     * @param groupNo
     * @param value1
     * @param value2
     * @param value3
     * @param noProcess
     */
    public void groupColorTempLight(String uid, int groupNo, int value1, int value2, int value3, boolean noProcess) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, "", 1, groupNo, "color temperature", value1, value2, value3, 0, DELAY_TIME, noProcess, noProcess ? 1 : 0, noProcess ? 0 : 1);
    }

    /**
     * 颜色调节
     *
     * @param uid 网关UID
     * @param deviceId 设备ID
     * @param value2 命令参数值
     * @param value3 命令参数值
     * @param value4 命令参数值
     * @param noProcess 是否是非过程命令
     * */
    public void rgbLight(String uid, String deviceId, int value2, int value3, int value4, boolean noProcess) {
        // This follows the same noProcess mapping as dimmingLight, and value1 is always 0.
        int qualityOfService = noProcess ? 0 : 1;
        int defaultResponse = noProcess ? 0 : 1;
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "color control", 0, value2, value3, value4,
                DELAY_TIME, noProcess, qualityOfService, defaultResponse);
    }

    /**
     * 开锁
     *
     * @param uid 网关UID
     * @param deviceId 设备ID
     * @param value 命令参数值
     * @param delayTime 延时时间
     * */
    public void unlock(String uid, String deviceId, int value, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "unlock door", value, 0, 0, 0, delayTime, false, 1, 1);
    }

    /**
     * 开锁(默认延迟为0)
     *
     * @param uid 网关UID
     * @param deviceId 设备ID
     */
    public void unlock(String uid, String deviceId) {
        unlock(uid, deviceId, 0, 0);
    }

    /**
     * 上锁
     *
     * @param uid 网关UID
     * @param deviceId 设备ID
     * @param value 命令参数值
     * @param delayTime 延时时间
     * */
    public void lock(String uid, String deviceId, int value, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "lock door", value, 0, 0, 0, delayTime, false, 1, 1);
    }

    /**
     * 上锁(默认value为1，无延时)
     *
     * @param uid
     * @param deviceId
     */
    public void lock(String uid, String deviceId) {
        lock(uid, deviceId, 1, 0);
    }

    /**
     * 开闭
     *
     * @param uid 网关UID
     * @param deviceId 设备ID
     * @param delayTime 延时时间
     * */
    public void toggle(String uid, String deviceId, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Toggle always sends value1 = 2.
        startControlDevice(userName, uid, deviceId, "toggle", 2, 0, 0, 0, delayTime, false, 1, 1);
    }

    /**
     * 开闭（默认无延时）
     *
     * @param uid 网关UID
     * @param deviceId 设备ID
     */
    public void toggle(String uid, String deviceId) {
        toggle(uid, deviceId, 0);
    }

    /**
     * 开窗帘
     *
     * @param uid 网关UID
     * @param deviceId 设备ID
     * @param progress 进度
     * @param delayTime 延时时间
     * */
    public void curtainOpen(String uid, String deviceId, int progress, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        // An open sends value1 = 100 with the progress in value2.
        startControlDevice(userName, uid, deviceId, "open", 100, progress, 0, 0, delayTime, false, 1, 1);
    }

    /**
     * 红外控制
     *
     * @param uid 网关UID
     * @param deviceId 设备Id
     * @param order 设备命令
     **/
    public void irControl(String uid, String deviceId, String order) {
        String userName = UserCache.getCurrentUserName(mContext);
        // This form uses the cached user name and QoS 1.
        startControlDevice(userName, uid, deviceId, order, 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘按百分比开
     * @param uid 网关UID
     * @param deviceId 设备ID
     * @param percent 当前百分比
     * @param delayTime 延时时间
     */
    public void curtainPercentOpen(String uid, String deviceId, int percent, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        // The percent goes in value1, unlike curtainOpen, which puts it in value2.
        startControlDevice(userName, uid, deviceId, "open", percent, 0, 0, 0, delayTime, false, 1, 1);
    }

    /**
     * 窗帘按百分比关
     * @param uid 网关UID
     * @param deviceId 设备ID
     * @param percent 当前百分比
     * @param delayTime 延时时间
     */
    public void curtainPercentClose(String uid, String deviceId, int percent, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        // The order is "open" with the percent in value1, the same as curtainPercentOpen.
        startControlDevice(userName, uid, deviceId, "open", percent, 0, 0, 0, delayTime, false, 1, 1);
    }

    /**
     * 开窗帘（默认延时为0，进度为0）
     *
     * @param uid 网关UID
     * @param deviceId 设备ID
     * */
    public void curtainOpen(String uid, String deviceId) {
        curtainOpen(uid, deviceId, 0, 0);
    }

    /**
     * 停止窗帘
     *
     * @param uid 网关UID
     * @param deviceId 设备ID
     * @param delayTime 延时时间
     **/
    public void curtainStop(String uid, String deviceId, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Stop always sends value1 = 50.
        startControlDevice(userName, uid, deviceId, "stop", 50, 0, 0, 0, delayTime, false, 1, 1);
    }

    /**
     * 停止窗帘(默认延时为0)
     *
     * @param uid 网关UID
     * @param deviceId 设备ID
     **/
    public void curtainStop(String uid, String deviceId) {
        curtainStop(uid, deviceId, 0);
    }

    /**
     * 关窗帘
     *
     * @param uid 网关UID
     * @param deviceId 设备ID
     * @param progress 进度
     * @param delayTime 延时时间
     **/
    public void curtainClose(String uid, String deviceId, int progress, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        // A close sends value1 = 0 with the progress in value2.
        startControlDevice(userName, uid, deviceId, "close", 0, progress, 0, 0, delayTime, false, 1, 1);
    }

    /**
     * 关窗帘(默认延时为0，进度为0)
     *
     * @param uid 网关UID
     * @param deviceId 设备ID
     **/
    public void curtainClose(String uid, String deviceId) {
        curtainClose(uid, deviceId, 0, 0);
    }

    /**
     * This command and the position and tuning commands below send only the order, with no values
     * and no delay.
     */
    public void curtainPagedown(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "page down", 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void curtainPageup(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "page up", 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void curtainUpperPosition(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "upper position", 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void curtainLowerPosition(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "lower position", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘细调上行
     *
     * @param uid
     * @param deviceId
     */
    public void setCurtainFineTuneUpper(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "fine tune upper", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘细调下行
     *
     * @param uid
     * @param deviceId
     */
    public void setCurtainFineTuneLower(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "fine tune lower", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘粗调上行
     *
     * @param uid
     * @param deviceId
     */
    public void setCurtainCoarseTuneUpper(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "coarse tune upper", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘粗调下行
     *
     * @param uid
     * @param deviceId
     */
    public void curtainCoarseTuneLower(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "coarse tune lower", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘停止调节
     * @param uid
     * @param deviceId
     */
    public void curtainStopTuning(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "stop tuning", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 控制scene
     *
     * @param mainUid 网关UID
     * @param sceneId sceneId
     * */
    public void controlScene(String mainUid, int sceneId) {
        String userName = UserCache.getCurrentUserName(mContext);
        // The scene id goes in value1 and deviceId is "". No default response is asked for. The
        // base handler skips the offline-to-331 check for this order.
        startControlDevice(userName, mainUid, "", "scene control", sceneId, 0, 0, 0, 0, false, 1, 0);
    }

    /**
     * 安防情景全设备布防
     *
     * @param uid 网关UID
     * @param delayTime 延时时间
     * */
    public void allArm(String uid, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        // The arm-all command is non-process with QoS 0 and no default response. Its order is "all
        // alarm", not "alarm", so the recorded action type stays 0.
        startControlDevice(userName, uid, "", "all alarm", 0, 0, 0, 0, delayTime, true, 0, 0);
    }

    /**
     * 安防情景全设备布防
     *
     * @param uid 网关UID
     * */
    public void allArm(String uid) {
        allArm(uid, 0);
    }

    /**
     * 设备布防
     *
     * @param uid 网关UID
     * @param deviceId 设备id
     * @param delayTime 延时时间
     * */
    public void arm(String uid, String deviceId, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        // The order "alarm" makes the base class record the action with CHECK_ALARM.
        startControlDevice(userName, uid, deviceId, "alarm", 0, 0, 0, 0, delayTime, false, 1, 1);
    }

    /**
     * 设备布防
     *
     * @param uid 网关UID
     * @param deviceId 设备id
     * */
    public void arm(String uid, String deviceId) {
        arm(uid, deviceId, 0);
    }

    /**
     * 安防情景全设备撤防
     *
     * @param uid 网关UID
     * @param delayTime 延时时间
     * */
    public void allDisarm(String uid, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Same settings as allArm, and the action type stays 0.
        startControlDevice(userName, uid, "", "all disalarm", 0, 0, 0, 0, delayTime, true, 0, 0);
    }

    /**
     * 安防情景全设备撤防
     *
     * @param uid 网关UID
     * */
    public void allDisarm(String uid) {
        allDisarm(uid, 0);
    }

    /**
     * 设备撤防
     *
     * @param uid 网关UID
     * @param deviceId 设备id
     * @param delayTime 延时时间
     * */
    public void disarm(String uid, String deviceId, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        // The order "disalarm" makes the base class record the action with CANCEL_CHECK_ALARM.
        startControlDevice(userName, uid, deviceId, "disalarm", 0, 0, 0, 0, delayTime, false, 1, 1);
    }

    /**
     * 设备撤防
     *
     * @param uid 网关UID
     * @param deviceId 设备id
     * */
    public void disarm(String uid, String deviceId) {
        disarm(uid, deviceId, 0);
    }

    /**
     * 红外控制
     *
     * @param userName
     * @param uid
     * @param deviceId
     * @param order
     */
    public void irControl(String userName, String uid, String deviceId, String order) {
        // Unlike irControl(uid, deviceId, order), this one takes the user name from the caller and
        // sends QoS 0.
        startControlDevice(userName, uid, deviceId, order, 0, 0, 0, 0, 0, false, 0, 1);
    }

    /**
     * 空调、风扇等控制
     * @param userName
     * @param uid
     * @param deviceId
     * @param order
     * @param value1
     * @param value2
     * @param value3
     * @param value4
     */
    public void acControl(String userName, String uid, String deviceId, String order, int value1, int value2, int value3, int value4) {
        LogUtil.i(TAG, "acControl()-uid:" + uid + "order" + order + ",deviceId:" + deviceId + ",value1:" + value1 + ",value2:" + value2 + ",value3:" + value3 + ",value4:" + value4);
        // Orders flagged by DeviceUtil go out with QoS 0 and no default response; all other orders
        // use 1 and 1. No delay is used in either case.
        if (DeviceUtil.isControlNoDefaultResponeByOrder(order)) {
            startControlDevice(userName, uid, deviceId, order, value1, value2, value3, value4, 0, false, 0, 0);
        } else {
            startControlDevice(userName, uid, deviceId, order, value1, value2, value3, value4, 0, false, 1, 1);
        }
    }

    /**
     * irda自定义控制
     *
     * @param uid
     * @param deviceId
     * @param freq
     * @param pluseNum
     * @param pluseData
     */
    public void alloneControl(String uid, String deviceId, int freq, int pluseNum, String pluseData) {
        String userName = UserCache.getCurrentUserName(mContext);
        // This uses the pulse overload, so no stored values are copied and no all-devices flag is
        // set.
        startControlDevice(userName, uid, deviceId, "ir control", 0, 0, 0, 0, 0, false, 1, 1, freq, pluseNum, pluseData);
    }

    /**
     * 灯泡识别
     *
     * @param uid
     * @param deviceId
     */
    public void identify(String uid, String deviceId) {
        // Identify resends the device's stored values with delay 100. With no stored status, all
        // four values are 0.
        DeviceStatus deviceStatus = mDeviceStatusDao.selDeviceStatus(deviceId);
        int value1 = 0;
        int value2 = 0;
        int value3 = 0;
        int value4 = 0;
        if (deviceStatus != null) {
            value1 = deviceStatus.getValue1();
            value2 = deviceStatus.getValue2();
            value3 = deviceStatus.getValue3();
            value4 = deviceStatus.getValue4();
        }
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "identify", value1, value2, value3, value4, 100, false, 1, 1);
    }

    /**
     * 开关静音
     *
     * @param uid
     * @param deviceId
     */
    public void mute(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "mute", 0, 0, 0, 0, 0, false, 1, 1);
    }

    @Override
    protected void onReconnectResult(String uid, int result) {

    }

    @Override
    public abstract void onControlDeviceResult(String uid, String deviceId, int result);
}
