/*
 * Plays back the cloud-stored alarm clip tied to a push message that arrives in the launching
 * intent. onCreate binds the views, then builds the player and an 8 kHz mono 16-bit AudioTrack fed
 * by the player's audio callback, and looks up cloud records at the message's creation time. The
 * first record, if it starts no more than a day after the message, is turned into play info and
 * streamed through CloudRecordPlayback into the player. The player's state callbacks enable the
 * bottom controls and start a one-second timer counting playTime, which onResume uses to continue
 * after onStop halted playback. Orientation changes switch between a portrait layout sized to the
 * measured video height and a fullscreen landscape layout whose overlays auto-hide after 3 seconds
 * through mHandler.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecord;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.cloudplayer.CloudRecordPlayback;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordPlaybackStateListener;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.velravik.VelravikIntentKey;
import com.zenlavex.homemate.device.velravik.VelravikNeedLoginBaseActivity;
import com.zenlavex.homemate.device.velravik.VelravikScreenShotOperation;
import com.zenlavex.homemate.device.velravik.FormatPushMsg;
import com.zenlavex.homemate.device.ys.ScreenOrientationHelper;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.ToastUtil;
import com.videogo.widget.CheckTextButton;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives player state through OnPlayerStateChangeListener; click handling depends on the base
 * activity accepting this as a View.OnClickListener, since init hands this to every clickable
 * view.
 */
public class VelravikCloudVideoPlayActivity extends VelravikNeedLoginBaseActivity implements VelravikPlayer.OnPlayerStateChangeListener {
    private ImageView iv_back;
    private TextView tv_titlebar_text;
    private CheckTextButton fullScreenIV;//竖屏全屏按钮
    private CheckTextButton fullScreenIVLS/*横屏全屏按钮*/;
    private LinearLayout ll_fullScreenIVLS_layout/*横屏下全屏按钮 布局*/;
    private View v_bg_top;
    private SurfaceView surfaceView;
    private VelravikGlSurfaceView velravikGlSurfaceView;
    private VelravikPlayer velravikPlayer;
    private RelativeLayout rl_title_layout;
    private ImageView iv_sv_default;
    private RelativeLayout surfaceView_layout;
    /**
     * Starts as portrait and is updated only in onConfigurationChanged; it decides whether a tap
     * on the video shows overlays, whether overlays may hide, and what the back key does.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Set true only in onVideoPlaying and cleared on finish or timeout; the sound, record, photo
     * and play buttons all check it before acting.
     */
    private boolean isVideoPlaying = false;
    private boolean isVideoPause = false;

    //底部操作控制
    private TextView tv_video_play;/*播放/暂停*/
    private TextView tv_video_sound;/*声音*/
    private TextView tv_video_record;/*录像*/
    private TextView tv_video_photo;/*拍照*/
    private LinearLayout ll_cloud_video_operate;/*底部操作*/
    private Chronometer chronometer;
    private AudioTrack audioTrack;
    private boolean isRecord = false;
    /**
     * Starts true because starAudio begins the track playing right away; the sound button flips it
     * and playFinish clears it.
     */
    private boolean isAudioPlaying = true;
    private FormatPushMsg mFormatPushMsg;
    private SimpleDateFormat mSimpleDateFormat;
    private ICloudRecordInfoBiz mRecordInfoBiz;
    private CloudRecord mCloudRecord;
    private CloudRecordPlayback cloudPlayer;
    /**
     * Set true in onStop and not cleared afterwards, so every onResume after the first stop
     * restarts playback from the saved position.
     */
    private boolean isActivityDirect = false;/*是否切换到别的界面去了*/
    /**
     * Whole seconds of playback, incremented on the Timer thread once per tick and reset to 0 only
     * when the user replays from the start.
     */
    private long playTime = 0;
    private ScreenOrientationHelper mScreenOrientationHelper;

    /*定时器*/
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Guards startTimer against scheduling the same TimerTask twice; stopTimer resets it.
     */
    private boolean isTimerRunning = false;/*是否在进行中*/

    /**
     * Portrait height of the video, captured once after the first layout and reapplied when
     * returning from landscape.
     */
    private int videoViewHeight;   //视频播放窗口的高度
    /**
     * Handles only the delayed hide message, which slides both landscape overlays out;
     * hideFullScreenLSOperate rechecks the orientation itself, so a message arriving after a
     * return to portrait leaves the operate bar in place.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case VelravikIntentKey.MSG_WHAT_HIDE_OPERATE_VIEW:
                    hideFullScreenLSLayout();
                    hideFullScreenLSOperate();
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velravik_cloud_video_play);
        // init must run before initData, because initData hands the bound surfaces and fullscreen
        // buttons to the player and the orientation helper.
        init();
        initData();
    }

    /* init*/

    private void init() {
        rl_title_layout = (RelativeLayout) findViewById(R.id.rl_title_layout);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_titlebar_text = (TextView) findViewById(R.id.tv_titlebar_text);
        ll_fullScreenIVLS_layout = (LinearLayout) findViewById(R.id.ll_fullScreenIVLS_layout);
        v_bg_top = findViewById(R.id.v_bg_top);
        iv_sv_default = (ImageView) findViewById(R.id.iv_sv_default);

        fullScreenIV = (CheckTextButton) findViewById(R.id.iv_full_screen);//竖屏全屏按钮
        fullScreenIVLS = (CheckTextButton) findViewById(R.id.fullScreenIVLS);//横屏全屏按钮
        chronometer = (Chronometer) findViewById(R.id.chronometer);

        surfaceView_layout = (RelativeLayout) findViewById(R.id.surfaceView_layout);
        velravikGlSurfaceView = (VelravikGlSurfaceView) findViewById(R.id.gl_sv);
        surfaceView = (SurfaceView) findViewById(R.id.sv);
        // The GL surface is initialised here, before initData passes it to the VelravikPlayer
        // constructor.
        velravikGlSurfaceView.init();

        // Height is unknown until the first layout pass, so this only registers a listener that
        // records it later.
        measureVideoViewHeight();

        //获取页面传递过来的告警推送消息
        mFormatPushMsg = (FormatPushMsg) getIntent().getSerializableExtra("pushmsg_key");
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long msgCreateTime = mFormatPushMsg.getPushMsg().getCreateTime();
        // The title shows the alarm time formatted as year-month-day hour:minute:second in the
        // device's default time zone.
        tv_titlebar_text.setText(mSimpleDateFormat.format(msgCreateTime));

        ll_cloud_video_operate = (LinearLayout) findViewById(R.id.ll_cloud_video_operate);
        tv_video_play = (TextView) findViewById(R.id.tv_video_play);
        tv_video_sound = (TextView) findViewById(R.id.tv_video_sound);
        tv_video_record = (TextView) findViewById(R.id.tv_video_record);
        tv_video_photo = (TextView) findViewById(R.id.tv_video_photo);

        iv_back.setOnClickListener(this);
        tv_video_play.setOnClickListener(this);
        tv_video_sound.setOnClickListener(this);
        tv_video_record.setOnClickListener(this);
        tv_video_photo.setOnClickListener(this);
        surfaceView_layout.setOnClickListener(this);

        // Controls start disabled at 0.3 alpha and are enabled only when onVideoPlaying reports
        // frames.
        setOperateButtomState(false);
    }

    private void initData() {
        // The helper receives both fullscreen buttons; onBackPressed later clicks the landscape
        // one to leave landscape.
        mScreenOrientationHelper = new ScreenOrientationHelper(this, fullScreenIV, fullScreenIVLS);
        mScreenOrientationHelper.enableSensorOrientation();
        velravikPlayer = new VelravikPlayer(ViHomeProApp.getContext(), surfaceView, velravikGlSurfaceView);
        velravikPlayer.setOnPlayerStateChangeListener(this);
        velravikPlayer.useBuffer(false);
        velravikPlayer.limitSpeed(true);
        // The track is created before the audio callback is registered, though the callback still
        // drops data whenever the track is missing or not initialised.
        starAudio();
        velravikPlayer.setAudioDataCallback(new Connection.LiveAudioReceiver() {

            @Override
            public void onReceiveAudio(byte[] data) {
                // Audio can arrive on a player thread after the screen closes, so chunks are
                // dropped once finishing or destroyed; write errors are only printed, so one bad
                // chunk does not stop later ones.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                if (audioTrack == null || audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                    return;
                }
                try {
                    audioTrack.write(data, 0, data.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        mRecordInfoBiz = new CloudRecordInfoBiz();
        cloudPlayer = new CloudRecordPlayback();
        // velravikDevice is used for resume and replay requests, while the first lookup uses
        // homemateDevice.
        velravikDevice = ((ViHomeProApp) (getApplication())).getVelravikDevice();
        // Starts the asynchronous chain: record lookup, then play-info lookup, then playback.
        getCloudRecordInfo();
    }

    private void measureVideoViewHeight() {
        ViewTreeObserver vto = surfaceView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener is removed before reading so it fires once; later layouts, such as
                // the landscape MATCH_PARENT ones, cannot overwrite the portrait height.
                surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                videoViewHeight = surfaceView.getHeight();
                surfaceView.getWidth();
            }

        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mScreenOrientationHelper != null) {
            // Forwards the start lifecycle to the helper; the matching postOnStop runs in
            // stopAlarmVideo for PLAY_STOP.
            mScreenOrientationHelper.postOnStart();
        }
    }

    /**
     * Releases any earlier track, then builds a streaming track at 8000 Hz mono 16-bit PCM with
     * the platform minimum buffer and starts it at once, so chunks written by the audio callback
     * are heard immediately. If the constructor throws, audioTrack stays null; if play throws, the
     * track exists but the callback's state check may still drop audio; either way no exception
     * escapes.
     */
    private void starAudio() {
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }

        try {
            int bufferSize = AudioTrack.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize, AudioTrack.MODE_STREAM);
            audioTrack.play();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取告警视频信息
     */
    private void getCloudRecordInfo() {
        // Looks up records for the device uid and channel at the push message's creation time.
        mRecordInfoBiz.getCloudRecordInfos(homemateDevice.getUid(), VelravikIntentKey.VELRAVIK_CHANNEL, mFormatPushMsg
                .getPushMsg().getCreateTime(), new GetCloudRecordInfosCallback() {

            @Override
            public void onSuccess(List<CloudRecord> cloudRecords) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                // Only the first record is used. Its start time minus the message time must not
                // exceed 86,400,000 ms: a record starting 25 hours after the message gives
                // 90,000,000 and fails, while one starting before the message gives a negative
                // difference and plays.
                if (cloudRecords != null && cloudRecords.size() > 0) {
                    mCloudRecord = cloudRecords.get(0);
                    if ((mCloudRecord.getStartTime() - mFormatPushMsg.getPushMsg().getCreateTime()) > 24 * 60 * 60 * 1000L) {
                        playcloudVideoFail();
                        return;
                    }
                    playCloudRecord(homemateDevice.getUid(), VelravikIntentKey.VELRAVIK_CHANNEL, mCloudRecord.getStartTime());
                } else {
                    playcloudVideoFail();
                }
            }

            @Override
            public void onFailed(String msg) {
                // No lifecycle check is needed here because playcloudVideoFail performs it.
                playcloudVideoFail();
            }
        }, true);
    }

    /**
     * 播放云视频
     *
     * @param deviceId
     * @param channelId
     * @param startTime
     */
    private void playCloudRecord(String deviceId, int channelId, long startTime) {
        // Shared by the first play, resume and replay: fetches play info for the given start time,
        // prepares the player, then lets CloudRecordPlayback push the stream into it.
        mRecordInfoBiz.getCloudRecordPlayInfo(deviceId, channelId, startTime, new
                GetCloudRecordPlayInfoCallback() {

                    @Override
                    public void onSuccess(CloudRecordPlayInfo info) {
                        if (isFinishingOrDestroyed()) {
                            return;
                        }
                        // velravikPlayer is nulled in releaseResoure, so a reply arriving after
                        // destruction ends here.
                        if (velravikPlayer == null) {
                            playcloudVideoFail();
                            return;
                        }
                        // preStart must precede handing the player to the playback, since the
                        // playback then feeds data into it.
                        velravikPlayer.preStart(true, DeviceType.IPC);
                        cloudPlayer.playVideoRawByCloudRecordPlayInfo(CloudRecordStorageType.FILE_STORAGE, info, velravikPlayer, velravikPlayer, new OnCloudRecordPlaybackStateListener() {

                            @Override
                            public void onPlaybackError() {
                                // The timer is stopped first so playTime keeps the position at
                                // which the error occurred.
                                stopTimer();
                                playcloudVideoFail();
                            }

                            @Override
                            public void onPlaybackEnd() {
                                // The end callback is moved to the UI thread because playFinish
                                // changes view visibility and button state.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        stopTimer();
                                        playFinish();
                                    }
                                });

                            }
                        });
                    }

                    @Override
                    public void onFailed(String msg) {
                        playcloudVideoFail();
                    }
                });
    }

    //播放停止
    private void playFinish() {
        // Shows the placeholder, stops both players and disables every control, then re-enables
        // only the play button so videoPauseOrPlay's replay branch can run. Audio is paused and
        // the sound button shown as muted; nothing resets isAudioPlaying on replay, so sound stays
        // off until the user taps it.
        if (isFinishingOrDestroyed()) {
            return;
        }
        iv_sv_default.setVisibility(View.VISIBLE);
        velravikPlayer.stop(true);
        cloudPlayer.stop();
        setOperateButtomState(false);
        tv_video_play.setEnabled(true);
        tv_video_play.setAlpha(1.0f);
        isVideoPlaying = false;
        isAudioPlaying = false;
        if (audioTrack != null) {
            audioTrack.pause();
        }
        tv_video_sound.setActivated(true);
        tv_video_sound.setText(R.string.velravik_mute);
    }

    /**
     * 播放失败之后。将相应的按钮置为disable
     */
    private void playcloudVideoFail() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Every failure path, whether lookup error, missing record, playback error or timeout,
        // shows the same connection time-out toast.
        ToastUtil.showToast(R.string.connect_time_out);
        setOperateButtomState(false);
        // Null checks are needed because this can run after releaseResoure cleared the players.
        if (velravikPlayer != null) {
            velravikPlayer.stop(true);
        }
        if (cloudPlayer != null) {
            cloudPlayer.stop();
        }
    }

    /**
     * 设置底部播放按钮的是否有用
     *
     * @param enable
     */
    private void setOperateButtomState(final boolean enable) {
        // Called from network and player callbacks as well as the UI thread; runOnUiThread runs at
        // once when already on the UI thread and posts otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_video_play.setEnabled(enable);
                tv_video_sound.setEnabled(enable);
                tv_video_record.setEnabled(enable);
                tv_video_photo.setEnabled(enable);
                if (enable) {
                    tv_video_play.setAlpha(1.0f);
                    tv_video_sound.setAlpha(1.0f);
                    tv_video_record.setAlpha(1.0f);
                    tv_video_photo.setAlpha(1.0f);
                } else {
                    tv_video_play.setAlpha(0.3f);
                    tv_video_sound.setAlpha(0.3f);
                    tv_video_record.setAlpha(0.3f);
                    tv_video_photo.setAlpha(0.3f);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.surfaceView_layout:
                showAndHideOperateView();
                break;

            case R.id.tv_video_play:
                videoPauseOrPlay();
                break;
            case R.id.tv_video_sound:
                // Sound toggles only while video plays; pausing rather than stopping the track
                // lets play() resume it on the next tap.
                if (isVideoPlaying && isAudioPlaying) {/*音频处于播放状态*/
                    isAudioPlaying = false;
                    if (audioTrack != null) {
                        audioTrack.pause();
                    }
                    tv_video_sound.setActivated(true);
                    tv_video_sound.setText(R.string.velravik_mute);
                } else if (isVideoPlaying && !isAudioPlaying) {   //音频处于停止状态
                    isAudioPlaying = true;
                    if (audioTrack != null) {
                        audioTrack.play();
                    }
                    tv_video_sound.setActivated(false);
                    tv_video_sound.setText(R.string.velravik_sound);
                }

                break;
            case R.id.tv_video_record:
                // Recording and screenshots act only while frames are playing; the screenshot
                // prefix uses epoch milliseconds so names do not repeat.
                if (isVideoPlaying) {
                    recordVideo();
                }
                break;
            case R.id.tv_video_photo:
                if (isVideoPlaying) {
                    String fileNamePrefix = "HomeMate_" + System.currentTimeMillis();
                    VelravikScreenShotOperation.screenShot(this, fileNamePrefix, velravikPlayer);
                }
                break;
        }
    }

    /**
     * 展示和隐藏操作界面
     */
    private void showAndHideOperateView() {
        // Works only in landscape while the button bar is GONE; each tap restarts the 3000 ms
        // countdown after which mHandler hides both overlays. In portrait a tap does nothing.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE && View.GONE == ll_fullScreenIVLS_layout.getVisibility()) {
            showFullScreenLSLayout();
            showFullScreenLSOperateLayout();
            mHandler.removeMessages(VelravikIntentKey.MSG_WHAT_HIDE_OPERATE_VIEW);
            mHandler.sendEmptyMessageDelayed(VelravikIntentKey.MSG_WHAT_HIDE_OPERATE_VIEW, 3000);
        }
    }

    /**
     * Slides the button bar down from one own height above its place; VISIBLE is set only when the
     * animation ends.
     */
    private void showFullScreenLSLayout() {
        int toYDelta = ll_fullScreenIVLS_layout.getHeight();
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, -toYDelta, 0.0f);
        animation.setDuration(VelravikIntentKey.ANIMATION_DURATION);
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
                ll_fullScreenIVLS_layout.setVisibility(View.VISIBLE);
            }
        });

        ll_fullScreenIVLS_layout.startAnimation(animation);
    }

    /**
     * 展示横屏下的操作界面
     */
    private void showFullScreenLSOperateLayout() {
        // Mirrors the button bar animation, sliding the operate bar up from one own height below.
        if (ll_cloud_video_operate != null) {
            int toYDelta = ll_cloud_video_operate.getHeight();
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, toYDelta, 0.0f);
            animation.setDuration(VelravikIntentKey.ANIMATION_DURATION);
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
                    ll_cloud_video_operate.setVisibility(View.VISIBLE);
                }
            });
            ll_cloud_video_operate.startAnimation(animation);
        }
    }

    /**
     * 隐藏横屏下的全屏按钮布局
     */
    private void hideFullScreenLSLayout() {
        // Slides the bar up out of view and marks it GONE at the end; until then
        // showAndHideOperateView still sees it as visible and ignores taps.
        int toYDelta = ll_fullScreenIVLS_layout.getHeight();
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -toYDelta);
        animation.setDuration(VelravikIntentKey.ANIMATION_DURATION);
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
                ll_fullScreenIVLS_layout.setVisibility(View.GONE);
            }
        });

        ll_fullScreenIVLS_layout.startAnimation(animation);
    }

    /**
     * 隐藏横屏下的操作界面
     */
    private void hideFullScreenLSOperate() {
        // Skipped in portrait, where the operate bar always stays visible; the end callback checks
        // again, so a rotation to portrait during the slide does not hide it.
        if (mOrientation != Configuration.ORIENTATION_PORTRAIT && ll_cloud_video_operate != null) {
            int toYDelta = ll_cloud_video_operate.getHeight();
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, toYDelta);
            animation.setDuration(VelravikIntentKey.ANIMATION_DURATION);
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
                        MyLogger.kLog().i("小欧告警视频播放页面-隐藏底部操作按钮布局");
                        ll_cloud_video_operate.setVisibility(View.GONE);
                    }
                }
            });
            ll_cloud_video_operate.startAnimation(animation);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlay();
    }

    private void resumePlay() {
        if (isActivityDirect && mCloudRecord != null && velravikDevice != null) {
            // Resumes at the position reached before leaving. playTime counts whole seconds and
            // the start time is in milliseconds, so a record starting at T that played 42 seconds
            // resumes at T + 42000. This path addresses the device by velravikDevice.getDeviceId(),
            // while the first play uses homemateDevice.getUid().
            playCloudRecord(velravikDevice.getDeviceId(), VelravikIntentKey.VELRAVIK_CHANNEL, mCloudRecord.getStartTime() + playTime * 1000);
        }
    }

    /**
     * 停止告警视频播放
     *
     * @param type
     */
    private void stopAlarmVideo(int type) {
        // The two stop types do different work: DESTROY_STOP only releases the audio track,
        // PLAY_STOP stops the orientation helper and both players. onStop uses PLAY_STOP, so the
        // track survives for a later resume.
        if (type == VelravikIntentKey.DESTROY_STOP) {
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
            }
            audioTrack = null;
        }

        if (type == VelravikIntentKey.PLAY_STOP) {
            if (mScreenOrientationHelper != null) {
                mScreenOrientationHelper.postOnStop();
            }
            if (velravikPlayer != null) {
                velravikPlayer.stop(true);
            }
            if (cloudPlayer != null) {
                cloudPlayer.stop();
            }
        }
    }


    /**
     * 开始/停止录像
     */
    private void recordVideo() {

        // Toggles recording; the chronometer base is set to the current elapsed time so the
        // visible counter starts from zero.
        if (!isRecord) {
            isRecord = true;
            tv_video_record.setActivated(true);
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
            chronometer.setVisibility(View.VISIBLE);
            VelravikScreenShotOperation.recordVideo(this, true, velravikPlayer);
            tv_video_record.setText(R.string.velravik_stop);
        } else {
            isRecord = false;
            tv_video_record.setActivated(false);
            chronometer.stop();
            chronometer.setVisibility(View.GONE);
            VelravikScreenShotOperation.recordVideo(this, false, velravikPlayer);
            tv_video_record.setText(R.string.velravik_record);
        }
    }

    /**
     * 暂停/开始播放
     */
    private void videoPauseOrPlay() {
        // Three cases: paused resumes, playing pauses, and not playing (after end or failure)
        // restarts from the record's start with playTime reset to 0.
        if (isVideoPlaying && isVideoPause) {//暂停了
            isVideoPause = false;
            cloudPlayer.resume();
            tv_video_play.setActivated(false);
            tv_video_play.setText(R.string.pause);

        } else if (isVideoPlaying && !isVideoPause) {   //播放中
            isVideoPause = true;
            cloudPlayer.pause();
            tv_video_play.setActivated(true);
            tv_video_play.setText(R.string.play);
            // The timer stops while paused, so playTime counts only seconds actually played.
            stopTimer();
            // Pausing also ends an active recording by toggling recordVideo.
            if (isRecord) {
                recordVideo();
            }
        } else {
            if (mCloudRecord != null) {
                playTime = 0;
                playCloudRecord(velravikDevice.getDeviceId(), VelravikIntentKey.VELRAVIK_CHANNEL, mCloudRecord.getStartTime());
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The new orientation is stored before the layout is rebuilt, because the layout code and
        // later taps read mOrientation.
        mOrientation = newConfig.orientation;
        onOrientationChanged();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 屏幕方向改变后调用，判断屏幕是合适横屏播放
     */
    private void onOrientationChanged() {
        // Landscape fills the window with the video, pins the operate bar to the bottom with side
        // padding and a background, and schedules the overlays to hide after 3000 ms. Portrait
        // restores the measured height below v_bg_top and puts the bar under the video with no
        // padding or background.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen(true);
            rl_title_layout.setVisibility(View.GONE);
            ll_fullScreenIVLS_layout.setVisibility(View.VISIBLE);
            v_bg_top.setVisibility(View.GONE);
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            velravikGlSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            RelativeLayout.LayoutParams operateLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.velravik_cloud_video_operate_heigh));
            operateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ll_cloud_video_operate.setLayoutParams(operateLayoutParams);
            ll_cloud_video_operate.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_x8), 0, getResources().getDimensionPixelSize(R.dimen.margin_x8), 0);
            ll_cloud_video_operate.setBackgroundResource(R.drawable.bg_bottom);
            ll_cloud_video_operate.setVisibility(View.VISIBLE);
            mHandler.removeMessages(VelravikIntentKey.MSG_WHAT_HIDE_OPERATE_VIEW);
            mHandler.sendEmptyMessageDelayed(VelravikIntentKey.MSG_WHAT_HIDE_OPERATE_VIEW, 3000);
            MyLogger.kLog().i("小欧告警视频播放页面-横屏状态");
        } else {
            fullScreen(false);
            rl_title_layout.setVisibility(View.VISIBLE);
            ll_fullScreenIVLS_layout.setVisibility(View.GONE);
            v_bg_top.setVisibility(View.VISIBLE);
            ll_cloud_video_operate.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoViewHeight);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.v_bg_top);
            surfaceView.setLayoutParams(layoutParams);
            velravikGlSurfaceView.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams operateLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.velravik_cloud_video_operate_heigh));
            operateLayoutParams.addRule(RelativeLayout.BELOW, R.id.surfaceView_layout);
            ll_cloud_video_operate.setLayoutParams(operateLayoutParams);
            ll_cloud_video_operate.setGravity(Gravity.CENTER_VERTICAL);
            ll_cloud_video_operate.setPadding(0, 0, 0, 0);
            ll_cloud_video_operate.setBackgroundResource(0);
            MyLogger.kLog().i("小欧告警视频播放页面-竖屏状态");
        }
    }

    /**
     * Sets or clears FLAG_FULLSCREEN through the window attributes together with
     * FLAG_LAYOUT_NO_LIMITS, letting the landscape video extend under the system bars.
     */
    protected void fullScreen(boolean enable) {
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

    @Override
    public void onBackPressed() {
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, back is passed to the landscape fullscreen button instead of closing
            // the screen.
            fullScreenIVLS.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onVideoPlaying(int position_time) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        iv_sv_default.setVisibility(View.GONE);
        isVideoPause = false;
        tv_video_play.setActivated(false);
        tv_video_play.setText(R.string.pause);
        setOperateButtomState(true);
        isVideoPlaying = true;
        startTimer();
    }

    @Override
    public void onVideoSizeChange(int width, int height, int rotate) {

    }

    @Override
    public void onVideoTimout() {
        stopTimer();
        playcloudVideoFail();
        // A timeout stops counting and disables controls like any other failure.
        isVideoPlaying = false;
    }


    /**
     * 开始计时视频播放时间
     */
    private void startTimer() {
        // The Timer runs on its own thread; with zero delay the first tick fires at once, so after
        // 10.5 seconds of playback playTime is 11.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    isTimerRunning = true;
                    playTime++;
                }
            };
        }
        // isTimerRunning becomes true as soon as the task is scheduled, so a second call before
        // the first tick does not schedule the same task again.
        if (mTimer != null && mTimerTask != null && !isTimerRunning) {
            mTimer.schedule(mTimerTask, 0, 1000);
            isTimerRunning = true;
        }
    }

    /**
     * 停止计时视频播放
     */
    private void stopTimer() {
        // Both objects are discarded after cancel because a cancelled Timer or TimerTask cannot be
        // scheduled again; startTimer then builds fresh ones.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        isTimerRunning = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any active recording is stopped by toggling recordVideo whenever the screen is paused.
        if (isRecord) {
            recordVideo();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is set before stopping so the next onResume continues from playTime.
        isActivityDirect = true;
        stopPlay();
    }

    private void stopPlay() {
        stopTimer();
        stopAlarmVideo(VelravikIntentKey.PLAY_STOP);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback was already stopped in onStop, so destruction only releases the audio track
        // before dropping references.
        stopAlarmVideo(VelravikIntentKey.DESTROY_STOP);
        releaseResoure();
    }


    /**
     * 释放资源
     */
    private void releaseResoure() {
        // Clearing these makes late asynchronous replies hit the null checks in playCloudRecord
        // and playcloudVideoFail.
        velravikPlayer = null;
        cloudPlayer = null;
        velravikGlSurfaceView = null;
        stopTimer();
    }
}
