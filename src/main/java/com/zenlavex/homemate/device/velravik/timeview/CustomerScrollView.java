/*
 * Passes every touch to the optional ScrollViewOnTouchListener. While scrolling is disabled it
 * then swallows the touch. Otherwise HorizontalScrollView handles it, and on release the view
 * reports getScrollX to the owning TimeLineView.
 */
package com.zenlavex.homemate.device.velravik.timeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 时间轴的横向滚动条：拖动松手后由TimeLineView按中线所指的时间播放，拖到没有录像的地方回调OutSideScrollListener。
 * 不做惯性滑动，松手的位置就是选中的时间。
 */
public class CustomerScrollView extends HorizontalScrollView {

    public interface OutSideScrollListener {
        /**
         * @param time 中线所指的时间（毫秒），该处没有录像
         */
        void outSideScrollCallBack(long time);
    }

    public interface ScrollViewOnTouchListener {
        void onTouch(MotionEvent ev);
    }

    private OutSideScrollListener mOutSideScrollListener;
    private ScrollViewOnTouchListener mScrollViewOnTouchListener;
    /**
     * False by default, so dragging does nothing until setCanScroll(true).
     */
    private boolean canScroll = false;
    /**
     * Set by TimeLineView's constructor; while it is null, releases and width updates are not
     * reported.
     */
    TimeLineView mTimeLineView;

    public CustomerScrollView(Context context) {
        super(context);
    }

    public CustomerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setOutSideScrollListener(OutSideScrollListener outSideScrollListener) {
        mOutSideScrollListener = outSideScrollListener;
    }

    OutSideScrollListener getOutSideScrollListener() {
        return mOutSideScrollListener;
    }

    void setScrollViewOnTouchListener(ScrollViewOnTouchListener scrollViewOnTouchListener) {
        mScrollViewOnTouchListener = scrollViewOnTouchListener;
    }

    void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * 横竖屏切换后宽度改变，刻度尺两端的留白随之改变，重新布局后回到当前时间
     *
     * @param isPause 是否暂停中，暂停时时间轴不会继续走，只需回到当前时间
     */
    public void updateWidth(boolean isPause) {
        requestLayout();
        // Posted so showCurrentTime scrolls after the new layout; scrolling earlier would be
        // limited by the old content width.
        post(new Runnable() {
            @Override
            public void run() {
                if (mTimeLineView != null) {
                    mTimeLineView.showCurrentTime();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mScrollViewOnTouchListener != null) {
            mScrollViewOnTouchListener.onTouch(ev);
        }
        if (!canScroll) {
            // Returning true consumes the gesture, so it does not reach the parent while scrolling
            // is disabled.
            return true;
        }
        boolean handled = super.onTouchEvent(ev);
        // Read after super has applied the last move; CANCEL counts as a release too.
        if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && mTimeLineView != null) {
            mTimeLineView.onUserScrolled(getScrollX());
        }
        return handled;
    }

    /**
     * Ignoring fling keeps the view still after ACTION_UP, so the offset read in onTouchEvent is
     * where the timeline stays.
     */
    @Override
    public void fling(int velocityX) {
    }
}
