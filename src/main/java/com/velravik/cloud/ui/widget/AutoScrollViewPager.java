/*
 * Shows the adapter's pages one after another on a timer, which starts and stops explicitly. mNext
 * advances the page and then re-posts itself on a main-thread handler, so the loop lasts until
 * stopAutoScroll removes it. mScrolling keeps startAutoScroll from posting a second loop. Page
 * selection, by the timer or by a swipe, updates the indicator views.
 */
package com.velravik.cloud.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner that turns to its next page every interval, from the last back to the first; the
 * indicator of the page shown is selected.
 */
public class AutoScrollViewPager extends ViewPager {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<View> mIndicators = new ArrayList<>();
    /**
     * Delay between pages in milliseconds.
     */
    private long mInterval = 3000;
    private boolean mScrolling;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                // Wraps around: with 3 pages on page 2, (2 + 1) % 3 gives 0.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            // Re-posts even when the adapter is missing or empty, so scrolling begins once pages
            // appear.
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public void setIndicator(List<View> indicators) {
        mIndicators = indicators;
        // Selects the current page's indicator right away, since the listener only fires when the
        // page changes.
        showIndicator(getCurrentItem());
    }

    public void setInterval(long interval) {
        // A new interval applies from the next post; a delay already pending keeps its old value.
        mInterval = interval;
    }

    public void startAutoScroll() {
        if (!mScrolling) {
            mScrolling = true;
            mHandler.postDelayed(mNext, mInterval);
        }
    }

    public void stopAutoScroll() {
        mScrolling = false;
        // Removing the pending runnable ends the loop, because mNext only re-posts itself when it
        // runs.
        mHandler.removeCallbacks(mNext);
    }

    private void showIndicator(int position) {
        for (int i = 0; i < mIndicators.size(); i++) {
            // A position with no matching indicator leaves every indicator unselected.
            mIndicators.get(i).setSelected(i == position);
        }
    }
}
