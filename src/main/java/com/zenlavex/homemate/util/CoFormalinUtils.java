/*
 * Converts between brightness scales for lights and formats decimal strings. getBrightness maps a
 * percentage in steps of 10 to a device level (0-4, 6, 8, 10, 12, 15), and getLightAlpha maps
 * those levels to alphas 0.1-1.0, so chaining them turns 60 into 6 and then 0.6. deleteEndZero
 * rounds a numeric string to at most two decimals and strips trailing zeros.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import java.math.BigDecimal;

import com.zenlavex.homemate.common.ViHomeProApp;

public class CoFormalinUtils {
    private static Context context = ViHomeProApp.getContext();
    //根据灯的亮度值匹配透明度
    public static float getLightAlpha(int alpha) {
        float lightAlpha = 0;
        // Levels not listed, such as 5, 7, 13 or any negative, fall to the default and give full
        // alpha 1.0.
        switch (alpha) {
            case 0:
                lightAlpha = (float) 0.1;
                break;
            case 1:
                lightAlpha = (float) 0.2;
                break;
            case 2:
                lightAlpha = (float) 0.3;
                break;
            case 3:
                lightAlpha = (float) 0.4;
                break;
            case 4:
                lightAlpha = (float) 0.5;
                break;
            case 6:
                lightAlpha = (float) 0.6;
                break;
            case 8:
                lightAlpha = (float) 0.7;
                break;
            case 10:
                lightAlpha = (float) 0.8;
                break;
            case 12:
                lightAlpha = (float) 0.9;
                break;
            case 15:
                lightAlpha = (float) 1;
                break;
            default:
                lightAlpha = (float) 1;
                break;
        }
        return lightAlpha;
    }
    /**
     * +--10---20---30---40---50---60---70---80---90---100---+
     * 0   1   2   3   4   6    8    10
     */
    public static int getBrightness(int brightness) {
        int deviceBrightness = 0;
        // Any input that is not an exact step from 10 to 100, such as 0 or 55, gives the top level
        // 15.
        switch (brightness) {
            case 10:
                deviceBrightness = 0;
                break;
            case 20:
                deviceBrightness = 1;
                break;
            case 30:
                deviceBrightness = 2;
                break;
            case 40:
                deviceBrightness = 3;
                break;
            case 50:
                deviceBrightness = 4;
                break;
            case 60:
                deviceBrightness = 6;
                break;
            case 70:
                deviceBrightness = 8;
                break;
            case 80:
                deviceBrightness = 10;
                break;
            case 90:
                deviceBrightness = 12;
                break;
            case 100:
                deviceBrightness = 15;
                break;
            default:
                deviceBrightness = 15;
                break;
        }
        return deviceBrightness;
    }

    //规定保留两位小数
    public static String deleteEndZero(String data) {
        // A string without a point is returned unchanged; with one, Float.parseFloat throws
        // NumberFormatException on non-numeric text.
        if (data.contains(".")) {
            int position = data.indexOf(".");
            float tem = Float.parseFloat(data);
            String newData;
            // Adding 0.005 before cutting after two decimals rounds half up; values at or below
            // 0.001, including negatives, get no increment.
            if (tem > 0.001) {
                newData = "" + (tem + 0.005F);
            } else {
                newData = "" + tem;
            }
            // Only strings with more than two digits after the point are cut: "1.2345" becomes
            // 1.2395 and then "1.23", while "2.50" keeps its digits; toPlainString also expands an
            // exponent form such as 1.0E-4.
            if (data.length() - position > 3) {
                String plain = new BigDecimal(newData).toPlainString();
                int cut = plain.indexOf(".");
                data = cut < 0 ? plain + ".0" : plain.substring(0, Math.min(plain.length(), cut + 3));
            }
            while (true) {
                if (data.endsWith("0")) {
                    data = data.substring(0, data.length() - 1);
                } else {
                    break;
                }
            }
            // Runs after the zero loop so that "10.0" ends as "10": the loop stops at the point,
            // which keeps the integer's own zero.
            if (data.endsWith(".")) {
                data = data.substring(0, data.length() - 1);
            }
        }
        return data;
    }
}
