package com.zenlavex.homemate.api;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.control.ControlDevice;
import com.zenlavex.homemate.util.ClickUtil;

/**
 * @ClassName: DeviceControlApi
 * @Description: 控制设备的API
 */
public class DeviceControlApi extends ZenlavexApi {

    /**
     * Each call gets its own instance with the caller's listener, so a call sent before an earlier
     * call's result returns does not take that result. It is built with the inherited context, and
     * its own result callback is left empty, so callers get results only through the listener they
     * pass.
     */
    private static ControlDevice newControlDevice(BaseResultListener baseResultListener) {
        ControlDevice controlDevice = new ControlDevice(context) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int resultCode) {
            }
        };
        controlDevice.setEventDataListener(baseResultListener);
        return controlDevice;
    }

    /**
     * 打开设备 <br/>
     *
     * */
    public static void deviceOpen(String uid, String deviceId, int delayTime, BaseResultListener baseResultListener) {
        // The listener is set before the command is sent so that it is already in place when this
        // send's result comes back.
        ControlDevice controlDevice = newControlDevice(baseResultListener);
        controlDevice.on(uid, deviceId, delayTime);
    }


    /**
     * 关闭设备<br/>
     *
     */
    public static void deviceClose(String uid, String deviceId, int delayTime, BaseResultListener baseResultListener) {
        ControlDevice controlDevice = newControlDevice(baseResultListener);
        // Close always passes a fixed 1 as its third argument, whatever the caller asks; open has
        // no such argument.
        controlDevice.off(uid, deviceId, 1, delayTime);
    }

    /**
     * 调光设备控制
     *
     * @param uid
     * @param deviceId
     * @param value2
     * @param noProcess
     */
    public static void dimmingLight(String uid, String deviceId, int value2, boolean noProcess, BaseResultListener baseResultListener) {
        ControlDevice controlDevice = newControlDevice(baseResultListener);
        controlDevice.dimmingLight(uid, deviceId, value2, noProcess);
    }

    /**
     * 彩光调光
     *
     * @param uid
     * @param deviceId
     * @param value1
     * @param value2
     * @param value3
     * @param noProcess
     * @param baseResultListener
     */
    public static void colorTempLight(String uid, String deviceId, int value1, int value2, int value3, boolean noProcess, BaseResultListener baseResultListener) {
        ControlDevice controlDevice = newControlDevice(baseResultListener);
        controlDevice.colorTempLight(uid, deviceId, value1, value2, value3, noProcess);
    }

    //RGB控制
    public static void rgbLight(String uid, String deviceId, int value2, int value3, int value4, boolean noProcess, BaseResultListener baseResultListener) {
        ControlDevice controlDevice = newControlDevice(baseResultListener);
        controlDevice.rgbLight(uid, deviceId, value2, value3, value4, noProcess);
    }

    /**
     * 开锁 <br/>
     *
     * */
    public static void unlock(String uid, String deviceId, int delayTime, BaseResultListener baseResultListener) {
        ControlDevice controlDevice = newControlDevice(baseResultListener);
        // Unlock always passes 0 here and lock passes 1; callers cannot choose this value.
        controlDevice.unlock(uid, deviceId, 0, delayTime);
    }

    /**
     * 关锁 <br/>
     *
     * */
    public static void lock(String uid, String deviceId, int delayTime, BaseResultListener baseResultListener) {
        ControlDevice controlDevice = newControlDevice(baseResultListener);
        controlDevice.lock(uid, deviceId, 1, delayTime);
    }

    /**
     * 切换开关 <br/>
     */
    public static void toggle(String uid, String deviceId, int delayTime, BaseResultListener baseResultListener) {
        ControlDevice controlDevice = newControlDevice(baseResultListener);
        controlDevice.toggle(uid, deviceId, delayTime);
    }

    /**
     * 窗帘打开
     *
     * @param progress:打开进度
     * @param delayTime:延时
     */
    public static void curtainOpen(String uid, String deviceId, int progress, int delayTime, BaseResultListener baseResultListener) {
        ControlDevice controlDevice = newControlDevice(baseResultListener);
        controlDevice.curtainOpen(uid, deviceId, progress, delayTime);
    }

    /**
     * 窗帘停止
     *
     * @param uid
     * @param deviceId
     * @param delayTime
     */
    public static void curtainStop(String uid, String deviceId, int delayTime, BaseResultListener baseResultListener) {
        ControlDevice controlDevice = newControlDevice(baseResultListener);
        controlDevice.curtainStop(uid, deviceId, delayTime);
    }

    /**
     * 窗帘关闭
     *
     * @param progress:关闭进度
     * @param delayTime:延时
     */
    public static void curtainClose(String uid, String deviceId, int progress, int delayTime, BaseResultListener baseResultListener) {
        ControlDevice controlDevice = newControlDevice(baseResultListener);
        controlDevice.curtainClose(uid, deviceId, progress, delayTime);
    }

    /**
     * 控制场景
     *
     * @param mainUid
     * @param sceneId:场景Id
     */
    public static void controlScene(String mainUid, int sceneId, BaseResultListener baseResultListener) {
        ControlDevice controlDevice = newControlDevice(baseResultListener);
        // Scenes are addressed by mainUid and sceneId only, with no deviceId and no delay.
        controlDevice.controlScene(mainUid, sceneId);
    }

    /**
     * 全部布防 <br/>
     * 布防所有防区内带有安防功能的传感器
     *
     */
    public static void allArm(String uid, int delayTime, BaseResultListener baseResultListener) {
        ControlDevice controlDevice = newControlDevice(baseResultListener);
        // This arms all devices under the uid, so there is no deviceId; allDisarm takes the same
        // shape.
        controlDevice.allArm(uid, delayTime);
    }

    /**
     * 布防 <br/>
     * 布防传感器
     *
     */
    public static void arm(String uid, String deviceId, int delayTime, BaseResultListener baseResultListener) {
        ControlDevice controlDevice = newControlDevice(baseResultListener);
        controlDevice.arm(uid, deviceId, delayTime);
    }

    /**
     * 全部解除安防 <br/>
     * 解除所有防区内带有安防功能的传感器
     *
     */
    public static void allDisarm(String uid, int delayTime, BaseResultListener baseResultListener) {
        ControlDevice controlDevice = newControlDevice(baseResultListener);
        controlDevice.allDisarm(uid, delayTime);
    }

    /**
     * 解除安防 <br/>
     * 解除指定传感器
     *
     */
    public static void disarm(String uid, String deviceId, int delayTime, BaseResultListener baseResultListener) {
        ControlDevice controlDevice = newControlDevice(baseResultListener);
        controlDevice.disarm(uid, deviceId, delayTime);
    }


    /**
     * 控制红外
     *
     * @param uid
     * @param deviceId
     * @param order
     * @param baseResultListener
     */
    public static void irControl(String uid, String deviceId, String order, BaseResultListener baseResultListener) {
        ControlDevice controlDevice = newControlDevice(baseResultListener);
        controlDevice.irControl(uid, deviceId, order);
    }

    /**
     * 空调控制
     *
     * @param userName
     * @param uid
     * @param deviceId
     * @param order
     * @param value1
     * @param value2
     * @param value3
     * @param value4
     * @param baseResultListener
     */
    public static void acControl(String userName, String uid, String deviceId, String order,
                                 int value1, int value2, int value3, int value4, BaseResultListener baseResultListener) {
        ControlDevice controlDevice = newControlDevice(baseResultListener);
        controlDevice.acControl(userName, uid, deviceId, order, value1, value2, value3, value4);
    }

    /**
     * 设备识别
     * @param uid
     * @param deviceId
     * @param baseResultListener
     */
    public static void identify(String uid, String deviceId, BaseResultListener baseResultListener) {
        ControlDevice controlDevice = newControlDevice(baseResultListener);
        controlDevice.identify(uid, deviceId);
    }

    /**
     * Allone控制 <br/>
     * 1秒内重复调用且不是换台时，直接返回失败结果
     */
    public static synchronized void allOneControl(String uid, String deviceId, int freq, int pluseNum, String pluseData, boolean isChangeChannel, BaseResultListener baseResultListener) {
        // isFastDoubleClick is the left operand, so it runs on every call, channel changes
        // included. Only a repeat within 1000 ms that is not a channel change is rejected.
        if (ClickUtil.isFastDoubleClick(1000) && !isChangeChannel) {
            // The rejection is delivered at once on the calling thread, so baseResultListener must
            // not be null here. Nothing is sent.
            baseResultListener.onResultReturn(new BaseEvent(15, 0, ErrorCode.CLICK_FAST));
        } else {
            ControlDevice controlDevice = newControlDevice(baseResultListener);
            controlDevice.alloneControl(uid, deviceId, freq, pluseNum, pluseData);
        }
    }
}
