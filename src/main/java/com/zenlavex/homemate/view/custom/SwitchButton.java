/*
 * Switch drawn by hand: a pill-shaped track, green when on and grey when off, with a white knob at
 * the matching end. The view is clickable but has no toggle logic, so what it shows changes only
 * when setIsOn is called.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：只显示setIsOn设置的状态，点击不改变状态，由点击监听处理后再设置。
 */
public class SwitchButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean isOn;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * @param animate 是否动画切换（这里直接切换）
     */
    public void setIsOn(boolean isOn, boolean animate) {
        this.isOn = isOn;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float width = getWidth();
        rect.set(0, 0, width, height);
        paint.setColor(isOn ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0xBD, 0xBD, 0xBD));
        // A corner radius of half the height makes both ends fully round.
        canvas.drawRoundRect(rect, height / 2, height / 2, paint);
        paint.setColor(Color.WHITE);
        float radius = height / 2 - 2;
        // The knob's centre sits half a height from the end. The radius is 2 px less than half the
        // height, so a rim of track shows around the knob. For a 60x30 view the on knob is centred
        // at x 45 with radius 13.
        canvas.drawCircle(isOn ? width - height / 2 : height / 2, height / 2, radius, paint);
    }
}
