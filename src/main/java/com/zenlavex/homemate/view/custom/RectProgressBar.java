/*
 * Vertical bar that fills from the bottom in proportion to a stored progress fraction, drawn in
 * the nav_bar_bg color.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.R;

/**
 * 竖直的矩形进度条，从底部往上填充。
 */
public class RectProgressBar extends View {
    private final Paint paint = new Paint();
    private float progress;

    public RectProgressBar(Context context) {
        this(context, null);
    }

    public RectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.nav_bar_bg));
    }

    /**
     * @param progress 0~1，超出范围时取边界值
     */
    public void setProgress(float progress) {
        // Clamped to 0..1 so the rectangle never goes past the top or the bottom. For example 1.3
        // becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The top edge is the height times the unfilled share. With height 200 and progress 0.25
        // the rectangle spans y 150 to 200.
        canvas.drawRect(0, getHeight() * (1 - progress), getWidth(), getHeight(), paint);
    }
}
