package com.zenlavex.homemate.device.velravik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.constant.UseType;
import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.StartLiveVideoResult;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo;
import com.zenlavex.homemate.device.velravik.secondstage.CloudStateBiz;
import com.zenlavex.homemate.device.velravik.secondstage.DeviceCloudServiceBiz;
import com.zenlavex.homemate.device.velravik.secondstage.GetDeviceCloudInfoCallBack;
import com.zenlavex.homemate.device.ys.ScreenOrientationHelper;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.velravik.VelravikQueryShareUsersEvent;
import com.zenlavex.homemate.model.velravik.DeviceShareBean;
import com.zenlavex.homemate.user.family.FamilyActivity;
import com.zenlavex.homemate.user.family.FamilyInviteActivity;
import com.zenlavex.homemate.util.ActivityJumpUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.PopupWindowUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;
import com.videogo.widget.CheckTextButton;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

/**
 * userId, homemateDevice, velravikDevice, mAppContext, mLoginStateCallBack and isResumed are used
 * here but declared in the superclass chain. The activity also receives the player's state
 * callbacks as its OnPlayerStateChangeListener.
 */
public class VelravikDeviceVideoActivity extends VelravikNeedLoginBaseActivity implements VelravikPlayer.OnPlayerStateChangeListener {
    private final static String TAG = VelravikDeviceVideoActivity.class.getSimpleName();
    /**
     * The three quality levels are the upper bounds of ranges, not exact codes. setQualityUI and
     * openQualityPopupWindow treat 1 to 30 as low, 31 to 60 as normal and 61 to 100 as high. A
     * stored value of 45, for example, shows as normal.
     */
    private final static int VELRAVIK_VIDEO_LEVEL_FLUNET = 30;
    private final static int VELRAVIK_VIDEO_LEVEL_BALANCED = 60;
    private final static int VELRAVIK_VIDEO_LEVEL_HD = 90;
    private NavigationBar titleBar;
    private VelravikGlSurfaceView glSurfaceView;
    private SurfaceView surfaceView;
    private ProgressBar progressBar;
    private VelravikPlayer velravikPlayer;
    private TextView tv_line_video_upgrade_tips;

    /**
     * surfaceview展示横屏操作时的布局的父容器
     */
    private LinearLayout titleBarLS;
    private Chronometer chronometer;
    private RelativeLayout operate1;
    private ScrollView operate2;
    /**
     * 分享用户时的操作视图
     */
    private LinearLayout ll_operate_share;
    /**
     * 分享用户时截图操作
     */
    private TextView tv_photo_share;
    /**
     * 分享用户时录像操作
     */
    private TextView tv_record_share;
    /**
     * 拥有者操作的父容器
     */
    private RelativeLayout rl_operate_owner;

    private LinearLayout ll_operate_owner;
    private ImageView divideLine;
    private TextView definition;
    private TextView definitionLS;
    private ImageView sound;
    private ImageView soundLS;
    private CheckTextButton fullScreenIV;
    private CheckTextButton fullScreenIVLS;
    private TextView tv_photo;
    private ImageView photoLS;
    private TextView tv_talk;
    private ImageView talkLS;
    private TextView tv_record;
    private ImageView recordLS;
    private TextView tv_record_video_check;
    private TextView tv_security_video;
    /**
     * Every stream, audio, talk-back and quality request in this activity targets this single
     * channel.
     */
    private int channel = 1;
    /**
     * Starts as balanced. initData replaces it with the stored value for this uid when the network
     * is up, and setQualityMode replaces it after the device accepts a change.
     */
    private int videoQuality = VELRAVIK_VIDEO_LEVEL_BALANCED;
    /**
     * Starts true, so onVideoPlaying turns sound on as soon as the picture plays. The stop and
     * start audio results then set it from what the device actually accepted.
     */
    private boolean isAudioOpened = true;

    /**
     * 是否正在录像
     */
    boolean isRecord = false;

    /**
     * Created once in initView around popView and reused for every showing, from both the portrait
     * and the landscape quality buttons.
     */
    private PopupWindow mQualityPopupWindow;
    private View popView;
    private UserGatewayBindDao mUserGatewayBindDao;
    private DeviceCloudServiceBiz mDeviceCloudServiceBiz;

    private ScreenOrientationHelper mScreenOrientationHelper;
    /**
     * Points at the same helper as mScreenOrientationHelper. releaseResourse clears both
     * references.
     */
    private WeakReference<ScreenOrientationHelper> mScreenOrientationHelperWeakReference;
    /**
     * Starts as portrait and is updated only in onConfigurationChanged. The landscape layout, the
     * back key and the tap-to-show overlay all read it.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private boolean isVideoOpened = false;
    /**
     * Written on the UI thread and read by the talk-back loop on a background thread. volatile
     * makes a write of false visible to that loop so it ends.
     */
    private volatile boolean isTalkOpened = false;

    /**
     * Null until initData runs, which requires an online device. Most actions check it before
     * sending anything to the camera.
     */
    private Connection velravikConnection;
    /**
     * Set when a start failure has already shown the timeout text, so onVideoTimout does not show
     * it a second time. resumeLiveVideo clears it before each new attempt.
     */
    private boolean hasToastConnectTimeOut = false;
    /**
     * Measured once at the first layout pass and used to restore the video views' height when
     * returning to portrait.
     */
    private int videoViewHeight;
    /**
     * False until the first onStop, so the first onResume after onCreate does not start a second
     * stream on top of the one initData opens.
     */
    private boolean isResumeNeedLoadVideo = false;
    private static int ANIMATION_DURATION = 500;
    private AudioTrack audioTrack;
    private AudioRecord audioRecord;
    /**
     * Both locks are fair, so waiting threads get the lock in arrival order. audioTrackLock keeps
     * the audio callback from writing while onStop or startAudio releases or replaces the track.
     * audioRecordLock keeps the talk-back loop from reading while onStop releases the recorder.
     */
    private ReentrantLock audioTrackLock = new ReentrantLock(true);
    private ReentrantLock audioRecordLock = new ReentrantLock(true);
    /**
     * Runs on the main thread. Messages come from network callbacks, the login callback and
     * delayed posts: what 1 means device not found, what 4 is posted by the login callback on
     * failure, and the two VelravikIntentKey delays hide the overlay or resume the stream.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, messages that are still pending, such as a
            // one-second DELAY_RESUME, do nothing.
            if (isFinishingOrDestroyed()) {
                return;
            }
            // Runs for each message handled while the activity is alive, including the
            // overlay-hide timer, so a pending spinner is hidden there too.
            progressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case 1:
                    dismissDialog();
                    ToastUtil.showToast(R.string.DEVICE_NOT_FOUND);
                    break;
                case VelravikIntentKey.NETWORK_ERROR_NOT_FINISH:
                    dismissDialog();
                    break;
                case VelravikIntentKey.MSG_WHAT_HIDE_OPERATE_VIEW:
                    dismissPopWindow(mQualityPopupWindow);
                    hideTitleBarLS();
                    break;
                case 4:
                    ToastUtil.showToast(R.string.get_velravik_user_info_fail);
                    dismissDialog();
                    break;
                case VelravikIntentKey.DELAY_RESUME:
                    resumeLiveVideo();
                    break;
            }
        }
    };
    private DeviceResultHandler mDeviceResultHandler;

    /**
     * Each request id names one kind of request so that the single shared mDeviceResultHandler can
     * route results. Requests sent with id 0 either use their own handler or pass no handler at
     * all.
     */
    private int DEVICERESULT_REQUESTID_RESUMELIVEVIDEO = 0x21;
    private int DEVICERESULT_REQUESTID_INITLIVEVIDEO = 0x22;
    /**
     * Set while a firmware upgrade is waiting and cleared on success or timeout. While it is set,
     * checkUpgradeResume does not restart the stream.
     */
    private boolean isFirmWareUpgrading = false;
    private UpgradeBrocastReceiver mUpgradeBrocastReceiver;
    private int DEVICERESULT_REQUESTID_STOPTALKBACK = 0x23;
    private int DEVICERESULT_REQUESTID_STARTTALKBACK = 0x24;
    private int DEVICERESULT_REQUESTID_STOPAUDIO = 0x25;
    /**
     * Stays false unless the bind record marks this uid as shared with the user. It selects the
     * device-list filter, the title icon, the layout and what the right bar button does.
     */
    private boolean isDeviceShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_velravik_device_video);
        // The loading dialog stays up until the device-list result or an error path calls
        // dismissDialog.
        showDialogNow();
        mUserGatewayBindDao = new UserGatewayBindDao();
        // isDeviceShare must be known before initView, which picks the title icon and the share
        // layout from it, and before getVelravikDeviceList, which picks SHARE_WITH_ME or MINE from
        // it.
        isDeviceShare = mUserGatewayBindDao.isDeviceShare(userId, homemateDevice.getUid());

        // Order matters. Views must exist before any callback touches progressBar. The login
        // callback must be set before getVelravikDeivce, because the login path calls
        // loginVelravikSuccess, which re-enters getVelravikDeivce.
        initView();
        initLoginVelravikCallBack();
        getVelravikDeivce();
    }

    /**
     * With no network, the method shows a toast and stops. It does not retry, so the screen stays
     * in its disabled state until the activity is created again.
     */
    private void getVelravikDeivce() {
        boolean isNetworkAvailable = NetUtil.isNetworkEnable(mAppContext);
        if (!isNetworkAvailable) {
            dismissDialog();
            progressBar.setVisibility(View.GONE);
            ToastUtil.showToast(getString(R.string.net_not_connect_content));
            return;
        }
        // With no session yet, getUerInfo is used to log in first. The device list is fetched
        // after loginVelravikSuccess calls this method again.
        if (Velravik.getSession() == null) {
            getUerInfo();
        } else {
            getVelravikDeviceList();
        }
    }

    /**
     * Requests the list filtered to devices shared with the user or owned by the user, according
     * to isDeviceShare. Each callback first checks that the activity is still alive, because the
     * reply can arrive after the user has left.
     */
    private void getVelravikDeviceList() {
        GetType type = isDeviceShare?GetType.SHARE_WITH_ME:GetType.MINE;
        Velravik.getSession().getDeviceList(0, type, 1, 30, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                if (isFinishingOrDestroyed()) {
                    LogUtil.e(TAG, "onSuccess()-Activity is FinishingOrDestroyed");
                    return;
                }
                GetDeviceListResult ret = (GetDeviceListResult) platformResult;
                // A null or empty list skips straight to message 1, which reports the device as
                // not found.
                if (ret != null && ret.getDeviceList() != null && ret.getDeviceList().size() > 0) {
                    dismissDialog();
                    // The loop does not break on a match, so if several entries share the uid the
                    // last one wins. When nothing matches, velravikDevice keeps whatever value it
                    // had before.
                    for (int i = 0; i < ret.getDeviceList().size(); i++) {
                        // 只取与当前设备uid相同的摄像头
                        if(ret.getDeviceList().get(i).getDeviceId().equals(homemateDevice.getUid())){
                            velravikDevice = ret.getDeviceList().get(i);
                        }
                    }
                    if (velravikDevice != null) {
                        // An offline device returns here before initListener and initData run. The
                        // buttons therefore stay disabled and velravikConnection stays null, and a
                        // later resume reports the device as offline.
                        if (velravikDevice.getOnlineType() == OnlineType.OFFLINE) {
                            ToastUtil.showToast(R.string.DEVICE_OFFIINE_ERROR);
                            progressBar.setVisibility(View.GONE);
                            MyLogger.jLog().i("摄像头：" + homemateDevice.getUid() + " 离线");
                            return;
                        } else {
                            //存于Application中
                            ((ViHomeProApp) getApplication()).setVelravikDevice(velravikDevice);
                            // initListener must run before initData, because it creates
                            // mDeviceResultHandler, which initData passes to startLiveVideo. In
                            // the reverse order the start result would have no handler to go to.
                            initListener();
                            initData();
                            return;
                        }
                    }
                }
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int i) {
                if (isFinishingOrDestroyed()) {
                    LogUtil.e(TAG, "onCommandExecFailure()-Activity is FinishingOrDestroyed");
                    return;
                }
                // Failure code 1005 triggers a fresh login through getUerInfo, whose success path
                // re-enters getVelravikDeivce. Any other code shows a network toast and closes the
                // dialog without finishing the activity.
                if (i == 1005) {
                    getUerInfo();
                } else {
                    ToastUtil.showToast(R.string.network_canot_work);
                    mHandler.sendEmptyMessage(VelravikIntentKey.NETWORK_ERROR_NOT_FINISH);
                }
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                if (isFinishingOrDestroyed()) {
                    LogUtil.e(TAG, "onOtherFailure()-Activity is FinishingOrDestroyed");
                    return;
                }
                HttpException.ExceptionType type = e.getType();
                // A client-side LoginStatusError also leads to a fresh login. The cast to
                // HttpClientException relies on the client exception type being reported only by
                // that subclass.
                if (type == HttpException.ExceptionType.client) {
                    HttpClientException httpClientException = (HttpClientException) e;
                    HttpClientException.ClientException clientException = httpClientException.getExceptionType();
                    if (clientException == HttpClientException.ClientException.LoginStatusError) {
                        getUerInfo();
                        return;
                    }
                }
                ToastUtil.showToast(R.string.network_canot_work);
                mHandler.sendEmptyMessage(VelravikIntentKey.NETWORK_ERROR_NOT_FINISH);
            }
        });
    }

    /**
     * mScreenOrientationHelper is created in initView during onCreate, so it is set by the first
     * onStart. The null check covers onStart after releaseResourse has cleared it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mScreenOrientationHelper != null) {
            mScreenOrientationHelper.postOnStart();
        }
    }

    @Override
    protected void onRestart() {
        // The device row is read again from the database in case it was renamed. If the row is
        // gone, homemateDevice becomes null, and the onResume that follows then finishes the
        // activity.
        super.onRestart();
        //设备可能被修改名称
        if (homemateDevice != null) {
            homemateDevice = new DeviceDao().selDevice(homemateDevice.getDeviceId());
            if (homemateDevice != null) {
                titleBar.setCenterTitleText(homemateDevice.getDeviceName() == null ? "" : homemateDevice.getDeviceName());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // homemateDevice can be null here only after onRestart found no row. In that case the
        // activity closes instead of touching the missing device.
        if (homemateDevice != null) {
            checkUpgradeResume();
        } else {
            finish();
            return;
        }
    }

    /**
     * Runs on every resume and after an upgrade-success broadcast. It acts only after the activity
     * has been stopped once and no upgrade is pending. It rebuilds the recorder that onStop
     * released, disables the buttons, shows the spinner and schedules resumeLiveVideo one second
     * later through DELAY_RESUME.
     */
    private void checkUpgradeResume() {
        if (isResumeNeedLoadVideo && !isFirmWareUpgrading) {
            if (audioRecord == null) {
                initAudioRecord();
            }
            if (velravikDevice != null) {
                // 置灰视频界面的按钮
                setViewEnable(false);
                progressBar.setVisibility(View.VISIBLE);
                tv_line_video_upgrade_tips.setText("");
                tv_line_video_upgrade_tips.setVisibility(View.GONE);
                // The one-second delay goes through mHandler, so if the activity finishes during
                // that time the resume is dropped by the check in handleMessage.
                mHandler.sendEmptyMessageDelayed(VelravikIntentKey.DELAY_RESUME, 1000);
            }
        }
    }

    /**
     * 重新加载视频
     */
    private void resumeLiveVideo() {
        hasToastConnectTimeOut = false;
        if (velravikPlayer != null) {
            velravikPlayer.preStart(true, DeviceType.IPC);
        }
        // velravikConnection is null when initData never ran, for example because the device was
        // offline at load time. The spinner that checkUpgradeResume just showed is then hidden.
        if (velravikConnection == null) {
            progressBar.setVisibility(View.GONE);
            ToastUtil.showToast(R.string.device_offline);
        } else {
            videoQuality = VelravikSharePreference.getPictureFrame(this, homemateDevice.getUid());
            velravikConnection.startLiveVideo(DEVICERESULT_REQUESTID_RESUMELIVEVIDEO, channel, videoQuality, velravikPlayer, mDeviceResultHandler);
        }
    }

    /**
     * 重新加载成功
     */
    private void resumeLiveVideo_onSuccess() {
        // Only the flag changes here. The buttons become enabled when the player reports playback
        // through onVideoPlaying.
        isVideoOpened = true;
    }


    /**
     * 重新加载失败
     */
    private void resumeLiveVideo_onFailure() {
        // Mirrors init_startLiveVideo_onFailure. It sets hasToastConnectTimeOut so that a later
        // onVideoTimout does not show the same text again.
        if (!isFinishingOrDestroyed()) {
            isVideoOpened = false;
            progressBar.setVisibility(View.GONE);
            hasToastConnectTimeOut = true;
            tv_line_video_upgrade_tips.setVisibility(View.VISIBLE);
            tv_line_video_upgrade_tips.setText(R.string.connect_time_out);
        }
    }


    @Override
    protected void onPause() {
        // recordVideo toggles, so calling it while recording stops the recording and the
        // chronometer before the activity leaves the foreground.
        super.onPause();
        if (isRecord) {
            recordVideo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResumeNeedLoadVideo = true;

        if (mScreenOrientationHelper != null) {
            mScreenOrientationHelper.postOnStop();
        }
        try {
            // The track is stopped and released under audioTrackLock, so onReceiveAudio, which
            // writes under the same lock and re-checks for null, never writes to a released track.
            audioTrackLock.lock();
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            audioTrackLock.unlock();
        }

        // This only sends the stop request. isTalkOpened becomes false when the result arrives, so
        // the talk-back loop may still be running while the recorder is released below. That loop
        // reads under audioRecordLock and checks for null, so it sees either a live recorder or
        // none.
        if (isTalkOpened) {
            onClickStartOrStopTalkBtn();
        }

        try {
            audioRecordLock.lock();
            // stop is called only on an initialized recorder, because AudioRecord.stop throws
            // IllegalStateException on an uninitialized one. release is done in any state.
            if (audioRecord != null && audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
                audioRecord.stop();
            }
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            audioRecordLock.unlock();
        }

        // Audio is stopped first, then the player, then the video stream. Request id 0 and a null
        // handler mean no result is dispatched. velravikPlayer is assumed set whenever
        // velravikConnection is, since initData assigns both.
        if (velravikConnection != null) {
            velravikConnection.stopLiveAudio(0, channel, null);
            velravikPlayer.stop(true);
            velravikConnection.stopLiveVideo(0, channel, velravikPlayer, null);
        }
    }

    @Override
    protected void onDestroy() {
        // All view and SDK references are dropped after the superclass has run its own destroy.
        super.onDestroy();
        releaseResourse();
    }

    /**
     * Both failure paths post what 4, which shows a toast and closes the dialog. Success re-enters
     * getVelravikDeivce, which now finds a session and fetches the device list.
     */
    private void initLoginVelravikCallBack() {
        mLoginStateCallBack = new LoginStateCallBack() {
            @Override
            public void getTokenFail() {
                mHandler.sendEmptyMessage(4);
            }

            @Override
            public void loginVelravikSuccess() {
                getVelravikDeivce();
            }

            @Override
            public void loginVelravikFail() {
                mHandler.sendEmptyMessage(4);
            }
        };
    }

    /**
     * Binds the portrait controls and their landscape copies, builds the quality popup, starts
     * sensor-driven orientation, and leaves every action button disabled until onVideoPlaying
     * enables them.
     */
    private void initView() {
        titleBar = (NavigationBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitleText(homemateDevice.getDeviceName());
        if (isDeviceShare) {
            titleBar.setRightImage(R.drawable.btn_navbar_setting_black);
        } else {
            titleBar.setRightImage(R.drawable.btn_navbar_more_black);
        }
        glSurfaceView = (VelravikGlSurfaceView) findViewById(R.id.gl_sv);
        // The GL view is initialized here, before initData builds the player that renders into it.
        glSurfaceView.init();
        surfaceView = (SurfaceView) findViewById(R.id.sv);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        tv_line_video_upgrade_tips = (TextView) findViewById(R.id.tv_line_video_upgrade_tips);
        titleBarLS = (LinearLayout) findViewById(R.id.titleBarLS);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        operate1 = (RelativeLayout) findViewById(R.id.operate1);
        operate2 = (ScrollView) findViewById(R.id.operate2);
        ll_operate_share = (LinearLayout) findViewById(R.id.ll_operate_share);
        tv_photo_share = (TextView) findViewById(R.id.tv_photo_share);
        tv_record_share = (TextView) findViewById(R.id.tv_record_share);
        rl_operate_owner = (RelativeLayout) findViewById(R.id.rl_operate_owner);
        ll_operate_owner = (LinearLayout) findViewById(R.id.ll_operate_owner);
        divideLine = (ImageView) findViewById(R.id.divideLine);
        definition = (TextView) findViewById(R.id.definition);
        definitionLS = (TextView) findViewById(R.id.definitionLS);
        sound = (ImageView) findViewById(R.id.sound);
        soundLS = (ImageView) findViewById(R.id.soundLS);
        fullScreenIV = (CheckTextButton) findViewById(R.id.fullScreenIV);
        fullScreenIVLS = (CheckTextButton) findViewById(R.id.fullScreenIVLS);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        photoLS = (ImageView) findViewById(R.id.photoLS);
        tv_talk = (TextView) findViewById(R.id.tv_talk);
        talkLS = (ImageView) findViewById(R.id.talkLS);
        tv_record = (TextView) findViewById(R.id.tv_record);
        recordLS = (ImageView) findViewById(R.id.recordLS);
        tv_record_video_check = (TextView) findViewById(R.id.tv_record_video_check);
        tv_security_video = (TextView) findViewById(R.id.tv_security_video);

        // The popup content is measured ahead of time so openQualityPopupWindow can use
        // getMeasuredHeight to place the popup above the portrait button before it has ever been
        // shown.
        popView = View.inflate(this, R.layout.ys_definition_pop, null);
        popView.measure(getResources().getDimensionPixelSize(R.dimen.ys_camera_definition_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        mQualityPopupWindow = new PopupWindow(popView, getResources().getDimensionPixelSize(R.dimen.ys_camera_definition_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        PopupWindowUtil.initPopup(mQualityPopupWindow, new BitmapDrawable());
        measureVideoViewHeight();

        // The helper is given both full-screen buttons, the portrait one and the landscape one.
        // onBackPressed clicks the landscape button to leave landscape.
        mScreenOrientationHelper = new ScreenOrientationHelper(this, fullScreenIV, fullScreenIVLS);
        mScreenOrientationHelper.enableSensorOrientation();
        mScreenOrientationHelperWeakReference = new WeakReference<>(mScreenOrientationHelper);

        setViewEnable(false);
        setShareButtonVisible(isDeviceShare);
    }

    /**
     * The listener removes itself at the first global layout, so videoViewHeight holds the surface
     * height from that first pass and later layouts do not overwrite it.
     */
    private void measureVideoViewHeight() {
        ViewTreeObserver vto = surfaceView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                videoViewHeight = surfaceView.getHeight();
                surfaceView.getWidth();
            }
        });
    }

    /**
     * Order: take the connection, settle the quality, create the recorder, build and prepare the
     * player with its audio sink, start the stream, watch for connection errors, register the
     * upgrade receiver, then query cloud-service state.
     */
    private void initData() {
        velravikConnection = velravikDevice.getConnection();
        // Without network the stored quality is not read, so videoQuality keeps its current value.
        // That value is the balanced default on a first load.
        if (!NetUtil.isNetworkEnable(this)) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
        } else {
            videoQuality = VelravikSharePreference.getPictureFrame(this, homemateDevice.getUid());
        }
        setQualityUI(videoQuality);
        // The recorder is created here so a later talk-back has one ready. onStop releases it and
        // checkUpgradeResume creates it again.
        initAudioRecord();

        velravikPlayer = new VelravikPlayer(mAppContext, surfaceView, glSurfaceView);
        velravikPlayer.setOnPlayerStateChangeListener(this);
        // Prepares the player for an IPC device before startLiveVideo is handed the player.
        // resumeLiveVideo repeats the same call before each restart.
        velravikPlayer.preStart(true, DeviceType.IPC);
        velravikPlayer.useBuffer(false);
        // Device audio reaches the speaker through this callback. Data is written only while sound
        // is on and the track is initialized. The null check inside the lock is needed because
        // onStop or startAudio can replace or clear the track between the first check and lock().
        velravikPlayer.setAudioDataCallback(new Connection.LiveAudioReceiver() {
            @Override
            public void onReceiveAudio(byte[] data) {
                if (isAudioOpened && audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED
                        && audioTrack != null) {
                    try {
                        audioTrackLock.lock();
                        if (audioTrack != null)
                            audioTrack.write(data, 0, data.length);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        audioTrackLock.unlock();
                    }
                }
            }
        });
        // Uses the INIT request id, so the result is routed to init_startLiveVideo_onSuccess or
        // init_startLiveVideo_onFailure.
        velravikConnection.startLiveVideo(DEVICERESULT_REQUESTID_INITLIVEVIDEO, channel, videoQuality, velravikPlayer, mDeviceResultHandler);
        // A connection error shows the timeout text but does not set hasToastConnectTimeOut, so a
        // following onVideoTimout may write the same text again.
        velravikConnection.setOnConnectionErrorListener(new Connection.OnConnectionErrorListener() {

            @Override
            public void onConnectionError() {
                if (!isFinishingOrDestroyed()) {
                    isVideoOpened = false;
                    progressBar.setVisibility(View.GONE);
                    tv_line_video_upgrade_tips.setVisibility(View.VISIBLE);
                    tv_line_video_upgrade_tips.setText(R.string.connect_time_out);
                }
            }
        });
        // The receiver is registered only once a matching online device is found. releaseResourse
        // unregisters it only when it is non-null, which covers screens where initData never ran.
        registerUpgradeBrocastReceiver();

        // The callback given here only logs the results. Both queries share one CloudStateBiz and
        // run against the current session.
        mDeviceCloudServiceBiz = new DeviceCloudServiceBiz(mGetDeviceCloudInfoCallBack);
        mDeviceCloudServiceBiz.initCloudService(Velravik.getSession());
        CloudStateBiz cloudStateBiz = new CloudStateBiz();
        mDeviceCloudServiceBiz.getDeviceCloudState(homemateDevice.getUid(),cloudStateBiz);
        mDeviceCloudServiceBiz.getUserCloudInfoState(homemateDevice.getUid(),cloudStateBiz);
    }

    /**
     * 初始化视频成功
     */
    private void init_startLiveVideo_onSuccess(DeviceResult deviceResult) {
        if (!isFinishingOrDestroyed()) {
            isVideoOpened = true;
            if (velravikPlayer != null)
                velravikPlayer.setVideoInfo(((StartLiveVideoResult) deviceResult).getVideoInfo());
        }
    }


    /**
     * 初始化视频失败
     */
    private void init_startLiveVideo_onFailure() {
        if (!isFinishingOrDestroyed()) {
            isVideoOpened = false;
            progressBar.setVisibility(View.GONE);
            hasToastConnectTimeOut = true;
            tv_line_video_upgrade_tips.setVisibility(View.VISIBLE);
            tv_line_video_upgrade_tips.setText(R.string.connect_time_out);
        }
    }

    /**
     * Builds a microphone recorder at 8000 Hz, mono, 16-bit PCM, with the smallest buffer the
     * platform allows for that format. If the recorder cannot initialize, for example without
     * microphone permission, getState reports STATE_UNINITIALIZED, and startTalkBack_onSuccess
     * checks for that before it starts talking.
     */
    private void initAudioRecord() {
        int bufferSize = AudioRecord.getMinBufferSize(8000, // 采样频率
                AudioFormat.CHANNEL_IN_MONO, // 单声道
                AudioFormat.ENCODING_PCM_16BIT); // 位
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,// 音频源
                8000,
                AudioFormat.CHANNEL_IN_MONO, // 单声道
                AudioFormat.ENCODING_PCM_16BIT, // 位
                bufferSize);
    }

    /**
     * All the controls share this activity as their click listener, and onClick tells them apart
     * by view id. The device result handler is created last, before initData needs it.
     */
    private void initListener() {
        definition.setOnClickListener(this);
        definitionLS.setOnClickListener(this);
        sound.setOnClickListener(this);
        soundLS.setOnClickListener(this);
        tv_photo.setOnClickListener(this);
        photoLS.setOnClickListener(this);
        tv_photo_share.setOnClickListener(this);
        tv_talk.setOnClickListener(this);
        talkLS.setOnClickListener(this);
        tv_record.setOnClickListener(this);
        recordLS.setOnClickListener(this);
        tv_record_share.setOnClickListener(this);
        tv_record_video_check.setOnClickListener(this);
        tv_security_video.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        glSurfaceView.setOnClickListener(this);
        initDeviceResultHandler();
    }

    /**
     * The three quality choices inside popView reach this method too, because
     * openQualityPopupWindow registers them with this listener.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.gl_sv:
            case R.id.sv:
                showHorizontalOperateView();
                break;
            case R.id.sound:
            case R.id.soundLS:
                startOrStopAudio();
                break;
            case R.id.talkLS:
            case R.id.tv_talk:
                onClickStartOrStopTalkBtn();
                break;
            case R.id.photoLS:
            case R.id.tv_photo_share:
            case R.id.tv_photo:
                onClickScreenShotBtn();
                break;
            case R.id.recordLS:
            case R.id.tv_record_share:
            case R.id.tv_record:
                recordVideo();
                break;
            case R.id.definitionLS:
                openQualityPopupWindow(definitionLS);
                break;
            case R.id.definition:
                openQualityPopupWindow(definition);
                break;
            case R.id.tv_record_video_check:
                Intent recordVideoIntent = new Intent(this, VelravikVideoRecordActivity.class);
                recordVideoIntent.putExtra("device", homemateDevice);
                startActivity(recordVideoIntent);
                break;
            case R.id.tv_security_video:
                Intent alarmIntent = new Intent(this, VelravikAlarmMsgListActivity.class);
                alarmIntent.putExtra("device", homemateDevice);
                startActivity(alarmIntent);
                break;
            // These ids belong to popView's rows. Each choice sends the matching level to the
            // device through setQualityMode.
            case R.id.definitionLow:
                setQualityMode(VELRAVIK_VIDEO_LEVEL_FLUNET);
                break;
            case R.id.definitionNormal:
                setQualityMode(VELRAVIK_VIDEO_LEVEL_BALANCED);
                break;
            case R.id.definitionHigh:
                setQualityMode(VELRAVIK_VIDEO_LEVEL_HD);
                break;
        }
    }


    /**
     * A popup is not dismissed while the activity is finishing. A null popup, as after
     * releaseResourse, is skipped.
     */
    private void dismissPopWindow(PopupWindow popupWindow) {
        if (popupWindow != null && !isFinishing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Tapping the video in landscape slides the overlay in if it is hidden and restarts the
     * three-second hide timer. Removing any pending hide first keeps an older timer from hiding
     * the overlay early. In portrait the tap does nothing.
     */
    private void showHorizontalOperateView() {
        if (mOrientation != Configuration.ORIENTATION_PORTRAIT) {
            if (titleBarLS.getVisibility() != View.VISIBLE) {
                showTitleBarLS();
                mHandler.removeMessages(VelravikIntentKey.MSG_WHAT_HIDE_OPERATE_VIEW);
                mHandler.sendEmptyMessageDelayed(VelravikIntentKey.MSG_WHAT_HIDE_OPERATE_VIEW, 3000);
            }
        }
    }

    /**
     * The orientation is stored before onOrientationChanged reads it. The quality popup is closed
     * because its anchor moves to a different layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.d(TAG, "onConfigurationChanged:" + newConfig.orientation);
        mOrientation = newConfig.orientation; // 更新orientation
        dismissPopWindow(mQualityPopupWindow);
        onOrientationChanged();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Landscape goes full screen, moves the chronometer to the bottom, hides the portrait
     * controls, shows the overlay, stretches both video views and schedules a hide after 3000 ms.
     * Portrait reverses each step, cancels any pending hide and returns the video to its measured
     * height below the title bar.
     */
    private void onOrientationChanged() {
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            fullScreen(true);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = this.getResources().getDimensionPixelSize(R.dimen.margin_x2);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            chronometer.setLayoutParams(params);

            titleBar.setVisibility(View.GONE);
            divideLine.setVisibility(View.GONE);
            operate1.setVisibility(View.GONE);
            operate2.setVisibility(View.GONE);
            titleBarLS.setVisibility(View.VISIBLE);

            // Each video view gets its own MATCH_PARENT params, so the picture fills the whole
            // screen in landscape.
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            glSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mHandler.sendEmptyMessageDelayed(VelravikIntentKey.MSG_WHAT_HIDE_OPERATE_VIEW, 3000);
        } else {
            fullScreen(false);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = this.getResources().getDimensionPixelSize(R.dimen.margin_x2);
            params.addRule(RelativeLayout.BELOW, R.id.titleBar);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            chronometer.setLayoutParams(params);

            titleBar.setVisibility(View.VISIBLE);
            divideLine.setVisibility(View.VISIBLE);
            operate1.setVisibility(View.VISIBLE);
            operate2.setVisibility(View.VISIBLE);
            titleBarLS.setVisibility(View.GONE);

            // Cancelling the pending hide stops the landscape timer from animating the overlay
            // after portrait has already hidden it.
            mHandler.removeMessages(VelravikIntentKey.MSG_WHAT_HIDE_OPERATE_VIEW);

            // One params object, with the height measured at first layout and placed below the
            // title bar, is shared by both video views.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoViewHeight);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.titleBar);
            surfaceView.setLayoutParams(layoutParams);
            glSurfaceView.setLayoutParams(layoutParams);
        }
    }

    /***
     * 全屏显示
     *
     * @param enable
     */
    private void fullScreen(boolean enable) {
        if (!isFinishingOrDestroyed()) {
            if (enable) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(lp);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams attr = getWindow().getAttributes();
                attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attr);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    /**
     * Every row is reset to gray and then the row for the range containing videoQuality turns
     * green, so at most one row is highlighted. A value outside 1 to 100 highlights none.
     */
    private void openQualityPopupWindow(View anchor) {
        if (surfaceView != null) {
            TextView definitionHigh = (TextView) popView.findViewById(R.id.definitionHigh);
            definitionHigh.setOnClickListener(this);
            definitionHigh.setTextColor(getResources().getColor(R.color.gray));

            TextView definitionNormal = (TextView) popView.findViewById(R.id.definitionNormal);
            definitionNormal.setOnClickListener(this);
            definitionNormal.setTextColor(getResources().getColor(R.color.gray));

            TextView definitionLow = (TextView) popView.findViewById(R.id.definitionLow);
            definitionLow.setOnClickListener(this);
            definitionLow.setTextColor(getResources().getColor(R.color.gray));

            if (videoQuality > 0 && videoQuality <= VELRAVIK_VIDEO_LEVEL_FLUNET) {
                definitionLow.setTextColor(getResources().getColor(R.color.green));
            } else if (videoQuality > VELRAVIK_VIDEO_LEVEL_FLUNET && videoQuality <= VELRAVIK_VIDEO_LEVEL_BALANCED) {
                definitionNormal.setTextColor(getResources().getColor(R.color.green));
            } else if (videoQuality > VELRAVIK_VIDEO_LEVEL_BALANCED && videoQuality <= 100) {
                definitionHigh.setTextColor(getResources().getColor(R.color.green));
            }

            int yoff;
            // From the landscape button the popup drops below it with a margin. From the portrait
            // button the negative offset puts it above: with a 300 px popup, a 40 px anchor and a
            // 16 px margin, yoff is -356, so the popup's bottom ends 16 px above the anchor's top.
            if (anchor == definitionLS) {
                yoff = this.getResources().getDimensionPixelSize(R.dimen.margin_x2);
            } else {
                yoff = -(popView.getMeasuredHeight() + anchor.getMeasuredHeight() + this.getResources().getDimensionPixelSize(R.dimen.margin_x2));
            }
            mQualityPopupWindow.showAsDropDown(anchor, 0, yoff);
        }
    }


    /**
     * Closes the popup and, when the network is up, asks the device for the new level using
     * request id 0 and a dedicated handler. The field, the labels and the stored preference change
     * only on success. A failure leaves everything as it was.
     */
    private void setQualityMode(final int quality) {
        mQualityPopupWindow.dismiss();
        if (!NetUtil.isNetworkEnable(mAppContext)) {
            ToastUtil.showToast(R.string.network_canot_work, 3, 0);
        } else {
            if (velravikConnection != null) {
                velravikConnection.setVideoQuality(0, channel, quality, new DeviceResultHandler() {
                    @Override
                    public void onSuccess(DeviceResult deviceResult) {
                        videoQuality = quality;
                        setQualityUI(quality);
                        VelravikSharePreference.setPictureFrame(VelravikDeviceVideoActivity.this, homemateDevice.getUid(), quality);
                    }

                    @Override
                    public void onFailure(DeviceResult deviceResult, int i) {

                    }
                });
            }
        }

    }

    /**
     * Both labels, portrait and landscape, get the same text. A value outside 1 to 100 leaves them
     * unchanged.
     */
    private void setQualityUI(int quality) {
        if (quality > 0 && quality <= VELRAVIK_VIDEO_LEVEL_FLUNET) {
            definition.setText(R.string.ys_definition_low);
            definitionLS.setText(R.string.ys_definition_low);
        } else if (quality > VELRAVIK_VIDEO_LEVEL_FLUNET && quality <= VELRAVIK_VIDEO_LEVEL_BALANCED) {
            definition.setText(R.string.ys_definition_normal);
            definitionLS.setText(R.string.ys_definition_normal);
        } else if (quality > VELRAVIK_VIDEO_LEVEL_BALANCED && quality <= 100) {
            definition.setText(R.string.ys_definition_high);
            definitionLS.setText(R.string.ys_definition_high);
        }
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        if (isDeviceShare) {
            directSettingActivity();
        } else {
            showSelectPopupMenu();
        }
    }

    /**
     * The device is stored in the application object before the jump, so it is available there.
     * The intent carries the settings fragment's simple name and the device.
     */
    private void directSettingActivity() {
        ((ViHomeProApp) getApplication()).setVelravikDevice(velravikDevice);
        Intent intent = new Intent();
        intent.setClass(this, VelravikSettingActivity.class);
        intent.putExtra("fragment_name", VelravikSettingFragment.class.getSimpleName());
        intent.putExtra("device", homemateDevice);
        ActivityJumpUtil.jumpAct(this, VelravikSettingActivity.class, intent);
    }

    /**
     * Listens for the FIRMWARE_UPGRADE_ACTION broadcast, from the time the device is found until
     * releaseResourse unregisters it.
     */
    private void registerUpgradeBrocastReceiver() {
        mUpgradeBrocastReceiver = new UpgradeBrocastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FIRMWARE_UPGRADE_ACTION");
        registerReceiver(mUpgradeBrocastReceiver, intentFilter);
    }

    /**
     * 固件升级广播
     */
    private class UpgradeBrocastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("FIRMWARE_UPGRADE_ACTION".equals(intent.getAction())) {
                RomUpdateInfo.RomUpdateState state = (RomUpdateInfo.RomUpdateState) intent.getSerializableExtra("FIRMWARE_UPGRADE_PROGRESS");
                // The countdown defaults to -1 when the extra is missing, so no countdown text is
                // shown in that case. The upgrade flag is still set below.
                final int countdownTime = intent.getIntExtra("FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN", -1);
                if (state == RomUpdateInfo.RomUpdateState.WAITING_FOR_UPDATE) {
                    if (countdownTime > 0) {
                        if (VelravikDeviceVideoActivity.this.tv_line_video_upgrade_tips != null && isResumed) {
                            //提示用户
                            setViewEnable(false);
                            tv_line_video_upgrade_tips.setVisibility(View.VISIBLE);
                            tv_line_video_upgrade_tips.setText(getString(R.string.line_video_fireware_upgrade, countdownTime + ""));
                        }
                    }
                    isFirmWareUpgrading = true;
                } else if (state == RomUpdateInfo.RomUpdateState.UPDATE_SUCCESS) {
                    tv_line_video_upgrade_tips.setVisibility(View.GONE);
                    isFirmWareUpgrading = false;
                    // checkUpgradeResume still requires isResumeNeedLoadVideo, so the stream
                    // reloads here only if the activity has been stopped at least once.
                    checkUpgradeResume();
                } else if (state == RomUpdateInfo.RomUpdateState.UPDATE_TIMEOUT) {
                    tv_line_video_upgrade_tips.setVisibility(View.GONE);
                    isFirmWareUpgrading = false;
                }
            }
        }
    }

    /**
     * The player reports that video is playing. The spinner and tip are cleared, every button is
     * enabled, and sound is started when isAudioOpened is true, which it is by default.
     */
    @Override
    public void onVideoPlaying(int channel) {
        progressBar.setVisibility(View.GONE);
        isVideoOpened = true;
        setViewEnable(true);
        tv_line_video_upgrade_tips.setText("");
        tv_line_video_upgrade_tips.setVisibility(View.GONE);

        //自动开启视频后，自动开启音频
        if (isAudioOpened) {
            startAudio();
        }
    }

    @Override
    public void onVideoSizeChange(int channel, int videoWidth, int videoHeight) {

    }

    /**
     * On a player timeout the spinner is hidden, the timeout text is shown unless a start failure
     * already showed it or the activity is not resumed, and the player and the stream are stopped.
     * The channel used is the callback's parameter, which hides the field of the same name.
     */
    @Override
    public void onVideoTimout() {
        Log.i(TAG, "onVideoTimeOut");

        if (!isFinishingOrDestroyed()) {
            MyLogger.jLog().i("velravik camera connection timeout,please try again later");
            progressBar.setVisibility(View.GONE);
            if (!hasToastConnectTimeOut && isResumed) {
                tv_line_video_upgrade_tips.setVisibility(View.VISIBLE);
                tv_line_video_upgrade_tips.setText(R.string.connect_time_out);
            }
            if (velravikPlayer != null)
                velravikPlayer.stop(true);
            if (velravikConnection != null)
                velravikConnection.stopLiveVideo(0, channel, velravikPlayer, null);
        }
    }

    /**
     * In landscape, back clicks the landscape full-screen button, which the orientation helper was
     * given, instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenIVLS.performClick();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * 截图
     */
    private void onClickScreenShotBtn() {
        if (isVideoOpened) {
            VelravikScreenShotOperation.screenShot(this, "HomeMate_" + System.currentTimeMillis(), velravikPlayer);
        }

    }

    /**
     * Only sends the request. isTalkOpened and the button states change when stopTalkBack or
     * startTalkBack results reach the handlers.
     */
    private void onClickStartOrStopTalkBtn() {
        if (velravikConnection != null) {
            if (isTalkOpened) {
                velravikConnection.stopTalkBack(DEVICERESULT_REQUESTID_STOPTALKBACK, channel, mDeviceResultHandler);
            } else {
                velravikConnection.startTalkBack(DEVICERESULT_REQUESTID_STARTTALKBACK, channel, 101, 8000, 16, 1, new DanaDevSession.TalkBackInfo(), mDeviceResultHandler);
            }
        }
    }

    /**
     * 关闭对讲成功
     */
    private void stopTalkBack_onSuccess() {
        if (audioRecord != null && audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
            if (audioRecord != null) {
                audioRecord.stop();
            }
        }
        isTalkOpened = false;
        tv_talk.setActivated(false);
        talkLS.setActivated(false);
    }

    /**
     * 关闭对讲失败
     */
    private void stopTalkBack_onFailure() {
        // The device refused to stop, so talk-back stays on and the background loop keeps sending.
        isTalkOpened = true;
    }

    /**
     * Talk-back starts only when the recorder initialized. Otherwise a toast reports that
     * recording permission failed and the flag stays false.
     */
    private void startTalkBack_onSuccess() {
        if (!isFinishingOrDestroyed()) {
            if (audioRecord != null && audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
                // The flag is set on the UI thread before the task is launched. The background loop
                // reads it to keep going.
                isTalkOpened = true;
                // The background task starts recording, then reads fixed chunks and sends each one
                // over the connection until isTalkOpened turns false, and finally stops the
                // recorder.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        if (!isFinishingOrDestroyed()) {
                            if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                                audioRecord.startRecording();
                            }
                            // 320 bytes of 16-bit mono PCM is 160 samples, which is 20 ms of audio
                            // at the recorder's 8000 Hz.
                            byte[] audioData = new byte[320];
                            while (isTalkOpened) {
                                try {
                                    audioRecordLock.lock();
                                    if (audioRecord != null)
                                        audioRecord.read(audioData, 0, audioData.length);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    audioRecordLock.unlock();
                                }

                                // The chunk is sent after the lock is released, so a slow send
                                // does not hold up onStop while it waits for the recorder.
                                if (velravikConnection != null) {
                                    velravikConnection.sendTalkBackData(channel, audioData);
                                }
                            }
                            if (audioRecord != null) {
                                audioRecord.stop();
                            }
                        }
                        return null;
                    }
                }.execute();
                // The buttons show the active state right after the task is launched, not when the
                // first chunk is sent.
                tv_talk.setActivated(true);
                talkLS.setActivated(true);
            } else {
                ToastUtil.showToast(R.string.get_record_perssiom_fail);
            }
        }
    }


    /**
     * isTalkOpened goes back to false, so the button press that follows sends a new start request.
     */
    private void startTalkBack_onFailure() {
        isTalkOpened = false;
    }

    /**
     * 录像
     */
    private void recordVideo() {
        if (!isRecord) {
            isRecord = true;
            tv_record.setActivated(true);
            recordLS.setActivated(true);
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start(); // 开始计时
            chronometer.setVisibility(View.VISIBLE);
            VelravikScreenShotOperation.recordVideo(this, true, velravikPlayer);
        } else {
            isRecord = false;
            tv_record.setActivated(false);
            recordLS.setActivated(false);
            chronometer.stop(); // 停止计时
            chronometer.setVisibility(View.GONE);
            VelravikScreenShotOperation.recordVideo(this, false, velravikPlayer);
        }
    }

    /**
     * 开关音频
     */
    private void startOrStopAudio() {
        if (isAudioOpened) {
            stopAudio();
        } else {
            startAudio();
        }
    }

    /**
     * Sent with the STOPAUDIO request id. The flag and the track change only when
     * stopLiveAudio_onSuccess runs.
     */
    private void stopAudio() {
        if (velravikConnection != null)
            velravikConnection.stopLiveAudio(DEVICERESULT_REQUESTID_STOPAUDIO, channel, mDeviceResultHandler);
    }

    /**
     * The track is only stopped here, not released. The next startAudio success releases it and
     * builds a new one.
     */
    private void stopLiveAudio_onSuccess() {
        isAudioOpened = false;
        if (audioTrack != null) {
            audioTrack.stop();
        }

        if (!isFinishingOrDestroyed()) {
            sound.setActivated(false);
            soundLS.setActivated(false);
        }
    }

    /**
     * The device refused, so sound counts as still on and the next toggle asks to stop again.
     */
    private void stopLiveAudio_onFailure() {
        isAudioOpened = true;
    }

    /**
     * Created on the first startAudio call and then reused for later calls. releaseResourse drops
     * it.
     */
    private DeviceResultHandler startLiveAudioDeviceResultHandler;

    /**
     * Starts device audio with request id 0 and the dedicated handler. On success the handler
     * rebuilds audioTrack from the AudioInfo that startLiveAudio was given.
     */
    private void startAudio() {
        if (velravikConnection != null) {
            final DanaDevSession.AudioInfo info = new DanaDevSession.AudioInfo();
            if (startLiveAudioDeviceResultHandler == null) {
                startLiveAudioDeviceResultHandler = new DeviceResultHandler() {

                    @Override
                    public void onSuccess(DeviceResult deviceResult) {
                        isAudioOpened = true;
                        try {
                            audioTrackLock.lock();
                            // Any previous track is stopped and released before the new one is
                            // made. Because both happen under audioTrackLock, onReceiveAudio sees
                            // either the old track or the new one.
                            if (audioTrack != null) {
                                audioTrack.stop();
                                audioTrack.release();
                                audioTrack = null;
                            }
                            // STEREO maps to a stereo output, anything else to mono, and a
                            // sampleBit of 8 maps to 8-bit PCM with 16-bit otherwise. For example,
                            // 8000 Hz mono 16-bit gets the platform's minimum stream buffer for
                            // that format.
                            int audioMinBufferSize = AudioTrack.getMinBufferSize(info.sampleRate, info.getAudioTrack() == DanaDevSession.AudioTrack.STEREO ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO, info.sampleBit == 8 ? AudioFormat.ENCODING_PCM_8BIT
                                    : AudioFormat.ENCODING_PCM_16BIT);
                            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, info.sampleRate, info.getAudioTrack() == DanaDevSession.AudioTrack.STEREO ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO, info.sampleBit == 8 ? AudioFormat.ENCODING_PCM_8BIT
                                    : AudioFormat.ENCODING_PCM_16BIT, audioMinBufferSize, AudioTrack.MODE_STREAM);
                            audioTrack.play();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } finally {
                            audioTrackLock.unlock();
                        }
                        // The sound buttons turn active after the track is built, even when
                        // building it threw one of the two caught exceptions.
                        sound.setActivated(true);
                        soundLS.setActivated(true);
                    }

                    @Override
                    public void onFailure(DeviceResult deviceResult, int errorCode) {
                        isAudioOpened = false;
                    }
                };
            }
            velravikConnection.startLiveAudio(0, channel, info, velravikPlayer, startLiveAudioDeviceResultHandler);
        }
    }

    /**
     * 置灰视频界面的按钮
     */
    private void setViewEnable(boolean isEnable) {
        sound.setEnabled(isEnable);
        soundLS.setEnabled(isEnable);
        tv_talk.setEnabled(isEnable);
        talkLS.setEnabled(isEnable);
        tv_photo.setEnabled(isEnable);
        photoLS.setEnabled(isEnable);
        tv_record.setEnabled(isEnable);
        recordLS.setEnabled(isEnable);
        definition.setEnabled(isEnable);
        definitionLS.setEnabled(isEnable);
        tv_record_video_check.setEnabled(isEnable);
        tv_security_video.setEnabled(isEnable);
        tv_photo_share.setEnabled(isEnable);
        tv_record_share.setEnabled(isEnable);
    }

    /**
     * 是否显示分享用的操作布局
     *
     * @param isDeviceShare
     */
    private void setShareButtonVisible(boolean isDeviceShare) {
        if (isDeviceShare) {
            talkLS.setVisibility(View.GONE);
            rl_operate_owner.setVisibility(View.GONE);
            ll_operate_owner.setVisibility(View.GONE);
            ll_operate_share.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏surfaceview横屏操作的控制台
     */
    private void hideTitleBarLS() {
        if (titleBarLS != null) {
            int toYDelta = titleBarLS.getHeight();
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -toYDelta);
            animation.setDuration(ANIMATION_DURATION);
            animation.setRepeatCount(0);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    titleBarLS.setVisibility(View.GONE);
                }
            });
            titleBarLS.startAnimation(animation);
        }
    }

    /**
     * 显示surfaceview横屏操作的控制台
     */
    private void showTitleBarLS() {
        if (titleBarLS != null) {
            int toYDelta = titleBarLS.getHeight();
            TranslateAnimation animation = new TranslateAnimation(0, 0, -toYDelta, 0);
            animation.setDuration(ANIMATION_DURATION);
            animation.setRepeatCount(0);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                        titleBarLS.setVisibility(View.VISIBLE);
                }
            });
            titleBarLS.startAnimation(animation);
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        super.onBarLeftClick(v);
    }

    /**
     * One handler serves all five request ids, and results with any other id are ignored. It is
     * created in initListener and passed to startLiveVideo, stopTalkBack, startTalkBack and
     * stopLiveAudio.
     */
    private void initDeviceResultHandler() {
        mDeviceResultHandler = new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult deviceResult) {
                // Successes are ignored once the activity is finishing, except that a talk-back
                // stop still clears isTalkOpened so the talk-back thread ends. Failures are
                // dispatched anyway, and the failure methods that touch views check for themselves.
                if (deviceResult != null && isFinishingOrDestroyed()
                        && deviceResult.getRequestId() == DEVICERESULT_REQUESTID_STOPTALKBACK) {
                    isTalkOpened = false;
                }
                if (deviceResult != null && !isFinishingOrDestroyed()) {
                    int requestid = deviceResult.getRequestId();
                    if (requestid == DEVICERESULT_REQUESTID_RESUMELIVEVIDEO) {
                        resumeLiveVideo_onSuccess();
                    } else if (requestid == DEVICERESULT_REQUESTID_INITLIVEVIDEO) {
                        init_startLiveVideo_onSuccess(deviceResult);
                    } else if (requestid == DEVICERESULT_REQUESTID_STOPTALKBACK) {
                        stopTalkBack_onSuccess();
                    } else if (requestid == DEVICERESULT_REQUESTID_STARTTALKBACK) {
                        startTalkBack_onSuccess();
                    } else if (requestid == DEVICERESULT_REQUESTID_STOPAUDIO) {
                        stopLiveAudio_onSuccess();
                    }
                }
            }

            @Override
            public void onFailure(DeviceResult deviceResult, int errorCode) {
                // Failures are routed even after the activity is finishing, so the talk-back and
                // audio flags still return to the state the device reported.
                if (deviceResult != null) {
                    int requestid = deviceResult.getRequestId();
                    if (requestid == DEVICERESULT_REQUESTID_RESUMELIVEVIDEO) {
                        resumeLiveVideo_onFailure();
                    } else if (requestid == DEVICERESULT_REQUESTID_INITLIVEVIDEO) {
                        init_startLiveVideo_onFailure();
                    } else if (requestid == DEVICERESULT_REQUESTID_STOPTALKBACK) {
                        stopTalkBack_onFailure();
                    } else if (requestid == DEVICERESULT_REQUESTID_STARTTALKBACK) {
                        startTalkBack_onFailure();
                    } else if (requestid == DEVICERESULT_REQUESTID_STOPAUDIO) {
                        stopLiveAudio_onFailure();
                    }
                }
            }
        };
    }

    /**
     * Drops view, player and device references, swaps the content for an empty layout, unregisters
     * the upgrade receiver, clears the device from the application object and asks for a garbage
     * collection.
     */
    private void releaseResourse() {
        mScreenOrientationHelper = null;
        if (mScreenOrientationHelperWeakReference != null) {
            mScreenOrientationHelperWeakReference.clear();
            mScreenOrientationHelperWeakReference = null;
        }
        velravikPlayer = null;
        velravikDevice = null;
        glSurfaceView = null;
        surfaceView = null;
        titleBar = null;
        mQualityPopupWindow = null;
        popView = null;
        titleBarLS = null;
        operate1 = null;
        // Replacing the content detaches the old view tree, video surfaces included, from the
        // window.
        setContentView(R.layout.view_null);
        if (mDeviceResultHandler != null)
            mDeviceResultHandler = null;
        if (startLiveAudioDeviceResultHandler != null) {
            startLiveAudioDeviceResultHandler = null;
        }
        if (mUpgradeBrocastReceiver != null) {
            // The receiver is unregistered only when initData registered it, because the field is
            // null otherwise.
            unregisterReceiver(mUpgradeBrocastReceiver);
            mUpgradeBrocastReceiver = null;
        }
        ((ViHomeProApp) getApplication()).setVelravikDevice(null);
        System.gc();
    }

    /**
     * 设置设备
     */
    public void showSelectPopupMenu() {
        SelectMenuPopup selectMenuPopup = new SelectMenuPopup(mAppContext, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        selectMenuPopup.addAction(new SelectMenu(getString(R.string.setting)));
        selectMenuPopup.addAction(new SelectMenu(getString(R.string.family_share)));
        selectMenuPopup.setItemOnClickListener(new SelectMenuPopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(SelectMenu item, int position) {
                if (position == 0) {
                    directSettingActivity();
                } else {
                    //家庭分享
                    getDeviceShareUsers(homemateDevice.getUid());
                }

            }
        });
        // The menu drops from the title bar's right image.
        selectMenuPopup.show(titleBar.getRightImageView());
    }
    /**
     * The result arrives asynchronously in onResultReturn as command 198.
     */
    private void getDeviceShareUsers(String uid) {
        DeviceApi.velravikQueryShareUsers(uid, this);
    }
    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        super.onResultReturn(baseEvent);
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Only command 198 is handled. Its event is cast to VelravikQueryShareUsersEvent.
        if (198 == baseEvent.getCmd()) {
            if (baseEvent.isSuccess()) {
                VelravikQueryShareUsersEvent velravikQueryShareUsersEvent = (VelravikQueryShareUsersEvent) baseEvent;
                DeviceShareBean mDeviceShareBean = velravikQueryShareUsersEvent.getDeviceShareBean();
                if(mDeviceShareBean != null && mDeviceShareBean.getShareAccoutBeenList() != null && mDeviceShareBean.getShareAccoutBeenList().size() > 0){
                    //已存在家庭
                    Intent intent = new Intent(mAppContext,FamilyActivity.class);
                    intent.putExtra("share_device_users",mDeviceShareBean);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(mAppContext,FamilyInviteActivity.class);
                    intent.putExtra("uid",homemateDevice.getUid());
                    startActivity(intent);
                }
            }else{
                Intent intent = new Intent(mAppContext,FamilyInviteActivity.class);
                intent.putExtra("uid",homemateDevice.getUid());
                startActivity(intent);
            }
        }
    }

    /**
     * All four results are only logged or ignored. None of them changes the screen.
     */
    GetDeviceCloudInfoCallBack mGetDeviceCloudInfoCallBack = new GetDeviceCloudInfoCallBack() {
        @Override
        public void getCloudInfoSuccess(CloudStateInfo cloudStateInfo) {
            // Any state other than OPENED, or a null info, is logged as not opened.
            if(cloudStateInfo != null && CloudState.OPENED == cloudStateInfo.getCloudState()){
                //已开通云服务
                MyLogger.kLog().i("该设备已开通云服务");
            }else{
                MyLogger.kLog().i("该设备未开通云服务");
            }
        }

        @Override
        public void getUserCloudInfoSuccess(UserCloudInfo userCloudInfo) {
            // Only UNUSED and USED are logged. Any other use type logs nothing.
            if(UseType.UNUSED == userCloudInfo.getUseType()){
                //账号有空闲的云服务
                MyLogger.kLog().i("账号有空闲的云服务");
            }else if(UseType.USED == userCloudInfo.getUseType()){
                //账号没有空闲的云服务
                MyLogger.kLog().i("账号没有空闲的云服务");
            }
        }

        @Override
        public void getDevicecloudInfoFail(String errorMsg) {

        }

        @Override
        public void getUserCloudInfoFail(String errorMsg) {

        }
    };

}
