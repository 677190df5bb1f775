/*
 * Plays back video recorded on a camera's SD card for one chosen day and shows the recordings on a
 * scrollable time line. On view creation the device is asked for its details; only a positive SD
 * card size (or a failed or timed-out request) leads to initData, which builds the player and an
 * audio track and then fetches the day's record list page by page. The finished list is converted
 * for TimeLineView, whose callbacks start playback at an offset from that day's midnight or stop
 * it between recordings. The play-time field, the date fields and the paused/opened flags are
 * shared by the day navigation, the pause/resume paths and the stop/resume lifecycle handlers. The
 * rest of the file lays out portrait and landscape modes and slides overlay controls in and out,
 * with timed handler messages that hide them again.
 */
package com.zenlavex.homemate.device.velravik;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.velravik.video.sdk.device.constant.RecordAction;
import com.velravik.video.sdk.device.constant.RecordListGetType;
import com.velravik.video.sdk.device.entity.Connection.LiveAudioReceiver;
import com.velravik.video.sdk.device.entity.DeviceDetails;
import com.velravik.video.sdk.device.entity.RecordInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetDeviceDetailsResult;
import com.velravik.video.sdk.device.result.GetRecordListResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.velravik.timeview.CloudRecordInfo;
import com.zenlavex.homemate.device.velravik.timeview.CustomerScrollView.OutSideScrollListener;
import com.zenlavex.homemate.device.velravik.timeview.CustomerScrollView.ScrollViewOnTouchListener;
import com.zenlavex.homemate.device.velravik.timeview.OnControllListener;
import com.zenlavex.homemate.device.velravik.timeview.TimeLineView;
import com.zenlavex.homemate.device.velravik.timeview.TimeLineView.UpdateTimeCallBack;
import com.zenlavex.homemate.device.ys.ScreenOrientationHelper;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.popup.MyDatePickerPopup;
import com.zenlavex.homemate.view.popup.MyDatePickerPopup.SelectDayListener;
import com.videogo.widget.CheckTextButton;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own listener for player state, view clicks, time-line play/stop requests and
 * date-picker selections, so all those events arrive at methods of this one fragment.
 */
public class VelravikSDCardVideoRecordFragment extends VelravikVideoRecordBaseFragment implements VelravikPlayer.OnPlayerStateChangeListener, OnClickListener,
        OnControllListener, SelectDayListener {
    /**
     * Handler message that slides the portrait full-screen button away; showFullScreen schedules
     * it 3000 ms after the button reappears.
     */
    private static final int MSG_WAHT_HIDE_FULLSCREEN = 2;
    private RelativeLayout surfaceView_layout;
    private VelravikGlSurfaceView velravikGlSurfaceView;
    private SurfaceView surfaceView;
    private ProgressBar mProgressBar;
    private Chronometer chronometer;
    private TextView tv_current_play_time;
    private RelativeLayout rl_day_select;
    private TextView tv_pre_day;
    private TextView tv_select_day;
    private TextView tv_select_dayLS;
    private TextView tv_next_day;
    private MyDatePickerPopup mMyDatePickerPopup;
    private RelativeLayout rl_operation_layout;
    private TextView tv_play;
    private ImageView playLS;
    private TextView tv_record;
    private ImageView recordLS;
    private TextView tv_photo;
    private ImageView photoLS;
    private LinearLayout ll_no_sdcard;
    private TextView tv_no_sdcard;
    private RelativeLayout rl_sdcard_content_layout;
    private TimeLineView tlv_play_speed_state;
    private SimpleDateFormat dateTimeFormat;
    private Date currentDate;
    /**
     * Generation counter for record-list requests. getDateRecordVideoList increments it for each
     * new day, and every list callback compares it with the value it captured, so pages that
     * arrive for an older day are dropped.
     */
    private int recordFetchId = 0;
    private SimpleDateFormat dateFormat;
    private Calendar calendar;
    private String currentDateStr;
    /**
     * Records requested per page. A page that comes back exactly this full, with its last record
     * still on the chosen day, triggers another request.
     */
    private int pageSize = 30;
    /**
     * Records of the chosen day, filled across pages by addCurrentDayRecordInfo and cleared at the
     * start of each day's fetch.
     */
    private List<RecordInfo> currentDayRecordInfoList;
    private ArrayList<CloudRecordInfo> currentCloudRecordList;
    private WeakReference<ArrayList<CloudRecordInfo>> currentCloudRecordListWeakReference;
    private VelravikPlayer velravikPlayer;
    /**
     * True while the play button shows the paused state. pauseAndPlayUpdateUI sets it, and the
     * play click and newPauseAndPlayVideo read it to decide which way to toggle.
     */
    private boolean isVideoPause = false;
    private CheckTextButton fullScreenIV;
    private CheckTextButton fullScreenIVLS;
    /**
     * Distance the portrait full-screen button was slid to the right when hidden. showFullScreen
     * slides it back from this same offset.
     */
    private float delateX;
    private LinearLayout titleBarLS;
    /**
     * Current orientation as last reported by onConfigurationChanged. The show/hide animation
     * methods read it and do nothing in portrait.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Start time passed to the device when playback resumes. stopVideo and the pause branch of
     * newPauseAndPlayVideo refresh it from the time line's current time, parsed with
     * dateTimeFormat into epoch milliseconds.
     */
    private long playtime = 1;
    /**
     * Set by onVideoPlaying and cleared after a successful stop. Play/pause and screenshots act
     * only while it is true.
     */
    private boolean isVideoOpened;
    /**
     * Set by directStop once the fragment has been stopped. resumePlay restarts playback only
     * after this has happened.
     */
    private boolean isActivityDirect = false;
    private boolean settingButtonIsShow = false;
    /**
     * Cleared when the device reports no SD card space, after which stop and resume skip all
     * playback work.
     */
    private boolean hasSDCard = true;
    private ScreenOrientationHelper mScreenOrientationHelper;
    private WeakReference<ScreenOrientationHelper> mScreenOrientationHelperWeakReference;
    /**
     * Runs the delayed hide requests on the thread that created the fragment, so the views can be
     * touched directly. Unknown message codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WAHT_HIDE_FULLSCREEN:
                    hideFullScreen();
                    break;
                case VelravikIntentKey.MSG_WHAT_HIDE_OPERATE_VIEW:
                    hideTitleBarLS();
                    hideTimeLineView();
                    break;
                default:
                    break;
            }
        }
    };

    public boolean isSettingButtonIsShow() {
        return settingButtonIsShow;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adds the keep-screen-on flag to the hosting activity's window, which stays in place
        // while the fragment shows video.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views are bound first, because the device-detail callback writes to them.
        init(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_velravik_sdcard_record, container, false);
    }

    /**
     * 获取设备信息，是否有SDcard
     *
     * @param view
     */
    private void getVelravikDeviceSDSize(View view) {
        // Without a connection no data is loaded: controls and day navigation are disabled, the
        // spinner and time text are hidden, and a timeout message is shown.
        if (velravikConnection == null) {
            setAllButtonState(false);
            tv_pre_day.setClickable(false);
            tv_select_day.setClickable(false);
            tv_next_day.setClickable(false);
            mProgressBar.setVisibility(View.GONE);
            tv_current_play_time.setVisibility(View.GONE);
            ToastUtil.showToast(R.string.connect_time_out);
        } else {
            try {
                // Asks the device for its details so that the SD card size decides whether the
                // record UI or the no-card message is shown.
                velravikConnection.getDeviceDetail(0, VelravikIntentKey.VELRAVIK_CHANNEL, new DeviceResultHandler() {
                    @Override
                    public void onSuccess(DeviceResult deviceResult) {
                        // The answer can arrive after the fragment has left its activity, and the
                        // casts and view updates below need the activity.
                        if (getActivity() == null) return;
                        GetDeviceDetailsResult result = (GetDeviceDetailsResult) deviceResult;
                        DeviceDetails deviceDetails = result.getDeviceDetails();
                        // Any size above zero counts as having a card. Only then is the activity's
                        // settings button shown and the player and record list set up.
                        if (deviceDetails.getSdcardSize() > 0) {
                            ((VelravikVideoRecordActivity) getActivity()).getIv_setting().setVisibility(View.VISIBLE);
                            settingButtonIsShow = true;
                            initData();
                            initListener();
                        } else {
                            // Zero or negative size: hasSDCard is cleared so the lifecycle
                            // stop/resume paths skip playback, and the content area is replaced by
                            // an enlarged no-card message.
                            hasSDCard = false;
                            fragmentDissiomDialog();
                            ll_no_sdcard.setVisibility(View.VISIBLE);
                            tv_no_sdcard.setTextSize(20);
                            if (rl_sdcard_content_layout != null) {
                                rl_sdcard_content_layout.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(DeviceResult deviceResult, int errorCode) {
                        // A failed request falls through to timeOut, which still loads the record
                        // list but leaves the buttons disabled.
                        timeOut();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                timeOut();
            }
        }
    }


    /**
     * Shared by the failure callback and the exception path. It builds the player and fetches
     * today's list as on success, then disables the photo, play and record buttons. Nothing
     * happens once the fragment has no activity.
     */
    private void timeOut() {
        if (getActivity() != null) {
            fragmentDissiomDialog();
            ToastUtil.showToast(R.string.connect_time_out);
            initData();
            initListener();
            setAllButtonState(false);
        }
    }

    private void init(View view) {
        initView(view);
        // The SD check must follow initView, because both of its outcomes change views bound
        // there.
        getVelravikDeviceSDSize(view);
    }

    private void initView(View view) {
        surfaceView_layout = (RelativeLayout) view.findViewById(R.id.surfaceView_layout);
        velravikGlSurfaceView = (VelravikGlSurfaceView) view.findViewById(R.id.gl_sv);
        surfaceView = (SurfaceView) view.findViewById(R.id.sv);
        // The GL view is initialised before the player in initData is attached to it.
        velravikGlSurfaceView.init();
        // Registers a one-time layout listener that stores the portrait video height used when
        // returning from landscape.
        measureVideoViewHeight();
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb);
        ll_no_sdcard = (LinearLayout) view.findViewById(R.id.ll_no_sdcard);
        tv_no_sdcard = (TextView) view.findViewById(R.id.tv_no_sdcard);
        rl_sdcard_content_layout = (RelativeLayout) view.findViewById(R.id.rl_sdcard_content_layout);
        titleBarLS = (LinearLayout) view.findViewById(R.id.titleBarLS);
        fullScreenIV = (CheckTextButton) view.findViewById(R.id.iv_full_screen);
        fullScreenIVLS = (CheckTextButton) view.findViewById(R.id.fullScreenIVLS);
        // The orientation helper gets both full-screen buttons and starts following the sensor.
        // onStart and resumePlay call postOnStart on it, and a play stop calls postOnStop.
        mScreenOrientationHelper = new ScreenOrientationHelper(mActivity, fullScreenIV, fullScreenIVLS);
        mScreenOrientationHelper.enableSensorOrientation();
        mScreenOrientationHelperWeakReference = new WeakReference<ScreenOrientationHelper>(mScreenOrientationHelper);
        chronometer = (Chronometer) view.findViewById(R.id.chronometer);
        tv_current_play_time = (TextView) view.findViewById(R.id.tv_current_play_time);
        tlv_play_speed_state = (TimeLineView) view.findViewById(R.id.tlv_play_speed_state);
        tlv_play_speed_state.hideTimeTv();
        tlv_play_speed_state.setOnControllListener(this);
        // The three time-line callbacks are built here because the setters below need non-null
        // instances.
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


        initMyDatePickerPopup();

        // Controls stay disabled until onVideoPlaying reports that a stream is actually playing.
        setAllButtonState(false);
    }

    private void initData() {
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Recreated here so every init path starts with an empty list before the first fetch.
        currentDayRecordInfoList = new ArrayList<RecordInfo>();
        // One player renders into both surface views, and this fragment receives its state
        // callbacks.
        velravikPlayer = new VelravikPlayer(ViHomeProApp.getContext(), surfaceView, velravikGlSurfaceView);
        velravikPlayer.setOnPlayerStateChangeListener(this);
        velravikPlayer.useBuffer(false);
        // The audio track is created before the audio callback is installed, so the first received
        // buffer can be written.
        starAudio();
        velravikPlayer.setAudioDataCallback(new LiveAudioReceiver() {
            @Override
            public void onReceiveAudio(byte[] data) {
                // Audio can keep arriving after the fragment is detached or after onDestroy has
                // released and nulled the track.
                if (getActivity() == null) return;
                // Buffers are dropped when there is no data, no track, or a track whose
                // constructor did not reach the initialized state.
                if (data == null || audioTrack == null||audioTrack.getState() != audioTrack.STATE_INITIALIZED) {
                    return;
                }
                // 将获取的音频数据送给 AudioTrack 播放
                try {
                    audioTrack.write(data, 0, data.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The shared calendar is set to now, and formatCurrentDate then fetches today's records.
        // The calendar also supplies the date shown on the time line.
        calendar = Calendar.getInstance();
        Date nowDate = new Date();
        calendar.setTime(nowDate);
        formatCurrentDate(nowDate);
    }

    private void initListener() {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mScreenOrientationHelper != null) {
            mScreenOrientationHelper.postOnStart();
        }
    }

    /**
     * 转换当前日期格式  yyyy-MM-dd
     *
     * @param date
     */
    private void formatCurrentDate(Date date) {
        // Also creates the date formatter that getPreOrNextDay and addCurrentDayRecordInfo later
        // rely on.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        currentDateStr = dateFormat.format(date);
        getDateRecordVideoList(currentDateStr);
    }


    /**
     * 视频播放中;
     */
    @Override
    public void onVideoPlaying(int playtime) {
        // The playtime argument hides the field of the same name and is not used. This is the
        // point where the stream is known to be running, so buttons are enabled, the time line
        // scrolls with playback and the play button switches to its pause label.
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
    public void onVideoSizeChange(int width, int height, int rotate) {

    }


    /**
     * 视频播放超时;
     */
    @Override
    public void onVideoTimout() {
        // Playback did not start in time, so the spinner is hidden and the controls are disabled
        // again.
        mProgressBar.setVisibility(View.GONE);
        ToastUtil.showToast(R.string.connect_time_out);
        setAllButtonState(false);
    }


    @Override
    public void onResume() {
        super.onResume();
        MyLogger.kLog().i("VelravikSDCardVideoRecordFragment onResume()");
        // Resumes only when the host activity reports position 1, which this class treats as its
        // page.
        if (((VelravikVideoRecordActivity) getActivity()).getCurrentPosition() == 1) {
            resumePlay();
        }
    }

    public void resumePlay() {
        MyLogger.kLog().i("VelravikSDCardVideoRecordFragment resumePlay()");
        // Needs a connection. Playback restarts only after directStop ran and a card exists,
        // otherwise only the orientation helper is restarted.
        if (velravikConnection == null) return;
        if (isActivityDirect && hasSDCard) {
            surfaceView_layout.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.VISIBLE);
            velravikGlSurfaceView.setVisibility(View.VISIBLE);
            // Surfaces are made visible again, but a day with no records starts no playback.
            if (isDayNoRecord) return;
            // Playback starts 1000 ms later from the saved playtime, which stopVideo refreshed
            // from the time line on the last successful stop.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mProgressBar.setVisibility(View.VISIBLE);
                    playRecordVideo(playtime);
                }
            }, 1000);
        }
        if (mScreenOrientationHelper != null) {
            mScreenOrientationHelper.postOnStart();
        }
    }

    /**
     * 获取某一天有录像的录像文件列表;
     */
    private void getDateRecordVideoList(String dateStr) {
        // Every step, including clearing the list and bumping the fetch counter, is skipped when
        // there is no activity.
        if (getActivity() != null) {
        ((BaseActivity) getActivity()).showDialogNow();
        if (mProgressBar.getVisibility() == View.GONE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        if (tlv_play_speed_state != null) {
            // Calendar months count from 0, hence +1 for the time line. The calendar must already
            // hold the chosen day, as getPreOrNextDay and confirmtDate arrange before calling
            // this.
            tlv_play_speed_state.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
        tv_current_play_time.setVisibility(View.VISIBLE);
        if (currentDayRecordInfoList == null) {
            currentDayRecordInfoList = new ArrayList<RecordInfo>();
        } else {
            // removeAll on the list itself empties it, so pages of the new day do not mix with the
            // old day's records.
            currentDayRecordInfoList.removeAll(currentDayRecordInfoList);
        }
        currentDate = new Date();
        // Invalidates callbacks still running for the previous day.
        recordFetchId++;
        try {
            // Parses the start of the chosen day in the default time zone. Its epoch milliseconds
            // are the first query time, and onPlayVideo later adds time-line offsets to
            // currentDate.
            currentDate = dateTimeFormat.parse(dateStr + " 00:00:00");
            getRecordVideoList(currentDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            fragmentDissiomDialog();
            ToastUtil.showToast(R.string.connect_time_out);
            mProgressBar.setVisibility(View.GONE);
        }
        }
    }

    private void getRecordVideoList(long starttime) {
        // Captured once per call. Follow-up page requests for the same day capture the same value,
        // so a chain of pages continues until a new day bumps the counter.
        final int fetchId = recordFetchId;
        if (starttime < 0) {
            fragmentDissiomDialog();
            mProgressBar.setVisibility(View.GONE);
            recordTheDayNoVideo();
            if (tlv_play_speed_state != null) {
                tlv_play_speed_state.setRecordInfoList(new ArrayList<CloudRecordInfo>());
            }
        }
        // Requests up to pageSize records from starttime onward. The answer goes to
        // addCurrentDayRecordInfo, which may call back here for the next page.
        velravikConnection.getRecordList(0, VelravikIntentKey.VELRAVIK_CHANNEL, starttime, RecordListGetType.NEXT, pageSize, new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult deviceResult) {
                // Results for a day that is no longer selected, or for a detached fragment, are
                // dropped.
                if (getActivity() == null || fetchId != recordFetchId) return;
                GetRecordListResult getRecordListResult = (GetRecordListResult) deviceResult;
                List<RecordInfo> list = getRecordListResult.getRecordInfo();
                addCurrentDayRecordInfo(list);

            }

            @Override
            public void onFailure(DeviceResult deviceResult, int errorCode) {
                // A failure for an outdated request is ignored. Otherwise the day is treated as
                // having no recordings and the time line gets an empty list.
                if (fetchId != recordFetchId) return;
                recordTheDayNoVideo();
                fragmentDissiomDialog();
                mProgressBar.setVisibility(View.GONE);
                if (tlv_play_speed_state != null) {
                    tlv_play_speed_state.setRecordInfoList(new ArrayList<CloudRecordInfo>());
                }
            }
        });

    }


    /**
     * 将当天的录像信息添加到一个list;
     */
    private void addCurrentDayRecordInfo(List<RecordInfo> datarecordlist) {
        // The list can be null only after releaseResourse, in which case the page is ignored.
        if (currentDayRecordInfoList != null) {
            if (datarecordlist != null && datarecordlist.size() > 0) {
                int size = datarecordlist.size();
                for (int i = 0; i < size; i++) {
                    // A page may run past the chosen day, so only records whose start time formats
                    // to the same yyyy-MM-dd string are kept.
                    if (currentDateStr.equals(dateFormat.format(datarecordlist.get(i).getStartTime()))) {
                        currentDayRecordInfoList.add(datarecordlist.get(i));
                    }
                }
                // Another page is needed only when this one is full and its last record still
                // starts on the chosen day. With pageSize 30, 30 same-day records lead to a new
                // request, while 12 records, or 30 whose last starts the next day, end the fetch.
                if (currentDateStr.equals(dateFormat.format(datarecordlist.get(size - 1).getStartTime())) && size == pageSize) {
                    long starttime = datarecordlist.get(size - 1).getStartTime();
                    // The next query starts 1000 after the end of the last record, with length
                    // added directly to the start time. For example, start 36,000,000 and length
                    // 60,000 give 36,061,000, so the last record is not returned again.
                    getRecordVideoList(starttime + datarecordlist.get(size - 1).getLength() + 1000);
                } else {
                    fragmentDissiomDialog();
                    setTimeLineRecordInfoList();
                }
            } else if (currentDayRecordInfoList.size() > 0) {
                fragmentDissiomDialog();
                setTimeLineRecordInfoList();
            } else {
                fragmentDissiomDialog();
                mProgressBar.setVisibility(View.GONE);
                recordTheDayNoVideo();
                if (tlv_play_speed_state != null) {
                    tlv_play_speed_state.setRecordInfoList(new ArrayList<CloudRecordInfo>());
                }
            }
        }
    }

    private boolean isDayNoRecord = false;

    /**
     * The flag set here makes resumePlay and playRecordVideo skip playback until
     * setTimeLineRecordInfoList clears it.
     */
    private void recordTheDayNoVideo() {
        ToastUtil.showToast(R.string.the_day_no_record);
        isDayNoRecord = true;
    }

    /**
     * 设置时间轴中录像信息列表;
     */
    private void setTimeLineRecordInfoList() {
        // The list may finish arriving after the fragment has detached.
        if (getActivity() == null) return;
        isDayNoRecord = false;
        // The time-line list object is reused across days and emptied in place.
        if (currentCloudRecordList == null) {
            currentCloudRecordList = new ArrayList<CloudRecordInfo>();
        } else {
            currentCloudRecordList.removeAll(currentCloudRecordList);
        }
        if (currentCloudRecordList == null) {
            currentCloudRecordListWeakReference = new WeakReference<ArrayList<CloudRecordInfo>>(currentCloudRecordList);
        }
        // Each kept record becomes a CloudRecordInfo carrying the device id, channel, start time,
        // length and record type, in the same order as the fetched records.
        int size = currentDayRecordInfoList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                RecordInfo recordInfo = currentDayRecordInfoList.get(i);
                CloudRecordInfo cloudRecordInfo = new CloudRecordInfo(velravikDevice.getDeviceId(), VelravikIntentKey.VELRAVIK_CHANNEL, recordInfo.getStartTime(), recordInfo.getLength(), recordInfo.getRecordType());
                currentCloudRecordList.add(cloudRecordInfo);
            }
            if (tlv_play_speed_state != null) {
                tlv_play_speed_state.setRecordInfoList(currentCloudRecordList);
                tlv_play_speed_state.setCanScroll(true);
                // Enables dragging, moves the time line to its start value and schedules the
                // portrait full-screen button to slide away after 3000 ms.
                tlv_play_speed_state.scrollToTime(1);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideFullScreen();
                    }
                }, 3000);
            }
        } else {
            // All fetched records were filtered out as belonging to other days, so this day is
            // treated as having none.
            isDayNoRecord = true;
            ToastUtil.showToast(R.string.no_video_record);
            mProgressBar.setVisibility(View.GONE);
            if (tlv_play_speed_state != null) {
                tlv_play_speed_state.setRecordInfoList(new ArrayList<CloudRecordInfo>());
            }
        }

    }

    private void playRecordVideo(long starttime) {
        // Does nothing before initData has created the player or after releaseResourse cleared it.
        if (velravikPlayer != null) {
            // A day with no records only hides the spinner. Otherwise the stream is requested from
            // starttime, in the same epoch-millisecond form as playtime.
            if (isDayNoRecord) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                try {
                    // The player is prepared before the connection starts feeding it, and it is
                    // passed twice as the targets for the raw stream.
                    velravikPlayer.preStart(true, DeviceType.IPC);
                    // Success here only ends the request's spinner. Buttons and the time line are
                    // switched on by onVideoPlaying once frames arrive.
                    velravikConnection.recordPlayByVideoRaw(0, VelravikIntentKey.VELRAVIK_CHANNEL, starttime, velravikPlayer, velravikPlayer, new DeviceResultHandler() {
                        @Override
                        public void onSuccess(DeviceResult deviceResult) {
                            mProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(DeviceResult deviceResult, int errorCode) {
                            ToastUtil.showToast(R.string.connect_time_out);
                            mProgressBar.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * 拖动条暂停
     */
    private void newPauseAndPlayVideo() {
        // Pauses by tearing the stream down and resumes by requesting a new one at the saved time.
        // In both directions the play button and time-line scrolling are flipped even when the
        // device reports failure.
        if (isVideoPause) {
            velravikPlayer.preStart(true, DeviceType.IPC);
            velravikConnection.recordPlayByVideoRaw(0, VelravikIntentKey.VELRAVIK_CHANNEL, playtime, velravikPlayer, velravikPlayer, new DeviceResultHandler() {
                @Override
                public void onSuccess(DeviceResult deviceResult) {
                    pauseAndPlayUpdateUI(true);
                    if (tlv_play_speed_state != null) {
                        tlv_play_speed_state.startScroll();
                    }
                }

                @Override
                public void onFailure(DeviceResult deviceResult, int errorCode) {
                    pauseAndPlayUpdateUI(true);
                    if (tlv_play_speed_state != null) {
                        tlv_play_speed_state.startScroll();
                    }
                }
            });
        } else {
            try {
                // Saves the time line's current time before stopping, so resuming restarts from
                // the same point.
                playtime = dateTimeFormat.parse((String) tlv_play_speed_state.getTime()).getTime();
                if (velravikPlayer != null) {
                    velravikPlayer.stop(false);
                }
                // The local player is stopped first, then the device is asked to stop sending.
                velravikConnection.recordStop(0, VelravikIntentKey.VELRAVIK_CHANNEL, new DeviceResultHandler() {
                    @Override
                    public void onSuccess(DeviceResult deviceResult) {
                        pauseAndPlayUpdateUI(false);
                        if (tlv_play_speed_state != null) {
                            tlv_play_speed_state.stopScroll(102);
                        }
                    }

                    @Override
                    public void onFailure(DeviceResult deviceResult, int errorCode) {
                        if (tlv_play_speed_state != null) {
                            pauseAndPlayUpdateUI(false);
                            tlv_play_speed_state.stopScroll(102);
                        }
                    }
                });
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 暂停播放
     *
     * @param recordAction
     */
    private void pauseAndPlayVideo(RecordAction recordAction) {
        // Pauses or resumes the running stream on the device. The recordAction parameter must stay
        // unchanged because the callbacks below read it.
        velravikConnection.recordAction(0, VelravikIntentKey.VELRAVIK_CHANNEL, recordAction, new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult deviceResult) {
                // Only a successful action changes the play button label and isVideoPause.
                if (recordAction == RecordAction.PAUSE) {
                    pauseAndPlayUpdateUI(false);
                    if (tlv_play_speed_state != null) {
                        tlv_play_speed_state.stopScroll(102);
                    }
                } else if (recordAction == RecordAction.PLAY) {
                    pauseAndPlayUpdateUI(true);
                    if (tlv_play_speed_state != null) {
                        tlv_play_speed_state.startScroll();
                    }
                }
            }

            @Override
            public void onFailure(DeviceResult deviceResult, int errorCode) {
                // On failure the button keeps its state, but the time line still stops scrolling
                // on a pause request and scrolls again on a play request.
                if (recordAction == RecordAction.PAUSE) {
                    if (tlv_play_speed_state != null) {
                        tlv_play_speed_state.stopScroll(102);
                    }
                } else if (recordAction == RecordAction.PLAY) {
                    if (tlv_play_speed_state != null) {
                        tlv_play_speed_state.startScroll();
                    }
                }
            }
        });
    }

    /**
     * 更新播放暂停UI状态
     *
     * @param isPlay
     */
    private void pauseAndPlayUpdateUI(boolean isPlay) {
        // The button shows the next action: playing sets the pause label with activated off,
        // paused sets the play label with activated on, and the landscape icon follows the same
        // activated state.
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

    /**
     * 停止录像回放
     */
    private void stopVideo(int code) {
        // Release happens only when the fragment is destroyed. The track is nulled even when it
        // was already missing so the audio callback drops later data.
        if (code == VelravikIntentKey.DESTROY_STOP) {
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
            }
            audioTrack = null;
        }
        // Stops the orientation helper, the local player, time-line scrolling, and then the device
        // stream. Other codes do nothing here.
        if (code == VelravikIntentKey.PLAY_STOP) {
            if (mScreenOrientationHelper != null) {
                mScreenOrientationHelper.postOnStop();
            }
            if (velravikPlayer != null) {
                velravikPlayer.stop(true);
            }
            tlv_play_speed_state.stopScroll(103);
            if (velravikConnection != null) {
                velravikConnection.recordStop(0, VelravikIntentKey.VELRAVIK_CHANNEL, new DeviceResultHandler() {
                    @Override
                    public void onSuccess(DeviceResult deviceResult) {
                        if (tlv_play_speed_state != null) {
                            try {
                                // After the device confirms, the time line's current time is kept
                                // in playtime so resumePlay can continue from it, then controls
                                // are disabled and the time line is told the video stopped.
                                playtime = dateTimeFormat.parse((String) tlv_play_speed_state.getTime()).getTime();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            isVideoOpened = false;
                            setAllButtonState(false);
                            tlv_play_speed_state.videoStopOk();
                        }
                    }

                    @Override
                    public void onFailure(DeviceResult deviceResult, int errorCode) {
                    }
                });
            }
        }
    }


    /**
     * 确认日期;
     */
    private void confirmtDate(int year, int month, int day) {
        // The date picker can report a day before initData has created the calendar and date
        // string. Such selections are ignored.
        if (calendar == null) {
            return;
        }
        if (currentDateStr == null) {
            return;
        }
        // The picker's month starts at 1 while Calendar's starts at 0. The calendar must be set
        // before getDateRecordVideoList reads it for the time line.
        calendar.set(year, month - 1, day);
        String monthStr = "";
        // Pads to two digits so the string matches the yyyy-MM-dd form of currentDateStr. For
        // example, 3 and 7 become "03" and "07".
        if (month > 9) {
            monthStr = month + "";
        } else {
            monthStr = "0" + month;
        }
        String dayStr = "";
        if (day > 9) {
            dayStr = day + "";
        } else {
            dayStr = "0" + day;
        }
        String changeDateStr = year + "-" + monthStr + "-" + dayStr;

        // Picking the day already shown changes nothing. A new day starts its record fetch first
        // and then stops the current playback.
        if (!currentDateStr.equals(changeDateStr)) {
            currentDateStr = changeDateStr;
            getDateRecordVideoList(currentDateStr);
            stopVideo(VelravikIntentKey.PLAY_STOP);
        }
    }

    /**
     * 初始化日期选择器
     *
     */
    private void initMyDatePickerPopup() {
        // The picker is opened with the current time, which sets its initial day.
        mMyDatePickerPopup = new MyDatePickerPopup(getActivity(), System.currentTimeMillis());
        mMyDatePickerPopup.setSelectDayListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pre_day:
                // Moves one day from the midnight of the shown day. getPreOrNextDay also moves the
                // shared calendar, which getDateRecordVideoList then passes to the time line.
                currentDateStr = getPreOrNextDay(currentDate, "pre");
                getDateRecordVideoList(currentDateStr);
                stopVideo(VelravikIntentKey.PLAY_STOP);
                break;
            case R.id.tv_select_day:
            case R.id.tv_select_dayLS:
                mMyDatePickerPopup.show();
                break;
            case R.id.tv_next_day:
                currentDateStr = getPreOrNextDay(currentDate, "next");
                getDateRecordVideoList(currentDateStr);
                stopVideo(VelravikIntentKey.PLAY_STOP);
                break;
            case R.id.tv_photo:
            case R.id.photoLS:
                onClickScreenShotBtn();
                break;
            case R.id.tv_record:
            case R.id.recordLS:
                recordVideo();
                break;
            case R.id.tv_play:
			case R.id.playLS:
                // Play/pause clicks are ignored until a stream has opened. Which action is sent
                // depends on the current pause flag.
                if (isVideoOpened && !isVideoPause) {
                    pauseAndPlayVideo(RecordAction.PAUSE);
                } else if (isVideoOpened && isVideoPause) {
                    pauseAndPlayVideo(RecordAction.PLAY);
                }
                break;

            case R.id.gl_sv:
            // Taps on either surface toggle the overlay controls for the current orientation.
            case R.id.sv: //显示全屏
                showHorizontalOperateView();
                break;
            default:
                break;
        }
    }



    /**
     * 获取前一天或者后一天日期
     *
     * @param currentDate
     * @param type        type 为 "pre"表示前一天，为"next"表示后一天，否则获取当前日期
     * @return
     */
    private String getPreOrNextDay(Date currentDate, String type) {
        // Falls back to a new calendar, and to now when no day has been parsed yet.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        Date current_date = currentDate;
        if (currentDate == null) {
            current_date = new Date();
        }
        // The shared calendar is left on the new day, so callers that read it next see the moved
        // date.
        calendar.setTime(current_date);// 设置当前日期
        if (type.equals("pre")) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        } else if (type.equals("next")) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Any type other than "pre" or "next" returns the given day unchanged. dateFormat must
        // already exist, which formatCurrentDate arranges.
        String preDateStr = dateFormat.format(calendar.getTime());
        return preDateStr;
    }

    /**
     * 重时间轴上某一个时间之后录像回放视频；
     */
    @Override
    public void onPlayVideo(long position) {
        // The time line reports an offset from its day's start, added to that day's midnight. An
        // offset of 3,600,000 ms starts playback at 01:00:00 of the chosen day.
        playRecordVideo(currentDate.getTime() + position);
    }

    /**
     * 时间轴上两条录像之间竖线；暂停播放
     */
    @Override
    public void onStopVideo() {
        // The time line may call this off the main thread, so the spinner change is posted to the
        // UI thread before the stream is stopped.
        if (getActivity() != null) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });
        stopVideo(VelravikIntentKey.PLAY_STOP);
    }
    }

    private AudioTrack audioTrack;

    private void starAudio() {
        // Any earlier track is stopped and released first, so only one track is open at a time.
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
        try {
            // Asks for the smallest buffer that works for 8000 Hz mono 16-bit PCM and uses that
            // size for a streaming track.
            int miniBufferSize = audioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    8000,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    miniBufferSize,
                    AudioTrack.MODE_STREAM);
            // Starting the track at once lets the audio callback write buffers as they arrive.
            audioTrack.play();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Stopping playback here marks the fragment for resumePlay on the next resume.
        directStop();
        super.onStop();
    }

    /**
     * Public so the host activity can also call it. Without an SD card nothing was playing, so
     * nothing is hidden or stopped.
     */
    public void directStop() {
        if (hasSDCard) {
            isActivityDirect = true;
            surfaceView_layout.setVisibility(View.GONE);
            surfaceView.setVisibility(View.GONE);
            velravikGlSurfaceView.setVisibility(View.GONE);
            stopVideo(VelravikIntentKey.PLAY_STOP);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the audio track before the player and view references are cleared below.
        stopVideo(VelravikIntentKey.DESTROY_STOP);
        super.onDestroy();
        // Runs after the stop, since stopVideo still uses the player and time line that this
        // clears.
        releaseResourse();
    }

    /**
     * Filled once by the layout listener from measureVideoViewHeight and used as the surface
     * height when returning to portrait.
     */
    private int videoViewHeight;// 视频播放界面高度;
    /**
     * Tracks whether a local recording of the stream is running, toggled by each record click.
     */
    private boolean isRecord = false;

    private void setAllButtonState(boolean isSet) {
        // Disabling also hides the spinner, because a stream that is not running has nothing left
        // to load. Enabling leaves the spinner as it is.
        if (!isSet) {
            mProgressBar.setVisibility(View.GONE);
        }
        tv_photo.setEnabled(isSet);
        tv_play.setEnabled(isSet);
        tv_record.setEnabled(isSet);

        photoLS.setEnabled(isSet);
        playLS.setEnabled(isSet);
        recordLS.setEnabled(isSet);

    }


    private void recordVideo() {
        // Each click flips between starting and stopping a recording of the player's stream. Only
        // the portrait record button's activated state follows it.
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


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation is stored before the layout is rebuilt, because the methods called from
        // there read it.
        mOrientation = newConfig.orientation;
        onOrientationChanged();
        super.onConfigurationChanged(newConfig);
    }

    private void onOrientationChanged() {
        // Landscape: the surfaces fill the screen, the time line is placed at the bottom with the
        // play time above it, and the day selector, portrait controls, activity bar and portrait
        // full-screen button are hidden while the landscape title bar is shown.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen(true);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            chronometer.setLayoutParams(params);
            // The time line's scroll view recomputes its width for the new layout, given the
            // current pause state.
            tlv_play_speed_state.getScrollView().updateWidth(isVideoPause);
            params = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.timeline_view_height));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tlv_play_speed_state.setLayoutParams(params);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ABOVE, R.id.tlv_play_speed_state);
            tv_current_play_time.setLayoutParams(params);
            tv_current_play_time.setVisibility(android.view.View.VISIBLE);
            rl_day_select.setVisibility(View.GONE);
            rl_operation_layout.setVisibility(View.GONE);
            ((VelravikVideoRecordActivity) mActivity).getBar_rl().setVisibility(View.GONE);

            titleBarLS.setVisibility(View.VISIBLE);
            // -1 is MATCH_PARENT, so both surfaces fill the whole screen.
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            velravikGlSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            fullScreenIV.setVisibility(View.GONE);
            // Landscape overlays hide automatically after 3000 ms unless a tap reschedules them.
            mHandler.sendEmptyMessageDelayed(VelravikIntentKey.MSG_WHAT_HIDE_OPERATE_VIEW, 3000);

        } else {
            // Portrait: the chronometer goes below the activity bar, the day selector, controls
            // and activity bar return, and the landscape title bar is hidden.
            fullScreen(false);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int topMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
            params.topMargin = topMargin;
            params.addRule(RelativeLayout.BELOW, R.id.bar_rl);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            chronometer.setLayoutParams(params);
            rl_day_select.setVisibility(View.VISIBLE);
            rl_operation_layout.setVisibility(View.VISIBLE);
            ((VelravikVideoRecordActivity) mActivity).getBar_rl().setVisibility(View.VISIBLE);
            titleBarLS.setVisibility(View.GONE);
            // Cancels a pending landscape hide so it cannot animate views after the switch to
            // portrait.
            mHandler.removeMessages(VelravikIntentKey.MSG_WHAT_HIDE_OPERATE_VIEW);
            // The stored portrait height is reused. Measuring now would give the full-screen
            // landscape size.
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(-1, videoViewHeight);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.bar_rl);
            surfaceView.setLayoutParams(layoutParams);
            velravikGlSurfaceView.setLayoutParams(layoutParams);
            tlv_play_speed_state.getScrollView().updateWidth(isVideoPause);
            tlv_play_speed_state.setVisibility(View.VISIBLE);
            params = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.timeline_view_height));
            params.addRule(RelativeLayout.BELOW, R.id.surfaceView_layout);
            tlv_play_speed_state.setLayoutParams(params);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ABOVE, R.id.tlv_play_speed_state);
            tv_current_play_time.setLayoutParams(params);
            tv_current_play_time.setVisibility(android.view.View.VISIBLE);

        }
    }


    /**
     * 全屏模式隐藏titleBar
     */
    private void hideTitleBarLS() {
        // Landscape only. The bar slides up by its own height and is set GONE when the animation
        // ends.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) return;
        int val = titleBarLS.getHeight();
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -val);
        translateAnimation.setDuration(VelravikIntentKey.ANIMATION_DURATION);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation only moves the drawing, so visibility is changed at the end to
                // really remove the bar.
                titleBarLS.setVisibility(View.GONE);
            }
        });
        titleBarLS.startAnimation(translateAnimation);
    }

    /**
     * 全屏模式显示titleBar
     */
    private void showTitleBarLS() {
        // Reverse of hideTitleBarLS: slides in from one bar height above and ends visible.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) return;
        int val = titleBarLS.getHeight();
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -val, 0);
        translateAnimation.setDuration(VelravikIntentKey.ANIMATION_DURATION);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new AnimationListener() {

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
        titleBarLS.startAnimation(translateAnimation);

    }

    /**
     * 全屏模式显示控制时间轴
     */
    private void showTimeLineView() {
        // Slides the time line up from one view height below. At the start the play time label is
        // moved above it so both appear together.
        if (tlv_play_speed_state == null) return;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) return;
        int val = tlv_play_speed_state.getHeight();
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, val, 0);
        translateAnimation.setDuration(VelravikIntentKey.ANIMATION_DURATION);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The label's margin is the time line height plus the usual gap, keeping it just
                // above the time line while both are at the bottom.
                params.bottomMargin = val + getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                tv_current_play_time.setLayoutParams(params);
                tv_current_play_time.setVisibility(android.view.View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set visible only at the end of the slide, when the view is back in its place.
                tlv_play_speed_state.setVisibility(View.VISIBLE);

            }
        });
        tlv_play_speed_state.startAnimation(translateAnimation);

    }

    /**
     * 全屏模式隐藏控制时间轴
     */
    private void hideTimeLineView() {
        // Slides the time line down out of view, then puts the play time label back near the
        // bottom edge.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT || tlv_play_speed_state == null) return;
        int val = tlv_play_speed_state.getHeight();
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, val);
        translateAnimation.setDuration(VelravikIntentKey.ANIMATION_DURATION);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The orientation may have changed during the animation. Hiding the time line then
                // would undo the portrait layout.
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) return;
                tlv_play_speed_state.setVisibility(View.GONE);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                int bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
                params.bottomMargin = bottomMargin;
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                tv_current_play_time.setLayoutParams(params);
                tv_current_play_time.setVisibility(android.view.View.VISIBLE);
            }
        });
        tlv_play_speed_state.startAnimation(translateAnimation);

    }

    /**
     * 显示或隐藏横屏操作界面
     */
    private void showHorizontalOperateView() {
        // Portrait taps are debounced and toggle the slide-in full-screen button.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            if (View.GONE == fullScreenIV.getVisibility()) {
                showFullScreen();
            } else {
                hideFullScreen();
            }
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape a tap only reveals hidden overlays and restarts the 3000 ms hide timer.
            // Tapping while they are visible does nothing.
            if (titleBarLS.getVisibility() != View.VISIBLE) {
                showTitleBarLS();
                showTimeLineView();
                mHandler.removeMessages(VelravikIntentKey.MSG_WHAT_HIDE_OPERATE_VIEW);
                mHandler.sendEmptyMessageDelayed(VelravikIntentKey.MSG_WHAT_HIDE_OPERATE_VIEW, 3000);
            }
        }
    }

    /**
     * 测量视频播放界面高度
     */
    private void measureVideoViewHeight() {
        // The height is known only after layout, so it is read in a global layout callback.
        ViewTreeObserver vto = surfaceView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the height is taken from the first layout only.
                surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                videoViewHeight = surfaceView.getHeight();
                surfaceView.getWidth();
            }
        });
    }


    /**
     * Turns a back press into a click on the landscape full-screen button, so back follows that
     * button's handling.
     */
    public void onBackPress() {
        fullScreenIVLS.performClick();
    }

    private void onClickScreenShotBtn() {
        // Screenshots need an open stream. The file name is a fixed prefix plus the current time
        // in milliseconds.
        if (isVideoOpened) {
            VelravikScreenShotOperation.screenShot(mActivity, "HomeMate_" + System.currentTimeMillis(), velravikPlayer);
        }
    }

    private UpdateTimeCallBack mUpdateTimeCallBack;

    /**
     * 初始化时间回调;
     */
    private void initUpdateTimeCallBack() {
        // Shows the time line's current device time in the play-time label, but only while a
        // connection exists.
        mUpdateTimeCallBack = new UpdateTimeCallBack() {

            @Override
            public void updateTime(String deviceTime) {
                if (velravikConnection != null) {
                    tv_current_play_time.setText(deviceTime);
                }
            }
        };
    }

    private OutSideScrollListener mOutSideScrollListener;

    /**
     * 初始化时间轴外滑动监听;
     */
    private void initOutSideScrollListener() {
        // Called when the time line is scrolled to a time without a recording: the spinner is
        // hidden and the user is told there is no video there.
        mOutSideScrollListener = new OutSideScrollListener() {

            @Override
            public void outSideScrollCallBack(long time) {
                mProgressBar.setVisibility(View.GONE);
                ToastUtil.showToast(R.string.current_time_no_video);
            }
        };
    }

    private ScrollViewOnTouchListener mScrollViewOnTouchListener;

    private void initScrollViewOnTouchListener() {
        // Touching the time line with a connection present makes the play-time label visible.
        // Lifting the finger changes nothing.
        mScrollViewOnTouchListener = new ScrollViewOnTouchListener() {

            @Override
            public void onTouch(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN && velravikConnection != null) {
                    tv_current_play_time.setVisibility(View.VISIBLE);
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                }
            }
        };
    }


    /**
     * Slides the portrait full-screen button right by its own x position and hides it at the end.
     * The offset is kept for showFullScreen, and a button that is already hidden is left alone.
     */
    private void hideFullScreen() {
        if (fullScreenIV.getVisibility() == View.VISIBLE) {
            delateX = fullScreenIV.getX();
            TranslateAnimation translateAnimation = new TranslateAnimation(0, delateX, 0, 0);
            translateAnimation.setDuration(VelravikIntentKey.ANIMATION_DURATION);
            translateAnimation.setRepeatCount(0);
            translateAnimation.setAnimationListener(new AnimationListener() {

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
            fullScreenIV.startAnimation(translateAnimation);
        }

    }

    /**
     * Slides the button back from the stored offset. At the end any queued hide is replaced by a
     * new one 3000 ms later, so only one auto-hide is pending.
     */
    private void showFullScreen() {
        TranslateAnimation translateAnimation = new TranslateAnimation(delateX, 0, 0, 0);
        translateAnimation.setDuration(VelravikIntentKey.ANIMATION_DURATION);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new AnimationListener() {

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
                    mHandler.sendEmptyMessageDelayed(MSG_WAHT_HIDE_FULLSCREEN, 3000);
                }
            }
        });
        fullScreenIV.startAnimation(translateAnimation);
    }

    @Override
    public void selectDay(int[] yearMonthDay) {
        // The picker supplies year, month and day in that order, with the month starting at 1.
        confirmtDate(yearMonthDay[0], yearMonthDay[1], yearMonthDay[2]);
    }

    /**
     * Drops the player, views, record lists and helper so they can be collected after destroy.
     * Methods that use these fields must not run afterwards.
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
        if (currentDayRecordInfoList != null) {
            currentDayRecordInfoList = null;
        }

        rl_sdcard_content_layout = null;
        tlv_play_speed_state = null;
        // Only asks the runtime for a collection. When or whether it runs is up to the runtime.
        System.gc();
    }
}
