/*
 * Draws a 24-hour chart of sensor readings as a custom Android view. setChartData stores the
 * hour-keyed values, the number of horizontal levels and the left-axis labels, with the first
 * label as the top value and the last as the bottom, then asks for a redraw. onDraw must run
 * drawChart before drawLine: drawChart lays out the grid, the left labels and the even hour
 * labels, and while placing the hour labels it fills the point map with each hour's x center.
 * drawLine then reads that map to place each curve, gradient fill or single dot, inside the same
 * vertical band the grid uses.
 */
package com.zenlavex.homemate.view.custom.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CoFormalinUtils;
import com.zenlavex.homemate.util.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChartView extends View {

    //最大层数
    private int levelCount = 6;
    //左边纵坐标间隔值
    private List<Float> leftLevelText;
    //左边纵坐标最大值
    private float maxLevel;
    //左边纵坐标最小值
    private float minLevel;
    //左边纵坐标字体大小
    private float levelTextSize;
    //左边纵坐标线宽
    private float levelLineWidth;
    //左边纵坐标颜色
    private int levelLineColor;
    //折线线宽
    private float lineWidth;
    //左边纵坐标字体宽度
    private float leftLevelWidth = 50;
    //底部横坐标字体高度
    private float bottomLevelHeight;
    //渐变色起始颜色
    private int startGreenColor;
    //渐变色结束颜色
    private int endGreenColor;
    /**
     * Cached view size, refreshed in onDraw and used by every layout calculation; nothing is drawn
     * while either is zero.
     */
    private float height;
    private float width;
    //折线的点对象
    private HashMap<Integer, Float> chartData;
    //每个小时对应的横坐标
    private HashMap<Integer, Float> point;
    //当前传感器数据类型(例如温度，湿度...)
    private int dataType;


    public ChartView(Context context) {
        super(context);
        init(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Creates the empty collections and converts the fixed dp and sp sizes to pixels for the
     * current display, so no field is null before the first draw.
     */
    private void init(Context context) {
        chartData = new HashMap<>();
        leftLevelText = new ArrayList<>();
        point = new HashMap<>();
        lineWidth = DisplayUtils.dipToPx(context, 1.5f);
        levelTextSize = DisplayUtils.sp2px(context, 12);
        levelLineColor = context.getResources().getColor(R.color.gray);
        levelLineWidth = DisplayUtils.dipToPx(getContext(), 0.5f);
        bottomLevelHeight = DisplayUtils.dipToPx(context, 15);
        // Both gradient colors share one hue and differ only in alpha, so the fill fades from
        // partly opaque to fully transparent.
        startGreenColor = Color.parseColor("#8040c786");
        endGreenColor = Color.parseColor("#0040c786");
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置图表的数据
     * @param map 数值
     * @param type 传感器的数据类型(例如温度，湿度...)
     * @param levelCount 图表层数
     * @param leftLevelText 图表坐标数字（纵坐标部分）
     */
    public void setChartData(final HashMap<Integer, Float> map, int type, int levelCount, List<Float> leftLevelText) {
        // A null map leaves the previous data, levels and labels untouched and triggers no redraw.
        if (map != null) {
            if (levelCount < 0) {
                levelCount = 0;
            }
            this.dataType = type;
            this.levelCount = levelCount;
            this.chartData.clear();
            // Entries are copied into the view's own map, so later changes to the caller's map do
            // not show until the next call; the label list, by contrast, is kept by reference.
            this.chartData.putAll(map);
            this.leftLevelText = leftLevelText;
            // An empty or null label list keeps maxLevel and minLevel from the previous call,
            // which the value-to-y mapping in drawLine still uses.
            if (leftLevelText != null && !leftLevelText.isEmpty()) {
                // The labels are read top to bottom: the first is drawn on the top grid line and
                // becomes maxLevel, the last on the bottom line and becomes minLevel.
                this.maxLevel = leftLevelText.get(0);
                this.minLevel = leftLevelText.get(leftLevelText.size() - 1);
            }
            invalidate();
        }
    }

    /**
     * 取数据中的最大值，并向上取整为 (levelCount - 1) 的倍数
     *
     * @return
     */
    private int getSensorAverageMaxAndMin() {
        // The maximum starts at 0 and each value is truncated to int, so negative values never
        // raise it and 23.8 counts as 23.
        int max = 0;
        if (chartData != null) {
            Iterator iter = chartData.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Float value = (Float) entry.getValue();
                if (value != null) {
                    int temp_int = (int) value.floatValue();
                    if (temp_int > max) {
                        max = temp_int;
                    }
                }
            }
        }
        // Rounds up to the next multiple of the number of gaps between levels: with levelCount 6
        // there are 5 gaps, so a maximum of 23 has remainder 3 and gains 2, returning 25.
        if (max % (levelCount - 1) != 0) {
            max += ((levelCount - 1) - (max % (levelCount - 1)));
        }

        return max;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read again whenever the view's dimensions differ from the stored ones.
        if (width != getWidth() || height != getHeight()) {
            width = getWidth();
            height = getHeight();
        }
        //绘制图表部分
        if (width != 0 && height != 0) {
            //绘制图表
            drawChart(canvas);
            //绘制线
            drawLine(canvas);
        }
    }


    /**
     * 绘制图表
     *
     * @param canvas
     */
    private void drawChart(Canvas canvas) {
        // Both paints use the grid color; chartPaint draws the level lines and levelPaint the axis
        // text.
        Paint chartPaint = new Paint();
        chartPaint.setAntiAlias(true);
        chartPaint.setStrokeWidth(levelLineWidth);
        chartPaint.setColor(levelLineColor);

        Paint levelPaint = new Paint();
        levelPaint.setAntiAlias(true);
        levelPaint.setColor(levelLineColor);
        levelPaint.setTextSize(levelTextSize);

        //获得左边纵坐标所占屏幕宽度
        if (leftLevelText != null && leftLevelText.size() > 0) {
            // The left label column is as wide as the first label after
            // CoFormalinUtils.deleteEndZero formats it; without labels it keeps its previous
            // width, initially 50 pixels. Every left label is centered within this width.
            leftLevelWidth = levelPaint.measureText("" + CoFormalinUtils.deleteEndZero("" + leftLevelText.get(0)));
        }

        float startX = getPaddingLeft() + leftLevelWidth;
        float endX = width - getPaddingRight();
        // The plot band runs from the top padding down to above the bottom padding and the
        // hour-label strip; drawLine recomputes the same startY and endY so the curves line up
        // with the grid.
        float startY = getPaddingTop() - levelLineWidth;
        float endY = height - getPaddingBottom() - levelLineWidth - bottomLevelHeight;
        float diffY = endY - startY;
        //绘制左侧坐标
        drawLeftLevel(canvas, levelPaint, startX, startY, endY, diffY);
        //绘制底部坐标
        drawBottomLevel(canvas, levelPaint, startX, endX, endY);
        //坐标轴层数
        float lineLeftMargin = DisplayUtils.dipToPx(getContext(), 5);
        for (int i = 0; i < levelCount; i++) {
            // Levels are spaced evenly over diffY: with diffY 500 and levelCount 6 the lines fall
            // 0, 100, 200, 300, 400 and 500 below startY, the last being the solid baseline.
            float y = startY + i * (diffY / (levelCount - 1));
            if (i == (levelCount - 1)) {    //最后一条线实心
                chartPaint.setStyle(Paint.Style.FILL);
                chartPaint.setPathEffect(null);
            } else {    //虚线
                chartPaint.setStyle(Paint.Style.STROKE);
                PathEffect effects = new DashPathEffect(new float[]{8, 8}, 0);
                chartPaint.setPathEffect(effects);
            }
            // Lines start 5 dp right of the label column, leaving a gap after the text.
            canvas.drawLine(startX + lineLeftMargin, y, endX, y, chartPaint);
        }
    }

    /**
     * 绘制左侧坐标
     *
     * @param canvas  画布
     * @param paint   画笔
     * @param startX  X坐标起点
     * @param startY  Y坐标起点
     * @param endY    Y坐标终点
     * @param diffY   Y坐标间隔大小
     */
    private void drawLeftLevel(Canvas canvas, Paint paint, float startX, float startY,
                               float endY, float diffY) {
        if (leftLevelText != null && leftLevelText.size() > 0) {
            //判断是否是灯光数据（强、中、弱）
            if (dataType == 5) {
                // Light data gets fixed text labels; every other type prints the numeric labels.
                drawLightLeveLeft(canvas, paint, startX, startY, endY, diffY);
            } else {
                drawNumLeft(canvas, paint, startX, startY, endY, diffY);
            }
        }
    }

    /**
     * Only the top three levels get a text, strongest first; lower levels draw an empty string.
     * Each label is centered in the left column using the width of the text with a leading space,
     * and its baseline is moved down by a quarter of the font height so the text sits about midway
     * on its grid line.
     */
    private void drawLightLeveLeft(Canvas canvas, Paint paint, float startX, float startY, float endY, float diffY) {
        for (int i = 0; i < levelCount; i++) {
            String leveText = "";
            if (i == 0) {
                leveText = getResources().getString(R.string.light_level3_short);
            } else if (i == 1) {
                leveText = getResources().getString(R.string.light_level2_short);
            } else if (i == 2) {
                leveText = getResources().getString(R.string.light_level1_short);
            }

            float y = startY + i * (diffY / (levelCount - 1));
            //字体高度
            Paint.FontMetrics fm = paint.getFontMetrics();
            float levelheight = (float) Math.ceil(fm.descent - fm.ascent);
            float levelWidth = paint.measureText(" " + leveText);
            //字体的位置（居中显示）

            canvas.drawText("" + leveText, startX - leftLevelWidth + (leftLevelWidth / 2 - levelWidth / 2), levelheight / 4 + y, paint);
        }
    }

    private void drawNumLeft(Canvas canvas, Paint paint, float startX, float startY, float endY, float diffY) {
        for (int i = 0; i < levelCount; i++) {
            // When there are fewer labels than levels, the lower levels stay unlabeled.
            if (i >= leftLevelText.size()) {
                break;
            }

            String levelText = CoFormalinUtils.deleteEndZero("" + leftLevelText.get(i));
            float y = startY + i * (diffY / (levelCount - 1));
            //字体高度
            Paint.FontMetrics fm = paint.getFontMetrics();
            float levelheight = (float) Math.ceil(fm.descent - fm.ascent);

            float levelWidth = paint.measureText(levelText);

            //字体的位置（居中显示）
            canvas.drawText("" + levelText, startX - leftLevelWidth + (leftLevelWidth / 2 - levelWidth / 2), levelheight / 4 + y, paint);
        }
    }


    /**
     * 绘制底部坐标
     *
     * @param canvas  画布
     * @param paint   画笔
     * @param startX  X坐标起点
     * @param endX    X坐标终点
     * @param endY    Y坐标终点
     */
    private void drawBottomLevel(Canvas canvas, Paint paint, float startX, float endX, float endY) {
        // The plot width is split into 24 equal slots, one per hour.
        float interval = (endX - startX) / 24;
        for (int i = 0; i < 24; i++) {
            String level = "" + i;

            float levelWidth = paint.measureText(level);


            float x = i * interval + startX + (interval / 2 - levelWidth / 2);
            // x is where the label starts, so adding half its width stores the slot center startX
            // + i * interval + interval / 2; with startX 50 and endX 530, interval is 20 and hour
            // 3 maps to 120. drawLine depends on this map being filled here first.
            point.put(i, x + levelWidth / 2);

            // Every hour gets a position, but labels are drawn only for the even hours 0, 2, ...,
            // 22.
            if (i % 2 == 0) {

                canvas.drawText(level, x, bottomLevelHeight + endY, paint);
            }
        }
    }


    /**
     * 绘制线
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        // Set once any segment is drawn; after that a point with no later data gets no dot, so a
        // dot appears only when exactly one hour from 0 to 23 has a value.
        boolean isCanDraw = false;
        //从左到右列出时间，以开始点为基准画折线
        for (int i = 0; i < 24; i++) {
            // Only keys 0 through 23 are read; any other keys in chartData are ignored.
            Float dataValue = chartData.get(i);
            //判断是否有下一个数据点
            Float nextDataValue = null;
            int nextPos = -1;


            if (dataValue != null) {
                // Finds the nearest later hour with a value, skipping empty hours, so one segment
                // may span several of them.
                for (int j = i + 1; j < 24; j++) {
                    Float nextData = chartData.get(j);
                    if (nextData != null) {
                        nextPos = j;
                        nextDataValue = nextData;
                        break;
                    }
                }
                Paint linePaint = new Paint();
                linePaint.setStrokeWidth(lineWidth);
                linePaint.setAntiAlias(true);
                linePaint.setColor(getResources().getColor(R.color.green));
                linePaint.setStyle(Paint.Style.STROKE);
                // 有后续数据点
                if (nextDataValue != null) {
                    isCanDraw = true;
                    float startY = getPaddingTop() - levelLineWidth;
                    float endY = height - getPaddingBottom() - levelLineWidth - bottomLevelHeight;
                    float diffY = endY - startY;

                    float startPointX = point.get(i);
                    // Maps a value linearly into the band, with maxLevel at startY and minLevel at
                    // endY: with minLevel 0, maxLevel 50 and value 25, the point lies at startY +
                    // 0.5 * diffY. Values outside the label range land above or below the band.
                    float startPointY = startY + (1 - ((dataValue - minLevel) / (maxLevel - minLevel))) * diffY;

                    float endPointX = point.get(nextPos);
                    float endPointY = startY + (1 - ((nextDataValue - minLevel) / (maxLevel - minLevel))) * diffY;

                    // Both control points sit at the midpoint x, one at the start height and one
                    // at the end height, so the cubic leaves and enters its end points
                    // horizontally and forms a smooth S; Point truncates the coordinates to int.
                    int wt_left = (int) ((startPointX + endPointX) / 2);
                    Point p3 = new Point(wt_left, (int) startPointY);
                    Point p4 = new Point(wt_left, (int) endPointY);

                    //绘制线
                    Path linePath = new Path();
                    linePath.moveTo(startPointX, startPointY);
                    linePath.cubicTo(p3.x, p3.y, p4.x, p4.y, endPointX, endPointY);

                    //非相邻的数据点之间只画折线，不带渐变色，虚线
                    if (nextPos != (i + 1)) {
                        linePaint.setStyle(Paint.Style.STROKE);
                        PathEffect effects = new DashPathEffect(new float[]{8, 8}, 0);
                        linePaint.setPathEffect(effects);
                        canvas.drawPath(linePath, linePaint);
                    } else {//相邻数据点之间，绘制渐变色
                        linePaint.setStyle(Paint.Style.STROKE);
                        linePaint.setPathEffect(null);
                        canvas.drawPath(linePath, linePaint);

                        // The fill follows the same curve, then drops to the baseline endY and
                        // runs back along it, closing the area under the segment.
                        Path layerPath = new Path();
                        layerPath.moveTo(startPointX, startPointY);
                        layerPath.cubicTo(p3.x, p3.y, p4.x, p4.y, endPointX, endPointY);
                        layerPath.lineTo(endPointX, endY);
                        layerPath.lineTo(startPointX, endY);
                        layerPath.lineTo(startPointX, startPointY);

                        Paint layerPaint = new Paint();
                        layerPaint.setStyle(Paint.Style.FILL);
                        // The gradient spans the full view height rather than the segment, so
                        // every fill gets the same color at a given y and adjacent fills match.
                        LinearGradient lg = new LinearGradient(0, 0, 0, height,
                                new int[]{startGreenColor, endGreenColor}, null, Shader.TileMode.CLAMP);
                        layerPaint.setShader(lg);
                        canvas.drawPath(layerPath, layerPaint);
                    }
                } else {//无后续数据点
                    //前面没有数据点，画点
                    if (!isCanDraw) {
                        float startY = getPaddingTop() - levelLineWidth;
                        float endY = height - getPaddingBottom() - levelLineWidth - bottomLevelHeight;
                        float diffY = endY - startY;

                        float startPointX = point.get(i);
                        float startPointY = startY + (1 - ((dataValue - minLevel) / (maxLevel - minLevel))) * diffY;
                        linePaint.setStyle(Paint.Style.FILL);
                        // A lone point is drawn as a filled circle with a radius of 4 pixels.
                        canvas.drawCircle(startPointX, startPointY, 4, linePaint);
                    }
                }
            }
        }
    }


}
