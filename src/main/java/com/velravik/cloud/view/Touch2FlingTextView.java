/*
 * A text view that turns each finished touch into a click, and each click toggles the linked
 * MyScrollListView between its row height and its opened height. Call setListView first; until
 * then a click only runs the normal click handling.
 */
package com.velravik.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The finished list's title: a tap on it opens the running list above it up, or back to its rows.
 */
public class Touch2FlingTextView extends TextView {
    private MyScrollListView mListView;

    public Touch2FlingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(MyScrollListView listView) {
        mListView = listView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        // Returning true for every event keeps the gesture here, so ACTION_UP arrives.
        return true;
    }

    @Override
    public boolean performClick() {
        if (mListView != null) {
            // State 0 means the list is sized to its rows, so it opens; any other state closes it.
            if (mListView.getExpandState() == 0) {
                mListView.expandMax();
            } else {
                mListView.expandMin();
            }
        }
        return super.performClick();
    }

    public boolean isMoving() {
        return false;
    }
}
