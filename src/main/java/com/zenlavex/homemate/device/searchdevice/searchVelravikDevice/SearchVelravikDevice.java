/*
 * Finds cameras on the local network through the vendor SDK and reports which of them are not yet
 * added to the account, and separately takes one device through unbind, bind and add. The search
 * path is toLoginDanaleplatform, then onResultReturn with the token, then loginByAccessToken,
 * searchVelravikDevice, checkDeviceAddState and finally the listener's
 * onSearchCanAddVelravikDevice. The rebind path is checkDeviceModelIds, which caches the device's
 * product code and unbinds it; onUnbindResult then binds, and onBindResult adds. A failed add
 * unbinds again, and addFailDeviceIds lets onUnbindResult stop there instead of looping. The
 * search failure callbacks report canAddDeviceStates as it stands. That list is refilled only by
 * checkDeviceAddState and stays null until a check has run.
 */
package com.zenlavex.homemate.device.searchdevice.searchVelravikDevice;

import android.content.Context;
import android.util.Log;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.SearchLanDeviceResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.model.DeviceBind;
import com.zenlavex.homemate.model.DeviceUnbind;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds Velravik cameras on the LAN and binds them. The search flow is: fetch an access token, log
 * in with it, search the LAN, check each device's add state, then report the addable ones.
 * checkDeviceModelIds runs a separate chain that unbinds a device, then binds it and adds it.
 */
public class SearchVelravikDevice implements BaseResultListener {
    private static final String TAG = SearchVelravikDevice.class.getSimpleName();
    /**
     * Rebuilt at the start of each add-state check and filled only with states whose add type is
     * AddType.NO_ADDED. Failure callbacks elsewhere pass whatever this field holds at that moment.
     */
    private List<DeviceAddState> canAddDeviceStates;
    /**
     * Receives every checked state whose add type is anything other than NO_ADDED.
     */
    private List<DeviceAddState> cannotAddDeviceStates;
    /**
     * Application context taken in the constructor. It is used for the bind and unbind calls, the
     * user-name lookup and the camera alias string.
     */
    private Context mAppContext;

    /**
     * Set in onResultReturn and read by onUnbindResult when it binds. A rebind therefore needs a
     * token fetch that has already succeeded on this instance.
     */
    private String globalAccessToken;
    private String globaltokenSecret;
    /**
     * Replaced with a new list on each LAN search, so ids from an earlier search are not sent to
     * the next add-state check.
     */
    private List<String> allDeviceIds;
    /**
     * Appended on each successful add. Nothing in this class reads or clears it, so it grows for
     * the life of the instance.
     */
    private List<String> addSuccessDeviceIds;
    /**
     * Marks devices whose add failed. Each failure appends the id once, and onUnbindResult's
     * remove(Object) takes out one occurrence, so each failure suppresses exactly one rebind.
     */
    private List<String> addFailDeviceIds;
    private DeviceBind deviceBind;
    private DeviceUnbind deviceUnbind;
    /**
     * Device info keyed by device id, filled by checkDeviceModelIds and read for the product code
     * in onUnbindResult. Entries are never removed. ConcurrentHashMap rejects null keys and
     * values, so an info with a null id throws inside the caught block of checkDeviceModelIds.
     */
    private ConcurrentHashMap<String, DeviceOtherInfo> mDeviceOtherInfos = new ConcurrentHashMap<>();

    public SearchVelravikDevice(Context context) {
        this.mAppContext = context.getApplicationContext();
        addSuccessDeviceIds = new ArrayList<>();
        addFailDeviceIds = new ArrayList<>();
        // The bind and unbind handlers must exist before checkDeviceModelIds or addVelravikDevice
        // can run.
        initBind();
    }

    /**
     * Public entry point for the search; it only requests the token. If the token event fails, or
     * lacks a token or secret, the flow ends in onResultReturn and the listener is never called.
     */
    public void toLoginDanaleplatform() {
        getVelravikAccessToken();
    }

    /**
     * Called only after a successful login. It reports to the listener exactly once per search,
     * either from onFailure, from the empty-list branch or through checkDeviceAddState, unless
     * that method finds no session.
     */
    private void searchVelravikDevice() {
        allDeviceIds = new ArrayList<>();
        Connection.searchLanDevice(0, DeviceType.ALL, new DeviceResultHandler() {
            @Override
            public void onFailure(DeviceResult result, int errCode) {
                // The add-state check has not run for this search, so the listener gets the list
                // from the previous search, or null if none has run.
                MyLogger.jLog().d("searchVelravikDevice:onFailure()");
                if (mOnSearchCanAddVelravikDeviceListener != null) {
                    mOnSearchCanAddVelravikDeviceListener.onSearchCanAddVelravikDevice(canAddDeviceStates);
                }
            }

            @Override
            public void onSuccess(DeviceResult result) {
                // Results for any other command are ignored, and the listener is not called for
                // them.
                if (result.getRequestCommand() == DeviceCmd.searchLanDevice) {
                    SearchLanDeviceResult ret = (SearchLanDeviceResult) result;
                    // An empty or missing LAN list skips the add-state check and reports an empty
                    // list to the listener.
                    if (ret.getLanDeviceList() != null && ret.getLanDeviceList().size() > 0) {
                        // Collects the ids in list order. For example, two cameras found give a
                        // two-id list that is checked in a single request.
                        for (int i = 0; i < ret.getLanDeviceList().size(); i++) {
                            allDeviceIds.add(ret.getLanDeviceList().get(i).getDeviceId());
                        }
                        checkDeviceAddState(allDeviceIds);
                    } else if (mOnSearchCanAddVelravikDeviceListener != null) {
                        mOnSearchCanAddVelravikDeviceListener.onSearchCanAddVelravikDevice(new ArrayList<DeviceAddState>());
                    }
                }
            }
        });
    }

    /**
     * Both result lists are emptied before the request so the callbacks report only this round.
     */
    private void checkDeviceAddState(List<String> checkAddDeviceIds) {
        canAddDeviceStates = new ArrayList<>();
        cannotAddDeviceStates = new ArrayList<>();
        // With no session the check is skipped, and the only trace is a log line; the listener is
        // not called.
        Session velravikSession = Velravik.getSession();
        if (velravikSession != null) {
            velravikSession.getDeviceAddState(0,
                    checkAddDeviceIds,
                    1,
                    checkAddDeviceIds.size(),
                    new PlatformResultHandler() {
                        @Override
                        public void onCommandExecFailure(PlatformResult result, int errCode) {
                            // The list was just emptied above, so on failure the listener receives
                            // an empty list rather than an earlier result.
                            MyLogger.jLog().d("checkDeviceAddState():onCommandExecFailure() ,platformResult=" + result);
                            //设备搜索失败，进行回调
                            if (mOnSearchCanAddVelravikDeviceListener != null) {
                                mOnSearchCanAddVelravikDeviceListener.onSearchCanAddVelravikDevice(canAddDeviceStates);
                            }
                        }

                        @Override
                        public void onOtherFailure(PlatformResult result, HttpException httpException) {
                            MyLogger.jLog().d("checkDeviceAddState():onOtherFailure() ,platformResult=" + result);
                            //设备搜索失败，进行回调
                            if (mOnSearchCanAddVelravikDeviceListener != null) {
                                mOnSearchCanAddVelravikDeviceListener.onSearchCanAddVelravikDevice(canAddDeviceStates);
                            }
                        }

                        @Override
                        public void onSuccess(PlatformResult result) {
                            GetDeviceAddStateResult ret = (GetDeviceAddStateResult) result;
                            List<DeviceAddState> deviceAddStateList = ret.getDeviceState();
                            // Example: three states, one with NO_ADDED, put one entry in
                            // canAddDeviceStates and two in cannotAddDeviceStates. The listener
                            // then receives the single addable state.
                            for (int i = 0; i < deviceAddStateList.size(); i++) {
                                //分别保存到不同集合
                                if (AddType.NO_ADDED == deviceAddStateList.get(i).getAddType()) {
                                    canAddDeviceStates.add(deviceAddStateList.get(i));
                                } else {
                                    cannotAddDeviceStates.add(deviceAddStateList.get(i));
                                }
                            }
                            //将可添加进行回调
                            if (mOnSearchCanAddVelravikDeviceListener != null) {
                                mOnSearchCanAddVelravikDeviceListener.onSearchCanAddVelravikDevice(canAddDeviceStates);
                            }
                        }
                    });
        } else {
            LogUtil.d(TAG, "Velravik Session is null");
        }
    }

    /**
     * Starts the rebind chain for one device, identified by the query's uid. Its failure callbacks
     * report canAddDeviceStates from the last search, even though no search ran here.
     */
    public void checkDeviceModelIds(final DeviceQueryUnbind deviceQueryUnbind) {
        List<String> checkModelDeviceIds = new ArrayList<>();
        checkModelDeviceIds.add(deviceQueryUnbind.getUid());
        Velravik.getSession().getDeviceOtherInfo(0, checkModelDeviceIds, new PlatformResultHandler() {
            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int i) {
                MyLogger.jLog().d("checkDeviceModelIds():onCommandExecFailure() " + platformResult);
                //设备搜索失败，进行回调
                if (mOnSearchCanAddVelravikDeviceListener != null) {
                    mOnSearchCanAddVelravikDeviceListener.onSearchCanAddVelravikDevice(canAddDeviceStates);
                }
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                MyLogger.jLog().d("checkDeviceModelIds():onOtherFailure() " + platformResult);
                //设备搜索失败，进行回调
                if (mOnSearchCanAddVelravikDeviceListener != null) {
                    mOnSearchCanAddVelravikDeviceListener.onSearchCanAddVelravikDevice(canAddDeviceStates);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                try {
                    GetDeviceOtherInfoResult ret = (GetDeviceOtherInfoResult) result;
                    List<DeviceOtherInfo> deviceOtherInfos = ret.getDeviceOtherInfos();
                    // Every returned info is cached, but only the entry whose id equals the
                    // requested uid is unbound. If the response lacks that id, nothing happens and
                    // the listener is not told.
                    for (DeviceOtherInfo deviceOtherInfo : deviceOtherInfos) {
                        mDeviceOtherInfos.put(deviceOtherInfo.getDeviceId(), deviceOtherInfo);
                    }
                    for (int i = 0; i < deviceOtherInfos.size(); i++) {
                        if (deviceOtherInfos.get(i).getDeviceId().equals(deviceQueryUnbind.getUid())) {
                            deviceUnbind.unBind(mAppContext, deviceOtherInfos.get(i).getDeviceId());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void initBind() {
        // Bind callback, reached from onUnbindResult's bindCamera request.
        deviceBind = new DeviceBind() {
            @Override
            public void onBindResult(String deviceId, int serial, int resultCode) {
                Log.d(TAG, "onBindResult result:" + resultCode);
                // Only result code 0 continues to the add. Other bind results are logged and
                // reported to the listener.
                if (resultCode == 0) {//绑定成功
                    Log.i(TAG, deviceId + "绑定365成功");
                    // The alias is the camera name from string resources. The add's outcome is
                    // recorded only in addSuccessDeviceIds or addFailDeviceIds.
                    addVelravikDevice(deviceId, mAppContext.getString(R.string.xiao_ou_camera));
                    // The listener hears that the bind finished as soon as the add is requested,
                    // before addVelravikDevice gets its result.
                    if (mOnSearchCanAddVelravikDeviceListener != null) {
                        mOnSearchCanAddVelravikDeviceListener.onBindVelravikDeviceFinish(deviceId, serial, resultCode);
                    }
                } else if (mOnSearchCanAddVelravikDeviceListener != null) {
                    mOnSearchCanAddVelravikDeviceListener.onBindVelravikDeviceFinish(deviceId, serial, resultCode);
                }
            }
        };

        // Unbind callback, reached both from checkDeviceModelIds and from a failed add in
        // addVelravikDevice.
        deviceUnbind = new DeviceUnbind() {
            @Override
            public void onUnbindResult(String deviceId, int serial, int result) {
                // Only a successful unbind continues to binding, unless it undid the bind of a
                // failed add. It needs an entry for deviceId in mDeviceOtherInfos and a
                // globalAccessToken already set by onResultReturn.
                if (!addFailDeviceIds.remove(deviceId) && result == 0) {//解绑成功，进行绑定
                    deviceBind.bindCamera(mAppContext, deviceId, UserCache.getCurrentUserName(mAppContext), "", 3,
                            mDeviceOtherInfos.get(deviceId).getProductCode(), globalAccessToken);
                    // Logged once the bind request is sent; the bind's own outcome arrives later
                    // in onBindResult.
                    Log.i(TAG, deviceId + "解绑365成功");
                }
            }
        };

    }

    /**
     * Adds a freshly bound device to the account under the given alias. Success only records the
     * id.
     */
    private void addVelravikDevice(final String deviceId, String deviceAlias) {
        Velravik.getSession().addDevice(0, deviceId, deviceAlias, null, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                //记录添加成功的设备
                addSuccessDeviceIds.add(deviceId);
            }

            // Setting the marker before unBind matters because onUnbindResult checks it. Without
            // it, the unbind would trigger another bind and add, repeating for as long as the add
            // keeps failing.
            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int i) {
                // A failed add unbinds the device, and that unbind does not bind it again.
                addFailDeviceIds.add(deviceId);
                deviceUnbind.unBind(mAppContext, deviceId);
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                // Same handling as a command failure: mark the id, then unbind without rebinding.
                addFailDeviceIds.add(deviceId);
                deviceUnbind.unBind(mAppContext, deviceId);
            }
        });
    }

    /**
     * Passes this object as the result listener, so the answer arrives in onResultReturn.
     */
    private void getVelravikAccessToken() {
        DeviceApi.velravikGetAccessToken(this);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // A successful event is cast to VelravikGetTokenEvent; any other event type would throw
        // ClassCastException here.
        if (event.isSuccess()) {
            VelravikGetTokenEvent velravikGetTokenEvent = (VelravikGetTokenEvent) event;
            VelravikGetTokenBean velravikGetTokenBean = velravikGetTokenEvent.getVelravikGetTokenBean();
            // The bean, the token and the secret must all be non-null. Otherwise the fields keep
            // their old values and no login happens.
            if (velravikGetTokenBean != null && velravikGetTokenBean.getAccessToken() != null && velravikGetTokenBean.getTokenSecret() != null) {
                globalAccessToken = velravikGetTokenBean.getAccessToken();
                globaltokenSecret = velravikGetTokenBean.getTokenSecret();
                loginByAccessToken(velravikGetTokenBean.getAccessToken(), velravikGetTokenBean.getTokenSecret());
            }
        }
    }

    private void loginByAccessToken(String accessToken, String tokenScerect) {
        Session.loginWithTokenAuth(0, accessToken, tokenScerect, AppType.ANDROID, null, null, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                MyLogger.jLog().d("loginByAccessToken:onSuccess");
                // The search is asynchronous; its own callbacks report the result to the listener.
                searchVelravikDevice();
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errCode) {
                MyLogger.jLog().d("loginByAccessToken:onCommandExecFailure,PlatformResult=" + result);
                //登录失败，异常也需要进行回调
                if (mOnSearchCanAddVelravikDeviceListener != null) {
                    // Login failed before any search, so the listener gets the list from an
                    // earlier search, or null.
                    mOnSearchCanAddVelravikDeviceListener.onSearchCanAddVelravikDevice(canAddDeviceStates);
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException httpException) {
                MyLogger.jLog().d("loginByAccessToken:onOtherFailure,PlatformResult=" + result);
                //登录失败，异常也需要进行回调
                if (mOnSearchCanAddVelravikDeviceListener != null) {
                    mOnSearchCanAddVelravikDeviceListener.onSearchCanAddVelravikDevice(canAddDeviceStates);
                }
            }
        });
    }

    //设置完成一次搜索的接口回调
    public void setOnSearchCanAddVelravikDevice(OnSearchCanAddVelravikDeviceListener onSearchCanAddVelravikDeviceListener) {
        // Every callback checks this field for null. Results that arrive while no listener is set
        // are dropped, and a later set does not replay them.
        mOnSearchCanAddVelravikDeviceListener = onSearchCanAddVelravikDeviceListener;
    }

    private OnSearchCanAddVelravikDeviceListener mOnSearchCanAddVelravikDeviceListener;

    /**
     * Receives both the per-search result and the outcome of each bind. The bind outcome comes
     * before the device is added.
     */
    public interface OnSearchCanAddVelravikDeviceListener {
        /**
         * 可以绑定的Danale设备搜索结束后，进行回调
         *
         * @param canAddDaleDeviceStates 可以进行绑定的设备集合
         */
        void onSearchCanAddVelravikDevice(List<DeviceAddState> canAddDaleDeviceStates);

        /**
         * 绑定Danale设备完成后，进行回调
         *
         * @param deviceId   绑定后的设备id
         * @param serial     绑定请求的序号
         * @param resultCode 绑定结果
         */
        void onBindVelravikDeviceFinish(String deviceId, int serial, int resultCode);

    }
}
