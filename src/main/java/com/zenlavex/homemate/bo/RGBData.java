package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.ColorUtil;
import com.zenlavex.homemate.util.LogUtil;

import java.io.Serializable;

public class RGBData implements Serializable {
    private static final long serialVersionUID = 2036144771012204644L;
    private static final String TAG = RGBData.class.getSimpleName();
    /**
     * Null until setHsl is called. getRgbByHsl and getRgbWithBrightnessByHsl index
     * it, so they throw NullPointerException before that call.
     */
    private int[] hsl;
    private int brightness = 0xff;
    private int[] rgb = {0xff, 0xff, 0xff, 100};

    /**
     * 获取亮度
     */
    public int getBrightness() {
        // 亮度上限为255
        if (brightness > 255) {
            brightness = 255;
        }
        return brightness;
    }

    /**
     * 设置亮度
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    /**
     * 获取HSL颜色值
     */
    public int[] getHsl() {
        // 每次根据当前rgb和亮度重新计算
        return ColorUtil.rgb2HslWithBrightness(rgb[0], rgb[1], rgb[2], brightness);
    }


    /**
     * 设置HSL颜色值，同时更新rgb
     */
    public void setHsl(int[] hsl) {
        this.hsl = hsl;
        // Replaces rgb with the converted result and takes the brightness from it. A later
        // setRgb does not update hsl.
        rgb = ColorUtil.hsl2RgbWithBrightness(hsl[0], hsl[1], hsl[2]);
        brightness = rgb[3];
    }

    /**
     * 使用rgb值保存色彩
     */
    public void setRgb(int[] rgb) {
        // Keeps the caller's array rather than a copy.
        this.rgb = rgb;
    }

    /**
     * 使用color保存色彩
     */
    public void setRgb(int color) {
        rgb = ColorUtil.ColorToRgb(color);
        LogUtil.d(TAG, "setRgb() - color = " + color + "rgb[0] = " + rgb[0]
                + "rgb[1] = " + rgb[1] + "rgb[2] = " + rgb[2]);
    }

    /**
     * 获取RGB色彩
     */
    public int[] getRgb() {
        return rgb;
    }

    /**
     * 根据hsl颜色值转换成的rgb色彩
     */
    public int[] getRgbByHsl() {
        return ColorUtil.hsl2Rgb(hsl[0], hsl[1], hsl[2]);
    }

    /**
     * 通过亮度和rbg获取对应的rgb色彩
     *
     * @param brightness 亮度
     */
    public int[] getRgbWithBrightness(int brightness) {
        return ColorUtil.rgb2RgbWithBrightness(rgb[0], rgb[1], rgb[2], brightness);
    }

    /**
     * 通过rgb值和当前亮度获取对应的rgb色彩
     */
    public int[] getRgbWithBrightness() {
        return ColorUtil.rgb2RgbWithBrightness(rgb[0], rgb[1], rgb[2], brightness);
    }

    /**
     * 通过hsl值获取对应的rgb色彩
     */
    public int[] getRgbWithBrightnessByHsl() {
        return ColorUtil.hsl2RgbWithBrightness(hsl[0], hsl[1], hsl[2]);
    }
}
