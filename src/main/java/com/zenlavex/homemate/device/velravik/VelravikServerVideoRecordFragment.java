/*
 * Plays cloud-stored recordings of a single camera in a fragment, with a timeline for choosing a
 * day and a moment within it. On view creation it asks for the device's cloud state. Only an
 * OPENED state builds the player, the cloud playback object and the audio track, and loads the
 * current day's records page by page into the TimeLineView. Timeline callbacks then start or stop
 * playback through playCloudRecord. The selected day is held jointly by calendar, currentDate and
 * currentDateStr. A Handler hides landscape overlays after three seconds, and onStop saves the
 * timeline position into playtime so resumePlay can continue from it.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordType;
import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecord;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.cloudplayer.CloudRecordPlayback;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordPlaybackStateListener;
import com.velravik.video.sdk.device.constant.RecordType;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.velravik.secondstage.CloudRecordInfoBiz;
import com.zenlavex.homemate.device.velravik.secondstage.CloudStateBiz;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikOpenCloudFragment;
import com.zenlavex.homemate.device.velravik.secondstage.FriendlyTimeUtil;
import com.zenlavex.homemate.device.velravik.secondstage.GetCloudRecordInfosCallback;
import com.zenlavex.homemate.device.velravik.secondstage.GetCloudRecordPlayInfoCallback;
import com.zenlavex.homemate.device.velravik.secondstage.GetCloudStateCallback;
import com.zenlavex.homemate.device.velravik.secondstage.ICloudRecordInfoBiz;
import com.zenlavex.homemate.device.velravik.secondstage.ICloudStateBiz;
import com.zenlavex.homemate.device.velravik.timeview.CloudRecordInfo;
import com.zenlavex.homemate.device.velravik.timeview.CustomerScrollView;
import com.zenlavex.homemate.device.velravik.timeview.OnControllListener;
import com.zenlavex.homemate.device.velravik.timeview.TimeLineView;
import com.zenlavex.homemate.device.ys.ScreenOrientationHelper;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.popup.MyDatePickerPopup;
import com.videogo.widget.CheckTextButton;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own player state listener, click listener, timeline control listener and date picker
 * listener, so every callback below lands on this one instance and shares its fields.
 */
public class VelravikServerVideoRecordFragment extends VelravikVideoRecordBaseFragment implements VelravikPlayer.OnPlayerStateChangeListener, View.OnClickListener, OnControllListener, MyDatePickerPopup.SelectDayListener {

    /**
     * Formats the selected day; its output is compared as a string against each record's start
     * time to decide which records belong to that day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Parses "day + 00:00:00" into the midnight Date of the selected day, and parses the
     * timeline's current time string when playback stops.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * True while playback is paused; set only by pauseAndPlayUpdateUI and passed to the timeline
     * scroll view when its width is updated on rotation.
     */
    private boolean isVideoPause = false;
    /**
     * Kept in step with the configuration in onConfigurationChanged; the show and hide animations
     * do nothing in portrait, and their end callbacks check it again in case the screen rotated
     * mid-animation.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private ImageView photoLS, playLS, recordLS;
    private TextView tv_photo, tv_play, tv_record, tv_pre_day, tv_select_day, tv_select_dayLS, tv_next_day, tv_current_play_time;
    private Chronometer chronometer;
    private RelativeLayout surfaceView_layout, rl_day_select, rl_operation_layout, rl_sdcard_content_layout;
    private LinearLayout titleBarLS;
    private CheckTextButton fullScreenIV, fullScreenIVLS;
    private TimeLineView tlv_play_speed_state;
    /**
     * Absolute play position that resumePlay passes to playCloudRecord; it is refreshed from the
     * timeline each time a PLAY_STOP stop parses the timeline time successfully.
     */
    private long playtime = 1;
    /**
     * Set by directStop; resumePlay only restarts playback once this is true, so the first
     * onResume does not start a cloud request on its own.
     */
    private boolean isActivityDirect = false;
    /**
     * Holds only the uid of homeMateDevice, added once in initCloudData, and is the list sent to
     * the cloud state query.
     */
    private List<String> mDeviceIds = new ArrayList<>();
    /**
     * Starts true so that directStop acts before the cloud state is known; the state callback sets
     * it false when the device's cloud service is not OPENED.
     */
    private boolean isCloudServiceEnable = true;
    private ICloudStateBiz mCloudStateBiz;
    private ICloudRecordInfoBiz mRecordInfoBiz;
    private ScrollView slv_no_cloud_server;
    private TextView tv_free_cloud_dayleft;
    private ProgressBar mProgressBar;
    /**
     * Records of the selected day, gathered across paged fetches; cleared at the start of every
     * day load and set to null in releaseResourse.
     */
    private List<CloudRecord> currentDayCloudRecordList;
    private Button open_cloud_btn;
    private Button buy_30day_server_btn;
    private VelravikGlSurfaceView velravikGlSurfaceView;
    private SurfaceView surfaceView;
    private VelravikPlayer velravikPlayer;
    /**
     * True between onVideoPlaying and the next PLAY_STOP; the play/pause and screenshot buttons do
     * nothing while it is false.
     */
    private boolean isVideoOpened;
    /**
     * Toggled on each record button press and sent with the player to
     * VelravikScreenShotOperation.recordVideo.
     */
    private boolean isRecord = false;

    /**
     * Slides the timeline down by its own height in landscape; the view is set to GONE only at the
     * animation's end, and only if the screen is still landscape.
     */
    private void hideTimeLineView() {
        if (mOrientation != Configuration.ORIENTATION_PORTRAIT && tlv_play_speed_state != null) {
            int toYDelta = tlv_play_speed_state.getHeight();
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, toYDelta);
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
                    if (mOrientation != Configuration.ORIENTATION_PORTRAIT) {
                        tlv_play_speed_state.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams playTimeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // With the timeline gone, the play time text is pinned to the parent's
                        // bottom instead of sitting above the timeline.
                        playTimeParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
                        playTimeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        playTimeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        tv_current_play_time.setLayoutParams(playTimeParams);
                        tv_current_play_time.setVisibility(View.VISIBLE);
                    }
                }
            });
            tlv_play_speed_state.startAnimation(animation);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the screen on while recordings are watched; the flag is added to the hosting
        // activity's window.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Runs after inflation, so every findViewById in initView resolves against the layout
        // returned by onCreateView.
        init(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_velravik_sdcard_record, container, false);
    }

    /**
     * 获取设备云存储状态
     */
    private void getDeviceCloudState() {
        // The reply may list several devices; only the entry whose device id equals
        // homeMateDevice's uid is used, and the loop returns after it.
        mCloudStateBiz.getDeviceCloudStates(mDeviceIds, new GetCloudStateCallback() {
            @Override
            public void onSuccess(List<CloudStateInfo> cloudstateinfos) {
                if (getActivity() != null) {
                    if (cloudstateinfos != null) {
                        for (CloudStateInfo info : cloudstateinfos) {
                            if (info.getDeviceId().equals(homeMateDevice.getUid())) {
                                // Only the OPENED state shows the recording view and builds the
                                // player; any other state switches to the no-cloud panel.
                                if (info.getCloudState() == CloudState.OPENED) {
                                    isCloudServiceEnable = true;
                                    if (slv_no_cloud_server != null) {
                                        slv_no_cloud_server.setVisibility(View.GONE);
                                    }
                                    if (rl_sdcard_content_layout != null) {
                                        rl_sdcard_content_layout.setVisibility(View.VISIBLE);
                                    }
                                    // The player and audio track exist only after this call;
                                    // before it velravikPlayer is null and playCloudRecord falls
                                    // back to playFailBack.
                                    initData();
                                } else {
                                    isCloudServiceEnable = false;
                                    fragmentDissiomDialog();
                                    noCloudServer();
                                }
                                return;
                            }
                        }
                    }
                    // Reached when the list is null or holds no entry for this device, and treated
                    // the same as a failed request.
                    fragmentDissiomDialog();
                    ToastUtil.showToast(R.string.connect_time_out);
                    setAllButtonState(false);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if (getActivity() != null) {
                    fragmentDissiomDialog();
                    ToastUtil.showToast(R.string.connect_time_out);
                    setAllButtonState(false);
                }
            }
        });
    }


    /**
     * 初始化视图
     *
     * @param view
     */
    private void init(View view) {
        // Order matters: the views and the cloud objects must exist before getDeviceCloudState,
        // whose callback touches both.
        initView(view);
        initCloudData();
        getDeviceCloudState();
    }


    /**
     * surfaceview的高度
     */
    private int videoViewHeight;

    /**
     * Binds every view, wires the timeline and click listeners, and leaves the action buttons
     * disabled until a video starts playing.
     */
    private void initView(View view) {
        surfaceView_layout = (RelativeLayout) view.findViewById(R.id.surfaceView_layout);
        velravikGlSurfaceView = (VelravikGlSurfaceView) view.findViewById(R.id.gl_sv);
        surfaceView = (SurfaceView) view.findViewById(R.id.sv);
        // The GL surface is initialised before it is handed to VelravikPlayer in initData.
        velravikGlSurfaceView.init();
        // Registers a one-time layout listener, so the portrait video height is recorded after the
        // first layout pass rather than read here.
        measureVideoViewHeight();
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb);
        //未开通云服务时的视图
        slv_no_cloud_server = (ScrollView) view.findViewById(R.id.slv_no_cloud_server);
        open_cloud_btn = (Button) view.findViewById(R.id.open_cloud_btn);
        tv_free_cloud_dayleft = (TextView) view.findViewById(R.id.tv_free_cloud_dayleft);
        buy_30day_server_btn = (Button) view.findViewById(R.id.buy_30day_server_btn);

        rl_sdcard_content_layout = (RelativeLayout) view.findViewById(R.id.rl_sdcard_content_layout);
        titleBarLS = (LinearLayout) view.findViewById(R.id.titleBarLS);
        fullScreenIV = (CheckTextButton) view.findViewById(R.id.iv_full_screen);
        fullScreenIVLS = (CheckTextButton) view.findViewById(R.id.fullScreenIVLS);
        // The helper receives both full-screen buttons, the portrait one and the landscape one,
        // and sensor-driven rotation is enabled at once.
        mScreenOrientationHelper = new ScreenOrientationHelper(mActivity, fullScreenIV, fullScreenIVLS);
        mScreenOrientationHelper.enableSensorOrientation();
        mScreenOrientationHelperWeakReference = new WeakReference(mScreenOrientationHelper);

        chronometer = (Chronometer) view.findViewById(R.id.chronometer);
        tv_current_play_time = (TextView) view.findViewById(R.id.tv_current_play_time);
        tlv_play_speed_state = (TimeLineView) view.findViewById(R.id.tlv_play_speed_state);
        tlv_play_speed_state.hideTimeTv();
        tlv_play_speed_state.setOnControllListener(this);
        // The three callback fields are built here, before the timeline setters below read them;
        // calling the setters first would pass null.
        initUpdateTimeCallBack();
        initOutSideScrollListener();
        initScrollViewOnTouchListener();
        tlv_play_speed_state.setUpdateTimeCallBack(mUpdateTimeCallBack);
        tlv_play_speed_state.setOutSideScrollListener(mOutSideScrollListener);
        tlv_play_speed_state.setScrollViewOnTouchListener(mScrollViewOnTouchListener);

        rl_day_select = (RelativeLayout) view.findViewById(R.id.rl_day_select);
        tv_pre_day = (TextView) view.findViewById(R.id.tv_pre_day);
        tv_select_day = (TextView) view.findViewById(R.id.tv_select_day);
        tv_select_dayLS = (TextView) view.findViewById(R.id.tv_select_dayLS);
        tv_next_day = (TextView) view.findViewById(R.id.tv_next_day);

        rl_operation_layout = (RelativeLayout) view.findViewById(R.id.rl_operation_layout);
        tv_play = (TextView) view.findViewById(R.id.tv_play);
        playLS = (ImageView) view.findViewById(R.id.playLS);
        tv_record = (TextView) view.findViewById(R.id.tv_record);
        recordLS = (ImageView) view.findViewById(R.id.recordLS);
        tv_photo = (TextView) view.findViewById(R.id.tv_photo);
        photoLS = (ImageView) view.findViewById(R.id.photoLS);

        tv_pre_day.setOnClickListener(this);
        tv_select_day.setOnClickListener(this);
        tv_select_dayLS.setOnClickListener(this);
        tv_next_day.setOnClickListener(this);
        tv_play.setOnClickListener(this);
        playLS.setOnClickListener(this);
        tv_record.setOnClickListener(this);
        recordLS.setOnClickListener(this);
        tv_photo.setOnClickListener(this);
        photoLS.setOnClickListener(this);
        velravikGlSurfaceView.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        open_cloud_btn.setOnClickListener(this);
        buy_30day_server_btn.setOnClickListener(this);

        initMyDatePickerPopup();
        // Buttons stay disabled until onVideoPlaying enables them.
        setAllButtonState(false);
    }

    /**
     * 为无云存储用户提供的界面
     */
    private void noCloudServer() {
        // Shows the panel that offers opening or buying cloud service and hides the recording
        // layout.
        if (slv_no_cloud_server != null) {
            slv_no_cloud_server.setVisibility(View.VISIBLE);
        }
        if (rl_sdcard_content_layout != null) {
            rl_sdcard_content_layout.setVisibility(View.GONE);
        }
        // The remaining-days text is filled in only while FriendlyTimeUtil.dayLeft returns a
        // positive count for the fixed deadline string; otherwise the text is left unchanged.
        int dayLeft = FriendlyTimeUtil.dayLeft("2016-12-31 23:59:59");
        if (dayLeft > 0) {
            tv_free_cloud_dayleft.setText(getString(R.string.velravik_day_left, dayLeft + ""));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation is stored before onOrientationChanged runs, because every layout branch
        // and every animation guard reads mOrientation.
        mOrientation = newConfig.orientation;
        onOrientationChanged();
        super.onConfigurationChanged(newConfig);
    }

    @SuppressWarnings("deprecation")
	private void onOrientationChanged() {
        // In landscape the video fills the screen and the timeline overlays its bottom edge; in
        // portrait the video returns to its measured height, with the timeline below it.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            chronometer.setLayoutParams(params);

            // The timeline scroll view is told the pause state so it can update its width; the
            // same call is made in the portrait branch.
            tlv_play_speed_state.getScrollView().updateWidth(isVideoPause);

            RelativeLayout.LayoutParams timeLineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.timeline_view_height));
            timeLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tlv_play_speed_state.setLayoutParams(timeLineParams);

            RelativeLayout.LayoutParams playTimeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            playTimeParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin);
            playTimeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Places the play time text just above the timeline, using the timeline's view id as
            // the anchor.
            playTimeParams.addRule(RelativeLayout.ABOVE, R.id.tlv_play_speed_state);
            tv_current_play_time.setLayoutParams(playTimeParams);
            tv_current_play_time.setVisibility(View.VISIBLE);

            rl_day_select.setVisibility(View.GONE);
            rl_operation_layout.setVisibility(View.GONE);
            ((VelravikVideoRecordActivity) mActivity).getBar_rl().setVisibility(View.GONE);
            titleBarLS.setVisibility(View.VISIBLE);
            // Both the raw SurfaceView and the GL view are resized together, since either may be
            // the one drawing frames.
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            velravikGlSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            fullScreenIV.setVisibility(View.GONE);
            // Queues MSG_WAHT_HIDE_TIME_LINE, which slides away the landscape title bar and the
            // timeline after three seconds.
            mHandler.sendEmptyMessageDelayed(MSG_WAHT_HIDE_TIME_LINE, 3000);
        } else {
            fullScreen(false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
            params.addRule(RelativeLayout.BELOW, R.id.bar_rl);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            chronometer.setLayoutParams(params);

            rl_day_select.setVisibility(View.VISIBLE);
            rl_operation_layout.setVisibility(View.VISIBLE);
            ((VelravikVideoRecordActivity) mActivity).getBar_rl().setVisibility(View.VISIBLE);
            titleBarLS.setVisibility(View.GONE);
            // Drops any pending landscape hide, so it cannot fire after the switch to portrait.
            mHandler.removeMessages(MSG_WAHT_HIDE_TIME_LINE);
            // Uses the height recorded by measureVideoViewHeight; it stays 0 until the first
            // layout pass has run.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoViewHeight);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.bar_rl);
            surfaceView.setLayoutParams(layoutParams);
            velravikGlSurfaceView.setLayoutParams(layoutParams);

            tlv_play_speed_state.getScrollView().updateWidth(isVideoPause);
            tlv_play_speed_state.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams timeLineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.timeline_view_height));
            timeLineParams.addRule(RelativeLayout.BELOW, R.id.surfaceView_layout);
            tlv_play_speed_state.setLayoutParams(timeLineParams);

            RelativeLayout.LayoutParams playTimeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            playTimeParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin);
            playTimeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            playTimeParams.addRule(RelativeLayout.ABOVE, R.id.tlv_play_speed_state);
            tv_current_play_time.setLayoutParams(playTimeParams);
            tv_current_play_time.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 格式化当前选择日期
     *
     * @param date
     */
    private void formatCurrentDate(Date date) {
        // Stores the day string before the fetch, because addCurrentDayRecordInfo compares every
        // record against currentDateStr.
        currentDateStr = dateFormat.format(date);
        getDateRecordVideoList(currentDateStr);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Runs only after the cloud state reports OPENED; until then velravikPlayer and
        // mCloudPlayer are null.
        velravikPlayer = new VelravikPlayer(ViHomeProApp.getContext(), surfaceView, velravikGlSurfaceView);
        mCloudPlayer = new CloudRecordPlayback();
        velravikPlayer.setOnPlayerStateChangeListener(this);
        // The player is set to run without buffering and with speed limiting; the audio track is
        // prepared between these calls, before audio can arrive.
        velravikPlayer.useBuffer(false);
        starAudio();
        velravikPlayer.limitSpeed(true);
        // Decoded audio is pushed straight into the AudioTrack. Data is dropped when the fragment
        // is detached, when it is null, or when the track is missing or not initialised; write
        // exceptions are only logged.
        velravikPlayer.setAudioDataCallback(new Connection.LiveAudioReceiver() {
            @Override
            public void onReceiveAudio(byte[] data) {
                if (getActivity() != null) {
                    if (data != null) {
                        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                            try {
                                audioTrack.write(data, 0, data.length);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    }
                }
            }
        });
        // Sets the shared calendar to today before formatCurrentDate, because
        // getDateRecordVideoList reads year, month and day from calendar for the timeline.
        calendar = Calendar.getInstance();
        Date nowDate = new Date();
        calendar.setTime(nowDate);
        formatCurrentDate(nowDate);
    }

    /**
     * Releases any existing track first, so that calling it again never leaves two tracks alive.
     */
    private void starAudio() {
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
        try {
            // 16000 / 2 gives 8000 Hz mono 16-bit PCM in streaming mode, sized to the platform's
            // minimum buffer. If the constructor throws, audioTrack stays null and the audio
            // callback drops all data.
            int bufferSizeInBytes = AudioTrack.getMinBufferSize(16000 / 2, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000 / 2, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes, AudioTrack.MODE_STREAM);
            audioTrack.play();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The device uid must be added before getDeviceCloudState sends mDeviceIds.
     */
    private void initCloudData() {
        mCloudStateBiz = new CloudStateBiz();
        mRecordInfoBiz = new CloudRecordInfoBiz();
        mDeviceIds.add(homeMateDevice.getUid());
    }

    /**
     * Drives cloud playback into velravikPlayer; created in initData and paused, resumed or
     * stopped by the methods below.
     */
    private CloudRecordPlayback mCloudPlayer;

    /**
     * Reads the SurfaceView height once, after its first layout. The listener removes itself on
     * the first callback, so later layout passes do not overwrite videoViewHeight.
     */
    private void measureVideoViewHeight() {
        final ViewTreeObserver vto = surfaceView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                videoViewHeight = surfaceView.getHeight();
                surfaceView.getWidth();
            }
        });
    }
    /**
     * Weak reference to the timeline list; cleared together with the list in releaseResourse.
     */
    private WeakReference<ArrayList<CloudRecordInfo>> currentCloudRecordListWeakReference;
    /**
     * Timeline form of currentDayCloudRecordList, rebuilt from it on every day load and handed to
     * the TimeLineView.
     */
    private ArrayList<CloudRecordInfo> currentCloudRecordList;

    /**
     * 设置时间轴信息
     */
    private void setTimeLineRecordInfoList() {
        // Converts the day's CloudRecords into CloudRecordInfo items for the timeline and resets
        // the no-video flag, so resumePlay may restart playback for this day.
        if (getActivity() != null) {
            isTheDayNoVideo = false;
            if (currentCloudRecordList == null) {
                currentCloudRecordList = new ArrayList<CloudRecordInfo>();
            }
            currentCloudRecordList.removeAll(currentCloudRecordList);
            if (currentCloudRecordList == null) {
                currentCloudRecordListWeakReference = new WeakReference<ArrayList<CloudRecordInfo>>(currentCloudRecordList);
            }
            // Can be zero even after a non-empty fetch when every returned record started on
            // another day; that case ends in the no-record toast below.
            int size = currentDayCloudRecordList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    CloudRecord cloudRecord = currentDayCloudRecordList.get(i);
                    // Any record type other than PLAN is shown on the timeline as ALARM.
                    if (cloudRecord.getType() == CloudRecordType.PLAN) {
                        currentCloudRecordList.add(new CloudRecordInfo(cloudRecord.getDeviceId(), cloudRecord.getChannel(), cloudRecord.getStartTime(), cloudRecord.getLength(), RecordType.PLAN));
                    } else {
                        currentCloudRecordList.add(new CloudRecordInfo(cloudRecord.getDeviceId(), cloudRecord.getChannel(), cloudRecord.getStartTime(), cloudRecord.getLength(), RecordType.ALARM));
                    }
                }
                if (tlv_play_speed_state != null) {
                    tlv_play_speed_state.setRecordInfoList(currentCloudRecordList);
                    tlv_play_speed_state.setCanScroll(true);
                    // After the list is set, the timeline is made scrollable and scrolled to time
                    // 1, and the portrait full-screen button is hidden three seconds later.
                    tlv_play_speed_state.scrollToTime(1);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            hideFullScreen();
                        }
                    }, 3000);
                }
            } else {
                ToastUtil.showToast(R.string.no_video_record);
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Slides the full-screen button right by its own x position and stores that distance in
     * delateX, so showFullScreen can slide it back by the same amount.
     */
    private void hideFullScreen() {
        if (fullScreenIV.getVisibility() == View.VISIBLE) {
            delateX = fullScreenIV.getX();
            TranslateAnimation animation = new TranslateAnimation(0, delateX, 0, 0);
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
                    fullScreenIV.setVisibility(View.GONE);
                }
            });
            fullScreenIV.startAnimation(animation);
        }
    }

    @Override
    public void onClick(View v) {
        // Both video surfaces share a handler, and each action has a portrait and a landscape
        // button that map to the same case.
        switch (v.getId()) {
            case R.id.gl_sv:
            case R.id.sv:
                showHorizontalOperateView();
                break;
            case R.id.photoLS:
            case R.id.tv_photo:
                onClickScreenShotBtn();
                break;
            case R.id.recordLS:
            case R.id.tv_record:
                recordVideo();
                break;
            case R.id.open_cloud_btn:
                jumpToOpenCloud(0);
                break;
            case R.id.buy_30day_server_btn:
                jumpToOpenCloud(1);
                break;
            case R.id.playLS:
            case R.id.tv_play:
                // While nothing is playing the play button is ignored; otherwise it toggles
                // between paused and playing according to isVideoPause.
                if (isVideoOpened) {
                    if (!isVideoPause) {
                        pauseAndPlayVideo(false);
                    } else {
                        pauseAndPlayVideo(true);
                    }
                }
                break;
            case R.id.tv_select_dayLS:
            case R.id.tv_select_day:
                mMyDatePickerPopup.show();
                break;
            case R.id.tv_pre_day:
                // getPreOrNextDay also moves the shared calendar to the new day, which
                // getDateRecordVideoList then uses to date the timeline, so it must run first.
                currentDateStr = getPreOrNextDay(currentDate, "pre");
                getDateRecordVideoList(currentDateStr);
                // Playback is stopped after the new day's fetch has been requested; the stop reads
                // the old timeline time into playtime.
                stopCloudVideo(VelravikIntentKey.PLAY_STOP);
                break;
            case R.id.tv_next_day:
                currentDateStr = getPreOrNextDay(currentDate, "next");
                getDateRecordVideoList(currentDateStr);
                stopCloudVideo(VelravikIntentKey.PLAY_STOP);
                break;
        }
    }

    /**
     * 跳转到开通云存储页面
     *
     * @param openCloudServerType 0：开通 1：购买
     */
    private void jumpToOpenCloud(int openCloudServerType) {
        // Opens the setting activity on VelravikOpenCloudFragment with the device and the
        // open-or-buy type; a RESULT_OK return triggers onActivityResult.
        Intent intent = new Intent(getActivity(), VelravikSettingActivity.class);
        intent.putExtra("fragment_name", VelravikOpenCloudFragment.class.getSimpleName());
        intent.putExtra("device", ((VelravikVideoRecordActivity) getActivity()).homemateDevice);
        intent.putExtra("START_FROM_SOURCE_NAME", 0);
        intent.putExtra("OPEN_CLOUD_SERVER_TYPE", openCloudServerType);
        startActivityForResult(intent, 23);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK re-runs the cloud state query, which builds the
        // player and loads today's records once the state is OPENED.
        if (resultCode == Activity.RESULT_OK) {
            MyLogger.kLog().i("开通云服务成功");
            getDeviceCloudState();
        }
    }


    /**
     * 获取当前日期视频里列表
     *
     * @param date
     */
    private void getDateRecordVideoList(String date) {
        // Shows a blocking dialog and the progress bar, resets the day's record list and starts
        // the first paged fetch from the day's midnight.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showDialogNow();
            if (mProgressBar.getVisibility() == View.GONE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            if (tlv_play_speed_state != null) {
                // Calendar months are zero-based, so one is added; for example, a calendar month
                // of 2 is sent to the timeline as 3.
                tlv_play_speed_state.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
            }
            tv_current_play_time.setVisibility(View.VISIBLE);
            // The list is cleared in place instead of replaced, so records gathered across pages
            // always land in the same list object.
            if (currentDayCloudRecordList == null) {
                currentDayCloudRecordList = new ArrayList<CloudRecord>();
            } else {
                currentDayCloudRecordList.removeAll(currentDayCloudRecordList);
            }
            currentDate = new Date();
            // Each day load gets a new id; callbacks from a previous day's fetch see a different
            // id and are ignored.
            recordFetchId++;
            try {
                // Appends midnight to the yyyy-MM-dd string; the resulting epoch milliseconds is
                // both the fetch start and the base that onPlayVideo adds timeline offsets to.
                currentDate = dateTimeFormat.parse(date + " 00:00:00");
                getRecordVideoList(currentDate.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
                fragmentDissiomDialog();
                ToastUtil.showToast(R.string.connect_time_out);
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }


    private void getRecordVideoList(long startTime) {
        // Captures the load id at request time, so every page of one day load carries the same id.
        final int fetchId = recordFetchId;
        mRecordInfoBiz.getCloudRecordInfos(velravikDevice.getDeviceId(), VelravikIntentKey.VELRAVIK_CHANNEL, startTime, new GetCloudRecordInfosCallback() {
            @Override
            public void onSuccess(List<CloudRecord> cloudRecords) {
                // Results are applied only while the fragment is attached and no newer day load
                // has started.
                if (getActivity() != null && fetchId == recordFetchId) {
                    addCurrentDayRecordInfo(cloudRecords);

                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if (getActivity() != null && fetchId == recordFetchId) {
                    recordTheDayNoVideo();
                    fragmentDissiomDialog();
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }, false);
    }


    /**
     * Folds one page of records into the day list and either requests the next page or finishes
     * loading. If currentDayCloudRecordList is null, as after releaseResourse, the page is
     * ignored.
     */
    private void addCurrentDayRecordInfo(List<CloudRecord> list) {
        if (currentDayCloudRecordList != null) {
            // An empty page after earlier pages ends the paging, and the records already collected
            // are shown.
            if (currentDayCloudRecordList.size() > 0 && list != null && list.size() == 0) {
                fragmentDissiomDialog();
                setTimeLineRecordInfoList();
            } else if (list != null && list.size() > 0) {
                int listSize = list.size();
                for (int i = 0; i < listSize; i++) {
                    // Keeps only records whose start formats to the selected day; a page fetched
                    // from midnight may also contain records from later days.
                    if (currentDateStr.equals(dateFormat.format(list.get(i).getStartTime()))) {
                        currentDayCloudRecordList.add(list.get(i));
                    }
                }
                // Requests another page only when the page held exactly 100 records and its last
                // one still starts on the selected day. The next start is last start + length +
                // 1000; for example, last start S with length 600000 gives S + 601000.
                if (currentDateStr.equals(dateFormat.format(list.get(listSize - 1).getStartTime())) && listSize == 100) {
                    long startTime = list.get(listSize - 1).getStartTime();
                    getRecordVideoList(list.get(listSize - 1).getLength() + startTime + 1000);
                } else {
                    fragmentDissiomDialog();
                    setTimeLineRecordInfoList();
                }
            } else {
                // Reached when the first page is empty or the list is null; the timeline gets an
                // empty list and the day is marked as having no video.
                fragmentDissiomDialog();
                mProgressBar.setVisibility(View.GONE);
                recordTheDayNoVideo();
                if (tlv_play_speed_state != null) {
                    tlv_play_speed_state.setRecordInfoList(new ArrayList<CloudRecordInfo>());

                }
            }
        }
    }

    /**
     * Marks the day as empty, which makes resumePlay skip its delayed replay.
     */
    private void recordTheDayNoVideo() {
        ToastUtil.showToast(R.string.the_day_no_record);
        isTheDayNoVideo = true;
    }

    /**
     * Flips isRecord and the record button's activated state before passing the new value, with
     * the player, to VelravikScreenShotOperation.recordVideo.
     */
    private void recordVideo() {
        if (!isRecord) {
            isRecord = true;
            tv_record.setActivated(true);
            VelravikScreenShotOperation.recordVideo(getActivity(), true, velravikPlayer);
        } else {
            isRecord = false;
            tv_record.setActivated(false);
            VelravikScreenShotOperation.recordVideo(getActivity(), false, velravikPlayer);
        }
    }


    /**
     * Names the image from a prefix plus the current epoch milliseconds; nothing happens unless a
     * video is open.
     */
    private void onClickScreenShotBtn() {
        if (isVideoOpened) {
            VelravikScreenShotOperation.screenShot(mActivity, "HomeMate_" + System.currentTimeMillis(), velravikPlayer);
        }
    }

    /**
     * A true argument resumes playback and restarts the timeline scrolling; false pauses both the
     * playback and the scrolling.
     */
    private void pauseAndPlayVideo(boolean isPause) {
        if (isPause) {
            mCloudPlayer.resume();
            pauseAndPlayUpdateUI(true);
            if (tlv_play_speed_state != null) {
                tlv_play_speed_state.startScroll();
            }
        } else {
            mCloudPlayer.pause();
            pauseAndPlayUpdateUI(false);
            if (tlv_play_speed_state != null) {
                tlv_play_speed_state.stopScroll(102);
            }
        }
    }


    /**
     * In portrait a tap toggles the full-screen button, with fast double taps ignored. In
     * landscape a tap only shows the overlays when the title bar is hidden, and restarts the
     * three-second hide timer.
     */
    private void showHorizontalOperateView() {
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!ClickUtil.isFastDoubleClick()) {
                if (View.GONE == fullScreenIV.getVisibility()) {
                    showFullScreen();
                } else {
                    hideFullScreen();
                }
            }
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (titleBarLS.getVisibility() != View.VISIBLE) {
                showTitleBarLS();
                showTimeLineView();
                mHandler.removeMessages(MSG_WAHT_HIDE_TIME_LINE);
                mHandler.sendEmptyMessageDelayed(MSG_WAHT_HIDE_TIME_LINE, 3000);
            }
        }
    }

    /**
     * Slides the timeline up from one timeline height below its place; the play time text is
     * lifted by that same height as the animation starts, so it stays above the timeline.
     */
    private void showTimeLineView() {
        if (tlv_play_speed_state != null && mOrientation != Configuration.ORIENTATION_PORTRAIT) {
            final int toYDelta = tlv_play_speed_state.getHeight();
            TranslateAnimation animation = new TranslateAnimation(0, 0, toYDelta, 0);
            animation.setDuration(ANIMATION_DURATION);
            animation.setRepeatCount(0);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    RelativeLayout.LayoutParams playTimeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Adds the timeline height to the normal bottom margin, because the text is
                    // now aligned to the parent's bottom rather than anchored above the timeline.
                    playTimeParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin) + toYDelta;
                    playTimeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    playTimeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    tv_current_play_time.setLayoutParams(playTimeParams);
                    tv_current_play_time.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tlv_play_speed_state.setVisibility(View.VISIBLE);
                }
            });
            tlv_play_speed_state.startAnimation(animation);
        }
    }

    /**
     * Slides the landscape title bar down from above the screen by its own height; it is marked
     * VISIBLE when the animation ends.
     */
    private void showTitleBarLS() {
        if (mOrientation != Configuration.ORIENTATION_PORTRAIT) {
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
                    titleBarLS.setVisibility(View.VISIBLE);
                }
            });
            titleBarLS.startAnimation(animation);
        }
    }

    /**
     * Reverse of showTitleBarLS: slides the bar up by its height and sets it to GONE at the end.
     */
    private void hideTitleBarLS() {
        if (mOrientation != Configuration.ORIENTATION_PORTRAIT) {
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
     * Slides the button back from the offset saved in hideFullScreen; if hideFullScreen has not
     * yet run, delateX is 0 and there is no movement.
     */
    private void showFullScreen() {
        TranslateAnimation animation = new TranslateAnimation(delateX, 0, 0, 0);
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
                fullScreenIV.setVisibility(View.VISIBLE);
                mHandler.removeMessages(MSG_WAHT_HIDE_FULLSCREEN);
                if (fullScreenIV.getVisibility() == View.VISIBLE) {
                    // Once the button is visible, a hide is scheduled three seconds later; any
                    // earlier pending hide is removed first, so only one is queued.
                    mHandler.sendEmptyMessageDelayed(MSG_WAHT_HIDE_FULLSCREEN, 3000);
                }
            }
        });
        fullScreenIV.startAnimation(animation);
    }

    @Override
    public void onPlayVideo(long startTime) {
        // Adds the timeline's startTime to the selected day's midnight timestamp, treating it as
        // an offset in the same milliseconds as currentDate.getTime(), and requests play info for
        // that absolute time.
        playCloudRecord(velravikDevice.getDeviceId(), VelravikIntentKey.VELRAVIK_CHANNEL, currentDate.getTime() + startTime);
    }

    @Override
    public void onStopVideo() {
        if (getActivity() != null) {
            stopCloudVideo(VelravikIntentKey.PLAY_STOP);
            // The progress bar change is posted to the UI thread, so this callback may arrive on
            // another thread.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Called when frames start: enables the buttons, hides progress, tells the timeline playback
     * is running and switches the play button to its pause label.
     */
    @Override
    public void onVideoPlaying(int index) {
        isVideoOpened = true;
        setAllButtonState(true);
        mProgressBar.setVisibility(View.GONE);
        if (tlv_play_speed_state != null) {
            tlv_play_speed_state.videoPlayOk();
            tlv_play_speed_state.startScroll();
        }
        pauseAndPlayUpdateUI(true);
    }

    @Override
    public void onVideoSizeChange(int index, int width, int height) {
    }

    /**
     * Hides progress and disables the action buttons after a timeout; nothing is stopped here.
     */
    @Override
    public void onVideoTimout() {
        mProgressBar.setVisibility(View.GONE);
        ToastUtil.showToast(R.string.connect_time_out);
        setAllButtonState(false);
    }

    /**
     * The popup supplies year, month (starting at 1) and day in that order.
     */
    @Override
    public void selectDay(int[] yearMonthDay) {
        confirmtDate(yearMonthDay[0], yearMonthDay[1], yearMonthDay[2]);
    }

    /**
     * Ignored until initData has set calendar and currentDateStr, which happens only after the
     * cloud state is OPENED.
     */
    private void confirmtDate(int year, int monthOfYear, int dayOfMonth) {
        if (calendar != null && currentDateStr != null) {
            // Calendar months are zero-based, so the one-based month is reduced by one.
            calendar.set(year, monthOfYear - 1, dayOfMonth);
            String month = "";
            if (monthOfYear > 9) {
                month = "" + monthOfYear;
            } else {
                month = "0" + monthOfYear;
            }
            // Zero-pads month and day to match dateFormat; for example, month 3 and day 7 become
            // "03" and "07", so the comparison with currentDateStr below can match.
            String selectDate = year + "-" + month + "-" + (dayOfMonth > 9 ? "" + dayOfMonth : "0" + dayOfMonth);
            // Choosing the day already shown does nothing; a different day reloads the records and
            // stops the current playback.
            if (!currentDateStr.equals(selectDate)) {
                currentDateStr = selectDate;
                getDateRecordVideoList(currentDateStr);
                stopCloudVideo(VelravikIntentKey.PLAY_STOP);
            }
        }
    }

    /**
     * Called by the timeline scroll view when scrolling lands outside any recording: hides
     * progress and shows a no-video toast.
     */
    private CustomerScrollView.OutSideScrollListener mOutSideScrollListener;

    private void initOutSideScrollListener() {
        mOutSideScrollListener = new CustomerScrollView.OutSideScrollListener() {

            @Override
            public void outSideScrollCallBack(long time) {
                mProgressBar.setVisibility(View.GONE);
                ToastUtil.showToast(R.string.current_time_no_video);
            }
        };
    }

    /**
     * On touch down the play time text is shown, but only while velravikConnection is set.
     */
    private CustomerScrollView.ScrollViewOnTouchListener mScrollViewOnTouchListener;

    private void initScrollViewOnTouchListener() {
        mScrollViewOnTouchListener = new CustomerScrollView.ScrollViewOnTouchListener() {

            @Override
            public void onTouch(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    if (velravikConnection != null) {
                        tv_current_play_time.setVisibility(View.VISIBLE);
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {

                }
            }
        };
    }

    /**
     * Receives the formatted play time from the timeline; the text view is updated only while
     * velravikConnection is set.
     */
    private TimeLineView.UpdateTimeCallBack mUpdateTimeCallBack;

    private void initUpdateTimeCallBack() {
        mUpdateTimeCallBack = new TimeLineView.UpdateTimeCallBack() {

            @Override
            public void updateTime(String playTime) {
                if (velravikConnection != null) {
                    tv_current_play_time.setText(playTime);
                }
            }
        };
    }

    /**
     * Built in initView and opened from either date button; selectDay receives the chosen date.
     */
    private MyDatePickerPopup mMyDatePickerPopup;

    private void initMyDatePickerPopup() {
        // Starts the picker at the current time.
        mMyDatePickerPopup = new MyDatePickerPopup(getActivity(), System.currentTimeMillis());
        mMyDatePickerPopup.setSelectDayListener(this);
    }

    /**
     * Posted to the UI thread because SDK callbacks call it. A false state also hides the progress
     * bar, and the portrait and landscape buttons always change together.
     */
    private void setAllButtonState(final boolean state) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!state) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    tv_photo.setEnabled(state);
                    tv_play.setEnabled(state);
                    tv_record.setEnabled(state);
                    photoLS.setEnabled(state);
                    playLS.setEnabled(state);
                    recordLS.setEnabled(state);
                }
            });
        }
    }

    /**
     * Asks for play info at the given absolute time, then plays the cloud file through
     * velravikPlayer. A failed request, a missing player and a playback error all end in
     * playFailBack.
     */
    public void playCloudRecord(String deviceId, int channel, long playTime) {
        mRecordInfoBiz.getCloudRecordPlayInfo(deviceId, channel, playTime, new GetCloudRecordPlayInfoCallback() {

            @Override
            public void onSuccess(CloudRecordPlayInfo cloudRecordPlayInfo) {
                if (getActivity() != null) {
                    // velravikPlayer is null before the cloud service is confirmed open and after
                    // releaseResourse.
                    if (velravikPlayer == null) {
                        playFailBack();
                        return;
                    }
                    // The player is prepared for an IPC stream before the cloud playback is
                    // started on it.
                    velravikPlayer.preStart(true, DeviceType.IPC);
                    mCloudPlayer.playVideoRawByCloudRecordPlayInfo(CloudRecordStorageType.FILE_STORAGE, cloudRecordPlayInfo, velravikPlayer, velravikPlayer, new OnCloudRecordPlaybackStateListener() {

                        @Override
                        public void onPlaybackError() {
                            playFailBack();
                        }

                        // At the end of playback both players are stopped; buttons and the
                        // progress bar are left as they are.
                        @Override
                        public void onPlaybackEnd() {
                            if (velravikPlayer != null) {
                                velravikPlayer.stop(true);
                            }
                            if (mCloudPlayer != null) {
                                mCloudPlayer.stop();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                playFailBack();
            }
        });
    }

    /**
     * Common failure path: hides progress, shows a timeout toast, stops whichever players exist
     * and disables the action buttons.
     */
    private void playFailBack() {
        if (getActivity() != null) {
            mProgressBar.setVisibility(View.GONE);
            ToastUtil.showToast(R.string.connect_time_out);
            if (velravikPlayer != null) {
                velravikPlayer.stop(true);
            }
            if (mCloudPlayer != null) {
                mCloudPlayer.stop();
            }
            setAllButtonState(false);
        }
    }

    /**
     * Midnight of the selected day, parsed in getDateRecordVideoList; the base for timeline
     * offsets and for previous/next day moves.
     */
    private Date currentDate;
    /**
     * Generation counter for day loads, compared in the fetch callbacks to drop replies from
     * superseded loads.
     */
    private int recordFetchId = 0;
    /**
     * Shared date holder: set to today in initData, moved by getPreOrNextDay and confirmtDate, and
     * read for the timeline date.
     */
    private Calendar calendar;
    /**
     * 当前选定的日期
     */
    private String currentDateStr;
    /**
     * True when the selected day's fetch returned nothing or failed; reset by
     * setTimeLineRecordInfoList.
     */
    private boolean isTheDayNoVideo = false;

    /**
     * Moves the shared calendar one day back for "pre" or forward for "next", starting from
     * currentDate, or from now if it is null; any other string leaves the day unchanged.
     */
    private String getPreOrNextDay(Date date, String preOrnext) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        Date baseDate = date == null ? new Date() : date;
        calendar.setTime(baseDate);
        if (preOrnext.equals("pre")) {
            calendar.add(Calendar.DATE, -1);
        } else if (preOrnext.equals("next")) {
            calendar.add(Calendar.DATE, 1);
        }
        // The returned string is in the same yyyy-MM-dd form as currentDateStr.
        return dateFormat.format(calendar.getTime());
    }

    /**
     * DESTROY_STOP only releases the audio track. PLAY_STOP stops the players and the timeline,
     * saves the timeline time into playtime and disables the buttons.
     */
    private void stopCloudVideo(int stopType) {
        if (stopType == VelravikIntentKey.DESTROY_STOP) {
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
            }
            audioTrack = null;
        }
        if (stopType == VelravikIntentKey.PLAY_STOP) {
            if (mScreenOrientationHelper != null) {
                mScreenOrientationHelper.postOnStop();
            }
            if (velravikPlayer != null) {
                velravikPlayer.stop(true);
            }
            // tlv_play_speed_state is not null-checked here, so a PLAY_STOP stop relies on the
            // timeline still being bound.
            tlv_play_speed_state.stopScroll(103);
            try {
                // The timeline time must parse as yyyy-MM-dd HH:mm:ss; on failure the exception is
                // logged and playtime keeps its previous value.
                playtime = dateTimeFormat.parse((String) tlv_play_speed_state.getTime()).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mCloudPlayer != null) {
                mCloudPlayer.stop();
            }
            isVideoOpened = false;
            setAllButtonState(false);
            tlv_play_speed_state.videoStopOk();
        }
    }

    /**
     * Handler message that hides the portrait full-screen button.
     */
    private static final int MSG_WAHT_HIDE_FULLSCREEN = 2;
    /**
     * Duration in milliseconds shared by every slide animation.
     */
    private static int ANIMATION_DURATION = 500;
    /**
     * Created in starAudio and released only by a DESTROY_STOP stop, or when starAudio replaces
     * it.
     */
    private AudioTrack audioTrack;

    /**
     * isPlay true clears isVideoPause and shows the pause label; false sets it and shows the play
     * label. Activated state marks the paused look on both play buttons.
     */
    private void pauseAndPlayUpdateUI(boolean isPlay) {
        if (isPlay) {
            isVideoPause = false;
            tv_play.setActivated(false);
            playLS.setActivated(false);
            tv_play.setText(R.string.pause);
        } else {
            isVideoPause = true;
            tv_play.setActivated(true);
            playLS.setActivated(true);
            tv_play.setText(R.string.play);
        }
    }

    public void onResume() {
        super.onResume();
        MyLogger.kLog().i("VelravikServerVideoRecordFragment onResume()");
        // Playback is resumed only when the activity reports position 0 as current.
        int position = ((VelravikVideoRecordActivity) getActivity()).getCurrentPosition();
        if (position == 0) {
            resumePlay();
        }
    }

    /**
     * 恢复播放
     */
    public void resumePlay() {
        MyLogger.kLog().i("VelravikServerVideoRecordFragment resumePlay()");
        // Replays only after a directStop, and only with cloud service enabled; the surfaces are
        // made visible again either way within that case.
        if (isActivityDirect && isCloudServiceEnable) {
            surfaceView_layout.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.VISIBLE);
            velravikGlSurfaceView.setVisibility(View.VISIBLE);
            if (isTheDayNoVideo) {
                return;
            }
            // After a one-second delay, playback restarts from playtime, the position saved by the
            // last PLAY_STOP stop.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mProgressBar.setVisibility(View.VISIBLE);
                    playCloudRecord(velravikDevice.getDeviceId(), VelravikIntentKey.VELRAVIK_CHANNEL, playtime);
                }
            }, 1000);
        }

        // The orientation helper is restarted on every call, even when no replay happens.
        if (mScreenOrientationHelper != null) {
            mScreenOrientationHelper.postOnStart();
        }
    }

    /**
     * Leaving the screen stops playback and records the position through directStop.
     */
    public void onStop() {
        super.onStop();
        directStop();
    }

    /**
     * Hides the video surfaces, stops playback and sets isActivityDirect, so the next resumePlay
     * replays; it does nothing when cloud service is off.
     */
    public void directStop() {
        if (isCloudServiceEnable) {
            isActivityDirect = true;
            surfaceView_layout.setVisibility(View.GONE);
            surfaceView.setVisibility(View.GONE);
            velravikGlSurfaceView.setVisibility(View.GONE);
            stopCloudVideo(VelravikIntentKey.PLAY_STOP);
        }
    }

    public void onDestroy() {
        // Releases the audio track before the superclass teardown; the other references are
        // cleared afterwards.
        stopCloudVideo(VelravikIntentKey.DESTROY_STOP);
        super.onDestroy();
        releaseResourse();
    }

    /**
     * Nulls the player, the surfaces, the lists and the timeline. Later play-info callbacks then
     * reach playFailBack, and the null checks on tlv_play_speed_state skip timeline work.
     */
    private void releaseResourse() {
        mScreenOrientationHelper = null;
        if (mScreenOrientationHelperWeakReference != null) {
            mScreenOrientationHelperWeakReference.clear();
            mScreenOrientationHelperWeakReference = null;
        }
        velravikPlayer = null;
        velravikGlSurfaceView = null;
        surfaceView = null;
        if (currentCloudRecordList != null) {
            currentCloudRecordList = null;
        }
        if (currentCloudRecordListWeakReference != null) {
            currentCloudRecordListWeakReference.clear();
            currentCloudRecordListWeakReference = null;
        }
        if (currentDayCloudRecordList != null) {
            currentDayCloudRecordList = null;
        }
        rl_sdcard_content_layout = null;
        tlv_play_speed_state = null;
        System.gc();
    }

    /**
     * Created in initView with both full-screen buttons; it is told about stop and start in
     * stopCloudVideo and resumePlay.
     */
    private ScreenOrientationHelper mScreenOrientationHelper;
    private WeakReference<ScreenOrientationHelper> mScreenOrientationHelperWeakReference;
    /**
     * Horizontal distance used by the full-screen button slide, saved by hideFullScreen and reused
     * by showFullScreen.
     */
    private float delateX;

    /**
     * Handles the delayed hides: message 3 hides the landscape title bar and timeline, and message
     * 2 hides the portrait full-screen button.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WAHT_HIDE_TIME_LINE:
                    hideTitleBarLS();
                    hideTimeLineView();
                    break;
                case MSG_WAHT_HIDE_FULLSCREEN:
                    hideFullScreen();
                    break;
            }
        }
    };
    /**
     * Handler message that slides away the landscape title bar and timeline; it is queued on
     * rotation to landscape and on landscape taps.
     */
    private static final int MSG_WAHT_HIDE_TIME_LINE = 3;

}
