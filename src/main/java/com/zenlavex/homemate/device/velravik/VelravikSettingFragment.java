/*
 * Shows and edits the settings of one camera: its name, picture orientation, motion and sound
 * alarm levels, picture quality, firmware and deletion. When the view is created it works out
 * whether the device is shared with the current user, hides the rows only an owner may use, then
 * starts a load chain from orientation to alarm info to stored quality. When a connection exists
 * it also fetches the camera's WiFi SSID and firmware version separately. Row taps open child
 * pages through VelravikSettingActivity for a result, and onActivityResult writes the returned
 * values back into fields and labels. Deletion goes through the platform session with limited
 * re-login retries before local removal, while a broadcast receiver tracks upgrade progress in
 * isRomUpgrading, which blocks child pages and a second upgrade.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.entity.AlarmInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetAlarmInfoResult;
import com.velravik.video.sdk.device.result.GetOrientaionResult;
import com.velravik.video.sdk.device.result.GetWifiInfoResult;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.RomCheckInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.CheckDeviceRomVersionResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.ApWifiHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.MainActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo;
import com.zenlavex.homemate.device.manage.edit.DeviceInfoActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceNameActivity;
import com.zenlavex.homemate.model.DeleteDevice;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.tencent.stat.StatService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Danale摄像头设置
 */
public class VelravikSettingFragment extends VelravikBaseFragment implements DialogFragmentTwoButton.OnTwoButtonClickListener {

    /**
     * Used as the log tag when an upgrade broadcast arrives after the fragment is detached.
     */
    private static final String TAG = VelravikSettingFragment.class.getSimpleName();
    //轮播图片方向
    private LinearLayout ll_picture_rotation;
    //高清画质
    private LinearLayout ll_picture_frame;
    //移动侦测
    private LinearLayout ll_motion_detect;
    //声音提示
    private LinearLayout ll_sound_detection;
    //固件升级
    private LinearLayout ll_firmware_upgrade;
    //我的管理员
    private LinearLayout ll_owner_setting;
    /**
     * Only used once, in onViewCreated, to decide isShareDevice.
     */
    private UserGatewayBindDao mUserGatewayBindDao;
    /**
     * True when the bind table marks this device as shared with the current user. It decides which
     * rows show, whether the name row opens the rename page, whether the settings chain runs and
     * which server delete call is made.
     */
    private boolean isShareDevice;

    /**
     * Value labels for the rows, refreshed by the load chain, by onActivityResult and by the
     * upgrade receiver.
     */
    private TextView tv_picture_rotation_value;
    private TextView tv_picture_frame_value;
    private TextView tv_motion_detect_value;
    private TextView tv_sound_detection_value;
    private TextView tv_firmware_upgrade_value;

    /**
     * Built in initDeleteDevice; removes the device locally after the server delete succeeds or
     * reports error 5007.
     */
    private DeleteDevice mDeleteDevice;

    /**
     * Filled by the alarm load and replaced by results from the detect pages; stays null if that
     * load failed or never ran.
     */
    private AlarmInfo mAlarmInfo;

    // 设备屏幕方向
    private String orientationStr;

    // 画质
    private int videoQuality;

    /**
     * Rows and arrows whose visibility initView sets from isShareDevice.
     */
    private LinearLayout deviceName;
    private LinearLayout ll_share_soure;
    private ImageView iv_device_name_arrow;
    private ImageView iv_device_info;

    /**
     * Opens the device info page with the IP, firmware version and SSID gathered here.
     */
    private TextView deviceInfoTextView;
    private Button deleteButton;
    private TextView deviceNameTextView;
    /**
     * Created lazily on the first delete and reused by every retry that follows a re-login.
     */
    private PlatformResultHandler platformResultHandler;

    /**
     * SSID the camera reports, set by loadConnectWifi; null until that call succeeds, and compared
     * with the phone's SSID before an upgrade may start.
     */
    private String connectWifiSSid;
    /**
     * 分享设备删除请求标记
     */
    private static final int VELRAVIK_DELETE_SHARE_DEVICE_REQUESTID = 1;
    /**
     * 管理员设备删除请求标记
     */
    private static final int VELRAVIK_DELETE_OWENER_DEVICE_REQUESTID = 2;

    /**
     * Registered only on the owner path that has a device, and unregistered in onDestroy when
     * non-null.
     */
    private UpgradeBrocastReceiver mUpgradeBrocastReceiver;
    /**
     * The check entry matching this device; its changelog fills the upgrade dialog and the whole
     * entry is handed to the upgrade service.
     */
    private RomCheckInfo romInfo;

    /**
     * Shows the current firmware version from the check, the new version after a successful
     * upgrade, or unknown after a timeout.
     */
    private TextView tv_current_rom_version;
    /**
     * Tip row shown while the camera waits to apply an update and hidden on success, failure or
     * timeout.
     */
    private TextView tv_firmware_upgrade_tips;

    /**
     * Newest version from the check, shown as the current version once UPDATE_SUCCESS arrives.
     */
    private String newRomVersion;
    //是否正在升级固件
    private boolean isRomUpgrading = false;
    //是否检测到新固件
    private boolean isHasRomUpdate = false;
    /**
     * Reset to an empty string on each successful check and set from the matching entry; stays
     * null if the check never succeeded.
     */
    private String firmwareVersion;
    private boolean isCameraUpgrading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_velravik_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The activity's loading dialog is shown before anything loads; the chain or
        // fragmentDismissonDialog closes it.
        super.onViewCreated(view, savedInstanceState);
        ((VelravikSettingActivity) getActivity()).showDialogNow();
        mUserGatewayBindDao = new UserGatewayBindDao();
        // Must run before initView and initData, which both read isShareDevice.
        isShareDevice = mUserGatewayBindDao.isDeviceShare(UserCache.getCurrentUserId(getActivity()), homeMateDevice.getUid());
        initView(view);
        initData();
        initListener();
    }


    /**
     * Looks up every view, then hides the owner and firmware rows and the arrows beside the name
     * and info rows for a shared device, or the share-source row otherwise.
     */
    private void initView(View view) {
        deviceName = (LinearLayout) view.findViewById(R.id.deviceName); //设备名称
        ll_share_soure = (LinearLayout) view.findViewById(R.id.ll_share_soure);//我的分享来源
        ll_picture_rotation = (LinearLayout) view.findViewById(R.id.ll_picture_rotation);//轮播图片方向
        ll_owner_setting = (LinearLayout) view.findViewById(R.id.ll_owner_setting);//我的管理员
        ll_picture_frame = (LinearLayout) view.findViewById(R.id.ll_picture_frame);//高清画质
        ll_motion_detect = (LinearLayout) view.findViewById(R.id.ll_motion_detect);//移动侦测
        ll_sound_detection = (LinearLayout) view.findViewById(R.id.ll_sound_detection);//声音提示
        ll_firmware_upgrade = (LinearLayout) view.findViewById(R.id.ll_firmware_upgrade);//固件升级
        iv_device_name_arrow = (ImageView) view.findViewById(R.id.iv_device_name_arrow);//设备名称右边的箭头
        iv_device_info = (ImageView) view.findViewById(R.id.iv_device_info);//查看设备信息右边的箭头
        deviceInfoTextView = (TextView) view.findViewById(R.id.deviceInfoTextView);//查看设备信息
        tv_current_rom_version = (TextView) view.findViewById(R.id.tv_current_rom_version);
        deleteButton = (Button) view.findViewById(R.id.deleteButton);//删除设备按钮
        deviceNameTextView = (TextView) view.findViewById(R.id.deviceNameTextView);//设备名称的textView

        tv_picture_rotation_value = (TextView) view.findViewById(R.id.tv_picture_rotation_value);//轮播图片方向的textView
        tv_picture_frame_value = (TextView) view.findViewById(R.id.tv_picture_frame_value);//高清画质的textView
        tv_motion_detect_value = (TextView) view.findViewById(R.id.tv_motion_detect_value);//移动侦测的textView
        tv_sound_detection_value = (TextView) view.findViewById(R.id.tv_sound_detection_value);//声音提示的textView
        tv_firmware_upgrade_value = (TextView) view.findViewById(R.id.tv_firmware_upgrade_value);//固件升级的textView
        tv_firmware_upgrade_tips = (TextView) view.findViewById(R.id.tv_firmware_upgrade_tips);//固件升级提示的textView
        if (isShareDevice) {
            ll_owner_setting.setVisibility(View.GONE);
            ll_firmware_upgrade.setVisibility(View.GONE);
            iv_device_name_arrow.setVisibility(View.GONE);//设备名称右边的箭头
            iv_device_info.setVisibility(View.GONE);//查看设备信息右边的箭头
        } else {//不是分享设备
            ll_share_soure.setVisibility(View.GONE);//不显示“我的分享来源”按钮
        }
    }

    private void initData() {
        if (homeMateDevice != null) {
            deviceNameTextView.setText(((VelravikSettingActivity) getActivity()).homemateDevice.getDeviceName());
        }
        // The delete helpers and login callback are built before the connection check, so they
        // exist even when velravikConnection is null.
        initDeleteDevice();
        initLoginVelravikCallBack();
        // The SSID and firmware requests need a connection; their results arrive on their own and
        // do not depend on the settings chain.
        if ((velravikConnection != null)) {
            loadConnectWifi();
            checkDeviceRomVersion();
        }
        // Orientation, then alarm info, then picture quality load as a chain. Each step starts
        // from the previous step's success, and the dialog is dismissed on alarm success or on
        // either failure. Shared devices, or a missing velravikDevice, skip the chain and dismiss at
        // once.
        if (velravikDevice != null && !isShareDevice) {
            loadVelravikGainVideoScreenOrientation();//画面方向
            registerUpgradeBrocastReceiver();
        } else {
            fragmentDismissonDialog();
        }
    }

    private void initListener() {
        // The fragment itself handles every click in onClick; ll_owner_setting and ll_share_soure
        // get no listener here.
        deviceName.setOnClickListener(this);//设备名称
        ll_picture_rotation.setOnClickListener(this);//轮播图片方向
        ll_picture_frame.setOnClickListener(this);//高清画质
        ll_motion_detect.setOnClickListener(this);//移动侦测
        ll_sound_detection.setOnClickListener(this);//声音提示
        ll_firmware_upgrade.setOnClickListener(this);//固件升级
        deviceInfoTextView.setOnClickListener(this);//查看设备信息
        deleteButton.setOnClickListener(this);//删除设备按钮
    }

    /**
     * 获取画面方向
     */
    private void loadVelravikGainVideoScreenOrientation() {
        // Reads the orientation for VELRAVIK_CHANNEL. On success one of four Orientation values is
        // mapped to a label, and then the alarm load starts.
        velravikConnection.getOrientation(0, VelravikIntentKey.VELRAVIK_CHANNEL, new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult deviceResult) {
                // If the fragment is detached, no label is touched and the chain stops here.
                if (getActivity() != null) {
                    Orientation mOrientation = ((GetOrientaionResult) deviceResult).getOrientation();
                    if (mOrientation == Orientation.HORIZONTAL) {//水平翻转
                        orientationStr = getString(R.string.flip_horizontal);
                    } else if (mOrientation == Orientation.VERTICAL) {//垂直翻转
                        orientationStr = getString(R.string.vertical_rotation);
                    } else if (mOrientation == Orientation.UPRIGHT) {//正置
                        orientationStr = getString(R.string.positive_position);
                    } else if (mOrientation == Orientation.TURN180) {//旋转180
                        orientationStr = getString(R.string.rotation_180);
                    }
                    // An orientation outside the four mapped values leaves orientationStr as it
                    // was before this label is set.
                    tv_picture_rotation_value.setText(orientationStr);
                    loadVelravikAlarmInfo();
                }
            }

            @Override
            public void onFailure(DeviceResult deviceResult, int errorCode) {
                fragmentDismissonDialog();
            }
        });

    }

    /**
     * 获取报警设置
     */
    private void loadVelravikAlarmInfo() {
        // Second step of the chain: it closes the loading dialog before applying the alarm levels,
        // then reads the quality.
        velravikConnection.getAlarmInfo(0, VelravikIntentKey.VELRAVIK_CHANNEL, new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult deviceResult) {
                if (getActivity() != null) {
                    fragmentDismissonDialog();
                    mAlarmInfo = ((GetAlarmInfoResult) deviceResult).getAlarmInfo();
                    // Both levels go through setAlarmUI, which maps 0 to 3 onto the closed, low,
                    // middle and high labels.
                    setAlarmUI(tv_motion_detect_value, mAlarmInfo.getMotionDetect());//移动侦测的textView
                    setAlarmUI(tv_sound_detection_value, mAlarmInfo.getSoundDetect());//声音提示的textView

                    loadPictureFrame();
                }
            }

            @Override
            public void onFailure(DeviceResult deviceResult, int errorCode) {
                fragmentDismissonDialog();
            }
        });

    }

    /**
     * 画质
     */
    private void loadPictureFrame() {
        // The quality comes from VelravikSharePreference by device id, not from the camera.
        videoQuality = VelravikSharePreference.getPictureFrame(getActivity(), velravikDevice.getDeviceId());

        setQualityUI(videoQuality);
    }

    /**
     * Buckets a 0 to 100 quality value: 1 to 30 low, 31 to 60 middle, 61 to 100 high; for example
     * 45 shows middle. Zero, negative values and values above 100 leave the label unchanged.
     */
    private void setQualityUI(int quality) {
        if (quality > 0 && quality <= 30) {
            tv_picture_frame_value.setText(R.string.alarm_low);
        } else if (quality > 30 && quality <= 60) {
            tv_picture_frame_value.setText(R.string.alarm_middle);
        } else if (quality > 60 && quality <= 100) {
            tv_picture_frame_value.setText(R.string.alarm_high);
        }
    }

    /**
     * 报警设置
     *
     * @param tv       报警设置textView
     * @param alarmLevel 报警等级
     */
    private void setAlarmUI(TextView tv, int alarmLevel) {
        // Levels outside 0 to 3 leave the label unchanged; for example 2 shows middle.
        if (alarmLevel == 0) {
            tv.setText(R.string.alarm_close);
        } else if (alarmLevel == 1) {
            tv.setText(R.string.alarm_low);
        } else if (alarmLevel == 2) {
            tv.setText(R.string.alarm_middle);
        } else if (alarmLevel == 3) {
            tv.setText(R.string.alarm_high);
        }
    }

    public void onBarLeftClick(View v) {
        // Finishes the host activity, so this leaves the whole settings screen and not only this
        // fragment.
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the view id picks the action here.
        super.onClick(v);
        switch (v.getId()) {


            case R.id.deviceName://设备名称
                // Only an owner may rename; the returned device comes back under
                // UPDATE_DANALEDEVICENAME_REQUESTCODE.
                if (!isShareDevice) {
                    Intent intent = new Intent(getActivity(), DeviceNameActivity.class);//设置设备名称
                    intent.putExtra("device", homeMateDevice);
                    startActivityForResult(intent, VelravikIntentKey.UPDATE_DANALEDEVICENAME_REQUESTCODE);
                }
                break;
            case R.id.deviceInfoTextView: //查看设备信息
                Intent intentInfo = new Intent(getActivity(), DeviceInfoActivity.class);
                intentInfo.putExtra("device", homeMateDevice);
                // The IP is sent as an empty string when no Velravik device is available.
                intentInfo.putExtra("ip", velravikDevice == null ? "" : velravikDevice.getIp());
                // Either extra is null if its request has not returned yet.
                intentInfo.putExtra("firmwareVersion", firmwareVersion);//设备信息中的版本号
                intentInfo.putExtra("connect_wifi", connectWifiSSid);//wifi信息
                startActivity(intentInfo);
                break;
            case R.id.deleteButton://删除设备按钮
                StatService.trackCustomKVEvent(getActivity(), getString(R.string.MTAClick_SettingsCOCO_Delete), null);
                // Only asks for confirmation; the delete itself starts in onLeftButtonClick, since
                // this fragment is the dialog's listener and its left button is the red delete
                // button.
                DialogFragmentTwoButton dialogFragmentTwoButton = new DialogFragmentTwoButton();
                dialogFragmentTwoButton.setTitle(getString(R.string.device_set_delete_content));
                dialogFragmentTwoButton.setLeftButtonText(getString(R.string.delete));
                dialogFragmentTwoButton.setLeftTextColor(getResources().getColor(R.color.red));
                dialogFragmentTwoButton.setRightButtonText(getString(R.string.cancel));
                dialogFragmentTwoButton.setOnTwoButtonClickListener(this);
                dialogFragmentTwoButton.show(getFragmentManager(), "");
                break;
            case R.id.ll_picture_rotation: // 图片旋转
                // The current value is passed so the child page starts from it; each child returns
                // its value under the same key.
                jumpFragment(VelravikPictureRotationFragment.class, VelravikIntentKey.START_DANALEPICTUREROTATIONFRAGMENT_REQUESTCODE, "picture_rotation_key", orientationStr, null, null);
                break;
            case R.id.ll_picture_frame: // 画质
                // Quality goes out as a string but comes back as an int extra in onActivityResult.
                jumpFragment(VelravikPictureFrameFragment.class, VelravikIntentKey.START_VelravikPictureFrameFragment_REQUESTCODE, "picture_frame_key", String.valueOf(videoQuality), null, null);
                break;
            case R.id.ll_motion_detect:// 移动侦测
                // Motion and sound share VelravikDetectFragment and differ only by title and
                // request code; a null mAlarmInfo is simply not passed.
                jumpFragment(VelravikDetectFragment.class, VelravikIntentKey.START_VelravikDetectFragment_MOTION_REQUESTCODE, "detect_type_key", getString(R.string.motion_detection), "velravik_alarminfo_key", mAlarmInfo);
                break;
            case R.id.ll_sound_detection: //声音检测
                jumpFragment(VelravikDetectFragment.class, VelravikIntentKey.START_VelravikDetectFragment_SOUND_REQUESTCODE, "detect_type_key", getString(R.string.sound_detection), "velravik_alarminfo_key", mAlarmInfo);
                break;
            case R.id.ll_firmware_upgrade://固件升级
                // The upgrade dialog opens only after the check found an update and while no
                // upgrade is running; otherwise the tap does nothing.
                if (isHasRomUpdate && !isRomUpgrading) {
                    romUpgradeDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化Danale登录状态回调
     */
    private void initLoginVelravikCallBack() {
        // Login results feed back into the delete: success retries deleteVelravikDevice with the
        // device uid, and a token or login failure ends in the failure toast.
        mLoginStateCallBack = new LoginStateCallBack() {

            @Override
            public void getTokenFail() {
                deleteVelravikDeviceFail();
            }

            @Override
            public void loginVelravikSuccess() {
                if (homeMateDevice != null) {
                    deleteVelravikDevice(homeMateDevice.getUid());
                }
            }

            @Override
            public void loginVelravikFail() {
                deleteVelravikDeviceFail();
            }

        };
    }

    /**
     * loginVelravikSuccess calls this again after a re-login, so it runs once per attempt. A missing
     * session counts as a failed delete, which dismisses the dialog and shows the toast.
     */
    private void deleteVelravikDevice(String deviceId) {
        if (Velravik.getSession() == null) {//对象如果为空，就是没有登录成功
            deleteVelravikDeviceFail();
        } else {
            // Created once here so that later retries reuse the same handler.
            if (platformResultHandler == null) {
                initPlatformResultHandler();
            }
            // A shared device removes only the share under request id 1; an owner removes the
            // device itself under request id 2.
            if (isShareDevice) {
                Velravik.getSession().deleteDeviceShare(VelravikSettingFragment.VELRAVIK_DELETE_SHARE_DEVICE_REQUESTID, deviceId, platformResultHandler);//分享设备删除请求
            } else {
                Velravik.getSession().deleteDevice(VelravikSettingFragment.VELRAVIK_DELETE_OWENER_DEVICE_REQUESTID, deviceId, platformResultHandler);//管理员设备删除
            }
        }
    }

    private void initPlatformResultHandler() {
        platformResultHandler = new PlatformResultHandler() {

            @Override
            public void onSuccess(PlatformResult platformResult) {
                // Server removal succeeded, so the local record is removed; its result comes back
                // in onDeleteDeviceResult.
                mDeleteDevice.deleteWifiDeviceOrGateway(homeMateDevice.getUid(), UserCache.getCurrentUserName(getActivity()));//删除本地该设备
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                if (getActivity() != null) {
                    // Re-login is tried only while loginCount is below 2. needLoginVelravikServer
                    // increments it, so repeated 1005 errors stop retrying and end in the failure
                    // toast.
                    if (errorCode == 1005 && loginCount < 2) {//需要重新登录
                        needLoginVelravikServer();
                    } else if (errorCode == 5007) {
                        // 设备在Danale服务器不存在,删除本地设备.
                        mDeleteDevice.deleteWifiDeviceOrGateway(homeMateDevice.getUid(), UserCache.getCurrentUserName(getActivity()));//删除本地该设备
                    } else {
                        deleteVelravikDeviceFail();
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException httpException) {
                // Only a client-type exception is cast to HttpClientException and checked for a
                // login status error.
                HttpException.ExceptionType exceptionType = httpException.getType();
                if (exceptionType == HttpException.ExceptionType.client) {
                    HttpClientException clientexception = (HttpClientException) httpException;
                    HttpClientException.ClientException clientExceptionType = clientexception.getExceptionType();
                    if (clientExceptionType == HttpClientException.ClientException.LoginStatusError) {
                        // With loginCount below 2 a re-login is tried; any other failure falls
                        // through to the failure toast.
                        if (loginCount < 2) {
                            needLoginVelravikServer();
                            // Returning skips the failure toast, because the retry reports its own
                            // result through the login callback.
                            return;
                        }
                    }
                }
                deleteVelravikDeviceFail();
            }

        };
    }

    private void deleteVelravikDeviceFail() {
        // Closes the loading dialog and shows the delete-failed toast; shared by every failure
        // path.
        fragmentDismissonDialog();
        ToastUtil.showToast(R.string.device_delete_failure, Toast.LENGTH_SHORT);
    }

    /**
     * loginCount goes up only while attached. Starting from 0, the first and second login errors
     * each trigger a re-login (0 to 1, then 1 to 2), and a third ends in failure.
     */
    private void needLoginVelravikServer() {
        if (getActivity() != null) {
            getUerInfo();
            loginCount++;
        }
    }

    /**
     * 跳转到主页面
     */
    private void toMainActivity() {
        // Starts the main page and finishes the host activity, so the settings screen is not left
        // behind it.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 跳转界面 设置界面跳设置的子界面
     *
     * @param cls            跳转的fragment
     * @param requestCode    请求码
     * @param intentkey1     关键字1
     * @param intentValue    关键字1对应的值
     * @param intentKey2     关键字2
     * @param object         关键字2对应的值
     */
    private void jumpFragment(Class<?> cls, int requestCode, String intentkey1, String intentValue, String intentKey2, Serializable object) {
        // While an upgrade runs, child pages are blocked and a try-later toast is shown instead.
        if (isRomUpgrading) {
            ToastUtil.showToast(R.string.rom_upgrading_try_later);
        } else {
            // The child page reopens VelravikSettingActivity, which picks the fragment by its simple
            // class name.
            Intent intent = new Intent(getActivity(), VelravikSettingActivity.class);
            // The host activity uses this simple class name to pick the child fragment.
            intent.putExtra("fragment_name", cls.getSimpleName());
            intent.putExtra(intentkey1, intentValue);
            // The second extra is added only when both key and value are present, so a null
            // mAlarmInfo is left out.
            if (intentKey2 != null && object != null) {
                intent.putExtra(intentKey2, object);
            }
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied; a cancelled child page leaves every field and label
        // as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case VelravikIntentKey.START_DANALEPICTUREROTATIONFRAGMENT_REQUESTCODE://图片旋转
                    orientationStr = data.getStringExtra("picture_rotation_key");
                    tv_picture_rotation_value.setText(orientationStr);
                    break;
                case VelravikIntentKey.START_VelravikPictureFrameFragment_REQUESTCODE://画质
                    // If the extra is missing, the current videoQuality is kept.
                    videoQuality = data.getIntExtra("picture_frame_key", videoQuality);
                    setQualityUI(videoQuality);
                    break;
                case VelravikIntentKey.START_VelravikDetectFragment_MOTION_REQUESTCODE://移动侦测
                    // The whole AlarmInfo is replaced, but only the motion label is refreshed
                    // here; the sound label refreshes in the next case.
                    mAlarmInfo = (AlarmInfo) data.getSerializableExtra("velravik_alarminfo_key");
                    setAlarmUI(tv_motion_detect_value, mAlarmInfo.getMotionDetect());
                    break;
                case VelravikIntentKey.START_VelravikDetectFragment_SOUND_REQUESTCODE://声音检测
                    mAlarmInfo = (AlarmInfo) data.getSerializableExtra("velravik_alarminfo_key");
                    setAlarmUI(tv_sound_detection_value, mAlarmInfo.getSoundDetect());
                    break;
                case VelravikIntentKey.UPDATE_DANALEDEVICENAME_REQUESTCODE://设备名称
                    // The returned device replaces homeMateDevice, so later deletes and the info
                    // page use the renamed copy.
                    homeMateDevice = (Device) data.getSerializableExtra("device");
                    deviceNameTextView.setText(homeMateDevice.getDeviceName());
                    break;
            }
        }

    }

    private void initDeleteDevice() {
        // Receives the result of the local removal. Result 0 means success: toast, dismiss, then
        // go to the main page. Any other result shows the failure toast only while attached.
        mDeleteDevice = new DeleteDevice(getActivity()) {

            @Override
            public void onDeleteDeviceResult(String uid, int serial, int result) {
                if (result == 0) {
                    ToastUtil.showToast(R.string.device_delete_success, Toast.LENGTH_SHORT);
                    fragmentDismissonDialog();
                    toMainActivity();
                } else if (getActivity() != null) {
                    fragmentDismissonDialog();
                    ToastUtil.showToast(R.string.device_delete_failure, Toast.LENGTH_SHORT);
                }

            }

        };
    }


    @Override
    public void onLeftButtonClick(View view) {
        StatService.trackCustomKVEvent(getActivity(), getString(R.string.MTAClick_SettingsCOCO_ConfirmDelete), null);
        // With no network a toast is shown and no dialog opens; otherwise the loading dialog opens
        // and the delete starts.
        if (!NetUtil.isNetworkEnable(getActivity())) {
            ToastUtil.showToast(R.string.network_canot_work, Toast.LENGTH_SHORT);
        } else {
            ((BaseActivity) getActivity()).showDialog();
            deleteVelravikDevice(homeMateDevice.getUid());
        }
    }

    @Override
    public void onRightButtonClick(View view) {
        // Cancelling only records a click event; nothing else changes.
        StatService.trackCustomKVEvent(getActivity(), getString(R.string.MTAClick_SettingsCOCO_CancelDelete), null);
    }

    /**
     * 固件升级dialog
     */
    private void romUpgradeDialog() {
        // The buttons here are the reverse of the delete dialog: left cancels and does nothing,
        // right starts the upgrade.
        DialogFragmentTwoButton dialogFragmentTwoButton = new DialogFragmentTwoButton();
        dialogFragmentTwoButton.setTitle(getString(R.string.firmware_upgrade));
        dialogFragmentTwoButton.setLeftButtonText(getString(R.string.cancel));
        dialogFragmentTwoButton.setRightButtonText(getString(R.string.begin_upgrade));
        // romInfo is set by the firmware check, and this dialog is reached only after that check
        // found an update.
        dialogFragmentTwoButton.setContent(romInfo.getChangeLog());
        dialogFragmentTwoButton.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {

            @Override
            public void onLeftButtonClick(View view) {
            }

            @Override
            public void onRightButtonClick(View view) {
                // The upgrade starts only when the phone is on the camera's WiFi, and no second
                // service is started while one with the same class name is running.
                if (firmwareUpgradeWifiJudge()) {
                    //开启后台服务升级
                    if (!isServiceRunning(getActivity(), VelravikFirmWareUpgradeService.class.getName())) {
                        Intent intent = new Intent(getActivity(), VelravikFirmWareUpgradeService.class);
                        intent.putExtra("RomCheckInfo_key", romInfo);
                        getActivity().startService(intent);
                    }
                }
            }
        });

        dialogFragmentTwoButton.show(getFragmentManager(), "");

    }

    /**
     * 检测手机是否连接在该设备所连的wifi上
     *
     * @return 是否在同一wifi下
     */
    private boolean firmwareUpgradeWifiJudge() {
        // Returns true only when the camera's SSID is known and equals the phone's. For example,
        // camera "A" and phone "B" shows the remote-upgrade toast and returns false; an unknown
        // camera SSID returns false with no toast.
        boolean isJudgeSuccessful = false;
        ApWifiHelper mApWifiHelper = new ApWifiHelper(ViHomeProApp.getContext());
        String wifiSsid = mApWifiHelper.getSSID();
        if (!TextUtils.isEmpty(connectWifiSSid) && connectWifiSSid.equals(wifiSsid)) {
            isJudgeSuccessful = true;
        } else if (!TextUtils.isEmpty(connectWifiSSid) && !connectWifiSSid.equals(wifiSsid)) {
            ToastUtil.showToast(R.string.unsupport_remote_upgrade);
        }
        return isJudgeSuccessful;
    }

    /**
     * 注册固件升级广播
     */
    private void registerUpgradeBrocastReceiver() {
        // The action string must match the one VelravikFirmWareUpgradeService broadcasts with.
        mUpgradeBrocastReceiver = new UpgradeBrocastReceiver();
        // Registered on the host activity, so onDestroy unregisters it from the activity too.
        IntentFilter filter = new IntentFilter();
        filter.addAction("FIRMWARE_UPGRADE_ACTION");//固件升级Action
        getActivity().registerReceiver(mUpgradeBrocastReceiver, filter);
    }

    /**
     * 检测设备Rom升级
     */
    private void checkDeviceRomVersion() {
        // The request is keyed by the HomeMate uid, but the results below are matched against
        // velravikDevice's id.
        List<String> deviceIdList = new ArrayList<String>();
        deviceIdList.add(homeMateDevice.getUid());
        if (Session.getSession() != null) {
            // Runs only when a platform session exists; with no session, the firmware labels and
            // flags stay at their defaults.
            Session.getSession().checkDeviceRomVersion(0, deviceIdList, 1, 30, new PlatformResultHandler() {

                @Override
                public void onSuccess(PlatformResult platformResult) {
                    if (getActivity() != null) {
                        // Reset first, so a result without a matching entry leaves an empty
                        // version rather than null.
                        firmwareVersion = "";
                        List<RomCheckInfo> romCheckInfoList = ((CheckDeviceRomVersionResult) platformResult).getRomCheckInfoList();
                        // Each entry is checked, and a later matching entry overwrites an earlier
                        // one.
                        for (int i = 0; i < romCheckInfoList.size(); i++) {
                            if (romCheckInfoList.get(i).getDeviceId().equals(velravikDevice.getDeviceId())) {
                                firmwareVersion = romCheckInfoList.get(i).getCurrentRomVersion();
                                tv_current_rom_version.setText(getString(R.string.current_rom_version) + firmwareVersion);
                                isHasRomUpdate = romCheckInfoList.get(i).isHasUpdate();
                                newRomVersion = romCheckInfoList.get(i).getNewestRomVersion();
                                romInfo = romCheckInfoList.get(i);
                                updateRomVersionTV(isHasRomUpdate);
                            }
                        }
                    }
                }

                // Both failure handlers are empty: isHasRomUpdate stays false, so tapping the
                // firmware row does nothing.
                @Override
                public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                }

                @Override
                public void onOtherFailure(PlatformResult platformResult, HttpException httpException) {
                }

            });
        }
    }

    private void loadConnectWifi() {
        // On failure connectWifiSSid stays null, so firmwareUpgradeWifiJudge returns false without
        // a toast.
        velravikConnection.getWifiInfo(0, VelravikIntentKey.VELRAVIK_CHANNEL, new DeviceResultHandler() {

            @Override
            public void onSuccess(DeviceResult deviceResult) {
                if (getActivity() != null) {
                    GetWifiInfoResult wifiInfoResult = (GetWifiInfoResult) deviceResult;
                    connectWifiSSid = wifiInfoResult.getWifiInfo().getSsid();
                }
            }

            @Override
            public void onFailure(DeviceResult deviceResult, int errorCode) {
            }

        });

    }

    /**
     * Compares the class name against at most 30 running services from ActivityManager; an empty
     * list returns false straight away.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        if (serviceList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver was registered and the activity is still attached.
        if (getActivity() != null && mUpgradeBrocastReceiver != null) {
            getActivity().unregisterReceiver(mUpgradeBrocastReceiver);
        }
    }

    /**
     * 固件升级进度广播接收
     */
    private class UpgradeBrocastReceiver extends BroadcastReceiver {
        /**
         * Set by the first timeout and never cleared in this class; after that, WAITING_FOR_UPDATE
         * no longer shows the countdown or the tip row.
         */
        private boolean isAlreadyTimeOut = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the fragment is detached or being removed are logged
            // and dropped, so no labels are touched.
            if (isDetached() || isRemoving()) {
                LogUtil.d(TAG, "VelravikSettingFragment detached");
                return;
            }
            if ("FIRMWARE_UPGRADE_ACTION".equals(intent.getAction())) {
                RomUpdateInfo.RomUpdateState updateState = (RomUpdateInfo.RomUpdateState) intent.getSerializableExtra("FIRMWARE_UPGRADE_PROGRESS");
                // -1 marks a missing countdown, which is then not shown.
                int countdownTime = intent.getIntExtra("FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN", -1);
                // Each in-progress state sets isRomUpgrading; success, either failure and timeout
                // clear it again.
                if (updateState == RomUpdateInfo.RomUpdateState.DOWNLOAD_ING) {//下载中
                    tv_firmware_upgrade_value.setText(R.string.download_firmware);
                    isRomUpgrading = true;

                } else if (updateState == RomUpdateInfo.RomUpdateState.DOWNLOAD_COMPLETE) {//下载完成
                    tv_firmware_upgrade_value.setText(R.string.upload_firmware_to_camera);
                    isRomUpgrading = true;

                } else if (updateState == RomUpdateInfo.RomUpdateState.UPLOAD_ING) {//开始上传
                    isRomUpgrading = true;
                    tv_firmware_upgrade_value.setText(R.string.upload_firmware_to_camera);

                } else if (updateState == RomUpdateInfo.RomUpdateState.UPLOAD_COMPLETE) {//上传完成
                    // Sets only the flag here; the label keeps its previous text.
                    isRomUpgrading = true;

                } else if (updateState == RomUpdateInfo.RomUpdateState.WAITING_FOR_UPDATE) {//等待更新
                    isRomUpgrading = true;
                    isCameraUpgrading = true;
                    if (countdownTime >= 0 && !isAlreadyTimeOut) {
                        // A countdown of 45, for example, is put as the string "45" into the
                        // upgrading message.
                        tv_firmware_upgrade_value.setText(getString(R.string.firmware_upgrading, countdownTime + ""));
                    }

                    if (!isAlreadyTimeOut) {
                        tv_firmware_upgrade_tips.setVisibility(View.VISIBLE);
                    }
                } else if (updateState == RomUpdateInfo.RomUpdateState.UPDATE_SUCCESS) {//更新成功
                    // Success shows the newest-version label and moves newRomVersion into the
                    // current-version line.
                    tv_firmware_upgrade_value.setText(R.string.rom_version_is_newest);
                    tv_current_rom_version.setText(getString(R.string.current_rom_version) + newRomVersion);
                    isRomUpgrading = false;
                    isCameraUpgrading = false;
                    tv_firmware_upgrade_tips.setVisibility(View.GONE);

                } else if (updateState == RomUpdateInfo.RomUpdateState.DOWNLOAD_FAIL) {//下载失败
                    // Clears the flags and hides the tip row; the label is left as it was.
                    isCameraUpgrading = false;
                    isRomUpgrading = false;
                    tv_firmware_upgrade_tips.setVisibility(View.GONE);

                } else if (updateState == RomUpdateInfo.RomUpdateState.UPLOAD_ERROR) {//上传失败
                    isCameraUpgrading = false;
                    isRomUpgrading = false;
                    tv_firmware_upgrade_tips.setVisibility(View.GONE);
                    tv_firmware_upgrade_value.setText(R.string.firmware_upgrade_fail);

                } else if (updateState == RomUpdateInfo.RomUpdateState.UPDATE_TIMEOUT) {//超时
                    // A timeout marks the current version as unknown and stops later countdown
                    // updates through isAlreadyTimeOut.
                    isAlreadyTimeOut = true;
                    tv_firmware_upgrade_value.setText(R.string.DEVICE_OFFIINE_ERROR);
                    tv_current_rom_version.setText(getString(R.string.current_rom_version) + getString(R.string.unknown));
                    isCameraUpgrading = false;
                    isRomUpgrading = false;
                    tv_firmware_upgrade_tips.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 更新固件版本
     * @param isHasNewRomVersion 是否有新固件版本
     */
    private void updateRomVersionTV(boolean isHasNewRomVersion) {
        // Shows the found-new-version label when an update exists, and the already-newest label
        // otherwise.
        if (isHasNewRomVersion) {
            tv_firmware_upgrade_value.setText(R.string.find_new_rom_version);
        } else {
            tv_firmware_upgrade_value.setText(R.string.rom_version_is_newest);
        }
    }

}
