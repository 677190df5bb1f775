/*
 * Maps a list state onto a PullRefreshView and its ErrorMaskView. Each call ends any refresh, then
 * either shows the empty mask or hides it and sets the footer.
 */
package com.zenlavex.homemate.view.custom.pulltorefresh;

import com.zenlavex.homemate.R;

/**
 * 按列表的状态控制PullRefreshView的头、尾和ErrorMaskView。
 */
public class PullListMaskController {
    private final PullRefreshView listView;
    private final ErrorMaskView maskView;

    public enum ListViewState {
        LIST_REFRESH_COMPLETE, LIST_NO_MORE, LIST_NORMAL_HAS_MORE, EMPTY_BLANK
    }

    public PullListMaskController(PullRefreshView listView, ErrorMaskView maskView) {
        this.listView = listView;
        this.maskView = maskView;
    }

    public void setOnRefreshListener(PullRefreshView.OnRefreshListener onRefreshListener) {
        listView.setOnRefreshListener(onRefreshListener);
    }

    public void setOnLoadMoreListener(PullRefreshView.OnClickFootViewListener onClickFootViewListener) {
        listView.setOnClickFootViewListener(onClickFootViewListener);
    }

    public void showViewStatus(ListViewState state) {
        showViewStatus(state, null);
    }

    /**
     * @param message EMPTY_BLANK时显示的提示，为空时显示默认提示
     */
    public void showViewStatus(ListViewState state, String message) {
        // This runs for every state, so the header text resets and a new pull is accepted again.
        listView.onRefreshComplete();
        if (state == ListViewState.EMPTY_BLANK) {
            // An empty list also puts the footer in its no-more state, so footer taps are ignored.
            listView.setFootState(false);
            maskView.show(message != null ? message : maskView.getResources().getString(R.string.no_data));
        } else {
            maskView.hide();
            // LIST_REFRESH_COMPLETE leaves the footer as it was. LIST_NO_MORE turns load-more off
            // and LIST_NORMAL_HAS_MORE turns it on.
            if (state != ListViewState.LIST_REFRESH_COMPLETE) {
                listView.setFootState(state == ListViewState.LIST_NORMAL_HAS_MORE);
            }
        }
    }
}
