/*
 * Converts colors between RGB channels (0-255) and an HSL form scaled to 0-240, and from color
 * temperatures to RGB. rgb2Hsl and hsl2Rgb are inverses on these scales; the Color and brightness
 * variants unpack or scale channels and then call them. The methods return int[4] arrays in which
 * the first three slots are channels and the fourth is filled only by the brightness variants of
 * RGB output. Every float-to-int step goes through round, which rounds half up and maps
 * non-positive input to 0. A second path turns a picker value into a temperature between 2700 and
 * 6500 and then into RGB doubles.
 */
package com.zenlavex.homemate.util;

import android.graphics.Color;

import java.math.BigDecimal;

public class ColorUtil {

    private static final String TAG = ColorUtil.class.getSimpleName();
    /**
     * Scale of every HSL value here: rgb2Hsl outputs 0-240 and hsl2Rgb expects input in that
     * range.
     */
    private static int HSLMAX = 240;
    private static int RGBMAX = 255;
    private static int UNDEFINED = HSLMAX * 2 / 3;

    /**
     * RGB转化成HSL
     *
     * @param red   红色分量
     * @param green 绿色分量
     * @param blue  蓝色分量
     * @return
     */
    public static int[] rgb2Hsl(float red, float green, float blue) {
        int[] values = new int[4];
        float h = 0, s = 0, l = 0;
        float Rdelta = (float) (red / 255.0);
        float Gdelta = (float) (green / 255.0);
        float Bdelta = (float) (blue / 255.0);
        float var_Min = Math.min(Rdelta, Math.min(Gdelta, Bdelta));
        float var_Max = Math.max(Rdelta, Math.max(Gdelta, Bdelta));
        float del_Max = var_Max - var_Min;
        l = (float) ((var_Max + var_Min) / 2.0);
        // Gray input, with all channels equal, has no hue, so hue and saturation are both 0 and
        // only lightness varies.
        if (del_Max == 0) {
            h = 0;
            s = 0;
        } else {
            if (l < 0.5) {
                s = del_Max / (var_Max + var_Min);
            } else {
                s = del_Max / (2 - var_Max - var_Min);
            }

            float del_R = (float) ((var_Max - Rdelta) / 6.0 + del_Max / 2.0) / del_Max;
            float del_G = (float) ((var_Max - Gdelta) / 6.0 + del_Max / 2.0) / del_Max;
            float del_B = (float) ((var_Max - Bdelta) / 6.0 + del_Max / 2.0) / del_Max;
            // Example, pure red 255,0,0: l is 0.5 and s is 1, del_R is 0.5, del_G and del_B are
            // 0.667, red is the maximum so h = 0, and the result is [0, 240, 120, 0].
            if (Rdelta == var_Max) {
                h = del_B - del_G;
            } else if (Gdelta == var_Max) {
                h = 1.0f / 3.0f + del_R - del_B;
            } else if (Bdelta == var_Max) {
                h = 2.0f / 3.0f + del_G - del_R;
            }
            // Keeps hue within 0-1; a hue of exactly 1 scales to 240, and the clamps below keep
            // each value at most 240.
            if (h < 0) {
                h += 1;
            }
            if (h > 1) {
                h -= 1;
            }
        }

        values[0] = round(h * HSLMAX);
        values[1] = round(s * HSLMAX);
        values[2] = round(l * HSLMAX);
        values[0] = values[0] < HSLMAX ? values[0] : HSLMAX;
        values[1] = values[1] < HSLMAX ? values[1] : HSLMAX;
        values[2] = values[2] < HSLMAX ? values[2] : HSLMAX;
        return values;
    }

    /**
     * 将rgb转化成hsl值，附带亮度信息,制造出的色调保留了亮度信息
     *
     * @param red
     * @param green
     * @param blue
     * @param brightness
     * @return
     */
    public static int[] rgb2HslWithBrightness(int red, int green, int blue, int brightness) {

        // Scaling the channels before conversion lowers lightness: brightness 255 leaves the color
        // unchanged and 0 gives [0, 0, 0].
        return rgb2Hsl((float) (red * (brightness / 255.0)), (float) (green * (brightness / 255.0)), (float) (blue * (brightness / 255.0)));
    }

    /**
     * HSL转RGB
     *
     * @param hue
     * @param saturation
     * @param luminance
     * @return
     */
    public static int[] hsl2Rgb(float hue, float saturation, float luminance) {
        // Example (0, 240, 120): var_2 is 1 and var_1 is 0; red reads hue 1/3 and gets 1, green
        // reads hue 0 and gets 0, blue's hue -1/3 wraps to 2/3 and gets 0, so the result is [255,
        // 0, 0], the inverse of rgb2Hsl's red.
        float h = (float) (hue / 240.0);
        float s = (float) (saturation / 240.0);
        float l = (float) (luminance / 240.0);
        int values[] = new int[4];
        float r = 0, g = 0, b = 0;
        float var_1 = 0, var_2 = 0, diffuse = 0;
        if (s == 0) {
            r = (float) (l * 255.0);
            g = (float) (l * 255.0);
            b = (float) (l * 255.0);
        } else {

            if (l < 0.5) {
                var_2 = l * (1 + s);
            } else {
                var_2 = (l + s) - (s * l);
            }
            var_1 = 2 * l - var_2;

            diffuse = h + 1.0f / 3.0f;
            r = HueToRGB(var_1, var_2, diffuse) * 255;
            diffuse = h;
            g = HueToRGB(var_1, var_2, diffuse) * 255;
            diffuse = h - 1.0f / 3.0f;
            b = HueToRGB(var_1, var_2, diffuse) * 255;
        }
        LogUtil.d("ColorDebug", "hsl2Rgb() - r = " + r + "g = " + g + "b = " + b);
        values[0] = round(r);
        values[1] = round(g);
        values[2] = round(b);
        return values;
    }

    /**
     * 将hsl的色调信息转化成rgb的颜色信息。
     *
     * @param hue        色调
     * @param saturation 饱和度
     * @param luminance  亮度
     * @return
     */
    public static int[] hsl2RgbWithBrightness(float hue, float saturation, float luminance) {
        LogUtil.d("RGBData", "hsl2RgbWithBrightness() - h = " + hue + "s = " + saturation + "l = " + luminance);
        int[] values = hsl2Rgb(hue, saturation, luminance);
        LogUtil.d("RGBData", "hsl2RgbWithBrightness() - rgb[0] = " + values[0] + "rgb[1] = " + values[1] + "rgb[2] = " + values[2]);
        // Rescales so the largest channel becomes 255 and stores the removed factor in the fourth
        // slot: [128, 0, 0] becomes [255, 0, 0, 128]. For black, 0/0 is NaN in float and round
        // maps it to 0, so the result is all zeros.
        float max = Math.max(values[0], Math.max(values[1], values[2]));
        float scale = (float) (max / 255.0);

        values[0] = round(values[0] / scale);
        values[1] = round(values[1] / scale);
        values[2] = round(values[2] / scale);
        values[3] = round(255 * scale);
        return values;
    }

    /**
     * 把灯的rgb 值和亮度值变成颜色对应的rgb颜色
     *
     * @param
     * @return
     */
    public static int[] rgb2RgbWithBrightness(int r, int g, int b, int brightness) {

        int values[] = new int[4];
        float scale = (float) (brightness / 255.0);
        values[0] = round(r * scale);
        values[1] = round(g * scale);
        values[2] = round(b * scale);
        // The fourth slot holds the brightness as given, while the channels carry it multiplied
        // in.
        values[3] = brightness;
        return values;
    }

    public static int[] hsl2DeviceRgb(float h, float s, float l) {
        // 亮度取反并限制在121~170之间
        l = 255 - l;
        if (l < 121) {
            l = 121;
        } else if (l > 170) {
            l = 170;
        }
        return hsl2Rgb(h, s, l);
    }

    public static int[] ColorToHsl(int color) {
        Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return rgb2Hsl(red, green, blue);
    }

    public static int[] ColorToHslWithBrightness(int color, int brightness) {
        Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Unlike rgb2HslWithBrightness, the scaled channels are truncated to int before
        // conversion, so the two can differ by rounding.
        return rgb2Hsl((int) (red * (brightness / 255.0)), (int) (green * (brightness / 255.0)), (int) (blue * (brightness / 255.0)));
    }

    /**
     * 获取Color的亮度条件
     *
     * @param color
     * @return
     */
    public static float GetBrightness(int color) {
        Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return GetBrightness(red, green, blue);
    }

    /**
     * 获取亮度信息
     *
     * @param
     * @return
     */
    public static float GetBrightness(int r, int g, int b) {
        // The maximum channel over 255: (51, 102, 0) gives 0.4, and in the Color overload alpha
        // has no effect.
        float max = Math.max(r, Math.max(g, b));
        float scale = (float) (max / 255.0);
        return scale;
    }

    /**
     * 将Color对象的颜色信息转成rgb颜色数组
     *
     * @param color
     * @return
     */
    public static int[] ColorToRgb(int color) {
        // Alpha is not copied, so the fourth slot stays 0.
        int values[] = new int[4];
        values[0] = Color.red(color);
        values[1] = Color.green(color);
        values[2] = Color.blue(color);
        return values;
    }

    private static float HueToRGB(float f1, float f2, float hue) {
        // Wraps the hue by one step only, which covers hsl2Rgb's h in 0-1 shifted by plus or minus
        // 1/3.
        if (hue < 0.0)
            hue += 1.0f;
        else if (hue > 1.0)
            hue -= 1.0f;
        float res;
        if ((6.0 * hue) < 1.0)
            res = (float) (f1 + (f2 - f1) * 6.0 * hue);
        else if ((2.0 * hue) < 1.0)
            res = f2;
        else if ((3.0 * hue) < 2.0)
            res = (float) (f1 + (f2 - f1) * ((2.0 / 3.0) - hue) * 6.0);
        else
            res = f1;
        return res;
    }

    /**
     * 把android中的色温值（入参）变成灯的色温值
     */
    public static int colorToColorTemperture(int color) {
        int colorTemperture = 0;
        // Linear int map: 154 gives 6500 and 370 gives 2700; 200 gives 6500 - 174800 / 216 = 6500
        // - 809 = 5691, the division truncating. Inputs outside 154-370 land outside 2700-6500.
        colorTemperture = 6500 - (color - 154) * 3800 / 216;
        return colorTemperture;
    }

    /**
     * 把android中的色温值（入参）变成rgb的双精度值
     */
    public static double[] colorTemperatureValue3ToRGB(int value3) {
        return colorTemperatureToRGB(colorToColorTemperture(value3));
    }

    /**
     * 实际色温值转成rgb的双精度值
     */
    public static double[] colorTemperatureToRGB(int colorTemperature) {
        double[] retValues = new double[3];
        if (colorTemperature > 6500) {
            colorTemperature = 6500;
        }
        if (colorTemperature < 2700) {
            colorTemperature = 2700;
        }
        // colorTemperature / 100 is int division done before widening, so 2750 gives 27.0.
        double temp = (colorTemperature / 100);
        double rValue;
        double gValue;
        double bValue;
        // Example 2700: temp 27, red 233, green 99.47 * ln 27 - 161.12 ≈ 166.7, blue 138.52 * ln
        // 17 - 305.04 ≈ 87.4; the values are neither rounded nor capped at 255.
        if (temp <= 66) {
            rValue = 233;
            gValue = temp;
            gValue = 99.4708025861 * Math.log(gValue) - 161.1195681661;
            if (temp <= 19) {
                bValue = 0;
            } else {
                bValue = 138.5177312231 * Math.log(temp - 10) - 305.0447927307;
            }
        } else {
            rValue = (temp - 60);
            rValue = 329.698727446 * (Math.pow(rValue, -0.1332047592));
            gValue = (temp - 60);
            gValue = 288.1221695283 * (Math.pow(gValue, -0.0755148492));
            bValue = 255;
        }

        // Non-positive channels are raised to 1, so no entry is ever 0 or negative.
        retValues[0] = rValue <= 0 ? 1 : rValue;
        retValues[1] = gValue <= 0 ? 1 : gValue;
        retValues[2] = bValue <= 0 ? 1 : bValue;
        return retValues;
    }

    /**
     * 注：必须先检查输入值的范围，只允许输入正值
     *
     * @param i 要处理的数值。
     * @return 四舍五入后的值。
     */
    public static int round(float i) {

        // Rounds the float's decimal text half up, so 2.5 gives 3; zero, negatives and NaN give 0,
        // and a result outside int range makes intValueExact throw ArithmeticException.
        return i > 0 ? new BigDecimal("" + (i)).setScale(0, BigDecimal.ROUND_HALF_UP)
                .intValueExact() : 0;
    }
}
