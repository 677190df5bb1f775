/*
 * Vertical index strip of A to Z plus #. onDraw splits the height into 27 equal cells and draws
 * one letter per cell. onTouchEvent maps the touch y to the same cell index and reports a newly
 * touched letter to the listener. It also shows that letter in an optional hint TextView, which is
 * hidden again on release or cancel.
 */
package com.zenlavex.homemate.view.custom.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;

/**
 * 列表右侧的字母索引条，按住或滑过某个字母时通知监听器，并在提示框里显示这个字母。
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView textView;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the last reported letter, or -1 when there is none. It stops a letter from being
     * reported again while the finger stays in its cell.
     */
    private int choose = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.dialog_text));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = (float) getHeight() / LETTERS.length;
        // Text size is 80% of the smaller of cell height and width, so letters fit both ways. With
        // height 540 the cell is 20, and with width 30 the size is 16.
        paint.setTextSize(Math.min(cellHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            // Each baseline sits 20% of a cell above that cell's bottom, so with 20 px cells the
            // first letter is drawn at y 16.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * (i + 1) - cellHeight * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The share of the height times 27 gives the cell. y 100 on a 540 px bar gives index 5,
        // which is the letter F.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Release or cancel resets choose to -1, so touching the same letter again reports it
            // again.
            choose = -1;
            if (textView != null) {
                textView.setVisibility(INVISIBLE);
            }
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            // Reached only for a new index inside 0 to 26. Touches far enough outside the view
            // give indexes beyond this range and are skipped.
            choose = index;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(VISIBLE);
            }
        }
        // Returning true every time consumes the event, so this view keeps getting the move and up
        // events of the gesture.
        return true;
    }

    /**
     * @param textView 显示当前字母的提示框
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }
}
