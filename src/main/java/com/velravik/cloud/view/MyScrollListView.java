package com.velravik.cloud.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velravik.cloud.utils.DensityConverter;

/**
 * The running transfers' list: as tall as its rows (expandeTo), or opened up to mTargetHeight;
 * in the edit mode its rows slide right to show their check boxes.
 */
public class MyScrollListView extends ListView {
    private static final float SLIDE_DP = 48.0f;
    public int mTargetHeight;
    private int mContentHeight;
    private int mExpandState;
    private int mSlideState;
    private Point mPrimaryPosition;

    public MyScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Where the list stood when first laid out.
     */
    public void setPrimaryPositon(Point position) {
        mPrimaryPosition = position;
    }

    public void setTargetHeight(int targetHeight) {
        mTargetHeight = targetHeight;
    }

    /**
     * Makes the list this tall; the view below it (the finished list's title) follows it.
     */
    public void expandeTo(int height, View below) {
        mContentHeight = Math.max(0, height);
        setHeight(mContentHeight);
        mExpandState = 0;
    }

    public void expandMax() {
        setHeight(Math.max(mTargetHeight, mContentHeight));
        mExpandState = 1;
    }

    public void expandMin() {
        setHeight(mContentHeight);
        mExpandState = 0;
    }

    /**
     * 0 as tall as its rows, 1 opened up.
     */
    public int getExpandState() {
        return mExpandState;
    }

    /**
     * 0 rows in place, 1 slid right.
     */
    public int getSlideState() {
        return mSlideState;
    }

    public void slideLeft() {
        mSlideState = 0;
        scrollRows(0);
    }

    public void slideRight() {
        mSlideState = 1;
        scrollRows(-DensityConverter.dp2px(getContext(), SLIDE_DP));
    }

    /**
     * The list moves at once, never in an animation.
     */
    public boolean isMoving() {
        return false;
    }

    private void scrollRows(int x) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).scrollTo(x, 0);
        }
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }
}
