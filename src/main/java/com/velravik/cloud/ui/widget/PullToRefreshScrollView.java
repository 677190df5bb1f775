/*
 * Detects a downward pull that starts at the top of the scroll and calls the listener when it is
 * released. ACTION_DOWN records the start only at scroll position 0. ACTION_UP compares the
 * distance travelled with a 60 dp threshold.
 */
package com.velravik.cloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.velravik.cloud.utils.DensityConverter;

/**
 * A scroll view that asks its listener to refresh when it is pulled down from its top.
 */
public class PullToRefreshScrollView extends ScrollView {
    private static final float PULL_DP = 60.0f;
    private OnPullToRefreshListener mListener;
    private float mDownY = -1;

    public interface OnPullToRefreshListener {
        void onRefresh();
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // -1 marks a gesture that did not start at the top, so it cannot trigger a
                // refresh.
                mDownY = getScrollY() == 0 ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // Example: down at y 10 and up at y 200 gives 190 px, which refreshes if 60 dp
                // converts to less than that.
                if (mDownY >= 0 && event.getY() - mDownY > DensityConverter.dp2px(getContext(), PULL_DP) && mListener != null) {
                    mListener.onRefresh();
                }
                mDownY = -1;
                break;
            default:
                break;
        }
        // Every event still reaches ScrollView, so normal scrolling is unaffected.
        return super.onTouchEvent(event);
    }
}
