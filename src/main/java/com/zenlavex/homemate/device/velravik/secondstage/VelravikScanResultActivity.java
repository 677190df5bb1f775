/*
 * Shows the result of scanning a camera code and drives adding that camera to the account. On
 * start it reads the device id from the intent and builds the bind and unbind listeners and the
 * login callbacks. For users with a bound phone or email it then asks the platform for the
 * device's add state, logging in first when there is no session. The add state decides whether the
 * add button, an "already added" tip or an owner-name lookup appears. Pressing the button leads an
 * online device through other-info fetch, unbind, bind and server add, then device settings; other
 * devices open YsAdd1Activity.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.velravik.VelravikBindTool;
import com.zenlavex.homemate.device.velravik.VelravikNeedLoginBaseActivity;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.velravik.VelravikSearchUserNameEvent;
import com.zenlavex.homemate.model.DeviceBind;
import com.zenlavex.homemate.model.DeviceUnbind;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentOneButton;
import com.zenlavex.homemate.view.custom.NavigationGreenBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 大拿扫描结果
 */
public class VelravikScanResultActivity extends VelravikNeedLoginBaseActivity {

    private NavigationGreenBar navigationGreenBar;
    private ImageView productImage;
    private TextView productNameTextView;
    private TextView companyNameTextView;
    private TextView productDeviceIDTextView;
    /**
     * Add state from the last successful query; it is null until one returns, and bindSmartCamera
     * will not go on while it is null.
     */
    private DeviceAddState velravikDeviceAddState;
    private Button addDeivce;
    /**
     * Device id from the intent extra "velravik_camera_deviceid_key"; when it is null or empty,
     * checkDeviceAddState queries nothing.
     */
    private String velravikAddDeviceId;
    /**
     * Decides what the shared login callbacks do next. CMD_TYPE_QUERY_USERNAME resumes the
     * add-state query and CMD_TYPE_REGISTER_VELRAVIK resumes binding, so a login path must set it
     * before it starts the login.
     */
    private int cmdType;
    private static final int CMD_TYPE_QUERY_USERNAME = 1;
    private static final int CMD_TYPE_REGISTER_VELRAVIK = 2;
    private DeviceBind deviceBind;
    private DeviceUnbind deviceUnbind;
    /**
     * Declared without overriding onUnbindResult, so no result handling runs; it is used only to
     * undo a bind when the server add fails.
     */
    private DeviceUnbind deviceUnBindNotBind;
    private TextView tipsTextView;
    /**
     * Owner name from an ADDED_BY_OTHER add state; onResultReturn shows it, partly hidden, when
     * the user-name lookup gives nothing.
     */
    private String accessToken;

    /**
     * Set by checkDeviceModelId before it starts the unbind; deviceUnbind reads its product code
     * when it binds, so it must be filled before the unbind result comes back.
     */
    private DeviceOtherInfo mDeviceOtherInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        // initView runs first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        navigationGreenBar = (NavigationGreenBar) findViewById(R.id.nbTitle);
        navigationGreenBar.setText(getString(R.string.qr_scanning_result));
        productImage = (ImageView) findViewById(R.id.productImageView);
        productImage.setVisibility(View.VISIBLE);
        productNameTextView = (TextView) findViewById(R.id.productNameTextView);
        productNameTextView.setText(R.string.xiao_ou_camera);
        companyNameTextView = (TextView) findViewById(R.id.companyNameTextView);
        addDeivce = (Button) findViewById(R.id.nextButton);
        tipsTextView = (TextView) findViewById(R.id.tipsTextView);
        productDeviceIDTextView = (TextView) findViewById(R.id.productDeviceId);

        // The add button stays hidden until the add state shows the device is not added yet, or
        // until the user turns out to have no bound phone or email.
        addDeivce.setVisibility(View.GONE);

        // Clicks reach this activity's onClick, which routes nextButton to binding.
        addDeivce.setOnClickListener(this);
    }

    private void initData() {
        // 显示进度框
        showDialogNow();
        productImage.setImageResource(R.drawable.device_500_xiaoou2);
        velravikAddDeviceId = getIntent().getStringExtra("velravik_camera_deviceid_key");
        // The listeners and the login callback are built before any query starts, so they are in
        // place when getUerInfo or a bind reports back.
        initBind();
        initLoginVelravikCallBack();
        productDeviceIDTextView.setText(velravikAddDeviceId);
        // 不使用公司名称,使用设备ID代替
        companyNameTextView.setVisibility(View.GONE);
        productDeviceIDTextView.setVisibility(View.VISIBLE);

        // Users without a bound phone or email skip the add-state query and see the add button at
        // once; pressing it makes check() show the bind-phone dialog.
        if (VelravikBindTool.isBindPhoneOrEmail(userName)) {
            if (Velravik.getSession() == null) {
                // With no platform session the user logs in first. This cmdType makes success and
                // both failure callbacks continue with checkDeviceAddState.
                cmdType = CMD_TYPE_QUERY_USERNAME;
                getUerInfo();
            } else {
                checkDeviceAddState();
            }
        } else {
            dismissDialog();
            addDeivce.setVisibility(View.VISIBLE);
        }
    }

    private void initLoginVelravikCallBack() {
        // The login steps in the base activity finish through this callback. In query mode every
        // outcome calls checkDeviceAddState, which reports failure itself when there is still no
        // session. In bind mode, success binds and both failures show getDeviceInfoFail.
        mLoginStateCallBack = new LoginStateCallBack() {

            @Override
            public void getTokenFail() {
                if (cmdType == CMD_TYPE_QUERY_USERNAME) {
                    checkDeviceAddState();
                } else {
                    getDeviceInfoFail();
                }
            }

            @Override
            public void loginVelravikSuccess() {
                // 1. 根据操作类型来执行方法
                if (cmdType == CMD_TYPE_QUERY_USERNAME) {
                    checkDeviceAddState();
                } else {
                    bindSmartCamera();
                }

            }

            @Override
            public void loginVelravikFail() {
                if (cmdType == CMD_TYPE_QUERY_USERNAME) {
                    checkDeviceAddState();
                } else {
                    getDeviceInfoFail();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nextButton:
                // nextButton is the only button acted on here; other ids fall through after the
                // base class handles the click.
                bindVelravikDeviceToServer();
                break;

            default:
                break;
        }

    }

    private void bindVelravikDeviceToServer() {
        // check() returns false after showing a login or bind-phone dialog, so that click does
        // nothing more.
        if (check()) {
            // 显示进度框
            showDialogNow();
            // With no cached token the user logs in first, and loginVelravikSuccess then continues
            // with bindSmartCamera.
            if (TextUtils.isEmpty(globalAccessToken)) {
                cmdType = CMD_TYPE_REGISTER_VELRAVIK;
                getVelravikAccessToken();
            } else {
                bindSmartCamera();
            }
        }
    }

    private void bindSmartCamera() {
        // Null when the add-state query failed or has not returned; only a toast is shown.
        if (velravikDeviceAddState == null) {
            ToastUtil.showToast(R.string.velravik_get_device_info_fail);
        } else if (velravikDeviceAddState.getOnlineType() == OnlineType.ONLINE) {
            checkDeviceModelId(velravikAddDeviceId);
        } else {
            dismissDialog();
            Intent intent = new Intent(VelravikScanResultActivity.this, YsAdd1Activity.class);
            intent.putExtra("velravik_camera_deviceid_key", velravikAddDeviceId);
            intent.putExtra("config_title", R.string.xiao_ou_camera);
            startActivity(intent);
        }
    }

    /**
     * 获取设备信息，成功后先解绑再绑定
     *
     * @param deviceId
     */
    private void checkDeviceModelId(String deviceId) {
        List<String> deviceIds = new ArrayList<String>();
        deviceIds.add(deviceId);

        // Requests other info for the one-id list; only the first entry returned is used.
        Velravik.getSession().getDeviceOtherInfo(0, deviceIds, new PlatformResultHandler() {

            @Override
            public void onSuccess(PlatformResult platformResult) {
                List<DeviceOtherInfo> deviceOtherInfos = ((GetDeviceOtherInfoResult) platformResult)
                        .getDeviceOtherInfos();
                if (deviceOtherInfos != null && !deviceOtherInfos.isEmpty()) {
                    // Kept for deviceUnbind.onUnbindResult, which binds with its product code
                    // after the unbind succeeds.
                    mDeviceOtherInfo = deviceOtherInfos.get(0);
                    // unbind
                    deviceUnbind.unBind(VelravikScanResultActivity.this, mDeviceOtherInfo.getDeviceId());
                } else {
                    addDeviceFail();
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                // Both kinds of failure end the add the same way, with the dialog dismissed and a
                // toast.
                addDeviceFail();
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                addDeviceFail();
            }
        });
    }

    /**
     * 添加前的校验
     *
     * @return ture表示可以进行下一步，否则相反
     */
    private boolean check() {
        // Stays false unless both checks pass; login is checked before phone or email binding, so
        // a logged-out user sees only the login dialog.
        boolean result = false;
        // 1.是否登录
        if (!VelravikBindTool.hasLogin(this, userName)) {
            // 显示登录对话框
            showLoginDialog();
        } else if (!VelravikBindTool.isBindPhoneOrEmail(userName)) {
            DialogFragmentOneButton dialogFragmentOneButton = new DialogFragmentOneButton();
            dialogFragmentOneButton.setTitle(getString(R.string.warm_tips));
            dialogFragmentOneButton.setContent(getString(R.string.need_bind_phone_or_email));
            // The button listener is empty, so the dialog only informs and the user stays on this
            // screen.
            dialogFragmentOneButton.setOnButtonClickListener(new DialogFragmentOneButton.OnButtonClickListener() {
                @Override
                public void onButtonClick(View view) {

                }
            });
            dialogFragmentOneButton.show(getFragmentManager(), "");
        } else {
            result = true;
        }
        return result;
    }

    private void checkDeviceAddState() {

        // With an empty id nothing is queried and no callback runs.
        if (!TextUtils.isEmpty(velravikAddDeviceId)) {
            List<String> velravikDeviceIDs = new LinkedList<>();
            velravikDeviceIDs.add(velravikAddDeviceId);
            if (Velravik.getSession() == null) {
                getDeviceInfoFail();
            } else {
                // Set back to query mode so that a re-login started by the failure handlers below
                // resumes this query rather than binding.
                cmdType = CMD_TYPE_QUERY_USERNAME;
                Velravik.getSession().getDeviceAddState(0, velravikDeviceIDs, 1, velravikDeviceIDs.size(), new
                        PlatformResultHandler() {
                            @Override
                            public void onSuccess(PlatformResult platformResult) {
                                // Results that arrive while the activity is finishing or destroyed
                                // are dropped, so no views of a closed screen are touched.
                                if (!isFinishingOrDestroyed()) {
                                    GetDeviceAddStateResult ret = (GetDeviceAddStateResult) platformResult;
                                    List<DeviceAddState> deviceAddStateList = ret.getDeviceState();
                                    if (deviceAddStateList != null && deviceAddStateList.size() > 0) {
                                        velravikDeviceAddState = deviceAddStateList.get(0);
                                        // Only these three add types are handled; any other type
                                        // leaves the views and the dialog as they are.
                                        if (velravikDeviceAddState.getAddType() == AddType.NO_ADDED) {
                                            dismissDialog();
                                            addDeivce.setVisibility(View.VISIBLE);
                                        } else if (velravikDeviceAddState.getAddType() == AddType.ADDED_BY_OTHER) {
                                            // The dialog stays open here until onResultReturn gets
                                            // the user-name search result and dismisses it; the
                                            // owner name is kept as a fallback tip.
                                            accessToken = velravikDeviceAddState.getOwnerName();
                                            addDeivce.setVisibility(View.GONE);
                                            tipsTextView.setVisibility(View.VISIBLE);
                                            List<String> accessTokenList = new LinkedList<>();
                                            accessTokenList.add(velravikDeviceAddState.getOwnerName());
                                            DeviceApi.velravikSearchUserName(accessTokenList, VelravikScanResultActivity
                                                    .this);
                                        } else if (velravikDeviceAddState.getAddType() == AddType.ADDED_BY_ME) {
                                            dismissDialog();
                                            addDeivce.setVisibility(View.GONE);
                                            tipsTextView.setVisibility(View.VISIBLE);
                                            tipsTextView.setText(R.string.add_ys_device_exist);
                                        }
                                    } else {
                                        getDeviceInfoFail();
                                    }
                                }
                            }

                            @Override
                            public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                                if (!isFinishingOrDestroyed()) {
                                    // 1005: 登录状态失效，重新登录
                                    if (errorCode == 1005 && loginCount < 2) {
                                        getUerInfo();
                                        loginCount++;
                                    } else {
                                        getDeviceInfoFail();
                                    }
                                }
                            }

                            @Override
                            public void onOtherFailure(PlatformResult result, HttpException exception) {
                                if (!isFinishingOrDestroyed()) {
                                    HttpException.ExceptionType type = exception.getType();
                                    // Only a client-side LoginStatusError leads to re-login; every
                                    // other HTTP failure reports failure at once.
                                    if (type == HttpException.ExceptionType.client) {
                                        HttpClientException httpClientException = (HttpClientException) exception;
                                        HttpClientException.ClientException clientException = httpClientException
                                                .getExceptionType();
                                        if (clientException == HttpClientException.ClientException.LoginStatusError
                                                && loginCount < 2) {
                                            getUerInfo();
                                            loginCount++;
                                        } else {
                                            getDeviceInfoFail();
                                        }
                                    } else {
                                        getDeviceInfoFail();
                                    }
                                }

                            }
                        });
            }
        }
    }

    private void getDeviceInfoFail() {
        dismissDialog();
        // The add button is hidden because no add state is known to bind against.
        addDeivce.setVisibility(View.GONE);
        ToastUtil.showToast(R.string.velravik_get_device_info_fail);
    }

    private void addDeviceFail() {
        // The add button's visibility is not changed, so the user can press it again.
        dismissDialog();
        ToastUtil.showToast(R.string.device_add_fail);
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        super.onResultReturn(baseEvent);
        if (!isFinishingOrDestroyed()) {
            // Every event dismisses the dialog, including the one left open by the ADDED_BY_OTHER
            // branch.
            dismissDialog();
            // 137: 查询大拿用户名
            if (137 == baseEvent.getCmd()) {
                // On success the first user name found is shown with its middle hidden by
                // StringUtil.hideUserNameMiddleWord, and the method returns.
                if (baseEvent.isSuccess()) {
                    VelravikSearchUserNameEvent velravikSearchUserNameEvent = (VelravikSearchUserNameEvent) baseEvent;
                    if (velravikSearchUserNameEvent != null && velravikSearchUserNameEvent.getUserNameList() != null &&
                            velravikSearchUserNameEvent.getUserNameList().size() > 0) {
                        String bindUserName = velravikSearchUserNameEvent
                                .getUserNameList().get(0).getUserName();
                        tipsTextView.setText(getString(R.string.velravik_device_add_by_other, StringUtil
                                .hideUserNameMiddleWord(bindUserName)));
                        return;
                    }
                }
                // Reached when the lookup failed or found no name; the owner name from the add
                // state is shown instead, if there is one.
                addDeivce.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(accessToken)) {
                    tipsTextView.setText(getString(R.string.velravik_device_add_by_other, StringUtil
                            .hideUserNameMiddleWord(accessToken)));
                }
            }
        }

    }

    private void initBind() {
        deviceBind = new DeviceBind() {
            @Override
            public void onBindResult(String uid, int serial, int result) {
                if (!isFinishingOrDestroyed()) {
                    // A result of 0 counts as success in both listeners. A successful bind goes on
                    // to the server add with the uid the bind reported.
                    if (result == 0) {
                        addVelravikDevice(uid);
                    } else {
                        addDeviceFail();
                    }
                }
            }
        };
        deviceUnbind = new DeviceUnbind() {
            @Override
            public void onUnbindResult(String uid, int serial, int result) {
                if (!isFinishingOrDestroyed()) {
                    if (result == 0) {
                        // The bind after a successful unbind passes the user name, an empty
                        // string, 3, the product code saved in mDeviceOtherInfo and
                        // globalAccessToken.
                        deviceBind.bindCamera(mAppContext, uid, userName, "", 3,
                                mDeviceOtherInfo.getProductCode(), globalAccessToken);
                    } else {
                        addDeviceFail();
                    }
                }
            }
        };

        deviceUnBindNotBind = new DeviceUnbind() {
        };


    }

    /**
     * Last step of adding: it registers the bound device on the server with the camera's display
     * name. On success it opens device settings with the device read from the local database; on
     * failure it undoes the bind.
     */
    private void addVelravikDevice(final String deviceId) {
        // 添加设备到Server
        Velravik.getSession().addDevice(0, deviceId, getResources().getString(R.string.xiao_ou_camera), null, new
                PlatformResultHandler() {

                    @Override
                    public void onSuccess(PlatformResult platformResult) {
                        dismissDialog();
                        // 从本地数据库查询设备
                        List<Device> addSuccessDevices = new LinkedList<Device>();
                        DeviceDao deviceDao = new DeviceDao();
                        // The local database must hold at least one device with this id, since
                        // get(0) needs a first element.
                        Device device = deviceDao.selAllDevices(deviceId)
                                .get(0);
                        addSuccessDevices.add(device);
                        // 跳转到设备设置页面
                        Intent intent = new Intent(VelravikScanResultActivity.this, DeviceSettingActivity.class);
                        intent.putExtra("deviceType", R.string.xiao_ou_camera);
                        // The list goes into the intent as a Serializable extra; LinkedList
                        // implements Serializable.
                        intent.putExtra("add_success_device_list", (Serializable) addSuccessDevices);
                        startActivity(intent);
                        // finish() closes the scan screen so that going back from settings does
                        // not return here.
                        finish();

                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                        MyLogger.jLog().d("addDevice onCommandExecFailure unbind");
                        // 如果添加到服务器失败就解绑
                        deviceUnBindNotBind.unBind(VelravikScanResultActivity.this, deviceId);
                        addDeviceFail();
                    }

                    @Override
                    public void onOtherFailure(PlatformResult result, HttpException exception) {
                        MyLogger.jLog().d("addDevice onOtherFailure unbind");
                        // Same rollback as a command failure: unbind the camera, then report that
                        // adding failed.
                        deviceUnBindNotBind.unBind(VelravikScanResultActivity.this, deviceId);
                        addDeviceFail();
                    }
                });


    }
}
