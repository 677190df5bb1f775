/*
 * Static facade that turns device, lock, binding, camera and gateway requests into model calls.
 * Each request method gets a model, either newly built with the inherited context or fetched
 * through getInstance(), gives it a listener and then starts it. Results come back later through
 * that listener. Some methods wrap the caller's listener to cast the event and pass typed data
 * along, to store lock data, or to retry a gateway bind. The report methods register listeners for
 * pushed data, and several of these stop or unregister themselves after the first matching report.
 */
package com.zenlavex.homemate.api;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.api.listener.OnClotheShorseStatusReportListener;
import com.zenlavex.homemate.api.listener.OnDeleteRemoteBindReportListener;
import com.zenlavex.homemate.api.listener.OnDeviceDeletedListener;
import com.zenlavex.homemate.api.listener.OnNewDeviceListener;
import com.zenlavex.homemate.api.listener.OnPropertyReportListener;
import com.zenlavex.homemate.api.listener.OnRemoteBindFinishListener;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.GatewayBindInfo;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.AddCameraEvent;
import com.zenlavex.homemate.event.AddDeviceEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeviceQueryUnbindEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.lock.AuthUnlockEvent;
import com.zenlavex.homemate.model.AddCamera;
import com.zenlavex.homemate.model.AddDevice;
import com.zenlavex.homemate.model.ClockSync;
import com.zenlavex.homemate.model.DeleteDevice;
import com.zenlavex.homemate.model.DeviceSearch;
import com.zenlavex.homemate.model.LevelDelayTime;
import com.zenlavex.homemate.model.ModifyDevice;
import com.zenlavex.homemate.model.ModifyHomeName;
import com.zenlavex.homemate.model.NewDevice;
import com.zenlavex.homemate.model.OffDelayTime;
import com.zenlavex.homemate.model.PropertyReport;
import com.zenlavex.homemate.model.QueryUnbinds;
import com.zenlavex.homemate.model.Reset;
import com.zenlavex.homemate.model.SetFrequentlyMode;
import com.zenlavex.homemate.model.adddevice.vicenter.BindVicenter;
import com.zenlavex.homemate.model.bind.remote.AddRemoteBind;
import com.zenlavex.homemate.model.bind.remote.DeleteRemoteBind;
import com.zenlavex.homemate.model.bind.remote.DeleteRemoteBindReport;
import com.zenlavex.homemate.model.bind.remote.ModifyRemoteBind;
import com.zenlavex.homemate.model.bind.remote.RemoteBindReport;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseControl;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseStatusReport;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseTimeSet;
import com.zenlavex.homemate.model.clotheshorse.QueryClotheShorseStatus;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.velravik.VelravikApplyServiceModel;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenModel;
import com.zenlavex.homemate.model.velravik.VelravikQueryShareUsersModel;
import com.zenlavex.homemate.model.velravik.VelravikSearcheUserNameModel;
import com.zenlavex.homemate.model.device.DeviceDeletedReport;
import com.zenlavex.homemate.model.gateway.upgrade.CheckHubUpgrade;
import com.zenlavex.homemate.model.lock.AuthCancelUnlockModel;
import com.zenlavex.homemate.model.lock.AuthClearRecordModel;
import com.zenlavex.homemate.model.lock.AuthResendModel;
import com.zenlavex.homemate.model.lock.AuthSetNameModel;
import com.zenlavex.homemate.model.lock.AuthUnlockModel;
import com.zenlavex.homemate.sharedPreferences.GatewayCache;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.searchgateway.SearchGateway;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Static entry points for device requests. Each method creates or fetches a model, attaches the
 * caller's listener and starts the request, so results arrive later through that listener, never
 * as a return value. Models are built with the context held by ZenlavexApi.
 */
public class DeviceApi extends ZenlavexApi {

    /**
     * Private so the class is never instantiated; every member is static and reached as
     * DeviceApi.method(...).
     */
    private DeviceApi() {
    }

    /**
     * 绑定主机，失败时按倒计时重新绑定
     *
     * @param baseResultListener 绑定结果监听
     */
    public static void bindVicenter(final BaseResultListener baseResultListener) {
        // Final because the anonymous listener below calls cancel() and reBind() on this same
        // instance, so retries reuse this model and keep this listener.
        final BindVicenter bindVicenter = new BindVicenter(context);
        bindVicenter.setOnBindListener(new BindVicenter.OnBindVicenterListener() {
            @Override
            public void onBindVicenterResult(List<GatewayBindInfo> gatewayBindInfos, List<String> uids, int result, int sec) {
                // Built before the branch so every path reports the same raw result code; only the
                // success path adds a uid.
                BaseEvent baseEvent = new BaseEvent(null, 0, result);
                // Every result cancels the running attempt first, before success is reported or a
                // retry is scheduled.
                if (bindVicenter != null) {
                    bindVicenter.cancel();
                }
                // Success needs result 0 and at least one uid, and only the first uid is reported.
                // The listener is checked separately, so a successful result never rebinds even
                // when no listener is set.
                if (uids != null && !uids.isEmpty() && result == 0) {
                    // Example: uids ["a","b"] with result 0 reports uid "a"; an empty or null list
                    // falls to the failure branch even when result is 0.
                    baseEvent.setUid(uids.get(0));
                    if (baseResultListener != null) {
                        baseResultListener.onResultReturn(baseEvent);
                    }
                } else {
                    // The connection status feeds the retry decision below; the values 0 and 2 are
                    // treated as states where retrying stops.
                    int netStatus = NetUtil.judgeNetConnect(ZenlavexApi.context);
                    //部分错误码或网络状态下不再重试
                    if (result != ErrorCode.WIFI_DISCONNECT && netStatus != 2 && result != ErrorCode.NET_DISCONNECT && netStatus != 0) {
                        // A retry happens only when the error code and network status both allow
                        // it and the model passes a positive countdown. Example: result 5, status
                        // 1, sec 10 calls reBind(10) and the caller hears nothing yet, because the
                        // next result comes back through this same callback. With sec 0 the
                        // failure goes to the caller.
                        if (sec > 0) {
                            bindVicenter.reBind(sec);
                        } else if (baseResultListener != null) {
                            baseResultListener.onResultReturn(baseEvent);
                        }
                    } else if (baseResultListener != null) {
                        // A Wi-Fi or network error, or a blocked network status, ends the process
                        // at once whatever sec is, so the caller gets the failure event without a
                        // retry.
                        baseResultListener.onResultReturn(baseEvent);
                    }
                }
            }

            // Countdown ticks are not forwarded; callers only see the final result.
            @Override
            public void onCountdown(int sec) {

            }
        });
        // Starting comes last so the listener is in place before any result can arrive.
        bindVicenter.bind(true);
    }

    /**
     * 门锁授权开锁，成功后保存授权数据和门锁用户
     *
     * @param userName           用户名
     * @param uid                家庭Id
     * @param deviceId           设备id
     * @param phone              被授权手机号
     * @param time               授权时间
     * @param number             授权次数
     * @param baseResultListener 返回授权数据和门锁用户数据
     */
    public static void authUnlock(String userName, String uid, String deviceId, String phone, int time, int number,
                                  final BaseResultListener.DataListListener baseResultListener) {
        // The listener is set on the model that getInstance() returns here, and the request is
        // started through getInstance() again below. Both calls must reach the same model or the
        // result goes to a different listener.
        AuthUnlockModel.getInstance().setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // The cast runs for every result, failures included, so the model must always
                // deliver an AuthUnlockEvent or this throws ClassCastException.
                AuthUnlockEvent authUnlockEvent = (AuthUnlockEvent) baseEvent;
                // Both records are stored only on result 0, and before the caller is notified, so
                // a listener that reads the DAOs during its callback already sees the new rows.
                if (baseEvent.getResult() == 0) {
                    AuthUnlockDao.getInstance().insertAuthUnlock(authUnlockEvent.getAuthUnlockData());
                    DoorUserDao.getInstance().insertDoorUser(authUnlockEvent.getDoorUserData());
                }
                if (baseResultListener != null) {
                    // Array order is fixed: index 0 holds the authorization data and index 1 the
                    // door user. It is also sent on failure, with whatever the event's getters
                    // return.
                    Object[] objects = {authUnlockEvent.getAuthUnlockData(), authUnlockEvent.getDoorUserData()};
                    baseResultListener.onResultReturn(baseEvent, objects);
                }
            }
        });
        // Started only after the wrapper listener is attached, so the first result cannot be
        // missed.
        AuthUnlockModel.getInstance().startAuthUnlock(userName, uid, deviceId, phone, time, number);
    }

    /**
     * 取消门锁授权开锁
     *
     * @param userName           用户名
     * @param uid                家庭Id
     * @param authorizedUnlockId 授权id
     * @param baseResultListener
     */
    public static void authCancelUnlock(String userName, String uid, String authorizedUnlockId, BaseResultListener baseResultListener) {
        // The caller's listener is passed to the model unchanged, so it gets the raw event with no
        // extra data or storage step.
        AuthCancelUnlockModel.getInstance().setEventDataListener(baseResultListener);
        // The request is started through getInstance() again, the same way the listener was
        // attached.
        AuthCancelUnlockModel.getInstance().startCancelAuthUnlock(userName, uid, authorizedUnlockId);
    }

    /**
     * 清除门锁记录
     *
     * @param userName           用户名
     * @param uid                家庭Id
     * @param type               清除类型
     * @param deviceId           设备id
     * @param baseResultListener
     */
    public static void authClearRecord(String userName, String uid, int type, String deviceId, BaseResultListener baseResultListener) {
        // Same pattern as cancel: raw event to the caller. type is passed through without being
        // checked here.
        AuthClearRecordModel.getInstance().setEventDataListener(baseResultListener);
        AuthClearRecordModel.getInstance().authClearRecord(userName, uid, type, deviceId);
    }

    /**
     * 设置门锁用户名称
     *
     * @param userName           用户名
     * @param uid                家庭Id
     * @param doorUserId         门锁用户id
     * @param name               名称
     * @param baseResultListener
     */
    public static void authSetName(String userName, String uid, String doorUserId, String name, BaseResultListener baseResultListener) {
        // Only the remote name change is requested here; the local DoorUserDao is not touched.
        AuthSetNameModel.getInstance().setEventDataListener(baseResultListener);
        AuthSetNameModel.getInstance().startSetName(userName, uid, doorUserId, name);
    }

    /**
     * 重新发送授权开锁
     *
     * @param userName           用户名
     * @param uid                家庭Id
     * @param deviceId           设备id
     * @param phone              被授权手机号
     * @param baseResultListener
     */
    public static void authResendUnlock(String userName, String uid, String deviceId, String phone, BaseResultListener baseResultListener) {
        // Resend goes by deviceId and phone and stores nothing locally, unlike authUnlock.
        AuthResendModel.getInstance().setEventDataListener(baseResultListener);
        AuthResendModel.getInstance().startAuthResendUnlock(userName, uid, deviceId, phone);
    }

    /**
     * 修改家庭名.
     *
     * @param userName           当前用户名
     * @param uid                当前家庭的uid
     * @param baseResultListener 修改家庭名监听
     */
    public static void modifyHomeName(final String userName, final String uid, final String homeName, final BaseResultListener baseResultListener) {
        // The anonymous subclass fills in the abstract-style result hook with an empty body; the
        // caller hears the result only through the event listener set next.
        final ModifyHomeName modifyHomeName = new ModifyHomeName(context) {
            @Override
            public void onModifyHomeNameResult(String uid, int serial, int result) {

            }
        };
        modifyHomeName.setEventDataListener(baseResultListener);
        // Called after the listener is set so the result has somewhere to go.
        modifyHomeName.startModifyHomeName(userName, uid, homeName);

    }

    /**
     * 搜索设备.
     *
     * @param userName           用户名
     * @param uid                UID
     * @param isSearch           true开始搜索，false停止搜索.
     * @param baseResultListener
     */
    public static void searchDevice(final String userName, final String uid,
                                    boolean isSearch, BaseResultListener baseResultListener) {
        // A new DeviceSearch is built on every call, including stop calls, so stopping does not
        // need the instance that started the search.
        DeviceSearch deviceSearch = new DeviceSearch(context);
        deviceSearch.setEventDataListener(baseResultListener);
        if (isSearch) {
            // isSearch is always true on this branch, so the search-start call always gets true
            // here.
            deviceSearch.deviceSearchInterface(userName, uid, isSearch, false);
        } else {
            // Stopping goes by uid, which is what lets a fresh instance end a search started by an
            // earlier call.
            deviceSearch.stopSearchByApi(uid);
        }
    }

    /**
     * 向智能网关，峰尼网关，FC-400发送时间时区.
     *
     * @param userName           用户名
     * @param uid                UID
     * @param baseResultListener
     */
    public static void clockSync(final String userName, final String uid, String timeZone, int dataSavingTime, int ntpFrequent, final BaseResultListener baseResultListener) {
        ClockSync clockSync = new ClockSync(context);
        clockSync.setEventDataListener(baseResultListener);
        // startCLockSync takes uid before userName, the reverse of this method's parameter order,
        // so keep that order when editing the call.
        clockSync.startCLockSync(uid, userName, timeZone, dataSavingTime, ntpFrequent);
    }

    /**
     * 发送控制设备指令.
     *
     * @param userName           用户名
     * @param uid                UID
     * @param deviceId           设备id
     * @param order              控制的操作指令
     * @param value1             对应属性的实际值
     * @param value2             对应属性的实际值
     * @param value3             对应属性的实际值
     * @param value4             对应属性的实际值
     * @param delay              设备延时操作值
     * @param baseResultListener
     */
    public static void controlDevice(final String userName, final String uid, String deviceId, String order, int value1, int value2, int value3, int value4,
                                     int delay, final BaseResultListener baseResultListener) {
        // The overridden device result hook is empty, so the outcome reaches the caller only
        // through the event listener.
        BaseControlDevice baseControlDevice = new BaseControlDevice(context) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {

            }
        };
        baseControlDevice.setEventDataListener(baseResultListener);
        // The last three arguments are fixed for every call through this overload, so callers
        // cannot set them; only delay and the four values vary.
        baseControlDevice.startControlDevice(userName, uid, deviceId, order, value1, value2, value3, value4, delay, false, 1, 1);
    }

    /**
     * 发送控制设备指令.
     *
     * @param userName           用户名
     * @param uid                UID
     * @param deviceId           设备id
     * @param addrMode           当前地址模式
     * @param targetAddr         对应地址模式下的地址值
     * @param order              控制的操作指令
     * @param value1             对应属性的实际值
     * @param value2             对应属性的实际值
     * @param value3             对应属性的实际值
     * @param value4             对应属性的实际值
     * @param delay              延时操作的延时时间
     * @param baseResultListener
     */
    public static void controlDevice(final String userName, final String uid, String deviceId, int addrMode, int targetAddr, String order,
                                     int value1, int value2, int value3, int value4, int delay, final BaseResultListener baseResultListener) {
        // Same shape as the overload above, with explicit addressing added.
        BaseControlDevice baseControlDevice = new BaseControlDevice(context) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {
            }
        };
        baseControlDevice.setEventDataListener(baseResultListener);
        // addrMode and targetAddr go in just before order; the trailing fixed arguments match the
        // other overload.
        baseControlDevice.startControlDevice(userName, uid, deviceId, addrMode, targetAddr, order, value1, value2, value3, value4, delay, false, 1, 1);
    }

    /**
     * 衣架控制
     *
     * @param userName            用户账号
     * @param uid                 家庭 Id
     * @param deviceId            设备id
     * @param motorCtrl           电机控制
     * @param lightingCtrl        照明控制
     * @param sterilizingCtrl     紫外线杀菌控制
     * @param heatDryingCtrl      热风烘干控制
     * @param windDryingCtrl      凉风（风干）控制
     * @param mainSwitchCtrl      衣架主电源开关控制（仅针对支持的电源开关的衣架）
     * @param queryClotheShorseId 查询衣架状态（是否连接，由于实时上报，可以不用）
     */
    public static void clotheShorseControl(final String userName, final String uid, String deviceId, String motorCtrl, String lightingCtrl, String sterilizingCtrl, String heatDryingCtrl, String windDryingCtrl, String mainSwitchCtrl,
                                           String queryClotheShorseId, final BaseResultListener baseResultListener) {
        // Each control call builds its own model, so concurrent calls keep separate listeners.
        ClotheShorseControl clotheShorseControl = new ClotheShorseControl(context);
        clotheShorseControl.setEventDataListener(baseResultListener);
        // All control fields are passed as strings, in the same order as the parameters, with no
        // checks here.
        clotheShorseControl.startClotheShorseControl(userName, uid, deviceId, motorCtrl, lightingCtrl, sterilizingCtrl, heatDryingCtrl, windDryingCtrl, mainSwitchCtrl, queryClotheShorseId);
    }

    /**
     * 查询衣架状态
     *
     * @param clotheShorseId     衣架id列表
     * @param baseResultListener
     */
    public static void queryClotheShorseStatus(List<String> clotheShorseId, final BaseResultListener baseResultListener) {
        // The id list is handed over as given; nothing here checks for null or empty.
        QueryClotheShorseStatus queryClotheShorseStatus = new QueryClotheShorseStatus(context);
        queryClotheShorseStatus.setEventDataListener(baseResultListener);
        queryClotheShorseStatus.queryClotheShorseStatus(clotheShorseId);
    }

    /**
     * 衣架的定时设置
     *
     * @param userName         用户账号
     * @param uid              家庭Id
     * @param clotheShorseId   衣架Id
     * @param lightingTime     照明定时
     * @param sterilizingTime  紫外线杀菌定时
     * @param heatDryingTime   热风烘干定时
     * @param coolDryingTime   凉风（风干）定时
     * @param baseResultListener
     */
    public static void clotheShorseTimeSet(String userName,String uid,String clotheShorseId,int lightingTime,int sterilizingTime,
                                           int heatDryingTime,int coolDryingTime,final BaseResultListener baseResultListener){
        // Fetched through getInstance() for both the listener and the request, the same pattern as
        // the lock methods.
        ClotheShorseTimeSet.getInstance().setEventDataListener(baseResultListener);
        ClotheShorseTimeSet.getInstance().clotheShorseTimeSet(userName,uid,clotheShorseId,lightingTime,sterilizingTime,heatDryingTime,coolDryingTime);
    }

    /**
     * 设置常用模式接口
     *
     * @param userName           用户名
     * @param uid                设备UID
     * @param frequentlyModeId   常用模式id
     * @param name               模式的名称
     * @param order              控制的操作指令
     * @param value1             对应属性的实际值
     * @param value2             对应属性的实际值
     * @param value3             对应属性的实际值
     * @param value4             对应属性的实际值
     * @param baseResultListener
     */
    public static void setFrequentlyMode(String userName, String uid, String frequentlyModeId, String name, String order, int value1, int value2, int value3, int value4, final BaseResultListener baseResultListener) {
        // Built without a context, unlike most models in this class.
        SetFrequentlyMode setFrequentlyMode = new SetFrequentlyMode();
        setFrequentlyMode.setEventDataListener(baseResultListener);
        setFrequentlyMode.setFrequentlyMode(userName, uid, frequentlyModeId, name, order, value1, value2, value3, value4);
    }

    /**
     * 修改设备接口
     *
     * @param userName           用户名
     * @param uid                设备UID
     * @param deviceId           设备ID
     * @param name               设备名称
     * @param type               设备类型
     * @param roomId             房间id
     * @param baseResultListener 修改设备监听
     */
    public static void modifyDevice(String userName, String uid, String deviceId, String name, int type, String roomId, String cascadeInfo, final BaseResultListener baseResultListener) {
        ModifyDevice modifyDevice = new ModifyDevice(context);
        modifyDevice.setEventDataListener(baseResultListener);
        // modify takes uid before userName and deviceId last, so the order differs from this
        // method's parameters.
        modifyDevice.modify(uid, userName, name, type, roomId, cascadeInfo, deviceId);
    }

    /**
     * 添加网关之下设备
     *
     * @param userName           当前用户名
     * @param uid                当前家庭的uid
     * @param type               设备类型
     * @param name               设备名称
     * @param roomId             房间id
     * @param resultListener     添加设备监听
     * @param cascadeInfo        联动数据
     * @param deviceId           设备id
     */
    public static void createDevice(String userName, String uid, int type, String name, String roomId, final String cascadeInfo, String deviceId, final BaseResultListener.DataListener resultListener) {
        // The empty override leaves the result to the event listener below, which adds the created
        // device.
        AddDevice addDevice = new AddDevice(context) {
            @Override
            public void onAddDeviceResult(String uid, int serial, int result, int type) {

            }
        };
        addDevice.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (resultListener != null) {
                    // The cast happens only when a listener exists, so with a null listener a
                    // result of any event type is ignored and does not throw.
                    AddDeviceEvent addDeviceEvent = (AddDeviceEvent) baseEvent;
                    // The device is read from the event whatever the result code is; on failure it
                    // is whatever AddDeviceEvent holds.
                    resultListener.onResultReturn(baseEvent, addDeviceEvent.getDevice());
                }
            }
        });
        // startAddDevice takes uid, userName, name, type, the reverse of this method's
        // type-then-name order.
        addDevice.startAddDevice(uid, userName, name, type, roomId, cascadeInfo, deviceId);
    }

    /**
     * 添加独立设备
     *
     * @param userName           用户名
     * @param uid                家庭Id
     * @param type               设备类型
     * @param name               设备名称
     * @param roomId             房间Id
     * @param cascadeInfo        联动链信息
     * @param deviceId           设备id
     * @param company            公司标识
     * @param resultListener     添加独立设备的监听
     */
    public static void createDevice(String userName, String uid, int type, String name, String roomId, final String cascadeInfo, String deviceId, String company, final BaseResultListener.DataListener resultListener) {

        // Same wrapper as the gateway sub-device overload; only the start call differs.
        AddDevice addDevice = new AddDevice(context) {
            @Override
            public void onAddDeviceResult(String uid, int serial, int result, int type) {

            }
        };
        addDevice.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (resultListener != null) {
                    AddDeviceEvent addDeviceEvent = (AddDeviceEvent) baseEvent;
                    resultListener.onResultReturn(baseEvent, addDeviceEvent.getDevice());
                }
            }
        });
        // The company value marks this as the standalone add path through startAddAlloneDevice.
        addDevice.startAddAlloneDevice(uid, userName, name, type, roomId, cascadeInfo, deviceId, company);
    }


    /**
     * 添加非隶属于网关网络的RF子设备接口
     *
     * @param userName           用户名
     * @param uid                家庭Id
     * @param appDeviceId        app设备id
     * @param deviceType         设备类型
     * @param deviceName         设备名称
     * @param roomId             房间Id
     * @param cascadeInfo        联动链信息
     * @param deviceId           设备id
     * @param company            公司标识
     * @param resultListener     添加独立设备的监听
     */
    public static void createDevice(String userName, String uid, int appDeviceId, int deviceType, String deviceName, String roomId, final String cascadeInfo, String deviceId, String company, final BaseResultListener.DataListener resultListener) {

        // Same wrapper again; the override's last parameter is named deviceType, but it is unused.
        AddDevice addDevice = new AddDevice(context) {
            @Override
            public void onAddDeviceResult(String uid, int serial, int result, int deviceType) {

            }
        };
        addDevice.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (resultListener != null) {
                    AddDeviceEvent addDeviceEvent = (AddDeviceEvent) baseEvent;
                    resultListener.onResultReturn(baseEvent, addDeviceEvent.getDevice());
                }
            }
        });
        // The start call takes deviceName before deviceType, while this method takes deviceType
        // first. For example, deviceType 3 and deviceName "x" are passed as (..., appDeviceId,
        // "x", 3, ...).
        addDevice.startAddRfSonDevice(uid, userName, appDeviceId, deviceName, deviceType, roomId, cascadeInfo, deviceId, company);
    }

    /**
     * 删除znp设备接口
     *
     * @param userName           用户名
     * @param uid                设备UID
     * @param deviceId           设备id
     * @param type               设备类型
     * @param resultListener     修改设备监听
     * @param extAddr            设备外部网络地址
     */
    public static void deleteDevice(String userName, String uid, String deviceId, String extAddr, int type, final BaseResultListener resultListener) {
        // This overload carries deviceId, extAddr and type for a Zigbee sub-device; the
        // two-argument overload below deletes a whole Wi-Fi device or gateway by uid.
        DeleteDevice deleteDevice = new DeleteDevice(context);
        deleteDevice.setEventDataListener(resultListener);
        // uid comes before userName in the model call.
        deleteDevice.deleteZigbeeDevice(uid, userName, deviceId, extAddr, type);
    }

    /**
     * 删除WIFI设备或网关
     *
     * @param userName           用户名
     * @param uid                设备UID
     * @param resultListener     修改设备监听
     */
    public static void deleteDevice(String userName, String uid, final BaseResultListener resultListener) {
        DeleteDevice deleteDevice = new DeleteDevice(context);
        deleteDevice.setEventDataListener(resultListener);
        // There is no device id here, so the uid alone picks what is deleted.
        deleteDevice.deleteWifiDeviceOrGateway(uid, userName);
    }


    /**
     * 添加遥控绑定，场景按钮绑定设备为开/关指令
     *
     * @param userName           用户名
     * @param uid                设备UID
     * @param binds              遥控绑定列表
     * @param resultListener     添加遥控绑定监听
     */
    public static void addRemoteBind(String userName, String uid, List<RemoteBind> binds, final BaseResultListener resultListener) {
        // The overridden result hook is empty; the outcome reaches the caller only through
        // resultListener.
        AddRemoteBind addRemoteBind = new AddRemoteBind(context) {
            @Override
            public void onAddRemoteResult(String uid, int result) {

            }
        };
        addRemoteBind.setEventDataListener(resultListener);
        // The bind list is passed as given, with no empty or null check here.
        addRemoteBind.addBinds(uid, userName, binds);
    }

    /**
     * 修改遥控绑定，场景按钮绑定设备为开/关指令
     *
     * @param userName           用户名
     * @param uid                设备UID
     * @param binds              遥控绑定列表
     * @param resultListener     修改遥控绑定监听
     */
    public static void modifyRemoteBind(String userName, String uid, List<RemoteBind> binds, final BaseResultListener resultListener) {
        // Same pattern as add: the empty override leaves results to the event listener.
        ModifyRemoteBind modifyRemoteBind = new ModifyRemoteBind(context) {
            @Override
            public void onModifyRemoteBindResult(String uid, int result) {

            }
        };
        modifyRemoteBind.setEventDataListener(resultListener);
        // uid comes before userName in the model call.
        modifyRemoteBind.modify(uid, userName, binds);
    }

    /**
     * 删除遥控绑定
     *
     * @param userName           用户名
     * @param uid                当前家庭的uid
     * @param remoteBindIds      remoteBindId List
     * @param resultListener     删除遥控绑定监听
     */
    public static void deleteRemoteBind(String userName, String uid, List<String> remoteBindIds, final BaseResultListener resultListener) {
        // Bind ids are passed through unchanged; duplicates or an empty list are left for the
        // model to handle.
        DeleteRemoteBind deleteRemoteBind = new DeleteRemoteBind(context) {
            @Override
            public void onDeleteResult(String uid, int result) {

            }
        };
        deleteRemoteBind.setEventDataListener(resultListener);
        deleteRemoteBind.deleteInterface(uid, userName, remoteBindIds);
    }


    /**
     * 恢复设备到出厂设置接口
     *
     * @param userName           当前用户名
     * @param uid                当前家庭的uid
     * @param type               恢复类型
     * @param resultListener     恢复出厂设置监听
     */
    public static void reset(String userName, String uid, int type, final BaseResultListener resultListener) {
        Reset reset = new Reset(context);
        reset.setEventDataListener(resultListener);
        // uid comes before userName; the reset type is not checked here.
        reset.startReset(uid, userName, type);
    }


    /**
     * 接收新设备上报.
     *
     * @param isAccept           是否接收新设备.
     * @param onNewDeviceListener
     */
    public static void newDeviceReport(boolean isAccept, OnNewDeviceListener onNewDeviceListener) {
        // A new NewDevice is built on every call, so stopAcceptNewDevice runs on a fresh instance
        // with this call's listener attached.
        NewDevice newDevice = new NewDevice();
        newDevice.setOnNewDeviceListener(onNewDeviceListener);
        if (isAccept) {
            // Only the accept path hands over the context; stopping needs none.
            newDevice.acceptNewDevice(context);
        } else {
            newDevice.stopAcceptNewDevice();
        }
    }

    /**
     * 注册或注销设备属性上报.
     *
     * @param reportListener
     * @param isBind
     */
    public static void devicePropertyReport(OnPropertyReportListener reportListener, boolean isBind) {
        if (isBind) {
            // To unregister later, pass the same listener object that was registered, with isBind
            // false.
            PropertyReport.getInstance(context).registerPropertyReport(reportListener);
        } else {
            PropertyReport.getInstance(context).unregisterPropertyReport(reportListener);
        }
    }

    /**
     * 衣架上报
     *
     * @param reportListener
     */
    public static void deviceClotheShorseStatusReport(final OnClotheShorseStatusReportListener reportListener) {
        // This wrapper is a one-shot listener: it forwards the first status report and then
        // unregisters itself. reportListener must not be null, because it is called without a
        // check.
        OnClotheShorseStatusReportListener clotheShorseStatusReportListener = new OnClotheShorseStatusReportListener() {
            @Override
            public void onClotheShorseStatusReport(ClotheShorseStatus clotheShorseStatus) {
                // The caller's callback runs before unregistering; if it throws, the unregister
                // line is skipped and the wrapper stays registered.
                reportListener.onClotheShorseStatusReport(clotheShorseStatus);
                //触发回调了就取消监听
                ClotheShorseStatusReport.getInstance(context).unregisterClotheShorseStatusReport(this);
            }
        };

        // Callers never see the wrapper, so they cannot remove it early; each call adds one more
        // one-shot registration.
        ClotheShorseStatusReport.getInstance(context).registerClotheShorseStatusReport(clotheShorseStatusReportListener);
    }

    /**
     * 添加遥控绑定，接收上报
     * 接受绑定返回.
     *
     * @param onRemoteBindFinishListener 添加遥控绑定监听
     */
    public static void addRemoteBindReport(final OnRemoteBindFinishListener onRemoteBindFinishListener) {
        // A fresh RemoteBindReport per call, made final so the callback can stop it after
        // delivering.
        final RemoteBindReport remoteBindReport = new RemoteBindReport(context);
        OnRemoteBindFinishListener finishListener = new OnRemoteBindFinishListener() {
            @Override
            public void onRemoteBindFinish(String uid, boolean isAdd, int result, List<RemoteBind> successBindList, List<BindFail> failBindList) {
                // Only add reports are passed on. A report with isAdd false is ignored and this
                // instance keeps listening until an add report arrives.
                if (isAdd) {
                    onRemoteBindFinishListener.onRemoteBindFinish(uid, isAdd, result, successBindList, failBindList);
                    // Stopped after the first add report, so a second add needs a new call to this
                    // method.
                    remoteBindReport.stop();
                }
            }
        };
        remoteBindReport.acceptRemoteBindData(finishListener);
    }

    /**
     * 修改遥控绑定，接收上报
     * 接受绑定返回.
     *
     * @param onRemoteBindFinishListener 修改遥控绑定监听
     */
    public static void modifyRemoteBindReport(final OnRemoteBindFinishListener onRemoteBindFinishListener) {
        final RemoteBindReport remoteBindReport = new RemoteBindReport(context);
        OnRemoteBindFinishListener finishListener = new OnRemoteBindFinishListener() {
            @Override
            public void onRemoteBindFinish(String uid, boolean isAdd, int result, List<RemoteBind> successBindList, List<BindFail> failBindList) {
                // Mirror of the add case: only reports with isAdd false are forwarded, and add
                // reports are skipped without stopping.
                if (!isAdd) {
                    onRemoteBindFinishListener.onRemoteBindFinish(uid, isAdd, result, successBindList, failBindList);
                    // Stopped after the first modify report.
                    remoteBindReport.stop();
                }
            }
        };
        remoteBindReport.acceptRemoteBindData(finishListener);
    }

    /**
     * 删除遥控绑定上报
     *
     * @param onDeleteRemoteBindReportListener 删除遥控绑定监听
     */
    public static void deleteRemoteBindReport(final OnDeleteRemoteBindReportListener onDeleteRemoteBindReportListener) {
        final DeleteRemoteBindReport deleteRemoteBindReport = new DeleteRemoteBindReport(context);
        OnDeleteRemoteBindReportListener deleteRemoteBindReportListener = new OnDeleteRemoteBindReportListener() {
            @Override
            public void onRemoteBindFinish(String uid, int result, List<String> bindIds, List<BindFail> failRemoteBindList) {
                // There is no filter here: the first delete report of any result is forwarded, and
                // then listening stops.
                onDeleteRemoteBindReportListener.onRemoteBindFinish(uid, result, bindIds, failRemoteBindList);
                deleteRemoteBindReport.stop();
            }
        };
        deleteRemoteBindReport.acceptDeleteRemoteBindReport(deleteRemoteBindReportListener);
    }

    /**
     * 添加摄像机.
     *
     * @param userName           用户名
     * @param uid                家庭Id
     * @param cmd                协议号
     * @param resultListener     添加摄像机监听
     */
    public static void addCamera(String userName, String uid, int cmd, String cascadeInfo, final BaseResultListener.DataListListener resultListener) {
        // The empty override leaves the outcome to the event listener, which packs the device and
        // camera info.
        AddCamera addCamera = new AddCamera(context) {
            @Override
            public void onAddCameraResult(String uid, int serial, int result, Device device) {

            }
        };
        addCamera.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // The array always has two slots; on a nonzero result both stay null.
                Object[] objects = new Object[2];
                if (baseEvent.getResult() == 0) {
                    // The cast runs only on success, so a failure event of another type does not
                    // throw here.
                    AddCameraEvent addCameraEvent = (AddCameraEvent) baseEvent;
                    objects[0] = addCameraEvent.getDevice();
                    objects[1] = addCameraEvent.getCameraInfo();
                }
                // The array is built even when no listener is set, but it is only delivered when
                // one exists.
                if (resultListener != null) {
                    resultListener.onResultReturn(baseEvent, objects);
                }
            }
        });
        addCamera.startAddCamera(uid, userName, cmd, cascadeInfo);
    }

    /**
     * 绑定网关的时候的设备查找
     *
     * @param retry              true:再次发次广播，false:停止发次广播.
     * @param resultListener     搜索智能网关的监听
     */
    public static void searchGateway(boolean retry, final BaseResultListener.DataListener resultListener) {
        // onSearch turns found gateways into GatewayBindInfo entries for the caller.
        SearchGateway searchGateway = new SearchGateway(context) {
            @Override
            public void onSearch(List<GatewayInfo> list) {
                List<GatewayBindInfo> gatewayBindInfos = new ArrayList<>();
                int result;
                // Result is 0 when at least one gateway is found and 1 otherwise; the list sent is
                // then empty, not null. Example: two gateways found gives result 0 and two
                // entries.
                if (list != null && !list.isEmpty()) {
                    result = 0;
                    for (GatewayInfo gatewayInfo : list) {
                        String uid = gatewayInfo.uid;
                        GatewayBindInfo gatewayBindInfo = new GatewayBindInfo();
                        gatewayBindInfo.uid = uid;
                        // The model comes from the local GatewayCache by uid, not from the search
                        // reply.
                        gatewayBindInfo.model = GatewayCache.getGatewayModel(uid);
                        // Every entry starts with state 0.
                        gatewayBindInfo.state = 0;
                        gatewayBindInfos.add(gatewayBindInfo);
                    }
                } else {
                    result = 1;
                }
                if (resultListener != null) {
                    BaseEvent baseEvent = new BaseEvent(0, 0, result);
                    resultListener.onResultReturn(baseEvent, gatewayBindInfos);
                }
            }

        };
        // A new SearchGateway is built per call, so the false branch stops searching on a fresh
        // instance.
        if (retry) {
            searchGateway.search();
        } else {
            searchGateway.stopSearch();
        }
    }

    /**
     * 查找附近的COCO.
     *
     * @param resultListener
     */
    public static void searchCoCo(final BaseResultListener.DataListener resultListener) {
        QueryUnbinds queryUnbinds = new QueryUnbinds(context);
        queryUnbinds.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (resultListener != null) {
                    // The cast happens only when a listener is set; the unbound device list is
                    // passed as the data.
                    DeviceQueryUnbindEvent deviceQueryUnbindEvent = (DeviceQueryUnbindEvent) event;
                    resultListener.onResultReturn(event, deviceQueryUnbindEvent.getDeviceUnbindList());
                }
            }
        });
        // The context is passed again along with true; the search starts right away.
        queryUnbinds.queryCOCOs(context, true);
    }


    /**
     * 灯亮延时.
     *
     * @param seconds
     * @param enable
     * @param resultListener
     */
    public static void lightLevelDelay(final String deviceId, final int seconds, final boolean enable, BaseResultListener resultListener) {
        // userName and uid come from the inherited getUserName() and getUid(), so they must be set
        // there before this is called.
        LevelDelayTime.getInstance().setEventDataListener(resultListener);
        // The listener and the request both go through getInstance(), the same pattern as the
        // other shared models.
        LevelDelayTime.getInstance().startLevelDelayTime(getUserName(), getUid(), deviceId, seconds, enable);
    }


    /**
     * 灭灯延时.
     *
     * @param seconds
     * @param enable
     * @param resultListener
     */
    public static void lightOffDelay(final String deviceId, final int seconds, final boolean enable, BaseResultListener resultListener) {
        // Same pattern as lightLevelDelay, using the inherited user and home.
        OffDelayTime.getInstance().setEventDataListener(resultListener);
        OffDelayTime.getInstance().startOffDelayTime(getUserName(), getUid(), deviceId, seconds, enable);
    }

    public static void velravikSearchUserName(List<String> access_tokens, BaseResultListener resultListener) {
        // The token list is passed through unchanged.
        VelravikSearcheUserNameModel.getInstance().setEventDataListener(resultListener);
        VelravikSearcheUserNameModel.getInstance().searchUserNameByVelravikAccessToken(access_tokens);
    }

    public static void velravikGetAccessToken(BaseResultListener resultListener) {
        // This takes no arguments; the token comes back only through the listener.
        VelravikGetTokenModel.getInstance().setEventDataListener(resultListener);
        VelravikGetTokenModel.getInstance().getVelravikAccessToken();
    }

    public static void velravikApplyService(int service_id, String access_token, int duration, final String cascadeInfo, int channelCount, BaseResultListener resultListener) {
        VelravikApplyServiceModel.getInstance().setEventDataListener(resultListener);
        // Apply and bind happen in one model call; the parameters are passed in order without
        // checks.
        VelravikApplyServiceModel.getInstance().applyServiceAndBind(service_id, access_token, duration, cascadeInfo, channelCount);
    }

    /**
     * 检查hub是否需要升级
     *
     * @param hubUid
     * @param listener
     */
    public static void checkHubUpgrade(String hubUid, final BaseResultListener listener) {
        CheckHubUpgrade checkHubUpgrade = new CheckHubUpgrade(context) {
            @Override
            protected void onHubUpgradeStatus(String uid, int result, int upgradeStatus) {
                // The base handler runs first, then checking stops, so only the first status
                // reaches the listener.
                super.onHubUpgradeStatus(uid, result, upgradeStatus);
                stopCheckUpgrade();
                if (listener != null) {
                    // The serial is fixed at -1; result and upgradeStatus come straight from the
                    // callback.
                    listener.onResultReturn(new HubUpgradeEvent(uid, -1, result, upgradeStatus));
                }
            }
        };
        // Checking starts after the override is in place; stopCheckUpgrade is called only from the
        // callback.
        checkHubUpgrade.checkUpgrade(hubUid);
    }

    /**
     * 设备删除上报
     *
     * @param listener
     */
    public static void deviceDeletedReport(OnDeviceDeletedListener listener) {
        DeviceDeletedReport deviceDeletedReport = DeviceDeletedReport.getInstance();
        // Each call adds the listener to the model from getInstance(); nothing in this class
        // removes it.
        deviceDeletedReport.addDeviceDeletedListener(listener);
    }



    /**
     * 获取某设备的共享用户账号列表.
     *
     * @param deviceId           查询共享用户的摄像机id
     * @param baseResultListener 获取到设备共享用户数据
     */
    public static void velravikQueryShareUsers(String deviceId, BaseResultListener baseResultListener) {
        VelravikQueryShareUsersModel.getInstance().setEventDataListener(baseResultListener);
        // The listener is attached before the query starts, so the share list result cannot be
        // missed.
        VelravikQueryShareUsersModel.getInstance().queryShareUsersList(deviceId);
    }

}
