/*
 * Draws a usage bar: the whole view in the background colour, then a blue part from the left whose
 * width is used over total. setData stores both numbers and requests a redraw.
 */
package com.velravik.cloud.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velravik.cloud.R;

/**
 * A bar of the storage space: the used part over the whole.
 */
public class StatisticsView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mTotal;
    private long mUsed;

    public StatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(long total, long used) {
        mTotal = total;
        mUsed = used;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(getResources().getColor(R.color.velravik_cloud_main_bg));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        // With a total of 0 or less only the background is drawn, which avoids dividing by zero.
        if (mTotal > 0) {
            mPaint.setColor(getResources().getColor(R.color.velravik_cloud_new_main_blue));
            // Example: total 100, used 25 and a width of 400 give 100 px; if used exceeds total,
            // the bar is capped at full width.
            canvas.drawRect(0, 0, getWidth() * Math.min(1f, (float) mUsed / mTotal), getHeight(), mPaint);
        }
    }
}
