/*
 * Sends device-control commands and matches their asynchronous results back to the request that
 * produced them. Each startControlDevice overload builds a Command through CmdManage and records
 * an Action in a shared map keyed by the command's serial. It then sends the command
 * asynchronously with this object as the handler. ControlDeviceEvent results arrive on the main
 * thread, where the pending Action is looked up, online state in the status store is updated, and
 * the abstract onControlDeviceResult is called. Status reports that equal a pending Action are
 * replayed as a successful result, and async failures are posted back as events so they take the
 * same path.
 */
package com.zenlavex.homemate.model.control;

import android.content.Context;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.AlarmType;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.ControlDeviceEvent;
import com.zenlavex.homemate.event.EventManage;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 控制设备的基类
 * */
public abstract class BaseControlDevice extends BaseRequest {
    private static final String TAG = BaseControlDevice.class.getSimpleName();
    protected Context mContext;
    protected DeviceStatusDao mDeviceStatusDao;
    private DeviceDao mDeviceDao;
    /**是否给全部设备发送命令*/
    private boolean forAllDevice = false;

    /**
     * Maps each sent command's serial to the Action it carried. Entries are added in
     * startControlDevice and removed when a cmd 15 result for that serial is handled, or all at
     * once by stopControl; cmd 42 reports scan it by value.
     */
    private ConcurrentHashMap<Integer, Action> mActions = new ConcurrentHashMap<Integer, Action>();

    /**
     * Each instance creates its own DAOs; mContext is passed to every command built and to
     * doRequestAsync.
     */
    public BaseControlDevice(Context context) {
        mContext = context;
        mDeviceStatusDao = new DeviceStatusDao();
        mDeviceDao = new DeviceDao();
    }

    /**
     * @param userName 用户名
     * @param uid 网关UID
     * @param deviceId 设备ID
     * @param order 设备命令
     * @param value1 命令参数值
     * @param value2 命令参数值
     * @param value3 命令参数值
     * @param value4 命令参数值
     * @param delayTime 延时时间
     * @param noProcess 是否是非过程命令，即非过程命令不需要有关过程命令的处理
     * @param qualityOfService 质量保证
     * @param defaultResponse 是否需要默认响应
     * */
    public void startControlDevice(String userName, String uid, String deviceId, String order, int value1,
                                   int value2, int value3, int value4, int delayTime, boolean noProcess, int qualityOfService, int defaultResponse) {
        // type stays 0 except for alarm and disalarm orders and is stored as the last Action
        // argument.
        int type = 0;
        // For "off", value1 is kept and value2 to value4 are replaced by the device's stored
        // status, if one exists. Example: off(uid, id) passes 1,0,0,0; with stored values 200, 50,
        // 80 the command and Action carry 1,200,50,80.
        if ("off".equals(order)) {// 单设备关灯，沿用当前状态值
            DeviceStatus deviceStatus = mDeviceStatusDao.selDeviceStatus(deviceId);
            if (deviceStatus != null) {
                value2 = deviceStatus.getValue2();
                value3 = deviceStatus.getValue3();
                value4 = deviceStatus.getValue4();
            }
        } else if ("alarm".equals(order)) {// 单个设备布防
            type = AlarmType.CHECK_ALARM;
        } else if ("disalarm".equals(order)) {// 单个设备撤防
            type = AlarmType.CANCEL_CHECK_ALARM;
        }
        /*forAllDevice为true且为SkyRGBW灯泡时，对全部设备发送*/
        Command command = CmdManage.controlDeviceCmd(mContext, uid, userName, deviceId, 0, 0, order, value1, value2, value3, value4,
                delayTime, qualityOfService, defaultResponse, forAllDevice && ProductManage.isSkyRGBW(deviceId));
        RequestConfig requestConfig = command.getRequestConfig();
        // Non-process commands get config type 1, all others 0; this is set on the command before
        // it is sent.
        requestConfig.type = noProcess ? 1 : 0;
        // The serial is the key that result events carry back and that onEventMainThread uses to
        // find this Action.
        int serial = command.getSerial();
        Action action = new Action(deviceId, order, value1, value2, value3, value4, null, 0, type);
        action.setUid(uid);
        // The Action is stored before control() sends the command, so the result handler can find
        // it by serial.
        synchronized (this) {
            mActions.put(serial, action);
        }
        control(command);
    }


    /**
     * @param userName 用户名
     * @param uid 网关UID
     * @param deviceId 设备ID
     * @param order 设备命令
     * @param value1 命令参数值
     * @param value2 命令参数值
     * @param value3 命令参数值
     * @param value4 命令参数值
     * @param delayTime 延时时间
     * @param noProcess 是否是非过程命令，即非过程命令不需要有关过程命令的处理
     * @param qualityOfService 质量保证
     * @param defaultResponse 是否需要默认响应
     * */
    public void startControlDevice(String userName, String uid, String deviceId, String order, int value1,
                                   int value2, int value3, int value4, int delayTime, boolean noProcess, int qualityOfService,
                                   int defaultResponse, int freq, int pluseNum, String pluseData) {
        // This overload adds the infrared pulse parameters. Unlike the other two, it neither
        // copies stored status for "off" nor applies forAllDevice.
        Command command = CmdManage.controlDeviceCmd(mContext, uid, userName, deviceId, order, value1, value2, value3, value4,
                delayTime, qualityOfService, defaultResponse, freq, pluseNum, pluseData);
        RequestConfig requestConfig = command.getRequestConfig();
        requestConfig.type = noProcess ? 1 : 0;
        int type = 0;
        if ("alarm".equals(order)) {// 单个布防
            type = AlarmType.CHECK_ALARM;
        } else if ("disalarm".equals(order)) {// 单个撤防
            type = AlarmType.CANCEL_CHECK_ALARM;
        }
        int serial = command.getSerial();
        Action action = new Action(deviceId, order, value1, value2, value3, value4, null, 0, type);
        action.setUid(uid);
        synchronized (this) {
            mActions.put(serial, action);
        }
        control(command);
    }


    /**
     * @param userName 用户名
     * @param uid 网关UID
     * @param deviceId 设备ID
     * @param order 设备命令
     * @param value1 命令参数值
     * @param value2 命令参数值
     * @param value3 命令参数值
     * @param value4 命令参数值
     * @param delayTime 延时时间
     * @param noProcess 是否是非过程命令，即非过程命令不需要有关过程命令的处理
     * @param qualityOfService 质量保证
     * @param defaultResponse 是否需要默认响应
     * */
    public void startControlDevice(String userName, String uid, String deviceId, int addrMode, int groupId, String order, int value1,
                                   int value2, int value3, int value4, int delayTime, boolean noProcess, int qualityOfService, int defaultResponse) {
        // Same flow as the first overload, but it also passes an address mode and group id; the
        // group helpers call it with mode 1 and no device id.
        int type = 0;
        if ("off".equals(order)) {// 单设备关灯，沿用当前状态值
            DeviceStatus deviceStatus = mDeviceStatusDao.selDeviceStatus(deviceId);
            if (deviceStatus != null) {
                value2 = deviceStatus.getValue2();
                value3 = deviceStatus.getValue3();
                value4 = deviceStatus.getValue4();
            }
        } else if ("alarm".equals(order)) {// 单个设备布防
            type = AlarmType.CHECK_ALARM;
        } else if ("disalarm".equals(order)) {// 单个设备撤防
            type = AlarmType.CANCEL_CHECK_ALARM;
        }
        /*forAllDevice为true且为SkyRGBW灯泡时，对全部设备发送*/
        Command command = CmdManage.controlDeviceCmd(mContext, uid, userName, deviceId, addrMode, groupId, order, value1, value2, value3,
                value4, delayTime, qualityOfService, defaultResponse, forAllDevice && ProductManage.isSkyRGBW(deviceId));
        RequestConfig requestConfig = command.getRequestConfig();
        requestConfig.type = noProcess ? 1 : 0;
        int serial = command.getSerial();
        Action action = new Action(deviceId, order, value1, value2, value3, value4, null, 0, type);
        action.setUid(uid);
        synchronized (this) {
            mActions.put(serial, action);
        }
        control(command);
    }

    /**
     * 控制设备
     * 
     * @param command 控制设备命令
     * */
    private void control(Command command) {
        // Passing this as the handler lets failures come back through onAsyncException.
        doRequestAsync(mContext, this, command);
    }

    /**
     * 停止控制设备
     * 
     * */
    public final void stopControl() {
        LogUtil.w(TAG, "stopControl()");
        // Event delivery is stopped before the map is cleared, so no result handler runs against
        // actions that are being dropped.
        unregisterEvent(this);
        synchronized (this) {
            mActions.clear();
        }
        stopRequest();
    }

    /**
     * 控制设备的结果
     * 
     * @param uid uid
     * @param deviceId 设备id
     * @param result 控制设备时的结果
     * 
     * */
    public abstract void onControlDeviceResult(String uid, String deviceId, int result);

    /**
     * Cmd 15 is a control result and is handled only when needProcess accepts its serial; cmd 42
     * is a status report; anything else is logged.
     */
    public final void onEventMainThread(ControlDeviceEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 15) {
            // Tracking for this serial is stopped before the result is processed.
            stopRequest(reSerial);
            int result = event.getResult();
            Action action;
            synchronized (this) {
                // remove returns null when this serial was already handled or stopControl cleared
                // the map; then only a warning is logged and no callback runs.
                action = mActions.remove(reSerial);
            }
            if (action == null) {
                LogUtil.w(TAG, "onEventMainThread()-ControlDeviceEvent:action == null,the serial is " + reSerial);
            } else {
                String uid = event.getUid();
                String deviceId = action.getDeviceId();
                Device device = mDeviceDao.selDevice(deviceId);
                // Result 8 marks the device offline; for an AlloneSun device, every status under
                // the gateway uid is marked offline as well.
                if (result == 8) {// 超时，表示设备离线
                    mDeviceStatusDao.updDeviceOnline(uid, deviceId, 0);
                    if (ProductManage.isAlloneSunDevice(device)) {
                        mDeviceStatusDao.updOfflineByUid(uid, 0);
                    }
                } else if (result == 0) {
                    // 设备收到命令
                    if (ProductManage.isAlloneSunDevice(device)) {
                        mDeviceStatusDao.updOfflineByUid(uid, 1);
                    } else if (ProductManage.getInstance().isWifiDeviceByUid(uid)) {
                        mDeviceStatusDao.updDeviceOnlineByDeviceId(deviceId, 1);
                    }
                } else if (result == ErrorCode.TIMEOUT || result == 286) {// 控制scene报数据异常与服务器交互异常
                    if (!"scene control".equals(action.getCommand())) {
                        boolean online = mDeviceStatusDao.isOnline(uid, deviceId);
                        if (!online) {
                            result = ErrorCode.OFFLINE_DEVICE;
                        }
                    }
                } else if (result == ErrorCode.GATEWAY_NOT_BINDED || result == ErrorCode.USER_NOT_BINDED) {
                    // An unbound gateway or user is broadcast through EventManage before the
                    // subclass is told.
                    EventManage.noticeDataNotExist(uid, true);
                }
                // The subclass gets the possibly rewritten result, while eventDataListener, if
                // set, gets the event object, whose result field is unchanged here.
                onControlDeviceResult(uid, deviceId, result);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else if (event.getCmd() == 42) {
            // 找到与上报状态一致的控制动作，按控制成功处理
            Action ppAction = event.getAction();
            Action ctrlAction = null;
            int serial = -1;
            synchronized (this) {
                // The first pending Action whose values equal the report is taken.
                // ConcurrentHashMap iteration order is not defined, so with several equal pending
                // actions the one chosen is unspecified.
                if (mActions != null && !mActions.isEmpty()) {
                    Iterator<Map.Entry<Integer, Action>> iterator = mActions.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, Action> entry = iterator.next();
                        Action action = entry.getValue();
                        if (Action.isValueEqual(action, ppAction)) {
                            ctrlAction = action;
                            serial = entry.getKey();
                            break;
                        }
                    }
                }
            }
            if (ctrlAction != null && serial != -1) {
                // The report is rewritten into a successful cmd 15 result for the matched serial
                // and handled again. Example: pending serial 57 with an equal report becomes cmd
                // 15, serial 57, result 0, which removes that Action and reports success.
                event.setCmd(15);
                event.setSerial(serial);
                event.setResult(0);
                onEventMainThread(event);
            } else {
                // No pending Action matched, for example because its result was already handled.
                LogUtil.w(TAG, "onEventMainThread()-ControlDeviceEvent:Has been process " + ppAction);
            }
        } else {
            // Reached for cmd 15 results whose serial needProcess rejects and for unknown cmds;
            // the log includes the inherited mSerials.
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * Async failures are turned into cmd 15 events on the default EventBus, so they reach
     * onEventMainThread and onControlDeviceResult like device replies.
     */
    @Override
    protected void onAsyncException(String uid, int serial, int result) {
        EventBus.getDefault().post(new ControlDeviceEvent(uid, 15, serial, result));
    }

    public void setForAllDevice(boolean forAllDevice) {
        // Applies only to later calls of the first and third overloads, and only for devices that
        // ProductManage.isSkyRGBW accepts.
        this.forAllDevice = forAllDevice;
    }
}
