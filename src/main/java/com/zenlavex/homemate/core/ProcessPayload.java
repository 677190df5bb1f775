/*
 * Turns each decoded JSON payload from the server or a gateway socket into typed events posted on
 * the default EventBus, and for some commands first writes the parsed data into local DAOs and
 * SharedPreferences caches. process() reads cmd, serial and status, drops the payload on an
 * expired session, and routes it by cmd to a handler method. Most handlers parse their detailed
 * fields only when the status is 0; otherwise they post the event with null or default data,
 * passing serial and result on in the event. After the handler, process() runs a shared follow-up
 * by status for payloads that carry a uid: a reload request, a data-not-exist notice, a socket
 * mode switch, a sticky upgrade event or a fresh gateway login. The device and device-status DAOs
 * are created once and reused, the other DAOs are built per call, and a main-thread handler clears
 * a shared key set under a lock.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Authority;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.bo.Group;
import com.zenlavex.homemate.bo.GroupMember;
import com.zenlavex.homemate.bo.InfoPushMsg;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SceneUid;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.bo.SetGroupMemberFail;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.bo.table.BaseStatistics;
import com.zenlavex.homemate.core.load.LoadManage;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.TableLoadStatistics;
import com.zenlavex.homemate.core.load.loadtable.LoadDataHelper;
import com.zenlavex.homemate.core.load.loadtable.LoadTable;
import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.ClotheShorseCountdownDao;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceJoinInDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DoorLockRecordDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GatewayServerDao;
import com.zenlavex.homemate.dao.KKDeviceDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.data.Conf;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.data.MainActionType;
import com.zenlavex.homemate.data.TableName;
import com.zenlavex.homemate.event.ActivateCountdownEvent;
import com.zenlavex.homemate.event.ActivateLinkageEvent;
import com.zenlavex.homemate.event.ActivateTimerEvent;
import com.zenlavex.homemate.event.AddCameraEvent;
import com.zenlavex.homemate.event.AddCountdownEvent;
import com.zenlavex.homemate.event.AddDeviceEvent;
import com.zenlavex.homemate.event.AddFloorAndRoomEvent;
import com.zenlavex.homemate.event.AddFloorEvent;
import com.zenlavex.homemate.event.AddGroupEvent;
import com.zenlavex.homemate.event.AddIrKeyEvent;
import com.zenlavex.homemate.event.AddLinkageEvent;
import com.zenlavex.homemate.event.AddModifyTimingGroupEvent;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.event.AddSceneBindEvent;
import com.zenlavex.homemate.event.AddSceneBindNewEvent;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.event.AddTimerEvent;
import com.zenlavex.homemate.event.AlloneLearnedEvent;
import com.zenlavex.homemate.event.CancelCollectChannelEvent;
import com.zenlavex.homemate.event.CheckEmailCodeEvent;
import com.zenlavex.homemate.event.CheckSmsCodeEvent;
import com.zenlavex.homemate.event.ClientLoginEvent;
import com.zenlavex.homemate.event.ClockSyncEvent;
import com.zenlavex.homemate.event.CollectChannelEvent;
import com.zenlavex.homemate.event.ControlDeviceEvent;
import com.zenlavex.homemate.event.CreateUserEvent;
import com.zenlavex.homemate.event.DeleteActivateTimingGroupEvent;
import com.zenlavex.homemate.event.DeleteCountdownEvent;
import com.zenlavex.homemate.event.DeleteDeviceEvent;
import com.zenlavex.homemate.event.DeleteFamilyMemberEvent;
import com.zenlavex.homemate.event.DeleteFloorEvent;
import com.zenlavex.homemate.event.DeleteGroupEvent;
import com.zenlavex.homemate.event.DeleteIrKeyEvent;
import com.zenlavex.homemate.event.DeleteLinkageEvent;
import com.zenlavex.homemate.event.DeleteRoomEvent;
import com.zenlavex.homemate.event.DeleteSceneBindEvent;
import com.zenlavex.homemate.event.DeleteSceneBindNewEvent;
import com.zenlavex.homemate.event.DeleteSceneBindReportEvent;
import com.zenlavex.homemate.event.DeleteSceneEvent;
import com.zenlavex.homemate.event.DeleteTimerEvent;
import com.zenlavex.homemate.event.DeleteUserEvent;
import com.zenlavex.homemate.event.DeviceBindEvent;
import com.zenlavex.homemate.event.DeviceQueryUnbindEvent;
import com.zenlavex.homemate.event.DeviceSearchEvent;
import com.zenlavex.homemate.event.DeviceUnbindEvent;
import com.zenlavex.homemate.event.EnableSceneServiceEvent;
import com.zenlavex.homemate.event.EventManage;
import com.zenlavex.homemate.event.FamilyMemberResponseEvent;
import com.zenlavex.homemate.event.GatewayBindingEvent;
import com.zenlavex.homemate.event.GetEmailCodeEvent;
import com.zenlavex.homemate.event.GetSecurityCallCountEvent;
import com.zenlavex.homemate.event.GetSmsCodeEvent;
import com.zenlavex.homemate.event.HeartbeatEvent;
import com.zenlavex.homemate.event.InfoPushEvent;
import com.zenlavex.homemate.event.InviteFamilyMemberEvent;
import com.zenlavex.homemate.event.InviteUserEvent;
import com.zenlavex.homemate.event.LevelDelayTimeEvent;
import com.zenlavex.homemate.event.LogoutEvent;
import com.zenlavex.homemate.event.ModifyCountdownEvent;
import com.zenlavex.homemate.event.ModifyDeviceEvent;
import com.zenlavex.homemate.event.ModifyFloorEvent;
import com.zenlavex.homemate.event.ModifyGroupEvent;
import com.zenlavex.homemate.event.ModifyHomeNameEvent;
import com.zenlavex.homemate.event.ModifyIrKeyEvent;
import com.zenlavex.homemate.event.ModifyNicknameEvent;
import com.zenlavex.homemate.event.ModifyPasswordEvent;
import com.zenlavex.homemate.event.ModifyRoomEvent;
import com.zenlavex.homemate.event.ModifySceneBindEvent;
import com.zenlavex.homemate.event.ModifySceneBindNewEvent;
import com.zenlavex.homemate.event.ModifySceneEvent;
import com.zenlavex.homemate.event.ModifyTimerEvent;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.OffDelayTimeEvent;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.event.QueryDataEvent;
import com.zenlavex.homemate.event.QueryLastMessageEvent;
import com.zenlavex.homemate.event.QueryStatisticsEvent;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.event.RegisterEvent;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.event.ResetEvent;
import com.zenlavex.homemate.event.ResetPasswordEvent;
import com.zenlavex.homemate.event.SceneBindReportEvent;
import com.zenlavex.homemate.event.SecurityEvent;
import com.zenlavex.homemate.event.SensorAverageEvent;
import com.zenlavex.homemate.event.SensorTimerPushEvent;
import com.zenlavex.homemate.event.SetDeviceParamEvent;
import com.zenlavex.homemate.event.SetFrequentlyModeEvent;
import com.zenlavex.homemate.event.SetGroupMemberEvent;
import com.zenlavex.homemate.event.SetGroupMemberReportEvent;
import com.zenlavex.homemate.event.SetLinkageEvent;
import com.zenlavex.homemate.event.SetSecurityWarningEvent;
import com.zenlavex.homemate.event.StartLearningEvent;
import com.zenlavex.homemate.event.StartLearningResultEvent;
import com.zenlavex.homemate.event.StatusRecordEvent;
import com.zenlavex.homemate.event.StopLearningEvent;
import com.zenlavex.homemate.event.ThirdBindEvent;
import com.zenlavex.homemate.event.ThirdRegisterEvent;
import com.zenlavex.homemate.event.ThirdUnbindEvent;
import com.zenlavex.homemate.event.ThirdVerifyEvent;
import com.zenlavex.homemate.event.TimerPushEvent;
import com.zenlavex.homemate.event.TokenReportEvent;
import com.zenlavex.homemate.event.UserBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.AddRemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.DeleteRemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.DeleteRemoteBindReportEvent;
import com.zenlavex.homemate.event.bindaction.remote.ModifyRemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindReportEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseAllStatusEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseControlEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseStatusReportEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseTimeReportEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheshorseTimeSetEvent;
import com.zenlavex.homemate.event.velravik.VelravikApplyServiceEven;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.event.velravik.VelravikQueryShareUsersEvent;
import com.zenlavex.homemate.event.velravik.VelravikSearchUserNameEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.gateway.UdpSearchGatewayEvent;
import com.zenlavex.homemate.event.lock.AuthCancelUnlockEvent;
import com.zenlavex.homemate.event.lock.AuthClearRecordEvent;
import com.zenlavex.homemate.event.lock.AuthResendUnlockEvent;
import com.zenlavex.homemate.event.lock.AuthSetNameEvent;
import com.zenlavex.homemate.event.lock.AuthUnlockEvent;
import com.zenlavex.homemate.model.ClientLogin;
import com.zenlavex.homemate.model.velravik.VelravikAccessTokenUserNameBean;
import com.zenlavex.homemate.model.velravik.VelravikApplyServiceResponeBean;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.model.velravik.DeviceShareBean;
import com.zenlavex.homemate.model.device.DeviceDeletedReportEvent;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.power.DevicePower;
import com.zenlavex.homemate.model.power.QueryPowerEvent;
import com.zenlavex.homemate.sharedPreferences.DeviceCache;
import com.zenlavex.homemate.sharedPreferences.GatewayOnlineCache;
import com.zenlavex.homemate.sharedPreferences.HostCache;
import com.zenlavex.homemate.sharedPreferences.KeyCache;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.CmdTool;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LibIntelligentSceneTool;
import com.zenlavex.homemate.util.LoadUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TableUtil;
import com.zenlavex.searchgateway.data.WifiInfoCache;
import com.zenlavex.searchgateway.util.HNetUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:服务器返回数据解析
 */
public class ProcessPayload {
    /**
     * Context handed to every cache helper, parser and broadcast call below; it is kept for this
     * object's lifetime.
     */
    private Context mContext;
    /**
     * Reused across calls by propertyReport and ooReport to write device status rows and to read a
     * device's online flag.
     */
    private DeviceStatusDao mDeviceStatusDao;
    /**
     * Reused across calls for device lookups in the report handlers and for the inserts made by
     * newDevice and processNewDevice.
     */
    private DeviceDao mDeviceDao;
    /**
     * Monitor the main-thread handler holds while it empties mPropertyReportKeys.
     */
    private Object mLock = new Object();
    /**
     * Thread-safe set of report keys; the handler created in initHandler empties it whenever it
     * handles a message.
     */
    private ConcurrentHashSet<String> mPropertyReportKeys = new ConcurrentHashSet<String>();
    /**
     * Handler on the main looper, created once by initHandler from the constructor.
     */
    private Handler mHandler;
    private static final int WHAT_CLEAR_PROPERTY_KEYS = 1;
    private static final String splite = "_";
    private static final int TIME_PROPERTY = 5000;
    /**
     * Shared load manager. process() asks it, by the serial of a DATA_CHANGED reply, whether a
     * reload may still run and whether a full reload is allowed.
     */
    private LoadManage mLoadManage;

    /**
     * Builds the two reused DAOs and the main-looper handler, then takes the LoadManage singleton.
     * Subscribing to the default EventBus is a separate step: callers use register() and
     * unregister().
     */
    public ProcessPayload(Context context) {
        mContext = context;
        mDeviceStatusDao = new DeviceStatusDao();
        mDeviceDao = new DeviceDao();
        initHandler();
        mLoadManage = LoadManage.getInstance();
    }

    /**
     * Handles one decoded payload. sessionId is the socket session it came on and is used by the
     * key and login handlers. ip feeds the inner-IP flag of the report handlers, the host saved by
     * UDP discovery and the host saved by third-party verification; port is used only for the UDP
     * discovery host. Every exception is caught and printed at the end, so a malformed payload is
     * dropped without reaching the caller.
     */
    public void process(JSONObject payloadJsonObject, String sessionId, String ip, int port) {
        try {
            // cmd is mandatory. Without it getInt throws, the catch below swallows the exception,
            // and nothing is dispatched or posted.
            int cmd = payloadJsonObject.getInt("cmd");
            // -1 marks a missing serial or status. Most handlers pass these defaults into their
            // events unchanged, so a subscriber sees result -1 when no status was sent.
            int serial = -1;
            int result = -1;
            if (!payloadJsonObject.isNull("serial")) {
                serial = payloadJsonObject.getInt("serial");
            }
            // The status becomes result; most handlers parse their detailed fields only when it is
            // 0.
            if (!payloadJsonObject.isNull("status")) {
                result = payloadJsonObject.getInt("status");
                // An expired session stops here, before any handler runs. No event is posted for
                // this serial and the uid follow-up below does not run.
                if (result == ErrorCode.SESSION_EXPIRED) {
                    MyLogger.commLog().e("process()-sessionId失效");
                    return;
                }
            }
            // Routing by cmd code. Some pairs share one handler. Several of those pass the
            // incoming cmd on, so the event keeps the code that arrived; others post a fixed code
            // whatever came in (activateLinkage always posts 85). A code not listed here reaches
            // no handler, but the uid follow-up after the chain still runs.
            if (cmd == 32) {
                heartbeat(result, serial, payloadJsonObject);
            } else if (cmd == 0) {
                resquestKey(result, serial, payloadJsonObject, sessionId);
            } else if (cmd == 113) {
                // The status is overwritten with 0 before dataUpdated is called, because
                // dataUpdated ignores any nonzero result. The uid follow-up below then also treats
                // this push as a success.
                result = 0;
                dataUpdated(result, serial, payloadJsonObject);
            } else if (cmd == 1) {
                gatewayBind(result, serial, payloadJsonObject);
            } else if (cmd == 2) {
                clientLogin(result, serial, payloadJsonObject, sessionId);
            } else if (cmd == 147) {
                queryWifiDeviceData(result, serial, payloadJsonObject);
            } else if (cmd == 49) {
                getSmsCode(result, serial, payloadJsonObject);
            } else if (cmd == 50) {
                checkSmsCode(result, serial, payloadJsonObject);
            } else if (cmd == 68) {
                getEmailCode(result, serial, payloadJsonObject);
            } else if (cmd == 69) {
                checkEmailCode(result, serial, payloadJsonObject);
            } else if (cmd == 51) {
                register(result, serial, payloadJsonObject);
            } else if (cmd == 5) {
                deviceSearch(result, serial, payloadJsonObject);
            } else if (cmd == 11) {
                modifyHomeName(result, serial, payloadJsonObject);
            } else if (cmd == 7) {
                addFloor(result, serial, payloadJsonObject);
            } else if (cmd == 9) {
                modifyFloor(result, serial, payloadJsonObject);
            } else if (cmd == 12) {
                deleteFloor(result, serial, payloadJsonObject);
            } else if (cmd == 8) {
                addRoom(result, serial, payloadJsonObject);
            } else if (cmd == 10) {
                modifyRoom(result, serial, payloadJsonObject);
            } else if (cmd == 13) {
                deleteRoom(result, serial, payloadJsonObject);
            } else if (cmd == 17 || cmd == 115) {
                // addDevice rereads cmd from the payload, so its event carries 17 or 115 as
                // received.
                addDevice(result, serial, payloadJsonObject);
            } else if (cmd == 73 || cmd == 14) {
                modifyDevice(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 18) {
                deleteDevice(result, serial, payloadJsonObject);
            } else if (cmd == 37) {
                // No result is passed: newDevice handles the push whatever its status field says.
                newDevice(serial, payloadJsonObject);
            } else if (cmd == 31) {
                reset(result, serial, payloadJsonObject);
            } else if (cmd == 3) {
                queryStatistics(result, serial, payloadJsonObject);
            } else if (cmd == 4) {
                queryData(result, serial, payloadJsonObject);
            } else if (cmd == 34) {
                createUser(result, serial, payloadJsonObject);
            } else if (cmd == 35) {
                deleteUser(result, serial, payloadJsonObject);
            } else if (cmd == 36) {
                modifyPassword(result, serial, payloadJsonObject);
            } else if (cmd == 74) {
                resetPassword(result, serial, payloadJsonObject);
            } else if (cmd == 70) {
                modifyNickname(result, serial, payloadJsonObject);
            } else if (cmd == 47) {
                ClockSync(result, serial, payloadJsonObject);
            } else if (cmd == 15) {
                controlDevice(result, serial, payloadJsonObject);
            } else if (cmd == 52) {
                AddFloorAndRoom(result, serial, payloadJsonObject);
            } else if (cmd == 42) {
                // NetUtil.isInnerIP(ip) tells whether the sender address is an inner address; the
                // flag is handed on as isLAN.
                propertyReport(result, serial, payloadJsonObject, NetUtil.isInnerIP(ip));
            } else if (cmd == 53) {
                ooReport(result, serial, payloadJsonObject, NetUtil.isInnerIP(ip));
            } else if (cmd == 25) {
                startLearning(result, serial, payloadJsonObject);
            } else if (cmd == 26) {
                stopLearning(result, serial, payloadJsonObject);
            } else if (cmd == 43) {
                startLearningResult(result, serial, payloadJsonObject);
            } else if (cmd == 55) {
                addTimer(result, serial, payloadJsonObject);
            } else if (cmd == 59) {
                modifyTimer(result, serial, payloadJsonObject);
            } else if (cmd == 57) {
                deleteTimer(result, serial, payloadJsonObject);
            } else if (cmd == 58) {
                activateTimer(result, serial, payloadJsonObject);
            } else if (cmd == 85 || cmd == 167) {
                activateLinkage(result, serial, payloadJsonObject);
            } else if (cmd == 19 || cmd == 191) {
                addScene(result, serial, payloadJsonObject);
            } else if (cmd == 20 || cmd == 192) {
                modifyScene(result, serial, payloadJsonObject);
            } else if (cmd == 21 || cmd == 193) {
                deleteScene(result, serial, payloadJsonObject);
            } else if (cmd == 22 || cmd == 194) {
                addSceneBind(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 23 || cmd == 195) {
                modifySceneBind(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 24 || cmd == 196) {
                deleteSceneBind(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 39 || cmd == 40) {
                // Both codes go to sceneBindReport, which reads cmd again from the payload so its
                // event can tell them apart.
                sceneBindReport(result, serial, payloadJsonObject);
            } else if (cmd == 41) {
                deleteSceneBindReport(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 60 || cmd == 164) {
                addLinkage(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 61 || cmd == 165) {
                setLinkage(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 62 || cmd == 166) {
                deleteLinkage(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 28) {
                addRemoteBindAction(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 29) {
                modifyRemoteBindAction(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 30) {
                deleteRemoteBindAction(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 44 || cmd == 45) {
                remoteBindReport(result, serial, payloadJsonObject);
            } else if (cmd == 46) {
                deleteRemoteBind(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 63) {
                addIrKey(result, serial, payloadJsonObject);
            } else if (cmd == 64) {
                modifyIrKey(result, serial, payloadJsonObject);
            } else if (cmd == 65) {
                deleteIrKey(result, serial, payloadJsonObject);
            } else if (cmd == 56) {
                logout(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 54) {
                addCamera(result, serial, payloadJsonObject);
            } else if (cmd == 48) {
                deviceBind(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 67) {
                userBind(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 72) {
                deviceUnbind(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 86) {
                udpSearchGateway(cmd, result, serial, payloadJsonObject, ip, port);
            } else if (cmd == 82) {
                // infoPush gets only the context and the payload; this reply's serial and status
                // are not passed on.
                infoPush(mContext, payloadJsonObject);
            } else if (cmd == 83) {
                tokenReport(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 87) {
                timerPush(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 93) {
                inviteFamily(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 94) {
                deleteFamily(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 95) {
                familyResponse(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 97) {
                sensorTimerPush(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 66) {
                queryUnbind(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 100) {
                queryClothShoreStatus(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 98) {
                // 晾衣架控制
                clotheShorseControl(result, serial, payloadJsonObject);
            } else if (cmd == 99) {
                // 晾衣架状态上报
                clotheShorseStatusReport(result, serial, payloadJsonObject, NetUtil.isInnerIP(ip));
            } else if (cmd == 101) {
                clotheShorseTimeSet(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 102) {
                clotheShorseTimeReport(result, serial, payloadJsonObject, NetUtil.isInnerIP(ip));
            } else if (cmd == 116) {
                kkIrReport(result, serial, payloadJsonObject);
            } else if (cmd == 105) {
                authUnlock(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 106) {
                authCancelUnlock(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 114) {
                authClearRecord(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 107) {
                authSetName(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 108) {
                authResendUnlock(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 104) {
                setFrequentlyMode(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 109) {
                addCountdown(result, serial, payloadJsonObject);
            } else if (cmd == 110) {
                modifyCountdown(result, serial, payloadJsonObject);
            } else if (cmd == 111) {
                deleteCountdown(result, serial, payloadJsonObject);
            } else if (cmd == 112) {
                activateCountdown(result, serial, payloadJsonObject);
            } else if (cmd == 117) {
                security(result, serial, payloadJsonObject);
            } else if (cmd == 118) {
                levelDelayTime(result, serial, payloadJsonObject);
            } else if (cmd == 119) {
                offDelayTime(result, serial, payloadJsonObject);
            } else if (cmd == 123) {
                thirdVerify(result, serial, payloadJsonObject, ip);
            } else if (cmd == 122) {
                thirdBind(result, serial, payloadJsonObject);
            } else if (cmd == 126) {
                thirdUnbind(result, serial, payloadJsonObject);
            } else if (cmd == 121) {
                thirdRegister(result, serial, payloadJsonObject);
            } else if (cmd == 128) {
                queryPower(result, serial, payloadJsonObject);
            } else if (cmd == 133) {
                // 添加定时组
                addModifyTimingGroup(133, result, serial, UserCache.getCurrentMainUid(mContext), payloadJsonObject);
            } else if (cmd == 134) {
                // 修改定时组
                addModifyTimingGroup(134, result, serial, UserCache.getCurrentMainUid(mContext), payloadJsonObject);
            } else if (cmd == 135) {
                // 删除定时组
                deleteActivateTimingGroup(135, result, serial, payloadJsonObject);
            } else if (cmd == 136) {
                // 激活定时组
                deleteActivateTimingGroup(136, result, serial, payloadJsonObject);
            } else if (cmd == 139) {
                // 收藏通道
                collectChannel(139, result, serial, payloadJsonObject);
            } else if (cmd == 140) {
                // 取消收藏通道
                cancelCollectChannel(140, result, serial, payloadJsonObject);
            } else if (cmd == 141) {
                // 邀请手机用户
                inviteUser(141, result, serial);
            } else if (cmd == 130) {
                // 传感器状态变化记录
                sensorStatusRecord(result, serial, payloadJsonObject);
            } else if (cmd == 137) {//查找大拿用户名
                // The velravik handlers take serial before result, the reverse of the other
                // handlers, so their arguments must be passed in this order.
                velravikSearchUserName(cmd, serial, result, payloadJsonObject);
            } else if (cmd == 148) {//获取大拿token
                velravikGetAccessToken(cmd, serial, result, payloadJsonObject);
            } else if (cmd == 168) {//申请大拿分享以及绑定设备
                danaleapplyServiceAndBind(cmd, serial, result, payloadJsonObject);
            } else if (cmd == 131) {//设置安防预警
                setSecurityWarning(result, serial, payloadJsonObject);
            } else if (cmd == 132) {//获取剩余的提醒次数
                getSecurityCallCount(result, serial, payloadJsonObject);
            } else if (cmd == 138) {//hub升级状态变化
                // upgradeReport is called with result 0 and no serial, whatever the payload's
                // status and serial were.
                upgradeReport(0, payloadJsonObject);
            } else if (cmd == 142) {//检查当前升级状态
                checkUpgradeStatus(result, serial, payloadJsonObject);
            } else if (cmd == 162) {//子设备被删除时，hub上报
                deviceDeletedReport(result, serial, payloadJsonObject);
            } else if (cmd == 180) {// 添加分组
                addGroup(result, serial, payloadJsonObject);
            } else if (cmd == 181) {// 修改分组
                modifyGroup(result, serial, payloadJsonObject);
            } else if (cmd == 182) {// 删除分组
                deleteGroup(result, serial, payloadJsonObject);
            } else if (cmd == 185) {// 设置设备参数
                setDeviceParam(result, serial, payloadJsonObject);
            } else if (cmd == 183) {// 设置分组成员
                setGroupMember(cmd, result, serial, payloadJsonObject);
            } else if (cmd == 184) {// 设置分组成员上报
                setGroupMemberReport(result, serial, payloadJsonObject);
            } else if (cmd == 171) {
                queryLastMessage(result, serial, payloadJsonObject);
            } else if (cmd == 163) {
                // 传感器查询定时时间计数
                querySensorAverage(result, serial, payloadJsonObject);
            } else if (cmd == 198) {
                // 查询大拿共享用户列表
                velravikQueryShareUsers(cmd, serial, result, payloadJsonObject);
            } else if (cmd == 197) {
                enableSceneService(result, serial, payloadJsonObject);
            }
            // Common follow-up for any payload with a non-null, non-empty uid, run after whichever
            // handler matched (or none). The if/else chain below picks at most one action from
            // result.
            if (!payloadJsonObject.isNull("uid")) {
                final String uid = payloadJsonObject.getString("uid");
                if (!StringUtil.isEmpty(uid)) {
                    // A success on a loadable command is tested first, so such a reply never
                    // reaches the error branches. cmd 37 is kept out of this branch even when
                    // CmdTool lists it.
                    if (result == 0
                            && CmdTool.canLoadCmd(cmd)
                            && cmd != 37) {
                        final long lastUpdateTime = ParseTableData.getUpdateTimeSec(payloadJsonObject);
                        if (lastUpdateTime > 0) {
                        }
                    } else if (result == ErrorCode.DATA_NOT_EXIST
                            && !CmdTool.dealDataNotExist(cmd)) {
                        // DATA_NOT_EXIST raises the data-not-exist notice for this uid, unless
                        // CmdTool says the command's handler deals with that result itself.
                        EventManage.noticeDataNotExist(uid, true);
                    } else if (result == ErrorCode.DEVICE_NOT_BIND_USERID) {
                        String userId = UserCache.getCurrentUserId(mContext);
                        // Looks up the bind row for the current user and this uid. The
                        // data-not-exist notice is raised only when that row exists locally, so a
                        // uid the phone has never stored produces just the log line.
                        UserGatewayBind userGatewayBind = new UserGatewayBindDao().selUserGatewayBindByUid(userId, uid);
                        MyLogger.commLog().e("process()-没有绑定关系，重新获取数据。uid:" + uid + ",result:" + result + "," + userGatewayBind);
                        if (userGatewayBind == null) {
                            MyLogger.commLog().e("process()-本地数据库没有此设备" + uid + "，不弹框提示数据同步。");
                        } else {
                            EventManage.noticeDataNotExist(uid, true);
                        }
                    } else if (result == 7
                            && NetUtil.isWifi(mContext)
                            && (NetUtil.isLocalLan(mContext, uid) || MinaSocket
                            .isGatewayConnected(uid))) {
                        // Reached for result 7 only on Wi-Fi, when the gateway is on the local LAN
                        // or its socket is connected. Socket mode 0 is the same value
                        // udpSearchGateway saves after finding a gateway on the LAN.
                        MyLogger.commLog().i("process()-Set " + uid + " to local.");
                        SocketModeCache.saveSocketMode(mContext, uid, 0);
                    } else if (result == ErrorCode.DATA_CHANGED) {
                        // DATA_CHANGED asks for a reload, but LoadManage caps reloads per serial.
                        // Once isMaxLoad is true for this serial, nothing more is loaded and only
                        // the log line is written.
                        if (mLoadManage.isMaxLoad(serial)) {
                            MyLogger.commLog().e("process()-cmd:" + cmd + " Can not load " + uid + " data because " + serial
                                    + " has been loaded more than 3 count and reset " + uid + "'s latestUpdateTime.");
                        } else {
                            if (mLoadManage.isCanLoadAllData(serial) && !TextUtils.isEmpty(uid)) {
                                //重置uid对应的最新的更新时间为0
                                UpdateTimeCache.resetUpdateTime(mContext, uid);
                            }
                            // Picks the load source. The server is used when CmdTool says this cmd
                            // uses the server's latest update time, or when the uid is neither an
                            // isVicenter300 uid nor the current main uid; otherwise the hub itself
                            // is asked. Example: uid equal to the current main uid and cmd not in
                            // the server-time list, so the hub branch runs with this serial.
                            if (CmdTool.isUseServerLatestUpdateTime(cmd)
                                    || (!ProductManage.getInstance().isVicenter300(uid)
                                    && !uid.equals(UserCache.getCurrentMainUid(mContext)))) {
                                LoadParam loadParam = LoadParam.getLoadServerParam(mContext);
                                // The reply's serial goes into the server load request; it is the
                                // same value isMaxLoad and isCanLoadAllData were asked about
                                // above.
                                loadParam.serial = serial;
                                LoadUtil.noticeLoadServerData(loadParam);
                            } else {
                                // Hub load keyed by uid and this serial.
                                LoadUtil.noticeLoadHubData(uid, serial);
                            }
                        }
                    } else if (result == 68) {
                        //hub升级成功
                        MainEvent mainEvent = new MainEvent(MainActionType.HUB_UPGRADE);
                        // Result 68 posts a HUB_UPGRADE main event as sticky, so a subscriber that
                        // registers later still receives the most recent one. upgradeReport posts
                        // its upgrade events non-sticky.
                        mainEvent.setHubUpgradeEvent(new HubUpgradeEvent(uid, -1, 0, 0));
                        EventBus.getDefault().postSticky(mainEvent);
                        MyLogger.kLog().e("mainEvent:" + mainEvent);
                    } else if (result == ErrorCode.NOT_LOGIN_ERROR) {
                        // 重新登录网关
                        ClientLogin clientLogin = new ClientLogin(mContext) {
                            // The gateway-list callback is left empty; only the per-uid callback
                            // below is used, and only for logging.
                            @Override
                            public void onCientLoginResult(java.util.List<GatewayServer> gatewayServers, int result) {
                            }

                            // Logs the outcome of the relogin for this uid; nothing else depends
                            // on it.
                            @Override
                            public void onCientLoginResult(String uid, int result) {
                                MyLogger.kLog().d("Login " + uid + " result:" + result);
                            }
                        };
                        // Logs in to this gateway again with the cached user name and that user's
                        // cached MD5 password; the final 0 is passed as is. The outcome is only
                        // logged by the callback above.
                        String userName = UserCache.getCurrentUserName(mContext);
                        String md5Pwd = UserCache.getMd5Password(mContext, userName);
                        clientLogin.loginGateway(uid, userName, md5Pwd, 0);
                    }

                }
            }
        } catch (JSONException e) {
            // Both catches only print the trace. The follow-up shares this try block, so an
            // exception inside a handler also skips the uid follow-up, and the handler's event may
            // not have been posted.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relays only the reply's status and serial with fixed code 49; the payload is not read.
     * getEmailCode, checkSmsCode and checkEmailCode below work the same way with codes 68, 50 and
     * 69.
     */
    private void getSmsCode(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        GetSmsCodeEvent event = new GetSmsCodeEvent(49, serial, result);
        EventBus.getDefault().post(event);
    }

    private void getEmailCode(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        GetEmailCodeEvent event = new GetEmailCodeEvent(68, serial, result);
        EventBus.getDefault().post(event);
    }

    private void checkSmsCode(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        CheckSmsCodeEvent event = new CheckSmsCodeEvent(50, serial, result);
        EventBus.getDefault().post(event);
    }

    private void checkEmailCode(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        CheckEmailCodeEvent event = new CheckEmailCodeEvent(69, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * userId is read only on success and only when present; every other case posts an empty
     * string, not null.
     */
    private void register(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        String userId = "";
        if (result == 0 && !payloadJsonObject.isNull("userId")) {
            userId = payloadJsonObject.getString("userId");
        }
        RegisterEvent event = new RegisterEvent(51, serial, result, userId);
        EventBus.getDefault().post(event);
    }

    private void deviceSearch(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // uid is required here. A payload without it throws, and no search event is posted.
        String uid = payloadJsonObject.getString("uid");
        DeviceSearchEvent event = new DeviceSearchEvent(5, serial, uid, result);
        EventBus.getDefault().post(event);
    }

    /**
     * On success the key is required and is cached under sessionId before the event is posted. On
     * failure the key stays null and nothing is cached. The event also carries sessionId, so
     * subscribers can tell sessions apart.
     */
    private void resquestKey(int result, int serial, JSONObject payloadJsonObject, String sessionId) throws JSONException {
        String key = null;
        if (result == 0) {
            key = payloadJsonObject.getString("key");
            // Cached before posting, so a subscriber acting on the event already finds the key in
            // KeyCache for this session.
            KeyCache.saveSecretKey(mContext, sessionId, key);
        }
        RequestKeyEvent event = new RequestKeyEvent(0, serial, result, key, sessionId);
        MyLogger.commLog().d("resquestKey()-event:" + event);
        EventBus.getDefault().post(event);
    }

    /**
     * Acts only on a zero result (process() forces it to 0 for this push). The payload fields are
     * checked in a fixed priority order and only the first match runs: lastTimeChanged, then
     * tableNameList, then tableName, then a bare uid. When none of these is present, a general
     * server load is requested.
     */
    private void dataUpdated(int result, int serial,
                             JSONObject payloadJsonObject) throws JSONException {
        if (result != 0) {
            MyLogger.commLog().w("dataUpdated()-Fail to update data because app received error[" + result + "]");
        } else {
            // uid defaults to an empty string, which noticeLoadTableData treats as a user-level
            // table.
            String uid = "";
            if (!payloadJsonObject.isNull("uid")) {
                uid = payloadJsonObject.getString("uid");
            }
            // A true lastTimeChanged only triggers a latest-messages query for the current user;
            // no table comparison happens for this payload.
            if (!payloadJsonObject.isNull("lastTimeChanged") && payloadJsonObject.getBoolean("lastTimeChanged")) {
                String userId = UserCache.getCurrentUserId(mContext);
                if (!TextUtils.isEmpty(userId)) {
                    LoadUtil.queryLatestMessages(userId);
                } else {
                    MyLogger.kLog().e("Could not found current userId.");
                }
            } else if (!payloadJsonObject.isNull("tableNameList")) {
                JSONArray jsonArray = payloadJsonObject.getJSONArray("tableNameList");
                // Each array element carries its own tableName and lastUpdateTime, but all of them
                // are checked against the payload's single uid.
                if (jsonArray != null && jsonArray.length() > 0) {
                    int count = jsonArray.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        noticeLoadTableData(uid, jsonObject);
                    }
                }
            } else if (!payloadJsonObject.isNull("tableName")) {
                // A single table, described directly by the payload's own tableName and
                // lastUpdateTime.
                noticeLoadTableData(uid, payloadJsonObject);
            } else if (!TextUtils.isEmpty(uid)) {
                // Only the current main gateway or an isVicenter300 uid is compared; any other uid
                // in this form is ignored.
                if (uid.equals(UserCache.getCurrentMainUid(mContext))
                        || ProductManage.getInstance().isVicenter300(uid)) {
                    // 更新网关信息
                    if (!payloadJsonObject.isNull("versionID")) {
                        int versionID = payloadJsonObject.getInt("versionID");
                        final String gatewayUid = uid;
                        // When GatewayTool reports the version as changed, the gateway is reset,
                        // fixed and fully reloaded on the pool thread. The return skips the
                        // timestamp comparison below.
                        if (GatewayTool.isResetGateway(mContext, gatewayUid, versionID)) {
                            // Runs on the shared pool, not on the calling thread. The three steps
                            // run in order, so the hub reload is requested only after resetGateway
                            // and fixGateway have finished.
                            ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
                                @Override
                                public void run() {
                                    MyLogger.commLog().e("dataUpdated()-" + gatewayUid + " version has been changed,reload it's all data.");
                                    GatewayTool.resetGateway(mContext, gatewayUid);
                                    GatewayTool.fixGateway(mContext, gatewayUid);
                                    LoadUtil.noticeLoadHubData(gatewayUid, -1);
                                }
                            });
                            return;
                        }
                    }
                    // lastUpdateTime is required in this branch. If it is missing, getInt throws
                    // and process() swallows the exception.
                    final int lastUpdateTime = payloadJsonObject.getInt("lastUpdateTime");
                    long curTime = UpdateTimeCache.getUpdateTime(mContext, uid);
                    // Reloads only when the pushed time is strictly newer than the cached one.
                    // Example: pushed 1700 against cached 1650 requests a hub load with serial -1;
                    // pushed 1650 against 1650 is only logged.
                    if (lastUpdateTime > curTime) {
                        LoadUtil.noticeLoadHubData(uid, -1);
                    } else {
                        MyLogger.commLog().w("dataUpdated()-lastUpdateTime:" + lastUpdateTime
                                + ",curTime:" + curTime);
                    }
                }
            } else {
                // No uid and no table details: a server load with the default parameters is
                // requested.
                LoadUtil.noticeLoadServerData(LoadParam.getLoadServerParam(mContext));
            }
        }
    }

    /**
     * Compares a table's pushed update time with the locally cached one. When the pushed time is
     * newer, it broadcasts an Intent whose action is the literal tableName, with the uid and table
     * name as extras; listeners of that broadcast do the loading.
     */
    private void noticeLoadTableData(String uid, JSONObject jsonObject) throws JSONException {
        String tableName = jsonObject.getString("tableName");
        int lastUpdateTime = jsonObject.getInt("lastUpdateTime");
        // First read is keyed by the gateway uid; the check below may replace it.
        long curTime = LoadTableCache.getTableLatestUpdateTime(mContext, uid, tableName);
        // Tables that are not device-only, and every table when uid is empty, are cached under the
        // current user id instead. Example: an empty uid with any table reads the user's cached
        // time, never the uid's.
        if (!TableUtil.isOnlyDevice(tableName) || "".equals(uid)) {
            String userId = UserCache.getCurrentUserId(mContext);
            curTime = LoadTableCache.getTableLatestUpdateTime(mContext, userId, tableName);
        }
        // Strictly newer only. Example: pushed 120 against cached 100 sends the broadcast; 100
        // against 100 logs a warning and nothing is loaded.
        if (lastUpdateTime > curTime) {
            // 分发消息
            Intent noticeLoadDataIntent = new Intent("tableName");
            noticeLoadDataIntent.putExtra("uid", uid);
            noticeLoadDataIntent.putExtra("tableName", tableName);
            // 发广播通知加载数据
            BroadcastUtil.sendBroadcast(mContext, noticeLoadDataIntent);
        } else {
            MyLogger.commLog().w("noticeLoadTableData()-lastUpdateTime:" + lastUpdateTime
                    + ",curTime:" + curTime);
        }
    }

    /**
     * The uid value is read and discarded, yet getString still makes it mandatory: without uid the
     * method throws before posting. userId is required whatever the result.
     */
    private void deleteUser(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        payloadJsonObject.getString("uid");
        String userId = payloadJsonObject.getString("userId");
        DeleteUserEvent event = new DeleteUserEvent(35, serial, result, userId);
        EventBus.getDefault().post(event);
    }

    private void modifyPassword(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // The event's uid is always null; nothing is read from the payload.
        String uid = null;
        ModifyPasswordEvent event = new ModifyPasswordEvent(36, serial, result, uid);
        EventBus.getDefault().post(event);
    }

    private void resetPassword(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        ResetPasswordEvent event = new ResetPasswordEvent(74, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts with the incoming cmd; the payload body is not read.
     */
    private void userBind(int cmd, int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        UserBindEvent event = new UserBindEvent(cmd, serial, result);
        EventBus.getDefault().post(event);
    }

    private void modifyNickname(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        ModifyNicknameEvent event = new ModifyNicknameEvent(70, serial, result);
        EventBus.getDefault().post(event);
    }

    private void ClockSync(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // uid is required; if it is absent the method throws before the event is built.
        String uid = payloadJsonObject.getString("uid");
        ClockSyncEvent event = new ClockSyncEvent(47, serial, result, uid);
        EventBus.getDefault().post(event);
    }

    /**
     * On success the current main uid switches to this gateway, even when account and authority
     * are absent. On failure nothing is cached and both objects stay null in the event.
     */
    private void gatewayBind(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = payloadJsonObject.getString("uid");
        Account account = null;
        Authority authority = null;
        if (result == 0) {
            UserCache.setCurrentMainUid(mContext, uid);
            if (payloadJsonObject.has("account")) {
                JSONObject jsonObject = payloadJsonObject.getJSONObject("account");
                account = ParseTableData.parseAccount(mContext, uid, jsonObject);
            }
            if (payloadJsonObject.has("authority")) {
                JSONObject jsonObject = payloadJsonObject.getJSONObject("authority");
                authority = ParseTableData.parseAuthority(uid, jsonObject);
            }
        }
        GatewayBindingEvent event = new GatewayBindingEvent(1, serial,
                result, uid, account, authority);
        EventBus.getDefault().post(event);
    }

    /**
     * Same parsing as gatewayBind, but the current main uid is left untouched. uid is required
     * even when the call failed.
     */
    private void createUser(int result, int serial,
                            JSONObject payloadJsonObject) throws JSONException {
        String uid = payloadJsonObject.getString("uid");
        Account account = null;
        Authority authority = null;
        if (result == 0) {
            if (payloadJsonObject.has("account")) {
                JSONObject jsonObject = payloadJsonObject.getJSONObject("account");
                account = ParseTableData.parseAccount(mContext, uid, jsonObject);
            }
            if (payloadJsonObject.has("authority")) {
                JSONObject jsonObject = payloadJsonObject.getJSONObject("authority");
                authority = ParseTableData.parseAuthority(uid, jsonObject);
            }
        }
        CreateUserEvent event = new CreateUserEvent(34, serial, result,
                uid, account, authority);
        EventBus.getDefault().post(event);
    }

    /**
     * Handles a join-in push. Nothing is stored or posted unless the deviceJoinIn array is present
     * and non-empty; that condition sets newDeviceFlag, which every later section requires.
     */
    private void newDevice(int serial, JSONObject payloadJsonObject) throws JSONException {
        MyLogger.commLog().d("newDevice()");
        DeviceJoinIn deviceJoinIn = null;
        Device device = null;
        CameraInfo cameraInfo = null;
        List<LinkageCondition> linkageConditions = new ArrayList<>();

        String uid = payloadJsonObject.getString("uid");
        boolean newDeviceFlag = false;
        if (payloadJsonObject.has("deviceJoinIn")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("deviceJoinIn");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<DeviceJoinIn> deviceJoinIns = new ArrayList<>();
                int count = jsonArray.length();
                // Set as soon as the array has an element, before any element is parsed.
                newDeviceFlag = true;
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    deviceJoinIn = ParseTableData.parseDeviceJoinin(uid, jsonObject);
                    deviceJoinIns.add(deviceJoinIn);
                    // Each join-in row is inserted as soon as it is parsed, one DAO call per
                    // element.
                    new DeviceJoinInDao().insDeviceJoinIn(deviceJoinIn);
                }
            }
        }

        if (payloadJsonObject.has("device") && newDeviceFlag) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("device");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<Device> devices = new ArrayList<>();
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    device = ParseTableData.parseDevice(uid, jsonObject);
                    // A parsed device with an empty id is only logged; it is still added and
                    // inserted like the others.
                    if (device != null && TextUtils.isEmpty(device.getDeviceId())) {
                        MyLogger.commLog().e("newDevice()-Could not get device by " + jsonObject);
                    }
                    devices.add(device);
                    mDeviceDao.insDevice(device);
                }
            }
        }

        // Linkage conditions are only collected for the event; this handler stores none of them.
        if (payloadJsonObject.has("linkageCondition") && newDeviceFlag) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("linkageCondition");
            if (jsonArray != null && jsonArray.length() > 0) {
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    LinkageCondition linkageCondition = ParseTableData.parseLinkageCondition(uid, jsonObject);
                    if (linkageCondition != null && TextUtils.isEmpty(linkageCondition.getLinkageConditionId())) {
                        MyLogger.commLog().e("newDevice()-Could not get linkageCondition by " + jsonObject);
                    }
                    linkageConditions.add(linkageCondition);
                }
            }
        }


        if (payloadJsonObject.has("deviceStatus") && newDeviceFlag) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("deviceStatus");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<DeviceStatus> deviceStatuses = new ArrayList<>();
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DeviceStatus deviceStatus = ParseTableData.parseDeviceStatus(uid, jsonObject);
                    deviceStatuses.add(deviceStatus);
                }
                // Statuses are inserted in one batch after the loop, unlike devices and join-ins,
                // which are inserted per element.
                if (!deviceStatuses.isEmpty()) {
                    new DeviceStatusDao().insDeviceStatuses(deviceStatuses);
                }
            }
        }

        // Unlike the other sections there is no length check: the whole array, even an empty one,
        // goes to the parser and then to updateFrequentlyModes.
        if (payloadJsonObject.has("frequentlyMode") && newDeviceFlag) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("frequentlyMode");
            List<FrequentlyMode> frequentlyModes = ParseTableData.parseFrequentlyModes(uid, jsonArray);
            new FrequentlyModeDao().updateFrequentlyModes(frequentlyModes);
        }

        if (payloadJsonObject.has("cameraInfo") && newDeviceFlag) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("cameraInfo");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<CameraInfo> cameraInfos = new ArrayList<>();
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    cameraInfo = ParseTableData.parseCameraInfo(uid, jsonObject);
                    cameraInfos.add(cameraInfo);
                    // Each camera row is inserted as soon as it is parsed.
                    new CameraInfoDao().insCameraInfo(cameraInfo);
                }
            }
        }

        if (newDeviceFlag) {
            // Every join-in, device and camera entry is stored as it is parsed; only the last of
            // each reaches the event.
            NewDeviceEvent event = new NewDeviceEvent(uid, serial, device, deviceJoinIn, cameraInfo, linkageConditions);
            // Runs before the post, so the rows processNewDevice writes are already in the
            // database when subscribers react to the event.
            processNewDevice(event);
            EventBus.getDefault().post(event);
        } else {
            MyLogger.commLog().w("newDevice()-The device isn't new device.");
        }
    }

    /**
     * Writes the event's own objects. With a non-empty uid it writes a device and its join-in (the
     * join-in only alongside a device), or, when there is no device, the camera info if there is
     * one. An empty uid writes nothing.
     */
    private void processNewDevice(NewDeviceEvent event) {
        String uid = event.getUid();
        if (!StringUtil.isEmpty(uid)) {
            Device device = event.getDevice();
            DeviceJoinIn deviceJoinIn = event.getDeviceJoinIn();
            if (device == null) {
                CameraInfo cameraInfo = event.getCameraInfo();
                if (cameraInfo != null) {
                    CameraInfoDao cameraInfoDao = new CameraInfoDao();
                    cameraInfoDao.insCameraInfo(cameraInfo);
                }
            } else {
                mDeviceDao.insDevice(device);
                if (deviceJoinIn != null) {
                    DeviceJoinInDao deviceJoinInDao = new DeviceJoinInDao();
                    deviceJoinInDao.insDeviceJoinIn(deviceJoinIn);
                }
            }
        }
    }

    private void deleteDevice(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // Only reports the outcome with the uid; no local row is removed here.
        String uid = payloadJsonObject.getString("uid");
        DeleteDeviceEvent event = new DeleteDeviceEvent(uid, 18, serial, result);
        EventBus.getDefault().post(event);
    }

    private void deleteRoom(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // roomId is read only on success and is required then; failures post null.
        String roomId = null;
        if (result == 0) {
            roomId = payloadJsonObject.getString("roomId");
        }
        DeleteRoomEvent event = new DeleteRoomEvent(13, serial, result, roomId);
        EventBus.getDefault().post(event);
    }

    private void modifyRoom(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // uid is required even on failure; the room is parsed from the payload's top level only on
        // success.
        String uid = payloadJsonObject.getString("uid");
        Room room = null;
        if (result == 0) {
            room = ParseTableData.parseRoom(uid, payloadJsonObject);
        }
        ModifyRoomEvent event = new ModifyRoomEvent(10, serial, result, room);
        EventBus.getDefault().post(event);
    }

    private void addRoom(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        Room room = null;
        // Same layout as modifyRoom: uid is mandatory and the room is parsed from the top level on
        // success.
        String uid = payloadJsonObject.getString("uid");
        if (result == 0) {
            room = ParseTableData.parseRoom(uid, payloadJsonObject);
        }
        AddRoomEvent event = new AddRoomEvent(8, serial, result, room);
        EventBus.getDefault().post(event);
    }

    private void AddFloorAndRoom(int result, int serial,
                                 JSONObject payloadJsonObject) throws JSONException {
        // The raw payload object is handed to the event unparsed; subscribers read the floors and
        // rooms from it themselves.
        AddFloorAndRoomEvent event = new AddFloorAndRoomEvent(52, serial, result, payloadJsonObject);
        EventBus.getDefault().post(event);
    }

    private void deleteFloor(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // floorId is read only on success; failures post null.
        String floorId = null;
        if (result == 0) {
            floorId = payloadJsonObject.getString("floorId");
        }
        DeleteFloorEvent event = new DeleteFloorEvent(12, serial, result, floorId);
        EventBus.getDefault().post(event);
    }

    private void modifyFloor(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // uid is required; the floor is parsed from the top level of the payload only on success.
        String uid = payloadJsonObject.getString("uid");
        Floor floor = null;
        if (result == 0) {
            floor = ParseTableData.parseFloor(uid, payloadJsonObject);
        }
        ModifyFloorEvent event = new ModifyFloorEvent(9, serial, result, floor);
        EventBus.getDefault().post(event);
    }

    private void addFloor(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        Floor floor = null;
        String uid = payloadJsonObject.getString("uid");
        if (result == 0) {
            floor = ParseTableData.parseFloor(uid, payloadJsonObject);
        }
        AddFloorEvent event = new AddFloorEvent(7, serial, result, floor);
        EventBus.getDefault().post(event);
    }

    private void modifyHomeName(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // uid is required; only uid, status and serial reach the event.
        String uid = payloadJsonObject.getString("uid");
        ModifyHomeNameEvent event = new ModifyHomeNameEvent(uid, 11, serial, result);
        EventBus.getDefault().post(event);
    }

    private void modifyDevice(int cmd, int result, int serial,
                              JSONObject payloadJsonObject) throws JSONException {
        // deviceId is optional (tested with has()), and the incoming cmd, 73 or 14, is kept in the
        // event.
        String uid = payloadJsonObject.getString("uid");
        String deviceId = null;
        if (payloadJsonObject.has("deviceId")) {
            deviceId = payloadJsonObject.getString("deviceId");
        }
        ModifyDeviceEvent event = new ModifyDeviceEvent(cmd, serial, result, uid, deviceId);
        EventBus.getDefault().post(event);
    }

    private void addDevice(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = payloadJsonObject.getString("uid");
        // cmd is read again from the payload rather than passed in. Both 17 and 115 are parsed
        // with parseIRDevice on success.
        int cmd = payloadJsonObject.getInt("cmd");
        Device device = null;
        if (result == 0) {
            device = ParseTableData.parseIRDevice(uid, payloadJsonObject);
        }
        AddDeviceEvent event = new AddDeviceEvent(cmd, serial, result, device);
        EventBus.getDefault().post(event);
    }

    private void reset(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // Relays status and serial only, with code 31.
        ResetEvent event = new ResetEvent(31, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * Handles a login reply on either path. A payload with a uid key is a gateway (LAN) login; one
     * without it is a server (WAN) login carrying gatewayList. On success the LAN path updates the
     * caches for that gateway. The WAN path rebuilds the gateway list, updates online state and
     * socket mode per gateway, saves the list, and deletes local data for gateways no longer
     * listed.
     */
    private void clientLogin(int result, int serial, JSONObject payloadJsonObject, String sessionId) throws JSONException {
        List<GatewayServer> gatewayServers = null;
        String gatewayUid = null;
        int versionID = -1;
        String userId = "";
        // versionID is read on both paths and stays -1 when absent.
        if (!payloadJsonObject.isNull("versionID")) {
            versionID = payloadJsonObject.getInt("versionID");
        }
        // Uses has() rather than isNull(): a uid key alone is enough to choose the LAN path.
        boolean isLan = payloadJsonObject.has("uid");
        if (isLan) {
            gatewayUid = payloadJsonObject.getString("uid");
        }
        if (result == 0) {
            // userId is cached only when present and non-empty. Otherwise it stays an empty
            // string, and that value is what the bind lookup and the GatewayServer rows below use.
            if (!payloadJsonObject.isNull("userId")) {
                userId = payloadJsonObject.getString("userId");
                if (!TextUtils.isEmpty(userId)) {
                    UserCache.setCurrentUserId(mContext, userId);
                }
            }
            // LAN success: userType is required, and a value of -1 is only logged, not rejected.
            // The gateway is marked online, the type is saved under the current user name, the
            // gateway becomes the current main uid, and its login status is set to 0.
            if (isLan) {
                // 回复的是lan模式
                int userType = payloadJsonObject.getInt("userType");
                if (userType == -1) {
                    MyLogger.commLog().e("clientLogin()-userType(" + userType + ") error");
                }
                GatewayOnlineCache.setOnline(mContext, gatewayUid);
                String userName = UserCache.getCurrentUserName(mContext);
                UserCache.setUserType(mContext, userName, userType);
                UserCache.setCurrentMainUid(mContext, gatewayUid);
                UserCache.setLoginStatus(mContext, gatewayUid, 0);
            } else {
                // 回复的是wan模式
                String jsonString = payloadJsonObject.getString("gatewayList");
                // gatewayList is taken as text and parsed into an array; it is required on WAN
                // success.
                JSONArray jsonArray = new JSONArray(jsonString);
                int len = jsonArray.length();
                gatewayServers = new ArrayList<>();
                String userName = UserCache.getCurrentUserName(mContext);
                String currentMainUid = UserCache.getCurrentMainUid(mContext);
                // Reconciliation: uids holds what was known locally, curUids collects what this
                // reply lists, and needDeleteUids receives the difference. Example: locally bound
                // A and B, with current main C, gives [A, B, C]; a reply listing A and C leaves B
                // to delete.
                List<String> needDeleteUids = new ArrayList<>();
                List<String> curUids = new ArrayList<>();
                List<String> uids = new UserGatewayBindDao().selUidsByUserId(userId);
                // A null from the DAO is treated as an empty list.
                if (uids == null) {
                    uids = new ArrayList<>();
                }
                // The current main uid joins the old set, so it is deleted too if the server no
                // longer lists it.
                if (!StringUtil.isEmpty(currentMainUid) && !uids.contains(currentMainUid)) {
                    uids.add(currentMainUid);
                }
                // With at least one entry, each entry becomes a GatewayServer row and its caches
                // are updated.
                if (len > 0) {
                    ProductManage pm = ProductManage.getInstance();
                    GatewayDao gatewayDao = new GatewayDao();
                    DeviceStatusDao deviceStatusDao = new DeviceStatusDao();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        String uid = jsonObject.getString("uid");
                        // Entries with an empty uid are skipped entirely and never reach curUids.
                        if (StringUtil.isEmpty(uid)) {
                            continue;
                        }
                        String mainUid = null;
                        // mainUid stays null when absent; it falls back to the entry's own uid
                        // only when getString throws.
                        if (!jsonObject.isNull("mainUid")) {
                            try {
                                mainUid = jsonObject.getString("mainUid");
                            } catch (JSONException e) {
                                mainUid = uid;
                            }
                        }
                        String model = null;
                        if (!jsonObject.isNull("model")) {
                            try {
                                // A readable model is saved in ProductManage before the
                                // isVicenter300 check below. A failure to read it is ignored and
                                // model stays null.
                                model = jsonObject.getString("model");
                                ProductManage.getInstance().saveModel(uid, model);
                            } catch (JSONException e) {
                            }
                        }
                        // These four fields are required for every entry. If one is missing, the
                        // whole method throws and no ClientLoginEvent is posted.
                        String isOnline = jsonObject.getString("isOnline");
                        String isLocal = jsonObject.getString("isLocal");
                        String localIP = jsonObject.getString("localIP");
                        int localPort = jsonObject.getInt("localPort");
                        int serverVersionID = -1;
                        if (!jsonObject.isNull("versionID")) {
                            serverVersionID = jsonObject.getInt("versionID");
                        }
                        GatewayServer gatewayServer = new GatewayServer();
                        gatewayServer.setMainUid(mainUid);
                        gatewayServer.setUserName(userName);
                        gatewayServer.setUid(uid);
                        gatewayServer.setIsOnlineStr(isOnline);
                        gatewayServer.setIsLocalStr(isLocal);
                        gatewayServer.setLocalIP(localIP);
                        gatewayServer.setLocalPort(localPort);
                        gatewayServer.setVersionId(serverVersionID);
                        gatewayServer.setUserId(userId);
                        gatewayServer.setModel(model);
                        gatewayServers.add(gatewayServer);
                        // An isVicenter300 gateway becomes the current main uid; when the list
                        // holds several, the last one wins.
                        boolean isVicenter300 = pm.isVicenter300(uid, model);
                        if (isVicenter300) {
                            UserCache.setCurrentMainUid(mContext, uid);
                        }
                        // YES marks the gateway online. Otherwise an isVicenter300 gateway is
                        // marked offline only when its socket is not connected.
                        if (isOnline.equals("YES")) {
                            GatewayOnlineCache.setOnline(mContext, uid);
                        } else if (isVicenter300
                                && !MinaSocket.isGatewayConnected(uid)) {
                            // 设置非当前上线网关为离线状态
                            GatewayOnlineCache.setOffline(mContext, uid);
                        }

                        // Every other gateway gets socket mode 1. When it is not online, it is
                        // also marked offline and updOfflineByUid(uid, 0) is applied to its device
                        // statuses.
                        if (!isVicenter300) {
                            SocketModeCache.saveSocketMode(mContext, uid, 1);
                            if (!isOnline.equals("YES")) {
                                GatewayOnlineCache.setOffline(mContext, uid);
                                deviceStatusDao.updOfflineByUid(uid, 0);
                            }
                        }
                        // curUids keeps each uid once, even if the list repeats it.
                        if (!curUids.contains(uid)) {
                            curUids.add(uid);
                        }
                        // An empty localIP leaves the stored gateway IP unchanged.
                        if (!StringUtil.isEmpty(localIP)) {
                            gatewayDao.updGatewayLocalIp(uid, localIP);
                        }
                    }
                    // The whole list is saved for the user in one call after the loop.
                    new GatewayServerDao().insGatewayServers(userId, gatewayServers);
                    for (String lastUid : uids) {
                        if (!curUids.contains(lastUid)) {
                            needDeleteUids.add(lastUid);
                        }
                    }
                } else if (!uids.isEmpty()) {
                    needDeleteUids.addAll(uids);
                }

                MyLogger.commLog().w("clientLogin()-Last uids:" + uids + ",needDeleteUids:" + needDeleteUids);

                if (!needDeleteUids.isEmpty()) {
                    for (String uid : needDeleteUids) {
                        // Removes the local data of each gateway or Wi-Fi device no longer listed
                        // for this user.
                        GatewayTool.deleteWifiDeviceOrHub(mContext, userId, uid);
                    }
                }
            }
        }
        // Posted on success and failure alike; the last argument is true on the WAN path.
        // gatewayServers is null on the LAN path and on any failure, and gatewayUid is null on the
        // WAN path.
        ClientLoginEvent clientLoginEvent = new ClientLoginEvent(2, serial, result,
                gatewayUid, gatewayServers, versionID, userId, !isLan);
        EventBus.getDefault().post(clientLoginEvent);
        // A wrong user name or password closes the socket after the event is posted: the gateway's
        // own socket on the LAN path, the socket named server otherwise.
        if (result == ErrorCode.USER_PASSWORD_ERROR) {
            if (isLan) {
                // 局域网连接
                MyLogger.commLog().w("clientLogin()-UserName or Passwrod wrong,disconnect " + gatewayUid + " socket.");
                MinaSocket.disconnect(gatewayUid);
            } else {
                MinaSocket.disconnect("server");
            }
        }
    }

    /**
     * On success, writes every table the reply lists to the database and reports the newest update
     * time among them, together with the reply's tPage and pageIndex.
     */
    private void queryWifiDeviceData(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // wifi设备数据查询
        String userId;
        if (!payloadJsonObject.isNull("userId")) {
            userId = payloadJsonObject.getString("userId");
        } else {
            MyLogger.commLog().e("queryWifiDeviceData()-json没有userId参数");
            // Without userId in the payload, the current user's id is used.
            userId = UserCache.getCurrentUserId(mContext);
        }
        int tPage = -1;
        int pageIndex = -1;
        long lastUpdateTime = 0;
        List<String> tableNames = null;
        if (result == 0) {
            // tPage and pageIndex are required on success; failures post -1 for both.
            tPage = payloadJsonObject.getInt("tPage");
            pageIndex = payloadJsonObject.getInt("pageIndex");
            if (!payloadJsonObject.isNull("tableNameList")) {
                JSONArray tableNameListArray = payloadJsonObject.getJSONArray("tableNameList");
                MyLogger.commLog().d("queryWifiDeviceData()-tableNameListArray:" + tableNameListArray);
                tableNames = new ArrayList<String>();
                int count = tableNameListArray.length();
                for (int i = 0; i < count; i++) {
                    // Each element must be a string; anything else fails the cast, and the
                    // exception ends processing in process().
                    String tableName = (String) tableNameListArray.get(i);
                    // A table's rows sit under a payload key equal to the table's name; a listed
                    // name without that key throws.
                    JSONArray tableArray = payloadJsonObject.getJSONArray(tableName);
                    // 解析数据
                    List<?> datas = ParseTableData
                            .parseData(mContext, null, tableName, tableArray);
                    // 更新数据库
                    long tTime = LoadDataHelper.updateTableToDB(mContext, null, tableName,
                            datas);
                    // Keeps the largest time returned by the database writes. Example: tables
                    // written with times 100 and 250 give lastUpdateTime 250.
                    lastUpdateTime = Math.max(tTime, lastUpdateTime);
                    // The name list keeps each table once, in first-seen order.
                    if (!tableNames.contains(tableName)) {
                        tableNames.add(tableName);
                    }
                }
            }
        }
        QueryWifiDeviceDataEvent event = new QueryWifiDeviceDataEvent(147,
                serial, result, userId, tPage, pageIndex, lastUpdateTime, tableNames);
        EventBus.getDefault().post(event);
    }

    private void queryStatistics(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // On success, builds a map of the tables that need loading for this uid; failures post a
        // null map. uid is required either way.
        String uid = payloadJsonObject.getString("uid");
        ConcurrentHashMap<String, TableLoadStatistics> tableLoadStatisticses = null;
        if (result == 0) {
            // Only names in TableName.LOAD_TABLES are looked at; any other table in the payload is
            // ignored.
            String[] allTableNames = TableName.LOAD_TABLES;
            tableLoadStatisticses = new ConcurrentHashMap<String, TableLoadStatistics>();
            for (String tableName : allTableNames) {
                BaseStatistics statistics = getStatistics(payloadJsonObject, tableName);
                // A table is listed only when allNum and allPageNum are both positive. Example:
                // allNum 35 with allPageNum 2 adds an entry with those counts; allNum 0 or a
                // missing block leaves the table out.
                if (statistics != null && statistics.allNum > 0 && statistics.allPageNum > 0) {
                    TableLoadStatistics tableLoadStatistics = new TableLoadStatistics(uid,
                            tableName, statistics.allPageNum, statistics.allNum);
                    tableLoadStatisticses.put(tableName, tableLoadStatistics);
                }
            }
            MyLogger.commLog().d("queryStatistics()-" + uid + " need to load " + tableLoadStatisticses.keys());
        }
        String userName = UserCache.getCurrentUserName(mContext);
        QueryStatisticsEvent event = new QueryStatisticsEvent(uid, userName, 3,
                serial, result, tableLoadStatisticses);
        EventBus.getDefault().post(event);
    }

    private BaseStatistics getStatistics(JSONObject payloadJsonObject, String key)
            throws JSONException {
        // Returns null when the key is absent or JSON null, so the caller skips that table.
        BaseStatistics baseStatistics = null;
        if (!payloadJsonObject.isNull(key)) {
            JSONObject jsonObject = payloadJsonObject.getJSONObject(key);
            baseStatistics = getBaseStatistics(jsonObject);
        }
        return baseStatistics;
    }

    private BaseStatistics getBaseStatistics(JSONObject jsonObject) throws JSONException {
        // Each of the eight counters defaults to 0 when missing or null; queryStatistics uses only
        // allNum and allPageNum.
        int addNum = 0;
        if (!jsonObject.isNull("addNum")) {
            addNum = jsonObject.getInt("addNum");
        }
        int addPageNum = 0;
        if (!jsonObject.isNull("addPageNum")) {
            addPageNum = jsonObject.getInt("addPageNum");
        }
        int modifyNum = 0;
        if (!jsonObject.isNull("modifyNum")) {
            modifyNum = jsonObject.getInt("modifyNum");
        }
        int modifyPageNum = 0;
        if (!jsonObject.isNull("modifyPageNum")) {
            modifyPageNum = jsonObject.getInt("modifyPageNum");
        }
        int deleteNum = 0;
        if (!jsonObject.isNull("deleteNum")) {
            deleteNum = jsonObject.getInt("deleteNum");
        }
        int deletePageNum = 0;
        if (!jsonObject.isNull("deletePageNum")) {
            deletePageNum = jsonObject.getInt("deletePageNum");
        }
        int allNum = 0;
        if (!jsonObject.isNull("allNum")) {
            allNum = jsonObject.getInt("allNum");
        }
        int allPageNum = 0;
        if (!jsonObject.isNull("allPageNum")) {
            allPageNum = jsonObject.getInt("allPageNum");
        }
        BaseStatistics baseStatistics = new BaseStatistics(addNum, addPageNum, modifyNum,
                modifyPageNum, deleteNum, deletePageNum, allNum, allPageNum);
        return baseStatistics;
    }

    private void queryData(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // On success it takes uid, tableName and pageIndex (all required) and tPage (optional). It
        // then takes exactly one list, by priority allList, addList, modifyList, deleteList, and
        // names it in dataType; the other arrays stay null. Failures post nulls with both page
        // values at -1.
        String uid = null;
        JSONArray allJsonArray = null;
        JSONArray addJsonArray = null;
        JSONArray modifyJsonArray = null;
        JSONArray deleteJsonArray = null;
        String tableName = null;
        String dataType = null;
        int pageIndex = -1;
        int tPage = -1;
        if (result == 0) {
            uid = payloadJsonObject.getString("uid");
            tableName = payloadJsonObject.getString("tableName");
            pageIndex = payloadJsonObject.getInt("pageIndex");
            if (!payloadJsonObject.isNull("tPage")) {
                tPage = payloadJsonObject.getInt("tPage");
            }
            if (!payloadJsonObject.isNull("allList")) {
                allJsonArray = payloadJsonObject.getJSONArray("allList");
                dataType = "all";
            } else if (!payloadJsonObject.isNull("addList")) {
                addJsonArray = payloadJsonObject.getJSONArray("addList");
                dataType = "add";
            } else if (!payloadJsonObject.isNull("modifyList")) {
                modifyJsonArray = payloadJsonObject.getJSONArray("modifyList");
                dataType = "modify";
            } else if (!payloadJsonObject.isNull("deleteList")) {
                deleteJsonArray = payloadJsonObject.getJSONArray("deleteList");
                dataType = "delete";
            }
        }
        QueryDataEvent event = new QueryDataEvent(uid, tableName, pageIndex, tPage,
                4, serial, result, dataType, allJsonArray, addJsonArray,
                modifyJsonArray, deleteJsonArray);
        EventBus.getDefault().post(event);
    }

    private void controlDevice(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // Posts the control reply first. For result 8 or 7 it then marks the gateway offline and
        // posts an online-0 report with no deviceId, so subscribers see the reply before the
        // offline report.
        String uid = payloadJsonObject.getString("uid");
        ControlDeviceEvent event = new ControlDeviceEvent(uid, 15, serial, result);
        EventBus.getDefault().post(event);
        if (result == 8
                || result == 7) {
            GatewayOnlineCache.setOffline(mContext, uid);
            //网关不在线，视网关下的所有子设备皆不在线
            EventBus.getDefault().post(new OOReportEvent(uid, null, 0, 53, serial, 0));
        }
    }

    // 控制晾衣架
    private void clotheShorseControl(int result, int serial, JSONObject payloadJsonObject)
            throws JSONException {
        // Like controlDevice, but a zero result also marks the gateway online. For 8 or 7 the
        // offline handling is the same, again after the control event.
        String uid = payloadJsonObject.getString("uid");
        ClotheShorseControlEvent event = new ClotheShorseControlEvent(uid, 98,
                serial, result);
        EventBus.getDefault().post(event);
        if (result == 0) {
            GatewayOnlineCache.setOnline(mContext, uid);
        } else if (result == 8 || result == 7) {
            GatewayOnlineCache.setOffline(mContext, uid);
            // 网关不在线，视网关下的所有子设备皆不在线
            EventBus.getDefault().post(
                    new OOReportEvent(uid, null, 0, 53, serial, 0));
        }
    }

    private void clotheShorseTimeSet(int cmd, int result, int serial, JSONObject payloadJsonObject)
            throws JSONException {
        // Without a uid nothing is posted.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.getString("uid");
            EventBus.getDefault().post(new ClotheshorseTimeSetEvent(uid, cmd, serial, result));
        }
    }

    private void authUnlock(int cmd, int result, int serial, JSONObject payloadJsonObject)
            throws JSONException {
        // Nested objects arrive as JSON strings and are mapped with Gson. A lock code, when sent,
        // is cached under the device id concatenated with the authorized-unlock id; example:
        // device d1 and id a9 give key d1a9. Without a uid the event still posts, with all fields
        // null.
        String uid = null;
        AuthUnlockData authUnlockData = null;
        DoorUserData doorUserData = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.getString("uid");
            MyLogger.jLog().d("authUnlock()-uid=" + uid);
            if (!payloadJsonObject.isNull("authorizedUnlock")) {
                Gson gson = new Gson();
                authUnlockData = gson.fromJson(payloadJsonObject.getString("authorizedUnlock"),
                        AuthUnlockData.class);
                if (!payloadJsonObject.isNull("code") && authUnlockData != null) {
                    SmartLockCache.setSmsCode(authUnlockData.getDeviceId() + authUnlockData.getAuthorizedUnlockId()
                            , payloadJsonObject.getString("code"));
                }
            }
            if (!payloadJsonObject.isNull("doorUser")) {
                Gson gson = new Gson();
                doorUserData = gson.fromJson(payloadJsonObject.getString("doorUser"),
                        DoorUserData.class);
            }
            // On success the larger of the two objects' update times is saved for the uid.
            // Example: 500 and 800 save 800, while zeros save nothing.
            if (result == 0 && !TextUtils.isEmpty(uid)) {
                long latestUpdateTime = 0L;
                if (authUnlockData != null) {
                    latestUpdateTime = authUnlockData.getUpdateTime();
                }
                if (doorUserData != null) {
                    latestUpdateTime = Math.max(latestUpdateTime, doorUserData.getUpdateTime());
                }
                if (latestUpdateTime > 0L) {
                    UpdateTimeCache.saveUpdateTime(mContext, uid, latestUpdateTime);
                }
            }
        }
        EventBus.getDefault().post(new AuthUnlockEvent(authUnlockData, doorUserData, cmd, serial, uid, result));
    }

    private void authCancelUnlock(int cmd, int result, int serial, JSONObject payloadJsonObject)
            throws JSONException {
        // uid is optional here and in the three handlers below; each one posts its event even when
        // uid is missing.
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.getString("uid");
        }
        EventBus.getDefault().post(new AuthCancelUnlockEvent(cmd, serial, uid, result));
    }

    private void authClearRecord(int cmd, int result, int serial, JSONObject payloadJsonObject)
            throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.getString("uid");
        }
        EventBus.getDefault().post(new AuthClearRecordEvent(cmd, serial, uid, result));
    }

    private void authSetName(int cmd, int result, int serial, JSONObject payloadJsonObject)
            throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.getString("uid");
        }
        EventBus.getDefault().post(new AuthSetNameEvent(cmd, serial, uid, result));
    }

    private void authResendUnlock(int cmd, int result, int serial, JSONObject payloadJsonObject)
            throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.getString("uid");
        }
        EventBus.getDefault().post(new AuthResendUnlockEvent(cmd, serial, uid, result));
    }

    private void propertyReport(int result, int serial, JSONObject payloadJsonObject, boolean isLAN) throws JSONException {
        // Applies one device property report; without deviceId it only logs. Otherwise it caches
        // the report times. Only for a device known locally does it write the status row, store
        // any lock record, and post the report event, an online report if the device had been
        // offline, and a ControlDeviceEvent mirroring the reported values.
        if (payloadJsonObject.isNull("deviceId")) {
            MyLogger.commLog().e("propertyReport()-json not contain deviceId.");
        } else {
            String deviceId = payloadJsonObject.getString("deviceId");
            // uid is required here; a report without it throws.
            String uid = payloadJsonObject.getString("uid");
            Device device = mDeviceDao.selDevice(uid, deviceId);
            // When the reported id is 0 or the stored device is of type COCO, the stored device's
            // own id replaces the reported one for the rest of the method. Both cases need a
            // device found for this uid and id.
            if (("0".equals(deviceId)
                    || device != null && device.getDeviceType() == DeviceType.COCO)
                    && device != null) {
                deviceId = device.getDeviceId();
            }
            // Report time precedence: updateTimeSec converted to milliseconds, else the updateTime
            // date string, else the phone clock.
            long lastTime;
            if (!payloadJsonObject.isNull("updateTimeSec")) {
                long temp = payloadJsonObject.getInt("updateTimeSec");
                // Seconds become milliseconds in long arithmetic: 1600000000 becomes 1600000000000
                // without int overflow.
                lastTime = temp * 1000;
            } else if (!payloadJsonObject.isNull("updateTime")) {
                String updateTime = payloadJsonObject.getString("updateTime");
                lastTime = DateUtil.dateStrToMillisecond(updateTime);
            } else {
                lastTime = System.currentTimeMillis();
            }
            // Both the report time and the phone's receipt time are cached, even for a device not
            // found locally.
            DeviceCache.saveDeviceStatusReportTime(uid, deviceId, lastTime);
            DeviceCache.saveDeviceStatusReportPhoneTime(uid, deviceId, System.currentTimeMillis());
            if (device != null) {
                // statusType and value1 to value3 are required; value4 and alarmType default to 0.
                int statusType = payloadJsonObject.getInt("statusType");
                int val1 = payloadJsonObject.getInt("value1");
                int val2 = payloadJsonObject.getInt("value2");
                int val3 = payloadJsonObject.getInt("value3");
                int val4 = 0;
                if (!payloadJsonObject.isNull("value4")) {
                    val4 = payloadJsonObject.getInt("value4");
                }
                // 安防设备报警字段
                int alarmType = 0;
                if (!payloadJsonObject.isNull("alarmType")) {
                    alarmType = payloadJsonObject.getInt("alarmType");
                }
                // Writes the new values and returns the row. The returned object's update time is
                // then set to lastTime when that is positive.
                DeviceStatus deviceStatus = mDeviceStatusDao.updDeviceStatus(uid, deviceId,
                        statusType, val1, val2, val3, val4,
                        alarmType, lastTime);
                if (deviceStatus != null && lastTime > 0) {
                    deviceStatus.setUpdateTime(lastTime);
                }
                PayloadData payloadData = null;
                // A lock payload is mapped with Gson and recorded. If no door user is stored for
                // its device and authorized id, the doorUser table is loaded for this uid.
                if (!payloadJsonObject.isNull("payload")) {
                    Gson gson = new Gson();
                    payloadData = gson.fromJson(payloadJsonObject.getString("payload"),
                            PayloadData.class);
                    // 更新锁的记录
                    DoorLockRecordDao.getInstance().insertDoorLockRecord(payloadData);
                    DoorUserData doorUserData = DoorUserDao.getInstance().getDoorUser(payloadData.getDeviceId(), payloadData.getAuthorizedId());
                    if (doorUserData == null) {
                        LoadTable.getInstance(mContext).load(uid, "doorUser");
                    }
                }
                // The report event needs the returned status row. Without it only an error is
                // logged, yet the online check and the mirror event below still run.
                if (deviceStatus != null) {
                    PropertyReportEvent event = new PropertyReportEvent(42,
                            serial, result, uid, deviceId, statusType, device.getDeviceType(),
                            device.getAppDeviceId(), val1, val2, val3, val4, alarmType, payloadData,
                            isLAN, device, deviceStatus);
                    EventBus.getDefault().post(event);
                } else {
                    MyLogger.commLog().e("propertyReport()-deviceStatus is null.");
                }
                // Checked after the write. A device still offline makes the gateway online and
                // posts an online-1 report for the device's external address.
                boolean isOnline = mDeviceStatusDao.isOnline(uid, deviceId);
                if (!isOnline) {
                    GatewayOnlineCache.setOnline(mContext, uid);
                    EventBus.getDefault().post(
                            new OOReportEvent(uid, device.getExtAddr(), 1, 53, serial,
                                    0));
                }
                // Mirrors the reported values as an Action in a ControlDeviceEvent with code 42
                // and result 0, for subscribers that listen to control results.
                Action action = new Action(deviceId, null, val1, val2, val3, val4, null);
                action.setUid(uid);
                EventBus.getDefault().post(
                        new ControlDeviceEvent(uid, 42, serial, 0, action));
            } else {
                MyLogger.commLog().e("propertyReport()-Not found the device which deviceId is " + deviceId + ",uid is " + uid);
            }
        }
    }

    // 上报晾衣架的状态
    private void clotheShorseStatusReport(int result, int serial,
                                          JSONObject payloadJsonObject, boolean isLAN) throws JSONException {
        // uid is required before anything else. Only for a device stored locally is the parsed
        // status inserted and two events posted: the status report, and a control event with code
        // 99 and result 0 carrying deviceId.
        MyLogger.commLog().i("ProcessPayload clotheShorseStatusReport():payloadJsonObject=" + payloadJsonObject);
        String uid = payloadJsonObject.getString("uid");

        if (!payloadJsonObject.has("deviceId")) {
            MyLogger.commLog().e("clotheShorseReport()-json not contain deviceId.");
        } else {
            String deviceId = payloadJsonObject.getString("deviceId");
            Device device = mDeviceDao.selDevice(uid, deviceId);
            if (device != null) {
                ClotheShorseStatus clotheShorseStatus = ParseTableData
                        .parseClotheShorseStatus(payloadJsonObject);
                ClotheShorseStatusDao clotheShorseStatusDao = new ClotheShorseStatusDao();
                clotheShorseStatusDao.insClotheShorseStatuses(clotheShorseStatus);

                EventBus.getDefault().post(new ClotheShorseStatusReportEvent(clotheShorseStatus,
                        99, serial, result));

                EventBus.getDefault().post(
                        new ClotheShorseControlEvent(uid, 99,
                                serial, 0, deviceId));
            } else {
                MyLogger.commLog().e("clotheShorseReport()-Not found the device which deviceId is " + deviceId);
            }
        }
    }

    // 晾衣架时间
    private void clotheShorseTimeReport(int result, int serial,
                                        JSONObject payloadJsonObject, boolean isLAN) throws JSONException {
        // Needs only a deviceId key; no device lookup is made before the countdown is parsed,
        // inserted and posted.
        if (!payloadJsonObject.has("deviceId")) {
            MyLogger.commLog().e("clotheShorseTimeReport()-json not contain deviceId.");
        } else {
            ClotheShorseCountdown clotheShorseCountdown = ParseTableData
                    .parseClotheShorseTime(payloadJsonObject);
            ClotheShorseCountdownDao clotheShorseCountdownDao = new ClotheShorseCountdownDao();
            clotheShorseCountdownDao.insClotheShorseCountdown(clotheShorseCountdown);

            EventBus.getDefault().post(new ClotheShorseTimeReportEvent(clotheShorseCountdown,
                    102, serial, result));
        }
    }

    /**
     * Stores optional KK device data and KK key data. uid is read and discarded but is still
     * required. The learned event always posts with result 0, whatever status came in.
     */
    private void kkIrReport(int result, int serial,
                            JSONObject payloadJsonObject) throws JSONException {
        // 上报kk红外遥控器数据
        payloadJsonObject.getString("uid");
        if (!payloadJsonObject.isNull("kkDevice")) {
            String kkDeviceJson = payloadJsonObject.getString("kkDevice");
            KKDevice kkDevice = ParseTableData.parseKKDevice(kkDeviceJson);
            KKDeviceDao.getInstance().insertIrData(kkDevice);
        }
        if (!payloadJsonObject.isNull("kkIr")) {
            String kkIrJson = payloadJsonObject.getString("kkIr");
            KKIr kkIr = ParseTableData.parseKKIr(kkIrJson);
            KKIrDao.getInstance().insertIrKey(kkIr);
        }
        EventBus.getDefault().post(new AlloneLearnedEvent(116, serial, 0));
    }

    private void ooReport(int result, int serial,
                          JSONObject payloadJsonObject, boolean isLAN) throws JSONException {

        // uid, deviceId and online are required; the online flag is written before any event.
        String uid = payloadJsonObject.getString("uid");
        String deviceId = payloadJsonObject.getString("deviceId");
        int online = payloadJsonObject.getInt("online");
        mDeviceStatusDao.updDeviceOnline(uid, deviceId, online);
        // With VER_ALL_DEVICE_ONLINE off, every report is posted. With it on, reports for the
        // current main gateway are posted only for devices of type REMOTE or whose model passes
        // isOuPuSceneKeypad; reports for other gateways are always posted.
        if (!Conf.VER_ALL_DEVICE_ONLINE) {
            EventBus.getDefault().post(
                    new OOReportEvent(uid, deviceId, online, 53, serial, 0));
        } else {
            String curUid = UserCache.getCurrentMainUid(mContext);
            if (!TextUtils.isEmpty(curUid) && curUid.equals(uid)) {
                // Looked up by deviceId alone, without the uid.
                Device device = mDeviceDao.selDevice(deviceId);
                if (device != null
                        && (device.getDeviceType() == DeviceType.REMOTE
                        || ProductManage.isOuPuSceneKeypad(device
                        .getModel()))) {
                    EventBus.getDefault().post(
                            new OOReportEvent(uid, deviceId, online, 53,
                                    serial, 0));
                }
            } else {
                EventBus.getDefault().post(
                        new OOReportEvent(uid, deviceId, online, 53, serial, 0));
            }
        }
    }

    private void startLearning(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = payloadJsonObject.getString("uid");
        // STORAGE_FULL_ERROR is rewritten to STORAGE_SPACE_IS_FULL before posting, so subscribers
        // compare against the latter.
        if (result == ErrorCode.STORAGE_FULL_ERROR) {
            result = ErrorCode.STORAGE_SPACE_IS_FULL;
        }
        StartLearningEvent event = new StartLearningEvent(uid, 25, serial, result);
        EventBus.getDefault().post(event);
    }

    private void stopLearning(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = payloadJsonObject.getString("uid");
        StopLearningEvent event = new StopLearningEvent(uid, 26, serial, result);
        EventBus.getDefault().post(event);
    }

    private void startLearningResult(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        DeviceIr deviceIr = null;
        // uid is required; the learned IR entry is parsed from the payload only on success.
        String uid = payloadJsonObject.getString("uid");
        if (result == 0) {
            deviceIr = ParseTableData.parseDeviceIr(uid, payloadJsonObject);
        }
        StartLearningResultEvent event = new StartLearningResultEvent(
                43, uid, serial, result, deviceIr);
        EventBus.getDefault().post(event);
    }

    private void addTimer(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // uid is read only on success, when the timing is parsed from the payload's top level;
        // failures post null.
        Timing timing = null;
        if (result == 0) {
            String uid = payloadJsonObject.getString("uid");
            timing = ParseTableData.parseTiming(uid, payloadJsonObject);
        }
        AddTimerEvent event = new AddTimerEvent(55, serial, result, timing);
        EventBus.getDefault().post(event);
    }

    private void modifyTimer(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // Status-only relay with code 59; deleteTimer and activateTimer below do the same with
        // codes 57 and 58.
        ModifyTimerEvent event = new ModifyTimerEvent(59, serial, result);
        EventBus.getDefault().post(event);
    }

    private void deleteTimer(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        DeleteTimerEvent event = new DeleteTimerEvent(57, serial, result);
        EventBus.getDefault().post(event);
    }

    private void activateTimer(int result, int serial,
                               JSONObject payloadJsonObject) throws JSONException {
        ActivateTimerEvent event = new ActivateTimerEvent(58, serial, result);
        EventBus.getDefault().post(event);
    }

    private void addCountdown(int result, int serial,
                              JSONObject payloadJsonObject) throws JSONException {
        // Same shape as addTimer: the countdown and its uid come from the payload only on success.
        Countdown countdown = null;
        if (result == 0) {
            String uid = payloadJsonObject.getString("uid");
            countdown = ParseTableData.parseCountdown(uid, payloadJsonObject);
        }
        AddCountdownEvent event = new AddCountdownEvent(109, serial, result,
                countdown);
        EventBus.getDefault().post(event);
    }

    private void modifyCountdown(int result, int serial,
                                 JSONObject payloadJsonObject) throws JSONException {
        // Status-only relays with codes 110, 111 and 112, here and in the two handlers below.
        ModifyCountdownEvent event = new ModifyCountdownEvent(110, serial, result);
        EventBus.getDefault().post(event);
    }

    private void deleteCountdown(int result, int serial,
                                 JSONObject payloadJsonObject) throws JSONException {
        DeleteCountdownEvent event = new DeleteCountdownEvent(111, serial,
                result);
        EventBus.getDefault().post(event);

    }

    private void activateCountdown(int result, int serial,
                                   JSONObject payloadJsonObject) throws JSONException {
        ActivateCountdownEvent event = new ActivateCountdownEvent(112, serial,
                result);
        EventBus.getDefault().post(event);
    }

    private void activateLinkage(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // Posts code 85 for both 85 and 167.
        ActivateLinkageEvent event = new ActivateLinkageEvent(85, serial, result);
        EventBus.getDefault().post(event);
    }

    private void security(int result, int serial,
                          JSONObject payloadJsonObject) throws JSONException {
        // uid is required; levelDelayTime and offDelayTime below follow the same pattern with
        // codes 118 and 119.
        String uid = payloadJsonObject.getString("uid");
        SecurityEvent event = new SecurityEvent(117, serial, uid, result);
        EventBus.getDefault().post(event);
    }

    private void levelDelayTime(int result, int serial,
                                JSONObject payloadJsonObject) throws JSONException {
        String uid = payloadJsonObject.getString("uid");
        LevelDelayTimeEvent event = new LevelDelayTimeEvent(118, serial, uid,
                result);
        EventBus.getDefault().post(event);
    }

    private void offDelayTime(int result, int serial,
                              JSONObject payloadJsonObject) throws JSONException {
        String uid = payloadJsonObject.getString("uid");
        OffDelayTimeEvent event = new OffDelayTimeEvent(119, serial, uid, result);
        EventBus.getDefault().post(event);
    }

    private void thirdRegister(int result, int serial,
                               JSONObject payloadJsonObject) throws JSONException {
        // On success both the account and thirdAccount objects are required and are parsed without
        // a uid; failures post nulls.
        Account account = null;
        ThirdAccount thirdAccount = null;
        if (result == 0) {
            JSONObject accountJsonObject = payloadJsonObject.getJSONObject("account");
            account = ParseTableData.parseAccount(mContext, null, accountJsonObject);
            JSONObject thirdAccountJsonObject = payloadJsonObject.getJSONObject("thirdAccount");
            thirdAccount = ParseTableData.parseThirdAccount(mContext, null, thirdAccountJsonObject);
        }
        ThirdRegisterEvent event = new ThirdRegisterEvent(121, serial, result,
                account, thirdAccount);
        EventBus.getDefault().post(event);
    }

    private void sensorStatusRecord(int result, int serial,
                                    JSONObject payloadJsonObject) throws JSONException {
        // On success uid, deviceId and statusRecordList are required; failures post nulls.
        String uid = null;
        String deviceId = null;
        List<StatusRecord> statusRecordList = null;
        if (result == 0) {
            uid = payloadJsonObject.getString("uid");
            deviceId = payloadJsonObject.getString("deviceId");
            JSONArray jsonArray = payloadJsonObject.getJSONArray("statusRecordList");
            statusRecordList = ParseTableData.parseStatusRecords(uid, jsonArray);
        }
        StatusRecordEvent event = new StatusRecordEvent(130, serial,
                uid, result, deviceId, statusRecordList);
        EventBus.getDefault().post(event);
    }

    private void queryPower(int result, int serial,
                            JSONObject payloadJsonObject) throws JSONException {
        // uid and deviceId are optional. On success power, powerFactor, current and voltage are
        // required and are kept as strings in the DevicePower.
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.getString("uid");
        }
        String deviceId = null;
        if (!payloadJsonObject.isNull("deviceId")) {
            deviceId = payloadJsonObject.getString("deviceId");
        }
        DevicePower devicePower = null;
        if (result == 0) {
            String power = payloadJsonObject.getString("power");
            String powerFactor = payloadJsonObject.getString("powerFactor");
            String current = payloadJsonObject.getString("current");
            String voltage = payloadJsonObject.getString("voltage");

            devicePower = new DevicePower();
            devicePower.setUid(uid);
            devicePower.setDeviceId(deviceId);
            devicePower.setPower(power);
            devicePower.setPowerFactor(powerFactor);
            devicePower.setCurrent(current);
            devicePower.setVoltage(voltage);
        }
        QueryPowerEvent event = new QueryPowerEvent(128, serial, uid, deviceId, result,
                devicePower);
        EventBus.getDefault().post(event);
    }

    /**
     * 传感器查询定时时间计数
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    public void querySensorAverage(int result, int serial,
                                   JSONObject payloadJsonObject) throws JSONException {
        // Every field is optional: uid, deviceId and the data list stay null, and dataType stays
        // -1, when absent. The data is parsed whatever the result.
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.getString("uid");
        }
        List<SensorHourData> dataList = null;
        int dataType = -1;
        String deviceId = null;
        if (!payloadJsonObject.isNull("deviceId")) {
            deviceId = payloadJsonObject.getString("deviceId");
        }
        if (!payloadJsonObject.isNull("data")) {
            JSONArray array = payloadJsonObject.getJSONArray("data");
            dataList = ParseTableData.parseSensorData(array);
        }
        if (!payloadJsonObject.isNull("dataType")) {
            dataType = payloadJsonObject.getInt("dataType");
        }
        SensorAverageEvent event = new SensorAverageEvent(163, serial, uid,
                deviceId, result, dataType, dataList);
        EventBus.getDefault().post(event);
    }

    private void thirdBind(int result, int serial,
                           JSONObject payloadJsonObject) throws JSONException {
        // thirdAccount is required on success and is parsed without a uid.
        ThirdAccount thirdAccount = null;
        if (result == 0) {
            JSONObject thirdAccountJsonObject = payloadJsonObject.getJSONObject("thirdAccount");
            thirdAccount = ParseTableData.parseThirdAccount(mContext, null, thirdAccountJsonObject);
        }
        ThirdBindEvent event = new ThirdBindEvent(122, serial, result, thirdAccount);
        EventBus.getDefault().post(event);
    }

    private void thirdVerify(int result, int serial, JSONObject payloadJsonObject, String ip)
            throws JSONException {
        // On success userId and password are required. A non-empty userId also saves the sender ip
        // as that user's host and as the current server host. Both values go into the event.
        String userId = null;
        String password = null;
        if (result == 0) {
            userId = payloadJsonObject.getString("userId");
            password = payloadJsonObject.getString("password");
            if (!TextUtils.isEmpty(userId)) {
                HostManager.saveHost(mContext, userId, ip);
                HostManager.saveCurrentServerHost(ip);
            }
        }
        ThirdVerifyEvent event = new ThirdVerifyEvent(123, serial, result, userId,
                password);
        EventBus.getDefault().post(event);
    }

    private void thirdUnbind(int result, int serial,
                             JSONObject payloadJsonObject) throws JSONException {
        // Status-only relay with code 126.
        ThirdUnbindEvent event = new ThirdUnbindEvent(126, serial, result);
        EventBus.getDefault().post(event);
    }

    private void setSecurityWarning(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // Every field has a default (empty id, type 0, time 0, empty member lists), so subscribers
        // never get null lists.
        String secWarningId = "";
        if (!payloadJsonObject.isNull("secWarnindId")) {
            secWarningId = payloadJsonObject.getString("secWarnindId");
        }
        int warningType = 0;
        if (!payloadJsonObject.isNull("warningType")) {
            warningType = payloadJsonObject.getInt("warningType");
        }
        long updateTime = 0L;
        if (!payloadJsonObject.isNull("updateTime")) {
            // The update time arrives as a date string and is converted to milliseconds.
            updateTime = DateUtil.dateStrToMillisecond(payloadJsonObject.getString("updateTime"));
        }

        List<WarningMember> warningMemberAddList = new ArrayList<WarningMember>();
        if (!payloadJsonObject.isNull("warningMemberAddList")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("warningMemberAddList");
            warningMemberAddList = ParseTableData.parseWarningMembers(jsonArray);
        }

        List<WarningMember> warningMemberModifyList = new ArrayList<WarningMember>();
        if (!payloadJsonObject.isNull("warningMemberModifyList")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("warningMemberModifyList");
            warningMemberModifyList = ParseTableData.parseWarningMembers(jsonArray);
        }

        List<WarningMember> warningMemberDeleteList = new ArrayList<WarningMember>();
        if (!payloadJsonObject.isNull("warningMemberDeleteList")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("warningMemberDeleteList");
            warningMemberDeleteList = ParseTableData.parseWarningMembers(jsonArray);
        }


        SetSecurityWarningEvent event = new SetSecurityWarningEvent(131, serial, result, secWarningId,
                warningType, updateTime, warningMemberAddList, warningMemberModifyList, warningMemberDeleteList);
        EventBus.getDefault().post(event);
    }

    private void getSecurityCallCount(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // Parsed on success only; failures post null.
        SecLeftCallCount secLeftCallCount = null;
        if (result == 0) {
            secLeftCallCount = ParseTableData.parseSecLeftCallCount(mContext, payloadJsonObject);

        }
        GetSecurityCallCountEvent event = new GetSecurityCallCountEvent(132, serial,
                result, secLeftCallCount);
        EventBus.getDefault().post(event);
    }

    private void upgradeReport(int result, JSONObject payloadJsonObject) throws JSONException {
        // Pushed status change: uid is optional and upgradeStatus is required. The event is
        // wrapped in a HUB_UPGRADE main event and posted non-sticky.
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.getString("uid");
        }
        int upgradeStatus = payloadJsonObject.getInt("upgradeStatus");
        HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(uid, 138, upgradeStatus);
        MainEvent mainEvent = new MainEvent(MainActionType.HUB_UPGRADE);
        mainEvent.setHubUpgradeEvent(hubUpgradeEvent);
        EventBus.getDefault().post(mainEvent);
    }

    private void checkUpgradeStatus(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // upgradeStatus defaults to 1 and is read only on success. This event is posted directly,
        // not wrapped in a main event.
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.getString("uid");
        }
        int upgradeStatus = 1;
        if (result == 0) {
            upgradeStatus = payloadJsonObject.getInt("upgradeStatus");
        }
        EventBus.getDefault().post(new HubUpgradeEvent(uid, serial, result, upgradeStatus));
    }

    private void deviceDeletedReport(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // The local removal happens before the event, so subscribers already see the updated data.
        // Without deviceId and without uid, nothing is removed.
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.getString("uid");
        }
        String deviceId = null;
        if (!payloadJsonObject.isNull("deviceId")) {
            deviceId = payloadJsonObject.getString("deviceId");
            // hub上删除了中控的情况，需要删除该设备和子设备
            DeviceUtil.delDevice(uid, deviceId);
        } else {
            // hub上解绑自身的情况，移除uid相关信息
            if (!TextUtils.isEmpty(uid)) {
                String userId = UserCache.getCurrentUserId(mContext);
                GatewayTool.deleteWifiDeviceOrHub(mContext, userId, uid);
            }
        }
        EventBus.getDefault().post(new DeviceDeletedReportEvent(uid, deviceId, serial, result));
    }

    private void queryLastMessage(int result, int serial, JSONObject payloadJsonObject) {
        // A parse error here is caught locally, so the event still posts, just without a message
        // list. Messages are stored and attached only when parsing returns a list.
        QueryLastMessageEvent event = new QueryLastMessageEvent(171, serial, result);
        if (result == 0) {
            try {
                JSONArray messageArray = payloadJsonObject.getJSONArray("data");
                List<Message> messageList = ParseTableData.parseMessagesLast(messageArray);
                if (messageList != null) {
                    MessageLastDao messageLastDao = new MessageLastDao();
                    messageLastDao.updateMessage(messageList);
                    event.setMessageList(messageList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().post(event);
    }

    private void heartbeat(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // Any heartbeat with a uid marks that gateway online, whatever its result.
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.getString("uid");
            GatewayOnlineCache.setOnline(mContext, uid);
        }
        HeartbeatEvent event = new HeartbeatEvent(32, serial, result, uid);
        EventBus.getDefault().post(event);
    }

    private void addScene(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // Two formats, chosen by LibIntelligentSceneTool.supportWifiScene. With it on, the scene
        // object is required, parsed with a null uid, and posted with code 191. Otherwise uid is
        // optional, the scene is parsed from the top level only when there is a uid and a success,
        // and code 19 is posted.
        Scene scene = null;
        String uid = null;
        if (LibIntelligentSceneTool.supportWifiScene()) {
            JSONObject sceneJson = payloadJsonObject.getJSONObject("scene");
            if (result == 0) {
                scene = ParseTableData.parseScene(uid, sceneJson);
            }
            AddSceneEvent event = new AddSceneEvent(uid, scene,
                    191, serial, result);
            EventBus.getDefault().post(event);
        } else {
            if (!payloadJsonObject.isNull("uid")) {
                uid = payloadJsonObject.getString("uid");
                if (result == 0) {
                    scene = ParseTableData.parseScene(uid, payloadJsonObject);
                }
            }
            AddSceneEvent event = new AddSceneEvent(uid, scene, 19, serial,
                    result);
            EventBus.getDefault().post(event);
        }
    }

    private void modifyScene(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // With Wi-Fi scenes, sceneNo is required and the event carries code 192 and a null uid;
        // otherwise uid is optional and code 20 is posted.
        String uid = null;
        if (LibIntelligentSceneTool.supportWifiScene()) {
            String sceneNo = payloadJsonObject.getString("sceneNo");

            List<SceneUid> successList = null;
            List<SceneUid> failList = null;
            if (payloadJsonObject.has("successList")) {
                JSONArray successArray = payloadJsonObject.getJSONArray("successList");
                successList = ParseTableData.parseSceneUidList(successArray);
            }
            if (payloadJsonObject.has("failList")) {
                JSONArray failArray = payloadJsonObject.getJSONArray("failList");
                failList = ParseTableData.parseSceneUidList(failArray);
            }

            ModifySceneEvent event = new ModifySceneEvent(uid, 192, serial, result);
            EventBus.getDefault().post(event);
        } else {
            uid = null;
            if (!payloadJsonObject.isNull("uid")) {
                uid = payloadJsonObject.getString("uid");
            }
            ModifySceneEvent event = new ModifySceneEvent(uid, 20, serial, result);
            EventBus.getDefault().post(event);
        }
    }

    private void deleteScene(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // With Wi-Fi scenes, the success and fail lists travel in the event with code 193. In the
        // other format with a uid present, sceneNo is read on success, and result 1 is posted as 0
        // with an empty sceneNo.
        String uid = null;
        String sceneNo = "";
        if (LibIntelligentSceneTool.supportWifiScene()) {
            List<SceneUid> successList = null;
            List<SceneUid> failList = null;
            sceneNo = payloadJsonObject.getString("sceneNo");
            if (payloadJsonObject.has("successList")) {
                successList = ParseTableData.parseSceneUidList(payloadJsonObject.getJSONArray("successList"));
            }
            if (payloadJsonObject.has("failList")) {
                failList = ParseTableData.parseSceneUidList(payloadJsonObject.getJSONArray("failList"));
            }
            DeleteSceneEvent event = new DeleteSceneEvent(uid, sceneNo, 193, serial, result, successList, failList);
            EventBus.getDefault().post(event);
        } else {
            if (!payloadJsonObject.isNull("uid")) {
                uid = payloadJsonObject.getString("uid");
                if (result == 0) {
                    sceneNo = payloadJsonObject.getString("sceneNo");
                } else if (result == 1) {
                    result = 0;
                }
            }
            DeleteSceneEvent event = new DeleteSceneEvent(uid, sceneNo,
                    21, serial, result, null, null);
            EventBus.getDefault().post(event);
        }
    }

    private void addSceneBind(int cmd, int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // With Wi-Fi scenes, sceneNo is required, binds are parsed with an empty uid, and each
        // failed bind is reduced to a BindFail holding only its bind id; the fail list is empty,
        // never null. The other format posts only the uid and the incoming cmd.
        String uid = null;
        List<SceneBind> successList = null;
        List<BindFail> bindFailList;
        if (LibIntelligentSceneTool.supportWifiScene()) {
            String sceneNo = payloadJsonObject.getString("sceneNo");

            if (payloadJsonObject.has("successList")) {
                JSONArray successJSONArray = payloadJsonObject.getJSONArray("successList");
                successList = ParseTableData.parseSceneBinds("", successJSONArray);
            }
            bindFailList = new ArrayList<>();
            if (payloadJsonObject.has("failList")) {
                JSONArray failJSONArray = payloadJsonObject.getJSONArray("failList");
                List<SceneBind> sceneBindFailList = ParseTableData.parseSceneBinds("", failJSONArray);
                if (!sceneBindFailList.isEmpty()) {
                    for (SceneBind bindFail : sceneBindFailList) {
                        BindFail fail = new BindFail();
                        fail.setBindId(bindFail.getSceneBindId());
                        bindFailList.add(fail);
                    }
                }
            }
            AddSceneBindNewEvent event = new AddSceneBindNewEvent(sceneNo, cmd, serial, result, successList, bindFailList);
            EventBus.getDefault().post(event);
        } else {
            if (!payloadJsonObject.isNull("uid")) {
                uid = payloadJsonObject.getString("uid");
            }
            AddSceneBindEvent event = new AddSceneBindEvent(uid, cmd, serial, result);
            EventBus.getDefault().post(event);
        }
    }

    private void modifySceneBind(int cmd, int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // Same conversion as addSceneBind for the Wi-Fi format; the other format again posts only
        // the uid and cmd.
        List<BindFail> bindFailList;
        if (LibIntelligentSceneTool.supportWifiScene()) {
            String sceneNo = payloadJsonObject.getString("sceneNo");

            List<SceneBind> successList = null;
            if (payloadJsonObject.has("successList")) {
                JSONArray successJSONArray = payloadJsonObject.getJSONArray("successList");
                successList = ParseTableData.parseSceneBinds("", successJSONArray);
            }
            bindFailList = new ArrayList<>();
            if (payloadJsonObject.has("failList")) {
                JSONArray failJSONArray = payloadJsonObject.getJSONArray("failList");
                List<SceneBind> sceneBindFailList = ParseTableData.parseSceneBinds("", failJSONArray);
                if (!sceneBindFailList.isEmpty()) {
                    for (SceneBind bindFail : sceneBindFailList) {
                        BindFail fail = new BindFail();
                        fail.setBindId(bindFail.getSceneBindId());
                        bindFailList.add(fail);
                    }
                }
            }
            ModifySceneBindNewEvent event = new ModifySceneBindNewEvent(sceneNo, cmd, serial, result, successList, bindFailList);
            EventBus.getDefault().post(event);
        } else {
            String uid = null;
            if (!payloadJsonObject.isNull("uid")) {
                uid = payloadJsonObject.getString("uid");
            }
            ModifySceneBindEvent event = new ModifySceneBindEvent(uid, cmd, serial, result);
            EventBus.getDefault().post(event);
        }
    }

    private void deleteSceneBind(int cmd, int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // In the Wi-Fi format the event is built only when result is 0, and bindFails stays null
        // when failList is absent, unlike in the add and modify handlers.
        if (LibIntelligentSceneTool.supportWifiScene()) {
            String sceneNo = payloadJsonObject.getString("sceneNo");

            if (result == 0) {
                List<String> successBindIds = null;
                if (!payloadJsonObject.isNull("successList")) {
                    JSONArray jsonArray = payloadJsonObject.getJSONArray("successList");
                    successBindIds = ParseTableData.parseDeleteBinds("", jsonArray);
                }

                List<BindFail> bindFails = null;
                if (payloadJsonObject.has("failList")) {
                    JSONArray failJSONArray = payloadJsonObject.getJSONArray("failList");
                    List<SceneBind> sceneBindFailList = ParseTableData.parseSceneBinds("", failJSONArray);
                    bindFails = new ArrayList<>();
                    if (!sceneBindFailList.isEmpty()) {
                        for (SceneBind bindFail : sceneBindFailList) {
                            BindFail fail = new BindFail();
                            fail.setBindId(bindFail.getSceneBindId());
                            bindFails.add(fail);
                        }
                    }
                }
                DeleteSceneBindNewEvent event = new DeleteSceneBindNewEvent(sceneNo, cmd, serial, result, successBindIds, bindFails);
                EventBus.getDefault().post(event);
            }
        } else {
            String uid = null;
            if (!payloadJsonObject.isNull("uid")) {
                uid = payloadJsonObject.getString("uid");
            }
            DeleteSceneBindEvent event = new DeleteSceneBindEvent(uid, cmd, serial, result);
            EventBus.getDefault().post(event);
        }
    }

    private void queryUnbind(int cmd, int result, int serial, JSONObject payloadJsonObject)
            throws JSONException {
        // The helper never throws, so the event always posts with whatever devices were parsed.
        ArrayList<DeviceQueryUnbind> deviceQueryUnbinds = parseJson2DeviceList(payloadJsonObject,
                "deviceList");
        DeviceQueryUnbindEvent event = new DeviceQueryUnbindEvent(deviceQueryUnbinds, cmd, serial,
                result);
        EventBus.getDefault().post(event);
    }

    private void queryClothShoreStatus(int cmd, int result, int serial, JSONObject payloadJsonObject)
            throws JSONException {
        // statusList is parsed by the helper, which yields an empty list on any error.
        ArrayList<ClotheShorseAllStatus> clotheShorseAllStatuses = parseJson2statusList(
                payloadJsonObject);
        ClotheShorseAllStatusEvent event = new ClotheShorseAllStatusEvent(clotheShorseAllStatuses,
                cmd, serial, result);
        EventBus.getDefault().post(event);
    }

    private ArrayList<DeviceQueryUnbind> parseJson2DeviceList(JSONObject payloadJsonObject,
                                                              String deviceListKey) {
        // Reads the array stored as text under deviceListKey and takes uid and model from each
        // entry. The return inside finally discards any exception, JSON or otherwise, and hands
        // back what was parsed so far. Example: if the third entry lacks model, the first two
        // entries are returned.
        ArrayList<DeviceQueryUnbind> deviceQueryUnbinds = new ArrayList<>();
        try {
            try {
                String jsonString = payloadJsonObject.getString(deviceListKey);
                JSONArray jsonArray = new JSONArray(jsonString);
                int count = jsonArray.length();
                MyLogger.commLog().d("count = " + count);
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                    DeviceQueryUnbind deviceQueryUnbind = new DeviceQueryUnbind();
                    String uid = jsonObject.getString("uid");
                    deviceQueryUnbind.setUid(uid);
                    String model = jsonObject.getString("model");
                    deviceQueryUnbind.setModel(model);
                    deviceQueryUnbinds.add(deviceQueryUnbind);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } finally {
            return deviceQueryUnbinds;
        }
    }

    private ArrayList<ClotheShorseAllStatus> parseJson2statusList(JSONObject payloadJsonObject) {
        // Returns the parsed list, or the initial empty list when reading or parsing statusList
        // fails; the return in finally discards any exception.
        ArrayList<ClotheShorseAllStatus> clotheShorseAllStatuses = new ArrayList<>();
        try {
            try {
                String jsonString = payloadJsonObject.getString("statusList");
                JSONArray jsonArray = new JSONArray(jsonString);
                clotheShorseAllStatuses = ParseTableData.parseClotheShorseAllStatuses(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } finally {
            return clotheShorseAllStatuses;
        }
    }


    private void deviceUnbind(int cmd, int result, int serial, JSONObject payloadJsonObject)
            throws JSONException {
        MyLogger.commLog().d("deviceUnbind cmd:" + cmd);
        // Posts only when the payload carries a uid.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.getString("uid");
            DeviceUnbindEvent event = new DeviceUnbindEvent(uid, cmd, serial, result);
            EventBus.getDefault().post(event);
        }
    }

    private void setFrequentlyMode(int cmd, int result, int serial, JSONObject payloadJsonObject)
            throws JSONException {
        MyLogger.commLog().d("setFrequentlyMode cmd:" + cmd);
        // With a uid present, updateTime is required and is converted from its date string to
        // milliseconds.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.getString("uid");
            long updateTime = DateUtil.dateStrToMillisecond(payloadJsonObject.getString("updateTime"));
            SetFrequentlyModeEvent event = new SetFrequentlyModeEvent(uid, cmd, serial, result, updateTime);
            EventBus.getDefault().post(event);
        }
    }

    private void udpSearchGateway(int cmd, int result, int serial, JSONObject payloadJsonObject, String ip, int port)
            throws JSONException {
        // Handles a gateway's answer to UDP discovery. With a non-empty uid, the model is saved if
        // sent, and when ip is non-empty the sender ip and port become the gateway's host and
        // local IP. The current Wi-Fi SSID is recorded for the gateway and its socket mode is set
        // to 0. servicePort and workType are then required for the event.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.getString("uid");
            if (StringUtil.isEmpty(uid)) {
                MyLogger.commLog().w("udpSearchGateway()-Data is wrong.");
            } else {
                if (!payloadJsonObject.isNull("model")) {
                    String model = payloadJsonObject.getString("model");
                    ProductManage.getInstance().saveModel(uid, model);
                }
                if (!StringUtil.isEmpty(ip)) {
                    HostCache.saveHost(mContext, uid, ip, port);
                    new GatewayDao().updGatewayLocalIp(uid, ip);
                }
                WifiInfoCache.saveGatewayWifiSSID(mContext, uid, HNetUtil.getWifiSSID(mContext));
                SocketModeCache.saveSocketMode(mContext, uid, 0);
                int servicePort = payloadJsonObject.getInt("servicePort");
                String workType = payloadJsonObject.getString("workType");
                EventBus.getDefault().post(new UdpSearchGatewayEvent(uid, servicePort, workType,
                        cmd, serial, result));
            }
        }
    }

    private void sceneBindReport(int result, int serial,
                                 JSONObject payloadJsonObject) throws JSONException {
        // Requires uid. cmd is read back from the payload so 39 and 40 stay distinct, and the
        // lists are parsed only on success, staying null otherwise.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.getString("uid");
            int cmd = payloadJsonObject.getInt("cmd");

            List<SceneBind> successList = null;
            List<BindFail> failList = null;
            if (result == 0) {
                if (!payloadJsonObject.isNull("successList")) {
                    JSONArray jsonArray = payloadJsonObject
                            .getJSONArray("successList");
                    successList = ParseTableData.parseSceneBinds(uid, jsonArray);
                }
                if (!payloadJsonObject.isNull("failList")) {
                    JSONArray jsonArray = payloadJsonObject
                            .getJSONArray("failList");
                    failList = ParseTableData.parseBindFails(uid, jsonArray);
                }
                MyLogger.jLog().d(
                        "succsize="
                                + (successList != null ? successList.size() : 0)
                                + "   failsize="
                                + ((failList != null ? failList.size() : 0)

                        )
                );

            }
            SceneBindReportEvent event = new SceneBindReportEvent(uid, cmd, serial, result,
                    successList, failList);
            EventBus.getDefault().post(event);
        }
    }

    private void addLinkage(int cmd, int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = "";
        Linkage linkage = null;
        List<LinkageCondition> linkageConditions = null;
        List<LinkageOutput> linkageOutputs = null;

        // Parses when Wi-Fi Zigbee is supported or a uid is present; otherwise uid stays empty and
        // everything stays null, yet the event is still posted. Success and PART_SUCCESS are both
        // parsed. The linkage comes from a nested linkage object in the Wi-Fi Zigbee format and
        // from the top level otherwise.
        if ((LibIntelligentSceneTool.supportWifiZigbee() || !payloadJsonObject.isNull("uid"))) {
            if (payloadJsonObject.has("uid")) {
                uid = payloadJsonObject.getString("uid");
            }
            if (result == 0 || result == ErrorCode.PART_SUCCESS) {
                if (LibIntelligentSceneTool.supportWifiZigbee()) {
                    JSONObject linkageJson = payloadJsonObject.getJSONObject("linkage");
                    linkage = ParseTableData.parseLinkage(uid, linkageJson);
                } else {
                    linkage = ParseTableData.parseLinkage(uid, payloadJsonObject);

                }
                // The condition and output lists are optional in both formats.
                if (!payloadJsonObject.isNull("linkageConditionList")) {
                    JSONArray linkageConditionJSONArray = payloadJsonObject
                            .getJSONArray("linkageConditionList");
                    linkageConditions = ParseTableData.parseLinkageConditionList(uid,
                            linkageConditionJSONArray);
                }
                if (!payloadJsonObject.isNull("linkageOutputList")) {
                    JSONArray linkageOutputJSONArray = payloadJsonObject
                            .getJSONArray("linkageOutputList");
                    linkageOutputs = ParseTableData.parseLinkageOutputList(uid,
                            linkageOutputJSONArray);
                }
            }
        }

        AddLinkageEvent event = new AddLinkageEvent(cmd, serial, result,
                uid, linkage, linkageConditions, linkageOutputs);
        EventBus.getDefault().post(event);
    }

    private void setLinkage(int cmd, int result, int serial,
                            JSONObject payloadJsonObject) throws JSONException {
        // Same gate as addLinkage, but here nothing is posted when the gate fails. updateTime is
        // parsed whatever the result.
        if ((LibIntelligentSceneTool.supportWifiZigbee() || !payloadJsonObject.isNull("uid"))) {
            String uid = "";
            if (payloadJsonObject.has("uid")) {
                uid = payloadJsonObject.getString("uid");
            }
            long updateTime = 0L;
            if (!payloadJsonObject.isNull("updateTime")) {
                updateTime = DateUtil.dateStrToMillisecond(payloadJsonObject.getString("updateTime"));
            }

            String linkageId = null;
            String linkageName = null;
            int type = 0;
            List<LinkageCondition> linkageConditionAdds = null;
            List<LinkageCondition> linkageConditionModifys = null;
            List<String> linkageConditionDeletes = null;
            List<LinkageOutput> linkageOutputAdds = null;
            List<LinkageOutput> linkageOutputModifys = null;
            List<String> linkageOutputDeletes = null;

            // On success or PART_SUCCESS, linkageId and linkageName are required; type and the six
            // change lists are optional and stay 0 or null.
            if (result == 0 || result == ErrorCode.PART_SUCCESS) {
                linkageId = payloadJsonObject.getString("linkageId");
                linkageName = payloadJsonObject.getString("linkageName");
                if (payloadJsonObject.has("type")) {
                    type = payloadJsonObject.getInt("type");
                }
                if (payloadJsonObject.has("linkageConditionAddList")) {
                    JSONArray linkageConditionAddJSONArray = payloadJsonObject
                            .getJSONArray("linkageConditionAddList");
                    linkageConditionAdds = ParseTableData.parseLinkageConditionList(uid,
                            linkageConditionAddJSONArray);
                }
                if (payloadJsonObject.has("linkageConditionModifyList")) {
                    JSONArray linkageConditionModifyJSONArray = payloadJsonObject
                            .getJSONArray("linkageConditionModifyList");
                    linkageConditionModifys = ParseTableData.parseLinkageConditionList(uid,
                            linkageConditionModifyJSONArray);
                }
                if (payloadJsonObject.has("linkageConditionDeleteList")) {
                    JSONArray linkageConditionDeleteJSONArray = payloadJsonObject
                            .getJSONArray("linkageConditionDeleteList");
                    linkageConditionDeletes = ParseTableData.parseLinkageConditionDeleteList(uid,
                            linkageConditionDeleteJSONArray);
                }
                if (payloadJsonObject.has("linkageOutputAddList")) {
                    JSONArray linkageOutputAddJSONArray = payloadJsonObject
                            .getJSONArray("linkageOutputAddList");
                    linkageOutputAdds = ParseTableData.parseLinkageOutputList(uid,
                            linkageOutputAddJSONArray);
                }
                if (payloadJsonObject.has("linkageOutputModifyList")) {
                    JSONArray linkageOutputModifyJSONArray = payloadJsonObject
                            .getJSONArray("linkageOutputModifyList");
                    linkageOutputModifys = ParseTableData.parseLinkageOutputList(uid,
                            linkageOutputModifyJSONArray);
                }
                if (payloadJsonObject.has("linkageOutputDeleteList")) {
                    JSONArray linkageOutputDeleteJSONArray = payloadJsonObject
                            .getJSONArray("linkageOutputDeleteList");
                    linkageOutputDeletes = ParseTableData.parseLinkageOutputDeleteList(uid,
                            linkageOutputDeleteJSONArray);
                }
            }
            SetLinkageEvent event = new SetLinkageEvent(cmd, serial, result, uid,
                    updateTime, linkageId, linkageName, type, linkageConditionAdds,
                    linkageOutputAdds, linkageConditionModifys,
                    linkageOutputModifys, linkageConditionDeletes,
                    linkageOutputDeletes);
            EventBus.getDefault().post(event);
        }
    }

    private void deleteLinkage(int cmd, int result, int serial,
                               JSONObject payloadJsonObject) throws JSONException {
        // Same gate as addLinkage; linkageId is required and is read only on success.
        if ((LibIntelligentSceneTool.supportWifiZigbee() || !payloadJsonObject.isNull("uid"))) {
            String uid = "";
            if (payloadJsonObject.has("uid")) {
                uid = payloadJsonObject.getString("uid");
            }
            String linkageId = null;
            if (result == 0) {
                linkageId = payloadJsonObject.getString("linkageId");
            }
            DeleteLinkageEvent event = new DeleteLinkageEvent(uid, linkageId, cmd, serial, result);
            EventBus.getDefault().post(event);
        }
    }

    private void addRemoteBindAction(int cmd, int result, int serial,
                                     JSONObject payloadJsonObject) throws JSONException {
        // Posts only with a uid.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = "";
            if (payloadJsonObject.has("uid")) {
                uid = payloadJsonObject.getString("uid");
            }
            AddRemoteBindEvent event = new AddRemoteBindEvent(uid, cmd, serial, result);
            EventBus.getDefault().post(event);
        }
    }

    private void modifyRemoteBindAction(int cmd, int result, int serial,
                                        JSONObject payloadJsonObject) throws JSONException {
        // Posts only with a uid; deleteRemoteBindAction below follows the same rule.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.getString("uid");
            ModifyRemoteBindEvent event = new ModifyRemoteBindEvent(uid, cmd, serial, result);
            EventBus.getDefault().post(event);
        }
    }

    private void deleteRemoteBindAction(int cmd, int result, int serial,
                                        JSONObject payloadJsonObject) throws JSONException {
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.getString("uid");
            DeleteRemoteBindEvent event = new DeleteRemoteBindEvent(uid, cmd, serial, result);
            EventBus.getDefault().post(event);
        }
    }

    private void remoteBindReport(int result, int serial,
                                  JSONObject payloadJsonObject) throws JSONException {
        // Requires uid. cmd is read back so 44 and 45 stay distinct, and the lists are parsed only
        // on success.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.getString("uid");
            int cmd = payloadJsonObject.getInt("cmd");

            List<RemoteBind> remoteBinds = null;
            List<BindFail> bindFails = null;
            if (result == 0) {
                if (!payloadJsonObject.isNull("successList")) {
                    JSONArray jsonArray = payloadJsonObject.getJSONArray("successList");
                    remoteBinds = ParseTableData.parseRemoteBinds(uid, jsonArray);
                }
                if (!payloadJsonObject.isNull("failList")) {
                    JSONArray jsonArray = payloadJsonObject.getJSONArray("failList");
                    bindFails = ParseTableData.parseBindFails(uid, jsonArray);
                }
            }
            RemoteBindReportEvent event = new RemoteBindReportEvent(uid, cmd, serial, result,
                    remoteBinds, bindFails);
            EventBus.getDefault().post(event);
        }
    }

    private void deleteSceneBindReport(int cmd, int result, int serial,
                                       JSONObject payloadJsonObject) throws JSONException {
        // Requires uid. The successful bind ids and the failures are parsed only on success and
        // are logged by count.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.getString("uid");

            List<String> successBindIds = null;
            List<BindFail> bindFails = null;
            if (result == 0) {
                if (!payloadJsonObject.isNull("successList")) {
                    JSONArray jsonArray = payloadJsonObject.getJSONArray("successList");
                    successBindIds = ParseTableData.parseDeleteBinds(uid, jsonArray);
                }
                if (!payloadJsonObject.isNull("failList")) {
                    JSONArray jsonArray = payloadJsonObject.getJSONArray("failList");
                    bindFails = ParseTableData.parseBindFails(uid, jsonArray);
                }
            }
            MyLogger.jLog().d(
                    "succsize="
                            + (successBindIds != null ? successBindIds.size() : 0)
                            + "   failsize="
                            + ((bindFails != null ? bindFails.size() : 0)
                    )
            );

            DeleteSceneBindReportEvent event = new DeleteSceneBindReportEvent(uid, cmd, serial,
                    result, successBindIds, bindFails);
            EventBus.getDefault().post(event);
        }
    }

    private void deleteRemoteBind(int cmd, int result, int serial, JSONObject payloadJsonObject)
            throws JSONException {
        // Same shape as deleteSceneBindReport, posting a remote-bind report with the incoming cmd.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.getString("uid");

            List<String> successBindIds = null;
            List<BindFail> bindFails = null;
            if (result == 0) {
                if (!payloadJsonObject.isNull("successList")) {
                    JSONArray jsonArray = payloadJsonObject.getJSONArray("successList");
                    successBindIds = ParseTableData.parseDeleteBinds(uid, jsonArray);
                }
                if (!payloadJsonObject.isNull("failList")) {
                    JSONArray jsonArray = payloadJsonObject.getJSONArray("failList");
                    bindFails = ParseTableData.parseBindFails(uid, jsonArray);
                }
            }

            DeleteRemoteBindReportEvent event = new DeleteRemoteBindReportEvent(uid, cmd, serial,
                    result, successBindIds, bindFails);
            EventBus.getDefault().post(event);
        }
    }

    private void addIrKey(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        DeviceIr deviceIr = null;
        KKIr kkIr = null;
        // uid is required. On success a kkIr string wins over device IR fields, so exactly one of
        // the two is set; failures post both as null.
        String uid = payloadJsonObject.getString("uid");
        if (result == 0) {
            if (!payloadJsonObject.isNull("kkIr")) {
                kkIr = ParseTableData.parseKKIr(payloadJsonObject.getString("kkIr"));
            } else {
                deviceIr = ParseTableData.parseDeviceIr(uid, payloadJsonObject);
            }
        }
        AddIrKeyEvent event = new AddIrKeyEvent(63, serial, result, deviceIr, kkIr);
        EventBus.getDefault().post(event);
    }

    private void modifyIrKey(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        String deviceIrId = null;
        String kkIrId = null;
        // Both ids are optional and are posted whatever the result.
        if (!payloadJsonObject.isNull("deviceIrId")) {
            deviceIrId = payloadJsonObject.getString("deviceIrId");
        }
        if (!payloadJsonObject.isNull("kkIrId")) {
            kkIrId = payloadJsonObject.getString("kkIrId");
        }
        ModifyIrKeyEvent event = new ModifyIrKeyEvent(64, serial, result, deviceIrId, kkIrId);
        EventBus.getDefault().post(event);
    }

    private void deleteIrKey(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // uid is required; both ids are optional and type defaults to 0.
        String uid = payloadJsonObject.getString("uid");
        String deviceIrId = null;
        String kkIrId = null;
        int type = 0;
        if (!payloadJsonObject.isNull("deviceIrId")) {
            deviceIrId = payloadJsonObject.getString("deviceIrId");
        }
        if (!payloadJsonObject.isNull("kkIrId")) {
            kkIrId = payloadJsonObject.getString("kkIrId");
        }
        if (!payloadJsonObject.isNull("type")) {
            type = payloadJsonObject.getInt("type");
        }
        DeleteIrKeyEvent event = new DeleteIrKeyEvent(65, serial, result, deviceIrId,
                uid, kkIrId, type);
        EventBus.getDefault().post(event);
    }

    private void logout(int cmd, int result, int serial, JSONObject payloadJsonObject)
            throws JSONException {
        // Posts only with a uid.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.getString("uid");
            LogoutEvent event = new LogoutEvent(uid, cmd, serial, result);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 收到信息推送
     *
     * @param payloadJsonObject :消息json对象
     */
    private void infoPush(Context context, JSONObject payloadJsonObject) {
        // The finally block posts the event even when parsing fails, in which case it carries a
        // null message. An exception other than JSONException still lets the event post before it
        // reaches process().
        MyLogger.jLog().d("payloadJsonObject=" + payloadJsonObject);
        InfoPushMsg infoPush = null;
        try {
            infoPush = ParseTableData.parseInfoPush(context, payloadJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            InfoPushEvent event = new InfoPushEvent(infoPush);
            EventBus.getDefault().post(event);
        }

    }

    /**
     * 推送token上报结果
     */
    private void tokenReport(int cmd, int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // Always posts code 83, not the cmd argument.
        TokenReportEvent tokenReportEvent = new TokenReportEvent(83, serial, result);
        EventBus.getDefault().post(tokenReportEvent);

    }

    /**
     * 接收定时推送
     *
     * @param cmd
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void timerPush(int cmd, int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // type and messagePush are required. messagePush is a JSON string, parsed into its own
        // object before mapping.
        int type = payloadJsonObject.getInt("type");
        String dataString = payloadJsonObject.getString("messagePush");
        JSONObject dateJsonObject = new JSONObject(dataString);
        MessagePush messagePush = ParseTableData.parseMessagePush(dateJsonObject);
        TimerPushEvent event = new TimerPushEvent(87, serial, result, type, messagePush);
        EventBus.getDefault().post(event);
    }

    private void sensorTimerPush(int cmd, int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // Same as timerPush, posted with code 97.
        int type = payloadJsonObject.getInt("type");
        String dataString = payloadJsonObject.getString("messagePush");
        JSONObject dateJsonObject = new JSONObject(dataString);
        MessagePush messagePush = ParseTableData.parseMessagePush(dateJsonObject);
        SensorTimerPushEvent event = new SensorTimerPushEvent(97, serial, result, type, messagePush);
        EventBus.getDefault().post(event);
    }

    /**
     * 邀请家庭成员
     *
     * @param cmd
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void inviteFamily(int cmd, int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // Both values default to an empty string when absent.
        String inviteId = "";
        if (!payloadJsonObject.isNull("inviteId")) {
            inviteId = payloadJsonObject.getString("inviteId");
        }
        String invitedToken = "";
        if (!payloadJsonObject.isNull("invitedToken")) {
            invitedToken = payloadJsonObject.getString("invitedToken");
        }
        InviteFamilyMemberEvent event = new InviteFamilyMemberEvent(93, serial, result, inviteId,
                invitedToken);
        EventBus.getDefault().post(event);

    }

    /**
     * 删除家庭成员
     *
     * @param cmd
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void deleteFamily(int cmd, int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // userToken defaults to an empty string.
        String userToken = "";
        if (!payloadJsonObject.isNull("userToken")) {
            userToken = payloadJsonObject.getString("userToken");
        }

        DeleteFamilyMemberEvent event = new DeleteFamilyMemberEvent(94, serial, result, userToken);
        EventBus.getDefault().post(event);

    }

    private void familyResponse(int cmd, int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // Status-only relay with code 95.
        FamilyMemberResponseEvent event = new FamilyMemberResponseEvent(95, serial, result);
        EventBus.getDefault().post(event);
    }

    private void addCamera(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        Device device = null;
        CameraInfo cameraInfo = null;
        // uid is required. The full payload is logged at debug level first; on success the
        // optional camera and device objects are parsed.
        String uid = payloadJsonObject.getString("uid");
        MyLogger.commLog().d("addCamera() -" + payloadJsonObject.toString());
        if (result == 0) {
            if (!payloadJsonObject.isNull("camera")) {
                JSONObject cameraInfoJsonObject = payloadJsonObject.getJSONObject("camera");
                if (cameraInfoJsonObject != null) {
                    cameraInfo = ParseTableData.parseCameraInfo(uid, cameraInfoJsonObject);
                }
            }
            if (!payloadJsonObject.isNull("device")) {
                JSONObject deviceJsonObject = payloadJsonObject.getJSONObject("device");
                if (deviceJsonObject != null) {
                    device = ParseTableData.parseDevice(uid, deviceJsonObject);
                }
            }
        }
        AddCameraEvent event = new AddCameraEvent(54, serial, result, device, cameraInfo);
        EventBus.getDefault().post(event);
    }

    private void deviceBind(int cmd, int result, int serial, JSONObject payloadJsonObject)
            throws JSONException {
        // Posts only with a uid. password and model travel in the event even on failure. On
        // success the gateway, device and userGatewayBind objects are required, deviceStatus and
        // camera are optional by has(), and the timing lists are optional by isNull().
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.getString("uid");
            String password = null;
            if (!payloadJsonObject.isNull("password")) {
                password = payloadJsonObject.getString("password");
            }
            String model = null;
            if (!payloadJsonObject.isNull("model")) {
                model = payloadJsonObject.getString("model");
            }
            Gateway gateway = null;
            Device device = null;
            DeviceStatus deviceStatus = null;
            UserGatewayBind userGatewayBind = null;
            CameraInfo cameraInfo = null;
            List<Timing> timingList = null;
            List<TimingGroup> timingGroupList = null;
            if (result == 0) {
                gateway = ParseTableData.parseGateway(uid,
                        payloadJsonObject.getJSONObject("gateway"));
                if (payloadJsonObject.has("deviceStatus")) {
                    deviceStatus = ParseTableData.parseDeviceStatus(uid,
                            payloadJsonObject.getJSONObject("deviceStatus"));
                }
                device = ParseTableData.parseDevice(uid,
                        payloadJsonObject.getJSONObject("device"));
                userGatewayBind = ParseTableData.parseUserGatewayBind(mContext, uid,
                        payloadJsonObject.getJSONObject("userGatewayBind"));
                if (payloadJsonObject.has("camera")) {
                    cameraInfo = ParseTableData.parseCameraInfo(uid,
                            payloadJsonObject.getJSONObject("camera"));
                }
                if (!payloadJsonObject.isNull("timingList")) {
                    timingList = ParseTableData.parseTimings(uid, payloadJsonObject.getJSONArray("timingList"));
                }
                if (!payloadJsonObject.isNull("timingGroupList")) {
                    timingGroupList = ParseTableData.parseTimingGroupList(uid, payloadJsonObject.getJSONArray("timingGroupList"));
                }
            }
            DeviceBindEvent event = new DeviceBindEvent(uid, password, model, gateway,
                    device, deviceStatus, userGatewayBind, cameraInfo, cmd, serial, result, timingList, timingGroupList);
            EventBus.getDefault().post(event);
        }
    }

    private void addModifyTimingGroup(int cmd, int result, int serial, String uid, JSONObject payloadJsonObject) throws JSONException {
        // uid comes from the caller and is used only for the timings; the group is parsed without
        // it. Both are optional and are read only on success.
        TimingGroup timingGroup = null;
        List<Timing> timings = null;
        if (result == 0) {
            if (!payloadJsonObject.isNull("timingGroup")) {
                timingGroup = ParseTableData.parseTimingGroup(payloadJsonObject.getJSONObject("timingGroup"));
            }
            if (!payloadJsonObject.isNull("timingList")) {
                timings = ParseTableData.parseTimings(uid, payloadJsonObject.getJSONArray("timingList"));
            }
        }

        AddModifyTimingGroupEvent event = new AddModifyTimingGroupEvent(cmd, serial, result, timingGroup, timings);
        EventBus.getDefault().post(event);
    }

    private void deleteActivateTimingGroup(int cmd, int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // timingGroupId is optional and is read only on success; cmd tells delete apart from
        // activate.
        String timingGroupId = null;
        if (result == 0) {
            if (!payloadJsonObject.isNull("timingGroupId")) {
                timingGroupId = payloadJsonObject.getString("timingGroupId");
            }
        }

        DeleteActivateTimingGroupEvent event = new DeleteActivateTimingGroupEvent(cmd, serial, result, timingGroupId);
        EventBus.getDefault().post(event);
    }

    private void collectChannel(int cmd, int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        ChannelCollection channelCollection = null;
        // channelCollection is required on success.
        if (result == 0) {
            channelCollection = ParseTableData.parseChannelCollection(payloadJsonObject.getJSONObject("channelCollection"));
        }
        CollectChannelEvent event = new CollectChannelEvent(cmd, serial, result, channelCollection);
        EventBus.getDefault().post(event);
    }

    private void cancelCollectChannel(int cmd, int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // channelCollectionId is required on success.
        String channelCollectionId = null;
        if (result == 0) {
            channelCollectionId = payloadJsonObject.getString("channelCollectionId");
        }
        CancelCollectChannelEvent event = new CancelCollectChannelEvent(cmd, serial, result, channelCollectionId);
        EventBus.getDefault().post(event);
    }

    private void inviteUser(int cmd, int result, int serial) {
        // Posts with the incoming cmd; there is no payload to read.
        EventBus.getDefault().post(new InviteUserEvent(cmd, serial, result));
    }

    /**
     * 查找大拿用户名
     *
     * @param cmd
     * @param serial
     * @param result
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void velravikSearchUserName(int cmd, int serial, int result, JSONObject payloadJsonObject) throws JSONException {
        // userNameList is cast to JSONArray, so a non-array value throws ClassCastException, which
        // process() catches.
        List<VelravikAccessTokenUserNameBean> userNameList = null;
        if (!payloadJsonObject.isNull("userNameList")) {
            JSONArray jsonArray = (JSONArray) payloadJsonObject.get("userNameList");
            userNameList = ParseTableData.parseVelravikAccessTokenList(jsonArray);
        }
        VelravikSearchUserNameEvent event = new VelravikSearchUserNameEvent(cmd, serial, result, userNameList);
        EventBus.getDefault().post(event);
    }

    /**
     * 获取大拿token
     *
     * @param cmd
     * @param serial
     * @param result
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void velravikGetAccessToken(int cmd, int serial, int result, JSONObject payloadJsonObject) throws JSONException {
        // The bean is always non-null; each field stays unset when its key is absent.
        VelravikGetTokenBean velravikGetTokenBean = new VelravikGetTokenBean();
        if (!payloadJsonObject.isNull("danaUserName")) {
            velravikGetTokenBean.setDanaUserName(payloadJsonObject.getString("danaUserName"));
        }
        if (!payloadJsonObject.isNull("danaUID")) {
            velravikGetTokenBean.setDanaUID(payloadJsonObject.getString("danaUID"));
        }
        if (!payloadJsonObject.isNull("accessToken")) {
            velravikGetTokenBean.setAccessToken(payloadJsonObject.getString("accessToken"));
        }
        if (!payloadJsonObject.isNull("tokenSecret")) {
            velravikGetTokenBean.setTokenSecret(payloadJsonObject.getString("tokenSecret"));
        }

        VelravikGetTokenEvent event = new VelravikGetTokenEvent(cmd, serial, result, velravikGetTokenBean);
        EventBus.getDefault().post(event);
    }

    // 添加分组
    private void addGroup(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // The group is parsed only when there is a uid and a success; failures post null.
        String uid = null;
        Group group = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.getString("uid");
            if (result == 0) {
                group = ParseTableData.parseGroup(uid, payloadJsonObject);
            }
        }
        AddGroupEvent event = new AddGroupEvent(uid, group, 180, serial, result);
        EventBus.getDefault().post(event);
    }

    // 修改分组
    private void modifyGroup(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // uid is optional; only uid, status and serial reach the event.
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.getString("uid");
        }

        ModifyGroupEvent event = new ModifyGroupEvent(uid, 181, serial, result);
        EventBus.getDefault().post(event);
    }

    // 删除分组
    private void deleteGroup(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // With a uid, groupId is read on success, and result 1 is posted as 0 with an empty
        // groupId, as deleteScene does.
        String uid = null;
        String groupId = "";
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.getString("uid");
            if (result == 0) {
                groupId = payloadJsonObject.getString("groupId");
            } else if (result == 1) {
                result = 0;
            }
        }
        DeleteGroupEvent event = new DeleteGroupEvent(uid, groupId, 182, serial, result);
        EventBus.getDefault().post(event);
    }

    private void setDeviceParam(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // Device settings are parsed only when there is a uid and a success.
        String uid = null;
        DeviceSetting deviceSetting = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.getString("uid");
            if (result == 0) {
                deviceSetting = ParseTableData.parseDeviceSetting(uid, payloadJsonObject);
            }
        }
        SetDeviceParamEvent event = new SetDeviceParamEvent(uid, deviceSetting, 185, serial, result);
        EventBus.getDefault().post(event);
    }

    private void setGroupMember(int cmd, int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // uid is optional; the incoming cmd is kept.
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.getString("uid");
        }
        SetGroupMemberEvent event = new SetGroupMemberEvent(uid, cmd, serial, result);
        EventBus.getDefault().post(event);
    }

    private void setGroupMemberReport(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // Requires uid, and cmd is read back from the payload. Each of the four lists is optional
        // and is parsed on its own.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.getString("uid");
            int cmd = payloadJsonObject.getInt("cmd");

            List<GroupMember> addSuccessList = null;
            List<GroupMember> deleteSuccessList = null;
            List<SetGroupMemberFail> addFailList = null;
            List<SetGroupMemberFail> deleteFailList = null;
            // 上报总是按成功处理
            if (!payloadJsonObject.isNull("addSuccessList")) {
                JSONArray jsonArray = payloadJsonObject.getJSONArray("addSuccessList");
                addSuccessList = ParseTableData.parseGroupMembers(uid, jsonArray);
            }
            if (!payloadJsonObject.isNull("deleteSuccessList")) {
                JSONArray jsonArray = payloadJsonObject.getJSONArray("deleteSuccessList");
                deleteSuccessList = ParseTableData.parseGroupMembers(uid, jsonArray);
            }
            if (!payloadJsonObject.isNull("addFailList")) {
                JSONArray jsonArray = payloadJsonObject.getJSONArray("addFailList");
                addFailList = ParseTableData.parseSetGroupMemberFails(uid, jsonArray);
            }
            if (!payloadJsonObject.isNull("deleteFailList")) {
                JSONArray jsonArray = payloadJsonObject.getJSONArray("deleteFailList");
                deleteFailList = ParseTableData.parseSetGroupMemberFails(uid, jsonArray);
            }
            MyLogger.jLog().d(
                    "addSuccessListSize="
                            + (addSuccessList != null ? addSuccessList.size() : 0)
                            + "   deleteSuccessList="
                            + (deleteSuccessList != null ? deleteSuccessList.size() : 0)
                            + "   addFailListSize="
                            + (addFailList != null ? addFailList.size() : 0)
                            + "   deleteFailList="
                            + (deleteFailList != null ? deleteFailList.size() : 0)
            );
            SetGroupMemberReportEvent event = new SetGroupMemberReportEvent(cmd, serial, uid, 0, addSuccessList, deleteSuccessList,
                    addFailList, deleteFailList);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 申请大拿分享并绑定设备
     *
     * @param cmd
     * @param serial
     * @param result
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void danaleapplyServiceAndBind(int cmd, int serial, int result, JSONObject payloadJsonObject) throws JSONException {
        // response is a JSON string that is parsed again. Each field is set only when present, and
        // the bean is always non-null.
        VelravikApplyServiceResponeBean velravikApplyServiceResponeBean = new VelravikApplyServiceResponeBean();
        if (!payloadJsonObject.isNull("response")) {
            String respone = payloadJsonObject.getString("response");
            JSONObject responeJsonObject = new JSONObject(respone);
            if (!responeJsonObject.isNull("code")) {
                velravikApplyServiceResponeBean.setCode(responeJsonObject.getInt("code"));
            }
            if (!responeJsonObject.isNull("request_id")) {
                velravikApplyServiceResponeBean.setRequest_id(responeJsonObject.getInt("request_id"));
            }
            if (!responeJsonObject.isNull("code_msg")) {
                velravikApplyServiceResponeBean.setCode_msg(responeJsonObject.getString("code_msg"));
            }
            if (!responeJsonObject.isNull("body")) {
                velravikApplyServiceResponeBean.setBody(responeJsonObject.getString("body"));
            }
        }
        VelravikApplyServiceEven event = new VelravikApplyServiceEven(cmd, serial, result, velravikApplyServiceResponeBean);
        EventBus.getDefault().post(event);

    }

    private void velravikQueryShareUsers(int cmd, int serial, int result, JSONObject payloadJsonObject) throws JSONException {
        // uid and userList are optional; userList is cast to JSONArray, as in
        // velravikSearchUserName.
        DeviceShareBean deviceShareBean = new DeviceShareBean();
        if (!payloadJsonObject.isNull("uid")) {
            deviceShareBean.setUid(payloadJsonObject.getString("uid"));
        }

        if (!payloadJsonObject.isNull("userList")) {
            JSONArray jsonArray = (JSONArray) payloadJsonObject.get("userList");
            deviceShareBean.setShareAccoutBeenList(ParseTableData.parseVelravikAccoutBeanList(jsonArray));
        }
        VelravikQueryShareUsersEvent event = new VelravikQueryShareUsersEvent(cmd, serial, result, deviceShareBean);
        EventBus.getDefault().post(event);

    }

    private void enableSceneService(int result, int serial, JSONObject payloadJsonObject) throws JSONException {
        // Status-only relay with code 197.
        EventBus.getDefault().post(new EnableSceneServiceEvent(197, serial, result));
    }

    public void register() {
        // The isRegistered guard makes repeat calls harmless; unregister below has the matching
        // guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initHandler() {
        // Every message, whatever its what value, clears mPropertyReportKeys while holding mLock.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                synchronized (mLock) {
                    mPropertyReportKeys.clear();
                }
            }
        };
    }
}
