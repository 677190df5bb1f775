/*
 * RecyclerView that never reacts to touch, so it can move only through calls made in code.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手势滚动的横向列表，只能scrollToPosition翻页。
 */
public class HorizontalNoScrollListView extends RecyclerView {

    public HorizontalNoScrollListView(Context context) {
        super(context);
    }

    public HorizontalNoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false here and in onTouchEvent means drags are neither taken from children nor
        // handled by the list, so it never scrolls by gesture.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
