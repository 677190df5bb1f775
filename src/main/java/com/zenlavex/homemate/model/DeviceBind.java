/*
 * Binds a device, a camera, or a music device tied to an infrared transmitter to a gateway by
 * sending a bind command. On a successful matching reply, it stores every object the reply carries
 * in its local table and requests fresh data for the new device. The bind variants differ only in
 * the device type string and the optional JSON payload passed to CmdManage.deviceBindCmd.
 * onBindResult is an empty hook for callers to override, and it is called for every matching
 * reply, success or failure. Transport failures are posted as a DeviceBindEvent, so they take the
 * same path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GatewayServerDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.DeviceBindEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LoadUtil;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定设备。
 *
 */
public class DeviceBind extends BaseRequest {
    private static final String TAG = DeviceBind.class.getSimpleName();
    /**
     * Set by each bind call and passed to DeviceDao when the reply is stored.
     */
    private Context context;

    /**
     * 绑定设备
     *
     * @param context 上下文。
     * @param uid     网关uid。
     */
    public void bind(Context context, String uid) {
        bind(context, uid, "");
    }

    public void bind(Context context, String uid, String deviceType) {
        this.context = context;
        Command command = CmdManage.deviceBindCmd(context, uid, deviceType, null);
        doRequestAsync(context, this, command);
    }

    /**
     * 绑定摄像头。
     *
     * @param context    上下文。
     * @param uid        主网关uid。
     * @param userName   摄像头用户名。
     * @param password   摄像头密码。
     * @param cameraType 摄像头类型。
     */
    public void bindCamera(Context context, String uid, String userName, String password, int cameraType) {
        this.context = context;
        // The camera credentials and type go into a JSON payload. A JSONException is only printed,
        // so the command is still sent with whatever keys were added before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user", userName);
            jsonObject.put("password", password);
            jsonObject.put("type", cameraType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Command command = CmdManage.deviceBindCmd(context, uid, "14", jsonObject);
        doRequestAsync(context, this, command);
    }

    /**
     * 绑定hopeMusic。
     *
     * @param context    上下文。
     * @param uid        主网关uid。
     * @param irDeviceId 红外转发器deviceId。
     */
    public void bindHopeMusic(Context context, String uid, String irDeviceId) {
        this.context = context;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("irDeviceId", irDeviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Command command = CmdManage.deviceBindCmd(context, uid, "57", jsonObject);
        doRequestAsync(context, this, command);
    }

    /**
     * 绑定摄像头，可附带参数modelId和accessToken。
     */
    public void bindCamera(Context context, String uid, String userName, String password, int cameraType, String modelId, String accessToken) {
        this.context = context;
        // Same payload as the shorter bindCamera, except that modelId and accessToken are added
        // only when they are non-null, so absent values produce no keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user", userName);
            jsonObject.put("password", password);
            jsonObject.put("type", cameraType);
            if (modelId != null) {
                jsonObject.put("modelId", modelId);
            }
            if (accessToken != null) {
                jsonObject.put("accessToken", accessToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Command command = CmdManage.deviceBindCmd(context, uid, "14", jsonObject);
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(DeviceBindEvent event) {
        int reSerial = event.getSerial();
        // Only replies that pass needProcess and carry command number 48, which onAsyncException
        // also posts, are handled. The request is stopped and the registration dropped before any
        // table is touched.
        if (needProcess(reSerial) && event.getCmd() == 48) {
            stopRequest();
            unregisterEvent(this);
            if (event.getResult() == 0) {
                // Each DAO takes a list, so every single object from the reply is wrapped in a
                // one-element list. Any object the reply omits, that is, any null, is skipped.
                Gateway gateway = event.getGateway();
                if (gateway != null) {
                    List<Gateway> gateways = new ArrayList<>();
                    gateways.add(gateway);
                    new GatewayDao().updateGateways(gateways);
                }

                Device device = event.getDevice();
                if (device != null) {
                    List<Device> devices = new ArrayList<>();
                    devices.add(device);
                    new DeviceDao().updateDevices(context, devices);
                }

                DeviceStatus deviceStatus = event.getDeviceStatus();
                if (deviceStatus != null) {
                    List<DeviceStatus> deviceStatuses = new ArrayList<>();
                    deviceStatuses.add(deviceStatus);
                    new DeviceStatusDao().updateDeviceStatuses(deviceStatuses);
                }

                UserGatewayBind userGatewayBind = event.getUserGatewayBind();
                if (userGatewayBind != null) {
                    // The gateway-server row is built from the bind record and the current user
                    // name. The gateway's model and version are added only when the reply also
                    // carried a gateway.
                    GatewayServer gatewayServer = new GatewayServer();
                    gatewayServer.setUserName(UserCache.getCurrentUserName(mContext));
                    gatewayServer.setUid(userGatewayBind.getUid());
                    gatewayServer.setUserId(userGatewayBind.getUserId());
                    if (gateway != null) {
                        gatewayServer.setModel(gateway.getModel());
                        gatewayServer.setVersionId(gateway.getVersion_ID());
                    }
                    ArrayList<GatewayServer> gatewayServers = new ArrayList<GatewayServer>();
                    gatewayServers.add(gatewayServer);
                    new GatewayServerDao().updateGatewayServers(gatewayServers);
                    List<UserGatewayBind> userGatewayBinds = new ArrayList<>();
                    userGatewayBinds.add(userGatewayBind);
                    new UserGatewayBindDao().updateUserGatewayBinds(userGatewayBinds);
                }

                CameraInfo cameraInfo = event.getCameraInfo();
                if (cameraInfo != null) {
                    List<CameraInfo> cameraInfos = new ArrayList<>();
                    cameraInfos.add(cameraInfo);
                    new CameraInfoDao().updateCameraInfos(cameraInfos);
                }

                List<Timing> timingList = event.getTimingList();
                if (timingList != null) {
                    new TimingDao().updateTimings(timingList);
                }

                List<TimingGroup> timingGroupList = event.getTimingGroupList();
                if (timingGroupList != null) {
                    new TimingGroupDao().updateTimingGroups(timingGroupList);
                }

                // Runs only when the reply included a device. It requests a remote-only load of
                // the messagePush table for the device's uid with refresh notification, and asks
                // for that uid's hub data to be loaded again.
                if (device != null) {
                    LoadParam param = new LoadParam();
                    param.notifyRefresh = true;
                    param.requestConfig = RequestConfig.getOnlyRemoteConfig();
                    LoadTarget loadTarget = new LoadTarget();
                    loadTarget.uid = device.getUid();
                    loadTarget.target = device.getUid();
                    loadTarget.tableName = "messagePush";
                    param.loadTarget = loadTarget;
                    LoadUtil.noticeLoadTable(param);
                    LoadUtil.noticeLoadHubData(device.getUid(), -1);
                }

            }
            // Called for every matching reply, with the reply's own uid and result, whether or not
            // anything was stored.
            onBindResult(event.getUid(), reSerial, event.getResult());
        } else {
            LogUtil.e(TAG, "onEventMainThread()-" + "Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 设备绑定回调。
     *
     * @param uid    网关uid。
     * @param serial 请求序列号。
     * @param result 0成功，非0错误码。
     */
    public void onBindResult(String uid, int serial, int result) {
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // The failure uses command number 48 so that onEventMainThread accepts it. The local
        // writes there run only if its result is 0.
        DeviceBindEvent event = new DeviceBindEvent(uid, 48, serial, errorCode);
        EventBus.getDefault().post(event);
    }
}
