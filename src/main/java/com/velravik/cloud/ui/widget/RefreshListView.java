/*
 * Adds a fixed header row holding the search bar and a refresh line, and detects pull-downs from
 * the first row. A pull that ends far enough below its start, while pull refresh is on and no
 * refresh is running, sets mRefreshing, shows the refresh line and calls onPullRefresh. The owner
 * must call completeRefresh to hide the line and allow the next pull. The list is its own scroll
 * listener and forwards scroll events to OnAdapterScrollStateChangedListener.
 */
package com.velravik.cloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.utils.DensityConverter;

/**
 * The cloud file list: one header row with the search bar and, while refreshing, a refresh line;
 * pulling the list down from its top asks its listener to refresh.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    private static final float PULL_DP = 60.0f;
    private final TextView mRefreshTv;
    private boolean mIncludeLoadMore = true;
    private boolean mIncludePushRefresh = true;
    private boolean mRefreshing;
    private float mDownY = -1;
    private OnRefreshListener mRefreshListener;
    private OnClickSearchListener mSearchListener;
    private OnAdapterScrollStateChangedListener mScrollListener;

    public interface OnRefreshListener {
        void onPullRefresh();
    }

    public interface OnClickSearchListener {
        void onClickSearch();
    }

    public interface OnAdapterScrollStateChangedListener {
        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a null parent the inflated header has no layout params, so they are set explicitly
        // below.
        View header = View.inflate(context, R.layout.velravik_cloud_refresh_list_header, null);
        mRefreshTv = (TextView) header.findViewById(R.id.velravik_cloud_refresh_tv);
        header.findViewById(R.id.velravik_cloud_search_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchListener != null) {
                    mSearchListener.onClickSearch();
                }
            }
        });
        header.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The header is added as not selectable, so tapping the row itself does nothing; only its
        // search view reacts.
        addHeaderView(header, null, false);
        // The list registers itself; a caller using setOnScrollListener would replace it and stop
        // the forwarded callbacks.
        setOnScrollListener(this);
    }

    /**
     * Whether the list loads more rows at its end; the cloud lists load whole folders at once.
     */
    public void setIncludeLoadMore(boolean includeLoadMore) {
        mIncludeLoadMore = includeLoadMore;
    }

    /**
     * Whether pulling down refreshes; off in the edit mode.
     */
    public void setIncludePushRefresh(boolean includePushRefresh) {
        mIncludePushRefresh = includePushRefresh;
    }

    public void completeRefresh() {
        mRefreshing = false;
        // Clearing mRefreshing here is what allows the next pull; hideHeader alone leaves pulls
        // blocked while a refresh is marked running.
        hideHeader();
    }

    public void hideHeader() {
        mRefreshTv.setVisibility(GONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnClickSearchListener(OnClickSearchListener listener) {
        mSearchListener = listener;
    }

    public void setOnAdapterScrollStateChangedListener(OnAdapterScrollStateChangedListener listener) {
        mScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The pull starts only while the header row is the first visible row, even if it
                // is partly scrolled off.
                mDownY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // mRefreshing blocks a second pull from firing until completeRefresh is called.
                if (mIncludePushRefresh && !mRefreshing && mDownY >= 0
                        && event.getY() - mDownY > DensityConverter.dp2px(getContext(), PULL_DP)) {
                    mRefreshing = true;
                    // The refresh line is shown before the listener runs, even if no listener is
                    // set.
                    mRefreshTv.setVisibility(VISIBLE);
                    if (mRefreshListener != null) {
                        mRefreshListener.onPullRefresh();
                    }
                }
                mDownY = -1;
                break;
            default:
                break;
        }
        // The event always reaches ListView, so scrolling and item clicks keep working.
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
