/*
 * Horizontal ruler picker: each string in data is one tick, and the tick at index is drawn at the
 * view's centre. Drags change index relative to where the finger went down, clamped to the data
 * range. Changes are reported through OnWheelScrollListener, which also hears when a drag starts
 * and ends. onDraw spaces ticks left and right of the centre by tickSpacing and labels every tenth
 * one.
 */
package com.zenlavex.homemate.device.magiccube.fastcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlavex.homemate.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向刻度尺：每个数据一格，选中的一格在中间。左右拖动选择，每10格一个长刻度并显示其数据。
 */
public class RulerWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel distance between ticks (8dp); it is also the drag distance that moves the selection by
     * one.
     */
    private final int tickSpacing;
    private List<String> data = new ArrayList<>();
    private int index;
    private float downX;
    private int downIndex;
    private OnWheelScrollListener<String> scrollingListener;

    public interface OnWheelScrollListener<T> {
        void onChanged(RulerWheel wheel, T oldValue, T newValue);

        void onScrollingStarted(RulerWheel wheel);

        void onScrollingFinished(RulerWheel wheel);
    }

    public RulerWheel(Context context) {
        this(context, null);
    }

    public RulerWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickSpacing = DisplayUtils.dipToPx(context, 8);
        paint.setTextSize(DisplayUtils.sp2px(context, 12));
    }

    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        // Keeps index inside the new list; an empty list yields 0.
        index = Math.max(0, Math.min(index, this.data.size() - 1));
        invalidate();
    }

    /**
     * 选中等于value的数据，没有时不变
     */
    public void setSelectedValue(String value) {
        // indexOf uses equals and takes the first match; no listener is told of this change.
        int position = data.indexOf(value);
        if (position >= 0) {
            index = position;
            invalidate();
        }
    }

    /**
     * @return 选中数据的位置
     */
    public int getValue() {
        return index;
    }

    public void setScrollingListener(OnWheelScrollListener<String> scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here declines the whole gesture, so no later events arrive while
        // disabled or empty.
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downIndex = index;
                if (scrollingListener != null) {
                    scrollingListener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // 向左拖动选中右边（更大）的数据
                int newIndex = downIndex + Math.round((downX - event.getX()) / tickSpacing);
                newIndex = Math.max(0, Math.min(newIndex, data.size() - 1));
                // The listener fires only when the clamped index actually changes, and gets the
                // old and new strings.
                if (newIndex != index) {
                    String oldValue = data.get(index);
                    index = newIndex;
                    invalidate();
                    if (scrollingListener != null) {
                        scrollingListener.onChanged(this, oldValue, data.get(index));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollingListener != null) {
                    scrollingListener.onScrollingFinished(this);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float height = getHeight();
        paint.setColor(Color.GRAY);
        for (int i = 0; i < data.size(); i++) {
            // Each tick is offset from the centre by its distance from index; ticks outside the
            // view width are skipped.
            float x = centerX + (i - index) * tickSpacing;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            // Indices 0, 10, 20 and so on get a half-height line with their text centred below;
            // the rest get a 30% line.
            boolean isLong = i % 10 == 0;
            canvas.drawLine(x, 0, x, height * (isLong ? 0.5f : 0.3f), paint);
            if (isLong) {
                String text = data.get(i);
                canvas.drawText(text, x - paint.measureText(text) / 2, height * 0.85f, paint);
            }
        }
        // The selection marker is a 4px-wide bar at the centre, drawn last so it sits over the
        // ticks.
        paint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        canvas.drawRect(centerX - 2, 0, centerX + 2, height * 0.6f, paint);
    }
}
