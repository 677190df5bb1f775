/*
 * Keeps mTime, in milliseconds after mDayStart, and shows it by scrolling the ruler so that time
 * sits under the fixed centre line. While isScrolling is set, mTickRunnable advances mTime by one
 * second per tick. When mTime passes the end of the current segment, onRecordEnd stops ticking,
 * picks the next later segment and tells OnControllListener to stop, play or both. Drag releases
 * arrive from CustomerScrollView through onUserScrolled, which plays the segment under the line.
 * After any jump, ticking stays off until startScroll is called, and setDate clears the segments,
 * so setRecordInfoList must follow it.
 */
package com.zenlavex.homemate.device.velravik.timeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velravik.video.sdk.device.constant.RecordType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 录像回放的时间轴：一天24小时的刻度尺，标出当天的录像（计划录像绿色，告警录像红色），中线所指为当前播放时间。
 * 播放时每秒前进一秒；走到一段录像的末尾时跳到下一段并通知播放（中间有空档先通知停止），没有下一段就通知停止。
 * 时间用当天0点起的毫秒数，getTime()返回"yyyy-MM-dd HH:mm:ss"。
 */
public class TimeLineView extends FrameLayout {

    public interface UpdateTimeCallBack {
        void updateTime(String playTime);
    }

    private static final long HOUR = 3600 * 1000L;
    private static final long DAY = 24 * HOUR;
    private static final long TICK = 1000L;
    /**
     * At 60 dp per hour the day spans 1440 dp, plus one view width of padding.
     */
    private static final int HOUR_WIDTH_DP = 60;

    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final CustomerScrollView mScrollView;
    private final RulerView mRulerView;
    private final TextView mTimeTv;
    /**
     * Pixels per hour; at density 3 this is 180 px, so one pixel is 20 s.
     */
    private final float mHourWidth;
    /**
     * Order is not relied on: onRecordEnd searches for the earliest later start, and recordAt
     * returns the first match in list order when segments overlap.
     */
    private final List<CloudRecordInfo> mRecords = new ArrayList<CloudRecordInfo>();
    /**
     * Local midnight of the shown day in epoch milliseconds; subtracting it from a segment start
     * gives time of day.
     */
    private long mDayStart;
    /**
     * 当前时间，当天0点起的毫秒数
     */
    private long mTime;
    /**
     * 正在播放的那段录像
     */
    private CloudRecordInfo mPlayingRecord;
    /**
     * True while the ticker runs; the ticker checks it first, so a tick already posted does
     * nothing after stopScroll.
     */
    private boolean isScrolling = false;
    private boolean isVideoPlaying = false;
    private OnControllListener mOnControllListener;
    private UpdateTimeCallBack mUpdateTimeCallBack;

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isScrolling) {
                return;
            }
            mTime += TICK;
            // With no playing segment, the one containing the second just left is used instead.
            CloudRecordInfo current = mPlayingRecord != null ? mPlayingRecord : recordAt(mTime - TICK);
            // Example: a segment starting at 10:00:00 and lasting 30 s ends at 36,030,000 ms, so
            // the tick that brings mTime to 10:00:30 calls onRecordEnd.
            if (current == null || mTime >= current.getStartTime() - mDayStart + current.getLength()) {
                onRecordEnd(current);
            } else {
                showCurrentTime();
                // Reposts itself, one tick per second, until it is stopped or a segment ends.
                postDelayed(this, TICK);
            }
        }
    };

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHourWidth = HOUR_WIDTH_DP * getResources().getDisplayMetrics().density;
        mScrollView = new CustomerScrollView(context);
        mScrollView.mTimeLineView = this;
        mScrollView.setHorizontalScrollBarEnabled(false);
        mRulerView = new RulerView(context);
        mScrollView.addView(mRulerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View centerLine = new View(context);
        centerLine.setBackgroundColor(Color.rgb(0xFF, 0x98, 0x00));
        addView(centerLine, new LayoutParams((int) Math.max(1, getResources().getDisplayMetrics().density * 2), LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
        mTimeTv = new TextView(context);
        mTimeTv.setTextColor(Color.DKGRAY);
        addView(mTimeTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        Calendar calendar = Calendar.getInstance();
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // 在本次布局结束后再测量刻度尺，布局中的requestLayout会被本次布局清掉
            post(new Runnable() {
                @Override
                public void run() {
                    mRulerView.requestLayout();
                }
            });
        }
    }

    public void hideTimeTv() {
        mTimeTv.setVisibility(View.GONE);
    }

    public void setOnControllListener(OnControllListener onControllListener) {
        mOnControllListener = onControllListener;
    }

    public void setUpdateTimeCallBack(UpdateTimeCallBack updateTimeCallBack) {
        mUpdateTimeCallBack = updateTimeCallBack;
    }

    public void setOutSideScrollListener(CustomerScrollView.OutSideScrollListener outSideScrollListener) {
        mScrollView.setOutSideScrollListener(outSideScrollListener);
    }

    public void setScrollViewOnTouchListener(CustomerScrollView.ScrollViewOnTouchListener scrollViewOnTouchListener) {
        mScrollView.setScrollViewOnTouchListener(scrollViewOnTouchListener);
    }

    public CustomerScrollView getScrollView() {
        return mScrollView;
    }

    /**
     * 换一天：清空录像，回到0点
     *
     * @param month 1-12
     */
    public void setDate(int year, int month, int day) {
        // Stops the ticker first so it cannot advance the new day from the old time.
        stopScroll(0);
        Calendar calendar = Calendar.getInstance();
        // clear() zeros the time fields, so mDayStart is exactly local midnight.
        calendar.clear();
        calendar.set(year, month - 1, day);
        mDayStart = calendar.getTimeInMillis();
        mRecords.clear();
        mPlayingRecord = null;
        mTime = 0;
        mRulerView.invalidate();
        showCurrentTime();
    }

    public void setRecordInfoList(ArrayList<CloudRecordInfo> recordInfoList) {
        // Copies into this view's own list, and null leaves it empty; mPlayingRecord and mTime are
        // left as they were.
        mRecords.clear();
        if (recordInfoList != null) {
            mRecords.addAll(recordInfoList);
        }
        mRulerView.invalidate();
    }

    public void setCanScroll(boolean canScroll) {
        mScrollView.setCanScroll(canScroll);
    }

    /**
     * 移到当天第index段录像（从1起）的开始处并通知播放
     */
    public void scrollToTime(int index) {
        if (mRecords.isEmpty()) {
            return;
        }
        // Clamps the index: with 3 segments, 5 picks the third, and 0 or less picks the first.
        CloudRecordInfo record = mRecords.get(Math.max(0, Math.min(index, mRecords.size()) - 1));
        mTime = Math.max(0, record.getStartTime() - mDayStart);
        play(record);
    }

    public Object getTime() {
        return mFormat.format(mDayStart + mTime);
    }

    public void videoPlayOk() {
        isVideoPlaying = true;
    }

    public void videoStopOk() {
        isVideoPlaying = false;
    }

    public void startScroll() {
        // Prevents posting a second ticker, which would advance two seconds per second.
        if (!isScrolling) {
            isScrolling = true;
            postDelayed(mTickRunnable, TICK);
        }
    }

    /**
     * @param reason 102暂停，103停止；两者都只是让时间轴停下
     */
    public void stopScroll(int reason) {
        isScrolling = false;
        removeCallbacks(mTickRunnable);
    }

    void showCurrentTime() {
        // Example: at 180 px per hour, 01:30 (5,400,000 ms) scrolls to 270 px, and the ruler's
        // half-width padding puts that time under the centre line.
        mScrollView.scrollTo((int) (mTime * mHourWidth / HOUR), 0);
        String time = (String) getTime();
        mTimeTv.setText(time);
        if (mUpdateTimeCallBack != null) {
            mUpdateTimeCallBack.updateTime(time);
        }
    }

    /**
     * 用户拖动松手：中线落在录像上就从那里播放，否则回调OutSideScrollListener
     */
    void onUserScrolled(int scrollX) {
        // Inverse of showCurrentTime: 270 px at 180 px per hour gives 5,400,000 ms, clamped to
        // within the day.
        mTime = Math.max(0, Math.min(DAY - 1, (long) (scrollX * HOUR / mHourWidth)));
        showCurrentTime();
        CloudRecordInfo record = recordAt(mTime);
        if (record != null) {
            // A drag stops ticking, and play does not restart it.
            stopScroll(0);
            play(record);
        } else if (mScrollView.getOutSideScrollListener() != null) {
            mScrollView.getOutSideScrollListener().outSideScrollCallBack(mDayStart + mTime);
        }
    }

    /**
     * 走到正在播放的录像末尾：播放其后的下一段，中间有空档时先通知停止；没有下一段就停止
     */
    private void onRecordEnd(CloudRecordInfo current) {
        stopScroll(0);
        // Looks for the earliest segment that starts strictly after the current one's start, or
        // after the second just left when none was playing.
        long after = current == null ? mTime - TICK : current.getStartTime() - mDayStart;
        CloudRecordInfo next = null;
        for (CloudRecordInfo record : mRecords) {
            long start = record.getStartTime() - mDayStart;
            if (start > after && (next == null || start < next.getStartTime() - mDayStart)) {
                next = record;
            }
        }
        // Stop is sent when nothing follows or there is a gap. Example: with current
        // 10:00:00–10:00:30 and next at 10:05:00, onStopVideo is sent, then mTime jumps to
        // 10:05:00 and onPlayVideo(36,300,000) follows. If the next segment starts at 10:00:20, no
        // stop is sent.
        if ((next == null || next.getStartTime() - mDayStart > mTime) && mOnControllListener != null) {
            mPlayingRecord = null;
            mOnControllListener.onStopVideo();
        }
        if (next != null) {
            // Never moves backwards, so an overlapping next segment plays on from the current
            // time.
            mTime = Math.max(mTime, next.getStartTime() - mDayStart);
            play(next);
        } else {
            // With no next segment, mTime stays at the end of the last one.
            showCurrentTime();
        }
    }

    private void play(CloudRecordInfo record) {
        // The ticker uses this segment's end until onRecordEnd or setDate clears it.
        mPlayingRecord = record;
        showCurrentTime();
        if (mOnControllListener != null) {
            mOnControllListener.onPlayVideo(mTime);
        }
    }

    /**
     * Half-open range: a time equal to start plus length is outside the segment.
     */
    private CloudRecordInfo recordAt(long time) {
        for (CloudRecordInfo record : mRecords) {
            long start = record.getStartTime() - mDayStart;
            if (start <= time && time < start + record.getLength()) {
                return record;
            }
        }
        return null;
    }

    /**
     * 刻度尺：两端各留半个时间轴宽度，使0点和24点都能移到中线
     */
    private class RulerView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        RulerView(Context context) {
            super(context);
            mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Reads the parent's width, which is 0 before the first layout, so onSizeChanged
            // remeasures. Example: 1080 px wide at 180 px per hour gives 5400 px.
            int width = TimeLineView.this.getWidth() + (int) (24 * mHourWidth);
            setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Offset so hour 0 sits half a view width in, where scrollX 0 shows it under the
            // centre line.
            float half = TimeLineView.this.getWidth() / 2f;
            int height = getHeight();
            canvas.drawColor(Color.rgb(0xF2, 0xF2, 0xF2));
            for (CloudRecordInfo record : mRecords) {
                float left = half + (record.getStartTime() - mDayStart) * mHourWidth / HOUR;
                // At least one pixel wide, so very short segments stay visible.
                float right = left + Math.max(1, record.getLength() * mHourWidth / HOUR);
                mPaint.setColor(record.getRecordType() == RecordType.ALARM ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x43, 0xA0, 0x47));
                // Segments fill the lower half; labels sit just above it.
                canvas.drawRect(left, height / 2f, right, height, mPaint);
            }
            mPaint.setColor(Color.GRAY);
            // Draws 25 ticks, 0 through 24; labels are zero-padded, e.g. 9 gives "09:00".
            for (int hour = 0; hour <= 24; hour++) {
                float x = half + hour * mHourWidth;
                canvas.drawLine(x, height / 2f, x, height, mPaint);
                canvas.drawText((hour < 10 ? "0" : "") + hour + ":00", x + 2, height / 2f - 2, mPaint);
            }
        }
    }
}
