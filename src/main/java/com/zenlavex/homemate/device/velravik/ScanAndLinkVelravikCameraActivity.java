/*
 * Binds cameras found on the local network to the user's account under a 60-second countdown shown
 * on screen. onCreate starts a once-per-second COUNTDOWN message and requests an access token; a
 * good token logs into the camera SDK session, which starts a LAN search, then an add-state query,
 * then a product-info query. Each addable device then goes through an unbind, bind and
 * platform-add chain, and only successful adds land in addSuccessDeviceIds. The countdown handler
 * watches that list and opens the device settings screen, the failure screen or a timeout dialog.
 * Most failed steps retry after a delay, but only while countdownTime is above zero.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.AirLink;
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
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.model.DeviceBind;
import com.zenlavex.homemate.model.DeviceUnbind;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.sharedPreferences.WifiCache;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.view.custom.DialogFragmentOneButton;
import com.tencent.stat.StatService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 小欧摄像头的绑定相关
 */
public class ScanAndLinkVelravikCameraActivity extends BaseActivity implements BaseResultListener {
    private static final String TAG = ScanAndLinkVelravikCameraActivity.class.getSimpleName();
    /**
     * Intent extra keys read in onCreate; the Wi-Fi name and password they carry are written to
     * WifiCache only when at least one device is added.
     */
    public static final String SSID_KEY = "ssid_key";
    public static final String PASSWORD_KEY = "password_key";
    private String ssid;
    private String password;
    private TextView tip_tv, time_tv;
    private Button button;

    private boolean isPaused = false;
    /**
     * Seconds left, lowered once per COUNTDOWN tick; every retry path checks that it is above
     * zero, so retries stop being scheduled once it reaches 0.
     */
    private int countdownTime = 60;
    private static final int COUNTDOWN = 1;
    /**
     * Ids whose platform add succeeded. Each LAN search replaces it with a new empty list, and
     * only addVelravikDevice's onSuccess adds to it.
     */
    private List<String> addSuccessDeviceIds;
    private List<String> allDeviceIds;
    /**
     * Result of the add-state query: NO_ADDED devices go into canAddDeviceStates and every other
     * state into cannotAddDeviceStates. Each query replaces both lists.
     */
    private List<DeviceAddState> canAddDeviceStates;
    private List<DeviceAddState> cannotAddDeviceStates;
    private WifiManager wifimanager;
    private ImageView deviceSearchImageView;
    /**
     * Drives the countdown and all delayed retries. It is set to null when the countdown hands off
     * to device settings and in onDestroy; handerSearchDevice checks for null before posting.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNTDOWN:
                    Log.d(TAG, "countdownTime:" + countdownTime);
                    // The old value is compared before it drops. Starting at 60, ticks show 59
                    // down to 0, and the tick that reads 0 (leaving -1) takes the else branch,
                    // about 60 seconds after the first tick.
                    if (countdownTime-- > 0) {
                        tip_tv.setText(getString(R.string.connecting_velravik_camera_tips, countdownTime + ""));
                        // Leaves early once every device this query marked addable has been added.
                        // For example, two NO_ADDED devices and two successful adds give sizes 2
                        // == 2.
                        if (canAddDeviceStates != null && addSuccessDeviceIds != null && canAddDeviceStates.size() > 0 && addSuccessDeviceIds.size() > 0) {
                            if (canAddDeviceStates.size() == addSuccessDeviceIds.size()) {//所有可以绑定的设备均绑定成功
                                directDeviceSetting(addSuccessDeviceIds);
                                // Nulling the handler after directDeviceSetting has removed
                                // pending ticks means the check below schedules no further tick.
                                handler = null;
                            }
                        }
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(COUNTDOWN, 1000);
                        }
                    } else {
                        // Countdown over: any successful add wins over the failure screen, and the
                        // timeout dialog shows only when nothing was added and no device was
                        // reported as already bound.
                        stopAnim();
                        if (addSuccessDeviceIds != null && addSuccessDeviceIds.size() > 0) {
                            directDeviceSetting(addSuccessDeviceIds);
                        } else {//'如果绑定失败了，还是需要搜索添加失败的设备的
                            if (cannotAddDeviceStates != null && cannotAddDeviceStates.size() > 0) {
                                Intent intent = new Intent(ScanAndLinkVelravikCameraActivity.this, VelravikAddDeviceFailActivity.class);
                                // The already-bound devices and the current access token are
                                // handed to the failure screen.
                                intent.putExtra("cannot_add_device_list", (Serializable) cannotAddDeviceStates);
                                intent.putExtra("accessToken_key", globalAccessToken);
                                startActivity(intent);
                                handler.removeMessages(COUNTDOWN);
                                finish();
                            } else {
                                timeout();
                            }
                        }

                    }
                    break;
            }
        }
    };

    /**
     * Product info keyed by device id, filled by checkDeviceModelIds. The unbind and bind
     * callbacks read the product code from here by uid, so an entry must exist before a device
     * enters that chain.
     */
    private ConcurrentHashMap<String, DeviceOtherInfo> mDeviceOtherInfos = new ConcurrentHashMap<>();

    //解绑请求依次间隔2秒发出
    private int delayIndex = 0;

    /**
     * 绑定小欧摄像头
     */
    private DeviceBind deviceBind;

    /**
     * 解除绑定小欧摄像头
     */
    private DeviceUnbind deviceUnbind;

    /**
     * 添加失败的设备只解绑，解绑后不再重新绑定
     */
    private DeviceUnbind deviceUnBindNotNeedBind;
    private String velravikAddDeviceId;
    private String globalAccessToken;
    private String globaltokenSecret;


    /**
     * Saves the Wi-Fi credentials, loads the stored Device row for each added id, and opens the
     * settings screen with that list before closing this screen.
     */
    private void directDeviceSetting(List<String> addSuccessDeviceIds) {
        WifiCache.savePassword(this, ssid, password);
        List<Device> addSuccessDevices = new LinkedList<>();
        DeviceDao deviceDao = new DeviceDao();
        for (int i = 0; i < addSuccessDeviceIds.size(); i++) {
            // Takes the first row the DAO returns for each id, so every added id must already have
            // a local row or get(0) throws.
            addSuccessDevices.add(deviceDao.selAllDevices(addSuccessDeviceIds.get(i)).get(0));
        }
        //直接跳进设备设置页面
        Intent intent = new Intent(this, DeviceSettingActivity.class);
        intent.putExtra("deviceType", R.string.xiao_ou_camera);
        intent.putExtra("add_success_device_list", (Serializable) addSuccessDevices);
        startActivity(intent);
        // Pending ticks are removed so the countdown cannot fire again while this screen finishes.
        handler.removeMessages(COUNTDOWN);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vicenter_bind_activity);
        button = (Button) findViewById(R.id.cancelButton);
        button.setOnClickListener(this);
        deviceSearchImageView = (ImageView) findViewById(R.id.deviceSearchImageView);
        button.setOnClickListener(this);
        tip_tv = (TextView) findViewById(R.id.tipsTextView);
        time_tv = (TextView) findViewById(R.id.countDownTextView);
        time_tv.setVisibility(View.VISIBLE);
        tip_tv.setText(getString(R.string.connecting_velravik_camera_tips, countdownTime + ""));
        button.setText(R.string.cancel);
        // Assumes the starting intent always carries extras; getExtras() returning null would
        // throw here.
        ssid = getIntent().getExtras().getString(SSID_KEY);
        password = getIntent().getExtras().getString(PASSWORD_KEY);
        wifimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        startAnim();
        // Must run before the token and search chain starts, because the unbind and bind callbacks
        // it creates are used once device info arrives.
        initBind();
        // Optional single target; when present, the LAN search keeps only the device with this id.
        velravikAddDeviceId = getIntent().getStringExtra("velravik_camera_deviceid_key");
        // The first tick runs at once and then reschedules itself every second.
        handler.sendEmptyMessage(COUNTDOWN);
        getVelravikAccessToken();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * Runs a LAN search; found ids go to checkDeviceAddState, and an empty result or a failure
     * schedules another search 5 seconds later.
     */
    private void searchVelravikDevice() {
        if (!isFinishingOrDestroyed()) {
            // Fresh lists on every search, so the countdown's size check compares only against the
            // adds recorded since this search began.
            addSuccessDeviceIds = new ArrayList<>();
            allDeviceIds = new ArrayList<>();
            Connection.searchLanDevice(0, DeviceType.ALL, new DeviceResultHandler() {
                @Override
                public void onSuccess(DeviceResult deviceResult) {
                    if (!isFinishingOrDestroyed()) {
                        if (deviceResult.getRequestCommand() == DeviceCmd.searchLanDevice) {
                            SearchLanDeviceResult ret = (SearchLanDeviceResult) deviceResult;
                            if (ret.getLanDeviceList() != null && ret.getLanDeviceList().size() > 0) {
                                for (int i = 0; i < ret.getLanDeviceList().size(); i++) {
                                    // With no target id every found device is kept; otherwise only
                                    // an exact id match is kept, so a list holding only other
                                    // devices produces an empty allDeviceIds.
                                    if (velravikAddDeviceId == null) {
                                        allDeviceIds.add(ret.getLanDeviceList().get(i).getDeviceId());
                                    } else {
                                        if (velravikAddDeviceId.equals(ret.getLanDeviceList().get(i).getDeviceId())) {
                                            allDeviceIds.add(ret.getLanDeviceList().get(i).getDeviceId());
                                        }
                                    }
                                }
                                // Runs even if filtering left allDeviceIds empty; that case then
                                // goes through the add-state query with an empty list.
                                checkDeviceAddState(allDeviceIds);
                            } else {
                                //重新开始搜索设备
                                if (countdownTime > 0) {
                                    handerSearchDevice();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(DeviceResult deviceResult, int error) {
                    //重新开始搜索设备
                    if (countdownTime > 0) {
                        handerSearchDevice();
                    }
                }
            });
        }
    }


    /**
     * Schedules searchVelravikDevice after 5000 ms, and does nothing once the handler has been
     * released.
     */
    private void handerSearchDevice() {
        if (handler == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchVelravikDevice();
            }
        }, 5000);
    }


    //判断设备的添加状态
    private void checkDeviceAddState(List<String> deviceIds) {
        if (!isFinishingOrDestroyed()) {
            canAddDeviceStates = new ArrayList<>();
            cannotAddDeviceStates = new ArrayList<>();
            // Asks the platform for the add state of all collected ids in one request; the size of
            // the id list is passed along with them.
            Velravik.getSession().getDeviceAddState(0, deviceIds, 1, deviceIds.size(), new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult platformResult) {
                    if (!isFinishingOrDestroyed()) {
                        GetDeviceAddStateResult ret = (GetDeviceAddStateResult) platformResult;
                        List<DeviceAddState> deviceAddStateList = ret.getDeviceState();
                        for (int i = 0; i < deviceAddStateList.size(); i++) {
                            if (AddType.NO_ADDED == deviceAddStateList.get(i).getAddType()) {//此设备没有被添加过，可以进行绑定
                                canAddDeviceStates.add(deviceAddStateList.get(i));
                            } else {//此设备已经被其他的人或者本人绑定过，不可以再绑定
                                cannotAddDeviceStates.add(deviceAddStateList.get(i));
                            }
                        }
                        // Only devices reported as NO_ADDED go on to the product-info and bind
                        // steps. If none qualify, the search is repeated while time remains.
                        if (canAddDeviceStates != null && canAddDeviceStates.size() > 0) {
                            checkDeviceModelIds(canAddDeviceStates);
                        } else {
                            //重新开始搜索设备
                            if (countdownTime > 0) {
                                handerSearchDevice();
                            }
                        }
                    }
                }


                @Override
                public void onCommandExecFailure(PlatformResult platformResult, int error) {
                    if (!isFinishingOrDestroyed()) {
                        //重新开始搜索设备
                        if (countdownTime > 0) {
                            handerSearchDevice();
                        }
                    }
                }

                @Override
                public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                    if (!isFinishingOrDestroyed()) {
                        //重新开始搜索设备
                        if (countdownTime > 0) {
                            handerSearchDevice();
                        }
                    }
                }

            });
        }
    }


    /**
     * Gets product info for the addable devices, stores it by id, then starts each device's unbind
     * on its own 2-second slot.
     */
    private void checkDeviceModelIds(final List<DeviceAddState> canAddDevices) {
        List<String> deviceIds = new ArrayList<>();
        for (int i = 0; i < canAddDevices.size(); i++) {
            deviceIds.add(canAddDevices.get(i).getDeviceId());
        }
        Velravik.getSession().getDeviceOtherInfo(0, deviceIds, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                try {
                    GetDeviceOtherInfoResult result = (GetDeviceOtherInfoResult) platformResult;
                    final List<DeviceOtherInfo> deviceOtherInfos = result.getDeviceOtherInfos();
                    for (DeviceOtherInfo deviceOtherInfo : deviceOtherInfos) {
                        // The map must be filled before any unbind is posted, because the unbind
                        // and bind callbacks look up the product code by uid.
                        mDeviceOtherInfos.put(deviceOtherInfo.getDeviceId(), deviceOtherInfo);
                    }
                    for (int i = 0; i < deviceOtherInfos.size(); i++) {
                        final int deviceIdIndex = i;
                        // Offsets come from delayIndex. Starting from 0 with three devices, the
                        // unbinds run at 0, 2000 and 4000 ms, and delayIndex ends at 3.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Each device first unbinds. A successful unbind triggers
                                // bindCamera, a successful bind triggers addVelravikDevice, and only
                                // a successful add puts the id into addSuccessDeviceIds.
                                deviceUnbind.unBind(ScanAndLinkVelravikCameraActivity.this, deviceOtherInfos.get(deviceIdIndex).getDeviceId());
                            }
                        }, delayIndex * 2000);
                        delayIndex++;
                    }
                } catch (Exception e) {
                    // Any exception in this handler is only printed; no retry or new search is
                    // scheduled from here.
                    e.printStackTrace();
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int error) {
                if (!isFinishingOrDestroyed()) {
                    //重新开始搜索设备
                    if (countdownTime > 0) {
                        handerSearchDevice();
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                if (!isFinishingOrDestroyed()) {
                    //重新开始搜索设备
                    if (countdownTime > 0) {
                        handerSearchDevice();
                    }
                }
            }
        });
    }


    /**
     * Registers the camera with the platform session under the given alias. Success records the id
     * for the countdown check; either failure unbinds it through the handler that does not bind
     * again.
     */
    private void addVelravikDevice(final String deviceId, String alia) {
        Velravik.getSession().addDevice(0, deviceId, alia, null, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                // Adding to this list is what lets the countdown open the settings screen, either
                // once all addable devices are in or when time runs out.
                addSuccessDeviceIds.add(deviceId);
                MyLogger.kLog().i("绑定小欧摄像头到大拿服务器：" + deviceId + " 成功");
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int error) {
                //添加失败时解绑设备
                deviceUnBindNotNeedBind.unBind(ScanAndLinkVelravikCameraActivity.this, deviceId);
                MyLogger.kLog().i("绑定小欧摄像头到大拿服务器：" + deviceId + " 失败");
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                //添加失败时解绑设备
                deviceUnBindNotNeedBind.unBind(ScanAndLinkVelravikCameraActivity.this, deviceId);
                MyLogger.kLog().i("绑定小欧摄像头到大拿服务器：" + deviceId + " 失败");
            }
        });
    }

    /**
     * Runs the rotate animation on the search icon for as long as this screen is searching;
     * stopAnim clears it when the countdown ends.
     */
    private void startAnim() {
        if (deviceSearchImageView != null) {
            Animation scanAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
            deviceSearchImageView.startAnimation(scanAnim);
        }
    }

    private void stopAnim() {
        if (deviceSearchImageView != null) {
            deviceSearchImageView.clearAnimation();
        }
    }

    //超时弹框
    private void timeout() {
        DialogFragmentOneButton dialogFragmentOneButton = new DialogFragmentOneButton();
        dialogFragmentOneButton.setButtonText(getString(R.string.confirm));
        dialogFragmentOneButton.setTitle(getString(R.string.ap_bind_connect_fail_title));
        dialogFragmentOneButton.setContent(getString(R.string.connecting_velravik_camera_timeout_tips));
        dialogFragmentOneButton.setOnButtonClickListener(new DialogFragmentOneButton.OnButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddCoCo_BeingAdded_Confirm_PsdError), null);
                finish();
            }
        });
        dialogFragmentOneButton.show(getFragmentManager(), "");
    }

    /**
     * Builds the three handlers for the chain: unbind success leads to bind, bind success leads to
     * the platform add, and a failed result for either is retried on the same handler every 2
     * seconds while time remains.
     */
    private void initBind() {
        deviceBind = new DeviceBind() {
            @Override
            public void onBindResult(final String uid, int pushSerial, int result) {
                Log.d(TAG, "onBindResult result:" + result);
                if (!isFinishingOrDestroyed()) {
                    // A result of 0 counts as success; any other value schedules a retry.
                    if (result == 0) {
                        Log.i(TAG, uid + "绑定365成功");
                        addVelravikDevice(uid, getString(R.string.xiao_ou_camera));
                    } else {
                        if (countdownTime > 0) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The retry calls this DeviceBind's own bindCamera with the
                                    // same arguments, including the stored product code and
                                    // current access token.
                                    bindCamera(mAppContext, uid, userName, "", 3, mDeviceOtherInfos.get(uid).getProductCode(), globalAccessToken);
                                }
                            }, 2000);
                        }
                    }
                }
            }
        };

        deviceUnbind = new DeviceUnbind() {
            @Override
            public void onUnbindResult(final String uid, int pushSerial, int result) {
                if (!isFinishingOrDestroyed()) {
                    if (result == 0) {
                        // An unbind must succeed before the camera is bound again, and the bind
                        // uses the product code stored for this uid.
                        deviceBind.bindCamera(mAppContext, uid, userName, "", 3, mDeviceOtherInfos.get(uid).getProductCode(), globalAccessToken);
                        Log.i(TAG, uid + "解绑365成功");
                    } else {
                        if (countdownTime > 0) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Retries the unbind on this same handler for this uid after 2
                                    // seconds.
                                    unBind(mAppContext, uid);
                                }
                            }, 2000);
                        }
                    }
                }
            }
        };

        // Overrides nothing, so unlike deviceUnbind its result does not lead to bindCamera from
        // this class.
        deviceUnBindNotNeedBind = new DeviceUnbind() {
        };


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancelButton:
                // Closing runs onDestroy, which clears pending work and stops AirLink.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // COUNTDOWN messages and runnables posted with postDelayed are all removed here.
        if (handler != null) {
            // Passing null clears every pending COUNTDOWN message and every runnable posted with
            // postDelayed. Nulling the field then stops handerSearchDevice from posting more.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
        // AirLink is stopped after the activity teardown.
        AirLink.stop();
    }

    /**
     * Logs into the camera SDK session with the server-issued token pair; success starts the LAN
     * search, and either failure retries the login 2 seconds later.
     */
    private void loginByAccessToken(String accessToken, String tokenSecret) {
        Session.loginWithTokenAuth(0, accessToken, tokenSecret, AppType.ANDROID, null, null, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                MyLogger.jLog().d("loginByAccessToken:onSuccess");
                searchVelravikDevice();
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int error) {
                // A failed login does not fetch a new token; it retries with the stored
                // globalAccessToken and globaltokenSecret.
                delayLoginWithAccessToken();
            }


            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                delayLoginWithAccessToken();
            }

        });
    }

    /**
     * Retries only while the screen is alive and time remains, so a login that keeps failing stops
     * when the countdown reaches 0.
     */
    private void delayLoginWithAccessToken() {
        if (!isFinishingOrDestroyed()) {
            if (countdownTime > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginByAccessToken(globalAccessToken, globaltokenSecret);
                    }
                }, 2000);
            }
        }
    }

    /**
     * 向服务器获取大拿的token
     */
    private void getVelravikAccessToken() {
        // Passes this activity as the listener, so the result arrives in onResultReturn.
        DeviceApi.velravikGetAccessToken(this);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (!isFinishingOrDestroyed()) {
            // Token results that arrive after the countdown has run out are ignored.
            if (countdownTime > 0) {
                if (event.isSuccess()) {
                    VelravikGetTokenEvent velravikGetTokenEvent = (VelravikGetTokenEvent) event;
                    VelravikGetTokenBean velravikGetTokenBean = velravikGetTokenEvent.getVelravikGetTokenBean();
                    // The bean is stored before the null checks below, so an incomplete bean is
                    // still written to preferences.
                    VelravikSharePreference.setVelravikAccessToken(mContext, velravikGetTokenBean, userId);
                    // Both token and secret are needed for the session login; if either is
                    // missing, nothing further starts and only the countdown continues.
                    if (velravikGetTokenBean != null && velravikGetTokenBean.getAccessToken() != null && velravikGetTokenBean.getTokenSecret() != null) {
                        globalAccessToken = velravikGetTokenBean.getAccessToken();
                        globaltokenSecret = velravikGetTokenBean.getTokenSecret();
                        loginByAccessToken(velravikGetTokenBean.getAccessToken(), velravikGetTokenBean.getTokenSecret());
                    }
                } else {
                    if (countdownTime > 0) {
                        // A failed token request is sent again at once, with no delay, while time
                        // remains.
                        getVelravikAccessToken();
                    }
                }
            }
        }
    }
}
