/*
 * Rounds numbers half up to whole numbers or two decimals through BigDecimal, and converts between
 * Celsius and Fahrenheit using that rounding.
 */
package com.zenlavex.homemate.util;

import java.math.BigDecimal;

public class MathUtil {

    /**
     * 对传递过来的数值*0.01，然后进行四舍五入
     * @param data data
     * @return
     */
    public static int getRoundData(int data) {
        // Scales by 0.01, then rounds half away from zero. Example: 250 gives 2.5 and then 3, and
        // -250 gives -3.
        float dataFloat = (float)data / 100;
        String s = Float.toString(dataFloat);
        return new BigDecimal(s).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    public static int getRoundData(String data) {
        float dataFloat = Float.parseFloat(data);
        return new BigDecimal(Float.toString(dataFloat)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    public static int getRoundData(float data) {

        // Passing Float.toString rather than the float itself gives BigDecimal the short decimal
        // text, so 2.5f is rounded as exactly 2.5.
        return new BigDecimal(Float.toString(data)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * 摄氏度转换为华氏度
     * @param data data
     * @return
     */
    public static int geFahrenheitData(int data){
        // Example: 21 gives 69.8, which rounds to 70.
        float data1 = (float) (1.8 * data + 32);
        return getRoundData(data1);
    }

    /**
     * 获取摄氏度
     * @param data 华氏度
     * @return
     */
    public static int getCelsiusData(int data){
        // Example: 70 gives about 21.11, which rounds to 21.
        float data1 = (float) ((data-32) / 1.8);
        return getRoundData(data1);
    }

    public static float getRoundDataFloat(float data) {
        float data1 = 0;
        try {
            // A NaN or infinite input produces text that BigDecimal cannot parse; that exception
            // is caught, so the result is 0.
            data1 = new BigDecimal(Float.toString(data)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data1;
    }
}
