/*
 * Draws a three-step level indicator: a row of three equal bars across the bottom of the view,
 * each filled in its own colour up to the current level and only outlined after it, with a centred
 * label above. Every constructor runs init, which sets the paint, sizes, the three fill colours
 * and a default level. setProgress maps a value through LightLevelUtil into the level array and
 * forces a redraw. onDraw takes the filled-bar count from element 0 of that array and the label
 * from element 1.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.DisplayUtils;
import com.zenlavex.homemate.util.LightLevelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 三档显示的背景
 */
public class ThreeLevelView extends View {

    private float width;
    private float height;
    private Paint paint;
    private String[] levelArray;
    private int levelPadding;
    private int borderWidth;
    private int levelTextSize, levelTextColor, borderColor;
    /**
     * Sets how many bars are drawn; colorList needs at least this many colours, because each
     * filled bar i reads colorList.get(i).
     */
    private int levleCount = 3;
    private List<Integer> colorList = new ArrayList<>(levleCount);
    private Context context;

    public ThreeLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ThreeLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThreeLevelView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        levelPadding = DisplayUtils.dipToPx(context, 10);
        paint = new Paint();
        paint.setAntiAlias(true);
        // Until setProgress is called, two bars are filled and this string resource is the label.
        levelArray = new String[]{"2", context.getResources().getString(R.string.light_level2)};
        borderWidth = DisplayUtils.dipToPx(context, 1);
        levelTextSize = DisplayUtils.sp2px(context, 18);
        levelTextColor = Color.parseColor("#4a4a4a");
        borderColor = Color.parseColor("#e8e8e8");
        colorList.add(Color.parseColor("#e4e0c3"));
        colorList.add(Color.parseColor("#ffd62e"));
        colorList.add(Color.parseColor("#ffa500"));
    }

    public void setProgress(int progress) {
        levelArray = LightLevelUtil.getLevelByValue(context, progress);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read again whenever the view's dimensions differ from the stored ones.
        if (width != getWidth() || height != getHeight()) {
            width = getWidth();
            height = getHeight();
        }
        // Skips drawing before layout has given the view a size.
        if (width == 0 || height == 0) {
            return;
        }

        // 根据布局值，计算总的padding值，得到单个View的宽度即可
        float itemWidth = (width - (levleCount - 1) * levelPadding) / (float) levleCount;
        // Each bar is itemWidth wide, with levelPadding between bars. For example, width 320 and
        // padding 30 give itemWidth (320-60)/3 ≈ 86.67, so bar 1 spans 116.67 to 203.33.
        for (int i = 0; i < levleCount; i++) {
            String level = levelArray[0];
            if (i < Integer.parseInt(level)) {
                // 已选中
                paint.setColor(colorList.get(i));
                paint.setStyle(Paint.Style.FILL);
            } else {
                paint.setStrokeWidth(borderWidth);
                paint.setColor(borderColor);
                paint.setStyle(Paint.Style.STROKE);
            }
            // The bars take the bottom two-sevenths of the height.
            float top = height * 5f / 7f;
            canvas.drawRect((levelPadding + itemWidth) * i, top, levelPadding * i + (i + 1) * itemWidth, height, paint);
        }
        // Resets the style because the last bar may have left the paint in STROKE mode.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(levelTextSize);
        paint.setColor(levelTextColor);
        // Measuring the label lets it be centred horizontally, with its baseline at two-sevenths
        // of the height.
        float textWidth = paint.measureText(levelArray[1]);
        // 绘制中间的文字
        canvas.drawText(levelArray[1], width / 2f - textWidth / 2f, height * 2f / 7f, paint);
    }
}
