/*
 * Stand-in for the outside camera SDK's session on the camera cloud, over the in-memory cloud of
 * com.velravik.video.sdk.StandinCloud; results reach the handlers on the main looper.
 *
 * Token rule, kept by the app-server stand-in (stubs/standin) without shared code: for cmd 148 the app server answers
 * the logged-in account whose user id is U with
 *     accessToken = "standin-token-" + U,  tokenSecret = "standin-secret-" + U,
 *     danaUID = U,  danaUserName = the account's user name.
 * loginWithTokenAuth accepts exactly such pairs (U not empty) and refuses any other pair with error 1001; the
 * session's user id and user name are then U. A device added by another account names its owner by the owner's
 * accessToken (DeviceAddState.getOwnerName()), which is what the app asks the app server to name with cmd 137.
 *
 * Devices: addDevice makes the session's user the owner of a camera nobody has added (error 5002 when another
 * account has); MINE lists the user's cameras, SHARE_WITH_ME the cameras of other accounts (the app server decides
 * what is shared) until deleteDeviceShare removes one. Deleting a device, or listing the messages of one, that the
 * user neither owns nor shares fails with 5007. A session replaced by a later login fails every call with a
 * login-status error.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.entity.AppType;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.StandinCloud;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.CheckDeviceRomVersionResult;
import com.velravik.video.sdk.platform.result.GetDevMsgListResult;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Session {
    private static final String TOKEN_PREFIX = "standin-token-", SECRET_PREFIX = "standin-secret-";
    private static final int ERROR_TOKEN = 1001, ERROR_ADDED_BY_OTHER = 5002, ERROR_NO_DEVICE = 5007;
    private static Session session;
    private final String username;
    private String country;

    private Session(String username) {
        this.username = username;
    }

    public static void loginWithTokenAuth(int requestId, String accessToken, String tokenSecret, AppType appType,
                                          String appDid, String pushToken, PlatformResultHandler handler) {
        PlatformResult result = new PlatformResult(requestId, null);
        if (accessToken == null || tokenSecret == null || !accessToken.startsWith(TOKEN_PREFIX)
                || accessToken.length() == TOKEN_PREFIX.length()
                || !tokenSecret.equals(SECRET_PREFIX + accessToken.substring(TOKEN_PREFIX.length()))) {
            StandinCloud.fail(handler, result, ERROR_TOKEN);
            return;
        }
        synchronized (Session.class) {
            session = new Session(accessToken.substring(TOKEN_PREFIX.length()));
        }
        StandinCloud.succeed(handler, result);
    }

    public static synchronized Session getSession() {
        return session;
    }

    public static void getCurrentCountryCodes(int requestId, PlatformResultHandler handler) {
        Session current = getSession();
        PlatformResult result = new PlatformResult(requestId, PlatformCmd.getCurrentCountryCode);
        if (current == null) {
            StandinCloud.failLogin(handler, result);
            return;
        }
        current.country = "CN".equals(Locale.getDefault().getCountry()) ? "CN" : "US";
        StandinCloud.succeed(handler, result);
    }

    public String getCountry() {
        return country;
    }

    public String getUserId() {
        return username;
    }

    public String getUsername() {
        return username;
    }

    public String getServerPath() {
        return System.getProperty("velravik.cloud.url", "http://127.0.0.1");
    }

    public void getDeviceList(int requestId, GetType getType, int page, int size, PlatformResultHandler handler) {
        GetDeviceListResult result = new GetDeviceListResult(requestId, page(devices(getType), page, size));
        if (loggedIn(handler, result)) {
            StandinCloud.succeed(handler, result);
        }
    }

    public void deleteDevice(int requestId, String deviceId, PlatformResultHandler handler) {
        PlatformResult result = new PlatformResult(requestId, null);
        if (loggedIn(handler, result)) {
            StandinCloud.Camera camera = StandinCloud.camera(deviceId);
            synchronized (camera) {
                if (!username.equals(camera.owner)) {
                    StandinCloud.fail(handler, result, ERROR_NO_DEVICE);
                    return;
                }
                camera.owner = null;
                camera.unshared.clear();
            }
            StandinCloud.succeed(handler, result);
        }
    }

    public void deleteDeviceShare(int requestId, String deviceId, PlatformResultHandler handler) {
        PlatformResult result = new PlatformResult(requestId, null);
        if (loggedIn(handler, result)) {
            StandinCloud.Camera camera = StandinCloud.camera(deviceId);
            synchronized (camera) {
                if (!sharedWithMe(camera)) {
                    StandinCloud.fail(handler, result, ERROR_NO_DEVICE);
                    return;
                }
                camera.unshared.add(username);
            }
            StandinCloud.succeed(handler, result);
        }
    }

    public void checkDeviceRomVersion(int requestId, List<String> deviceIds, int page, int size, PlatformResultHandler handler) {
        List<RomCheckInfo> infos = new ArrayList<>();
        for (String deviceId : deviceIds) {
            StandinCloud.Camera camera = StandinCloud.camera(deviceId);
            if (mayUse(camera)) {
                String url;
                try {
                    url = StandinCloud.romFile().toURI().toString();
                } catch (IOException e) {
                    url = null;
                }
                infos.add(new RomCheckInfo(deviceId, camera.romVersion, !StandinCloud.NEWEST_ROM.equals(camera.romVersion),
                        StandinCloud.NEWEST_ROM, StandinCloud.ROM_CHANGE_LOG, url, StandinCloud.romMd5()));
            }
        }
        CheckDeviceRomVersionResult result = new CheckDeviceRomVersionResult(requestId, page(infos, page, size));
        if (loggedIn(handler, result)) {
            StandinCloud.succeed(handler, result);
        }
    }

    /** The camera's alarm messages with startTime <= create time < endTime, newest first. */
    public void getDevMsgList(int requestId, String deviceId, PushMsgType msgType, long startTime, long endTime, int size,
                              PlatformResultHandler handler) {
        StandinCloud.Camera camera = StandinCloud.camera(deviceId);
        List<PushMsg> msgs = new ArrayList<>();
        List<Long> alarms = camera.alarms();
        for (int i = alarms.size() - 1; i >= 0 && msgs.size() < size; i--) {
            long t = alarms.get(i);
            if (t >= startTime && t < endTime) {
                msgs.add(new PushMsg(deviceId + "_" + t, t, PushMsgType.MOTION));
            }
        }
        GetDevMsgListResult result = new GetDevMsgListResult(requestId, msgs);
        if (loggedIn(handler, result)) {
            if (mayUse(camera)) {
                StandinCloud.succeed(handler, result);
            } else {
                StandinCloud.fail(handler, result, ERROR_NO_DEVICE);
            }
        }
    }

    public void getDeviceOtherInfo(int requestId, List<String> deviceIds, PlatformResultHandler handler) {
        List<DeviceOtherInfo> infos = new ArrayList<>();
        for (String deviceId : deviceIds) {
            infos.add(new DeviceOtherInfo(deviceId, StandinCloud.PRODUCT_CODE));
        }
        GetDeviceOtherInfoResult result = new GetDeviceOtherInfoResult(requestId, infos);
        if (loggedIn(handler, result)) {
            StandinCloud.succeed(handler, result);
        }
    }

    public void getDeviceAddState(int requestId, List<String> deviceIds, int page, int size, PlatformResultHandler handler) {
        List<DeviceAddState> states = new ArrayList<>();
        for (String deviceId : deviceIds) {
            StandinCloud.Camera camera = StandinCloud.camera(deviceId);
            String owner = camera.owner;
            AddType addType = owner == null ? AddType.NO_ADDED : owner.equals(username) ? AddType.ADDED_BY_ME : AddType.ADDED_BY_OTHER;
            states.add(new DeviceAddState(deviceId, addType, owner == null ? null : TOKEN_PREFIX + owner,
                    camera.online ? OnlineType.ONLINE : OnlineType.OFFLINE));
        }
        GetDeviceAddStateResult result = new GetDeviceAddStateResult(requestId, page(states, page, size));
        if (loggedIn(handler, result)) {
            StandinCloud.succeed(handler, result);
        }
    }

    public void addDevice(int requestId, String deviceId, String alias, String password, PlatformResultHandler handler) {
        PlatformResult result = new PlatformResult(requestId, null);
        if (loggedIn(handler, result)) {
            StandinCloud.Camera camera = StandinCloud.camera(deviceId);
            synchronized (camera) {
                if (camera.owner != null && !camera.owner.equals(username)) {
                    StandinCloud.fail(handler, result, ERROR_ADDED_BY_OTHER);
                    return;
                }
                camera.owner = username;
            }
            StandinCloud.succeed(handler, result);
        }
    }

    private boolean loggedIn(PlatformResultHandler handler, PlatformResult result) {
        if (getSession() != this) {
            StandinCloud.failLogin(handler, result);
            return false;
        }
        return true;
    }

    private List<Device> devices(GetType getType) {
        List<Device> devices = new ArrayList<>();
        for (StandinCloud.Camera camera : StandinCloud.cameras()) {
            if (getType == GetType.MINE ? username.equals(camera.owner) : sharedWithMe(camera)) {
                devices.add(new Device(camera.id, camera.online ? OnlineType.ONLINE : OnlineType.OFFLINE, camera.ip()));
            }
        }
        return devices;
    }

    private boolean sharedWithMe(StandinCloud.Camera camera) {
        return camera.owner != null && !camera.owner.equals(username) && !camera.unshared.contains(username);
    }

    private boolean mayUse(StandinCloud.Camera camera) {
        return username.equals(camera.owner) || sharedWithMe(camera);
    }

    /** Page page (from 1) of size items. */
    private static <T> List<T> page(List<T> items, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(from + size, items.size())));
    }
}
