/*
 * Draws a light-intensity gauge: a grey 288-degree ring with a gap at the bottom, a
 * gradient-coloured arc over it whose length follows the current reading, and a light knob at the
 * arc's end. Readings map to angles piecewise, each span between neighbouring break points getting
 * an equal 36-degree share, so small readings spread over much more of the ring than large ones.
 * setProgress animates through the break points it passes, storing the reading and its angle on
 * each frame and redrawing. A static helper turns a reading into one of four description strings.
 */
package com.zenlavex.homemate.view.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.zenlavex.homemate.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/**
 * desc:光照自定义圆弧进度条
 */

public class ArcProgressBar extends View {
    /**
     * 分段点
     */
    private static int[] breakPoints = {0, 1, 3, 6, 10, 200, 500, 700, 1000};
    /**
     * 分段值文字
     */
    private static String[] breakPointsText;
    /**
     * 圆弧宽度
     */
    private int ringWidth;
    /**
     * 圆弧矩形大小及位置
     */
    private RectF rectF;
    /**
     * 画笔
     */
    private Paint backgroundPaint, colorPaint, circlePaint, textPaint;

    /**
     * Built on the first draw from the canvas size and reused afterwards; it is applied after the
     * canvas rotation, so it turns with the ring.
     */
    private SweepGradient sweepGradient;
    /**
     * 最大角度
     */
    private int maxAngle;

    /**
     * 每个分段角度
     */
    private int breakAngle;
    /**
     * 旋转角度
     */
    private int rotate = 110;

    /**
     * Holds the in-between value while an animation runs, so a new setProgress starts from
     * wherever the gauge currently is.
     */
    private int progress = 0;//默认光照度=0

    /**
     * 进度角度
     */
    private int angle;

    /**
     * Kept so a new setProgress can cancel a running animation before starting another.
     */
    private ValueAnimator animator;

    public ArcProgressBar(Context context) {
        super(context);
        init();
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Forces a square view from the smaller of the two default sizes, so the ring's bounds stay
     * circular.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int min = Math.min(width, height);
        setMeasuredDimension(min, min);
    }

    private void init() {
        initParam();
        initPaint();
    }

    private void initParam() {
        ringWidth = getResources().getDimensionPixelSize(R.dimen.arc_ring_width);
        maxAngle = 288;
        // Eight segments sharing 288 degrees give 36 degrees each.
        breakAngle = maxAngle / (breakPoints.length - 1);
        // The text array is static, so it is loaded once and shared by every instance and by
        // getLightIntensityText.
        if (breakPointsText == null) {
            breakPointsText = getResources().getStringArray(R.array.light_sensor_scale_points);
        }
    }

    private void initPaint() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.parseColor("#F7F7F7"));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(ringWidth);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        // Copies the background stroke width, style and round caps; the shader set in onDraw is
        // what makes it differ.
        colorPaint = new Paint(backgroundPaint);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.parseColor("#FDFFFC"));
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.gray));
        textPaint.setTextSize(getResources().getDimension(R.dimen.text_offline));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is inset on every side so the thick ring stays inside the padding; the
        // integer division drops an odd pixel.
        float offset = ringWidth / 2;
        float left = getPaddingLeft() + offset;
        float top = getPaddingTop() + offset;
        float right = canvas.getWidth() - getPaddingRight() - offset;
        float bottom = canvas.getHeight() - getPaddingBottom() - offset;

        float centerX = (left + right) / 2;
        float centerY = (top + bottom) / 2;

        // Radius of the stroke's centre line, which is where the knob is placed.
        float circleRadius = (canvas.getWidth() - getPaddingLeft() - getPaddingRight()) / 2 - offset;

        if (sweepGradient == null) {
            sweepGradient = new SweepGradient(canvas.getWidth() / 2, canvas.getHeight() / 2,
                    new int[]{Color.parseColor("#F7F7F7"),
                            Color.parseColor("#F7F4C3"),
                            Color.parseColor("#FFC800"),
                            Color.parseColor("#FF9E00")},
                    new float[]{0f, 0.25f, 0.5f, 0.75f});
            colorPaint.setShader(sweepGradient);
        }

        // Bounds are fixed at the first draw and reused on later draws.
        if (rectF == null) {
            rectF = new RectF(left, top, right, bottom);
        }

        // With the canvas turned 110 degrees, a start of 126-110-360 lands at 126 degrees
        // clockwise from three o'clock, so the 288-degree sweep ends at 54 and leaves a 72-degree
        // gap centred on the bottom.
        canvas.rotate(rotate, centerX, centerY);
        canvas.drawArc(rectF, 126 - rotate - 360, maxAngle, false, backgroundPaint);
        // Skipped at zero so no coloured arc is drawn for an empty reading.
        if (angle != 0) {
            canvas.drawArc(rectF, 126 - rotate - 360, angle, false, colorPaint);
        }
        // The knob's radius is four pixels less than half the ring width, so it sits inside the
        // stroke.
        float[] point = getPoint(centerX, centerY, angle, circleRadius);
        canvas.drawCircle(point[0], point[1], ringWidth / 2 - 4, circlePaint);
    }

    /**
     * @param cx
     * @param cy
     * @param angle  角度
     * @param radius 弧半径
     * @return 角度对应的中心点坐标
     */
    private float[] getPoint(float cx, float cy, int angle, float radius) {
        // Subtracting 110 and adding 36 here, plus 90 below, gives angle+16 in the rotated canvas,
        // and the 110-degree rotation turns that into angle+126, the arc's start plus the sweep.
        // Example: angle 0 puts the knob at 126 degrees, right on the arc's start.
        angle = angle - rotate + 36;
        float cxI = (float) (cx + radius * Math.cos(2 * Math.PI * (angle + 90) / 360));
        float cyI = (float) (cy + radius * Math.sin(2 * Math.PI * (angle + 90) / 360));
        return new float[]{cxI, cyI};
    }

    /**
     * @param progress
     * @return 根据progress返回对应的环境描述
     */
    public static String getLightIntensityText(Context context, int progress) {
        if (breakPointsText == null) {
            breakPointsText = context.getResources().getStringArray(R.array.light_sensor_scale_points);
        }
        // Bands: up to 3 gives text 1, 4 to 10 text 3, 11 to 500 text 5, above 500 text 7; for
        // example 200 falls in the third band. Only the odd indices of the string array are used.
        return progress <= breakPoints[2] ? breakPointsText[1] :
                (progress > breakPoints[2] && progress <= breakPoints[4] ? breakPointsText[3] :
                        (progress > breakPoints[4] && progress <= breakPoints[6] ? breakPointsText[5] :
                                breakPointsText[7]));
    }

    public void setProgress(int progress) {
        // An unchanged reading starts no animation.
        if (this.progress != progress) {
            if (animator != null) {
                animator.cancel();
            }
            // The keyframes include every break point passed, and ValueAnimator spaces keyframes
            // evenly in time, so each 36-degree segment takes the same share; 0 to 200 runs
            // through 0, 1, 3, 6, 10, 200 in five equal steps.
            animator = ValueAnimator.ofInt(getProgresses(this.progress, progress));
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame stores the value and its angle; invalidate then makes onDraw use
                    // them.
                    ArcProgressBar.this.progress = (int) animation.getAnimatedValue();
                    angle = ArcProgressBar.this.progressToAngle(ArcProgressBar.this.progress);
                    invalidate();
                }
            });
            animator.setDuration(1000);
            animator.start();
        }
    }

    /**
     * Returns start, then the break points strictly between start and end in travel order, then
     * end. Going down, the array is walked backwards so the points descend: 700 to 2 gives 700,
     * 500, 200, 10, 6, 3, 2.
     */
    private int[] getProgresses(int start, int end) {
        List<Integer> progresses = new ArrayList<>();
        progresses.add(start);
        if (start < end) {
            for (int i = 0; i < breakPoints.length; i++) {
                int value = breakPoints[i];
                if (start < value && end > value) {
                    progresses.add(value);
                }
            }
        } else {
            for (int i = breakPoints.length - 1; i >= 0; i--) {
                int value = breakPoints[i];
                if (start > value && end < value) {
                    progresses.add(value);
                }
            }
        }
        progresses.add(end);
        Integer[] values = new Integer[progresses.size()];
        progresses.toArray(values);
        return ArrayUtils.toPrimitive(values);
    }

    /**
     * 根据实际亮度转化为中轴旋转角度
     *
     * @param progress 实际亮度
     * @return 中轴旋转角度
     */
    private int progressToAngle(int progress) {
        int angle = 0;
        // Readings at or below 0 stay at angle 0, and readings at or above 1000 take the full 288.
        if (progress > breakPoints[0]) {
            if (progress < breakPoints[breakPoints.length - 1]) {
                for (int i = 0; i < breakPoints.length - 1; i++) {
                    if (progress > breakPoints[i] &&
                            progress <= breakPoints[i + 1]) {
                        // Linear inside its segment: 36 per segment already passed plus the share
                        // of the current one, with integer division before rounding. Example: 8
                        // lies in (6, 10] at i=3, giving 108 + 2*36/4 = 126.
                        angle = breakAngle * i + Math.round((progress - breakPoints[i]) * breakAngle / (breakPoints[i + 1] - breakPoints[i]));
                        break;
                    }
                }
            } else {
                angle = maxAngle;
            }
        }
        return angle;
    }
}
