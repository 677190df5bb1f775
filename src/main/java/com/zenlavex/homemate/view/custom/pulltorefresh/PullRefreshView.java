/*
 * ListView with a text header for pull-to-refresh and a text footer for loading more. onTouchEvent
 * records where a touch starts when the first row is showing. If the release comes after a drag
 * further down than the header's minimum height, it marks the list as refreshing and posts the
 * refresh callback after the header's delay. refreshing blocks further pulls until
 * onRefreshComplete. setFootState decides whether a footer tap reaches the load-more listener.
 */
package com.zenlavex.homemate.view.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;

/**
 * 列表：在顶部往下拉后松开触发刷新，点击底部的“加载更多”触发加载。
 */
public class PullRefreshView extends ListView {
    private final HeadView headView;
    private final TextView footView;
    private OnRefreshListener onRefreshListener;
    private OnClickFootViewListener onClickFootViewListener;
    /**
     * -1 means there is no usable touch start. Any y recorded at ACTION_DOWN is 0 or more, so the
     * release check can test downY >= 0.
     */
    private float downY = -1;
    /**
     * Set when a refresh is posted and cleared only by onRefreshComplete, so pulls in between are
     * ignored.
     */
    private boolean refreshing;
    private boolean hasMore;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnClickFootViewListener {
        void onClickFootView();
    }

    /**
     * 列表头，刷新时显示“正在刷新”，延迟refresh_delay_time毫秒后才通知刷新。
     */
    public static class HeadView extends TextView {
        /**
         * Delay in milliseconds before onRefresh is called. It is 0 until setRefresh_delay_time
         * changes it.
         */
        private int refresh_delay_time;

        public HeadView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            // 40 dp converted to pixels. This is also the distance a pull must pass, for example
            // 120 px at density 3.
            setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
        }

        public void setRefresh_delay_time(int refresh_delay_time) {
            this.refresh_delay_time = refresh_delay_time;
        }
    }

    public PullRefreshView(Context context) {
        this(context, null);
    }

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = new HeadView(context);
        headView.setText(R.string.pull_to_refresh);
        // Added as not selectable, so the header is not treated as a selectable or clickable list
        // item.
        addHeaderView(headView, null, false);
        footView = new TextView(context);
        footView.setGravity(Gravity.CENTER);
        footView.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
        footView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasMore && onClickFootViewListener != null) {
                    onClickFootViewListener.onClickFootView();
                }
            }
        });
        addFooterView(footView, null, false);
        setFootState(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull counts only if it starts while position 0, the header, is the first
                // visible row. Otherwise -1 turns the release check off.
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // 在顶部往下拉超过列表头的高度才刷新
                if (downY >= 0 && ev.getY() - downY > headView.getMinHeight() && !refreshing && onRefreshListener != null) {
                    // The flag is set before posting, so a second quick release cannot post
                    // another refresh.
                    refreshing = true;
                    headView.setText(R.string.refreshing);
                    // onRefresh runs refresh_delay_time ms later on the UI thread, after the
                    // header already shows the refreshing text. The listener field is read again
                    // at that moment.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onRefreshListener.onRefresh();
                        }
                    }, headView.refresh_delay_time);
                }
                // downY is reset on every release, so the next gesture must record its own start.
                downY = -1;
                break;
        }
        // The event still goes to ListView, so normal scrolling and item clicks keep working
        // alongside the pull check.
        return super.onTouchEvent(ev);
    }

    public void onRefreshComplete() {
        // Clearing the flag lets the next pull through and brings back the pull prompt.
        refreshing = false;
        headView.setText(R.string.pull_to_refresh);
    }

    /**
     * @param hasMore true显示可点击的“加载更多”，false显示“没有更多了”
     */
    public void setFootState(boolean hasMore) {
        // Stored so the footer's click listener can ignore taps in the no-more state.
        this.hasMore = hasMore;
        footView.setText(hasMore ? R.string.load_more : R.string.no_more);
    }

    public HeadView getHeadView() {
        return headView;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnClickFootViewListener(OnClickFootViewListener onClickFootViewListener) {
        this.onClickFootViewListener = onClickFootViewListener;
    }
}
