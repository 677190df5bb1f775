/*
 * Packs and unpacks the fields of two status integers read as bitmaps. value1 holds a mode in bits
 * 0-2, an on/off flag in bit 3 and a fan code in bits 4-6. value2 holds a set temperature in bits
 * 0-4, single flags in bits 5-7 and a current temperature in bits 8-15. Each from/form method
 * shifts and masks one field out, and each set method rewrites one field through do0 and do1, one
 * bit at a time, and returns a new int. Positions passed to do0 and do1 count from 1, so bit 3
 * counted from 0 is position 4 there.
 */
package com.zenlavex.homemate.util;

public class ByteUtil {
    /**
     * Returns its argument unchanged, and setValue4 does the same.
     */
    public static int setValue3(int value3) {
        return value3;
    }

    public static int setValue4(int value4) {
        return value4;
    }


    /**
     * 清除第bit位
     */
    public static int do0(int value, int bit) {
        // The position counts from 1, so do0(11, 2) masks out bit 1 and gives 9. Because the mask
        // starts from 0x7FFFFFFF, the result also always has bit 31 clear.
        int i = bit - 1;
        int bitData = 0x7FFFFFFF ^ (1 << i);
        return value & bitData;
    }

    /**
     * 设置第bit位
     */
    public static int do1(int value, int bit) {
        // The position counts from 1, so do1(8, 1) gives 9. Java takes shift counts modulo 32, so
        // positions above 32 wrap around.
        return (1 << (bit - 1)) | value;
    }

    public void formValue4getInfo(int value4) {

    }

    public static void formValue3getInfo(int value3) {
    }


    /**
     * 获取第二字节信息 value2
     * 分别是：
     * 第8-15位 当前温度
     * 第7位
     * 第6位
     * 第5位
     * 第0-4位 上次设定温度
     */
    public static int[] formValue2getInfos(int value2) {
        // The indices are current temperature, bit 7, bit 6, bit 5 and set temperature: 0x1A95
        // gives 26, 1, 0, 0, 21. Unlike formValue2getSetTemperature, this array does not
        // range-check the set temperature.
        int[] value2ByteInfos = new int[5];
        int current_Temperature = value2 >> 8 & 0xFF;
        int b7_lockStatus = value2 >> 7 & 1;
        int b6 = value2 >> 6 & 1;
        int b5 = value2 >> 5 & 1;
        int lastSetTemperature = value2 & 31;
        value2ByteInfos[0] = current_Temperature;
        value2ByteInfos[1] = b7_lockStatus;
        value2ByteInfos[2] = b6;
        value2ByteInfos[3] = b5;
        value2ByteInfos[4] = lastSetTemperature;
        return value2ByteInfos;
    }

    public static int formValue2getTemperature(int value2) {
        // Precedence makes this (value2 >> 8) & 0xFF, which is bits 8-15.
        int current_Temperature = value2 >> 8 & 0xFF;
        return current_Temperature;
    }

    public static int formValue2getSetTemperature(int value2) {
        int lastSetTemperature = value2 & 31;
        // The five-bit mask allows 0-31, and anything above 21 is reported as 0, so a stored 25
        // reads as 0.
        if (lastSetTemperature > 21 || lastSetTemperature < 0) {
            lastSetTemperature = 0;
        }
        return lastSetTemperature;
    }

    public static int setTemperatureToValue2(int value2, int lastSetTemperature) {
        int current_Value2 = value2;
        // Writes lastSetTemperature in binary into bits 0-4 (positions 1-5), highest bit first: 13
        // = 01101 clears position 5, sets 4 and 3, clears 2 and sets 1. Values outside 0-21 match
        // no case and return value2 unchanged, the same range formValue2getSetTemperature accepts.
        switch (lastSetTemperature) {
            case 0:

                current_Value2 = do0(current_Value2, 5);
                current_Value2 = do0(current_Value2, 4);
                current_Value2 = do0(current_Value2, 3);
                current_Value2 = do0(current_Value2, 2);
                current_Value2 = do0(current_Value2, 1);
                break;
            case 1:
                current_Value2 = do0(current_Value2, 5);
                current_Value2 = do0(current_Value2, 4);
                current_Value2 = do0(current_Value2, 3);
                current_Value2 = do0(current_Value2, 2);
                current_Value2 = do1(current_Value2, 1);
                break;
            case 2:
                current_Value2 = do0(current_Value2, 5);
                current_Value2 = do0(current_Value2, 4);
                current_Value2 = do0(current_Value2, 3);
                current_Value2 = do1(current_Value2, 2);
                current_Value2 = do0(current_Value2, 1);
                break;
            case 3:
                current_Value2 = do0(current_Value2, 5);
                current_Value2 = do0(current_Value2, 4);
                current_Value2 = do0(current_Value2, 3);
                current_Value2 = do1(current_Value2, 2);
                current_Value2 = do1(current_Value2, 1);
                break;
            case 4:
                current_Value2 = do0(current_Value2, 5);
                current_Value2 = do0(current_Value2, 4);
                current_Value2 = do1(current_Value2, 3);
                current_Value2 = do0(current_Value2, 2);
                current_Value2 = do0(current_Value2, 1);
                break;
            case 5:
                current_Value2 = do0(current_Value2, 5);
                current_Value2 = do0(current_Value2, 4);
                current_Value2 = do1(current_Value2, 3);
                current_Value2 = do0(current_Value2, 2);
                current_Value2 = do1(current_Value2, 1);
                break;
            case 6:
                current_Value2 = do0(current_Value2, 5);
                current_Value2 = do0(current_Value2, 4);
                current_Value2 = do1(current_Value2, 3);
                current_Value2 = do1(current_Value2, 2);
                current_Value2 = do0(current_Value2, 1);
                break;
            case 7:
                current_Value2 = do0(current_Value2, 5);
                current_Value2 = do0(current_Value2, 4);
                current_Value2 = do1(current_Value2, 3);
                current_Value2 = do1(current_Value2, 2);
                current_Value2 = do1(current_Value2, 1);
                break;
            case 8:
                current_Value2 = do0(current_Value2, 5);
                current_Value2 = do1(current_Value2, 4);
                current_Value2 = do0(current_Value2, 3);
                current_Value2 = do0(current_Value2, 2);
                current_Value2 = do0(current_Value2, 1);
                break;
            case 9:
                current_Value2 = do0(current_Value2, 5);
                current_Value2 = do1(current_Value2, 4);
                current_Value2 = do0(current_Value2, 3);
                current_Value2 = do0(current_Value2, 2);
                current_Value2 = do1(current_Value2, 1);
                break;
            case 10:
                current_Value2 = do0(current_Value2, 5);
                current_Value2 = do1(current_Value2, 4);
                current_Value2 = do0(current_Value2, 3);
                current_Value2 = do1(current_Value2, 2);
                current_Value2 = do0(current_Value2, 1);
                break;
            case 11:
                current_Value2 = do0(current_Value2, 5);
                current_Value2 = do1(current_Value2, 4);
                current_Value2 = do0(current_Value2, 3);
                current_Value2 = do1(current_Value2, 2);
                current_Value2 = do1(current_Value2, 1);
                break;
            case 12:
                current_Value2 = do0(current_Value2, 5);
                current_Value2 = do1(current_Value2, 4);
                current_Value2 = do1(current_Value2, 3);
                current_Value2 = do0(current_Value2, 2);
                current_Value2 = do0(current_Value2, 1);
                break;
            case 13:
                current_Value2 = do0(current_Value2, 5);
                current_Value2 = do1(current_Value2, 4);
                current_Value2 = do1(current_Value2, 3);
                current_Value2 = do0(current_Value2, 2);
                current_Value2 = do1(current_Value2, 1);
                break;
            case 14:
                current_Value2 = do0(current_Value2, 5);
                current_Value2 = do1(current_Value2, 4);
                current_Value2 = do1(current_Value2, 3);
                current_Value2 = do1(current_Value2, 2);
                current_Value2 = do0(current_Value2, 1);
                break;
            case 15:
                current_Value2 = do0(current_Value2, 5);
                current_Value2 = do1(current_Value2, 4);
                current_Value2 = do1(current_Value2, 3);
                current_Value2 = do1(current_Value2, 2);
                current_Value2 = do1(current_Value2, 1);
                break;
            case 16:
                current_Value2 = do1(current_Value2, 5);
                current_Value2 = do0(current_Value2, 4);
                current_Value2 = do0(current_Value2, 3);
                current_Value2 = do0(current_Value2, 2);
                current_Value2 = do0(current_Value2, 1);
                break;
            case 17:
                current_Value2 = do1(current_Value2, 5);
                current_Value2 = do0(current_Value2, 4);
                current_Value2 = do0(current_Value2, 3);
                current_Value2 = do0(current_Value2, 2);
                current_Value2 = do1(current_Value2, 1);
                break;
            case 18:
                current_Value2 = do1(current_Value2, 5);
                current_Value2 = do0(current_Value2, 4);
                current_Value2 = do0(current_Value2, 3);
                current_Value2 = do1(current_Value2, 2);
                current_Value2 = do0(current_Value2, 1);
                break;
            case 19:
                current_Value2 = do1(current_Value2, 5);
                current_Value2 = do0(current_Value2, 4);
                current_Value2 = do0(current_Value2, 3);
                current_Value2 = do1(current_Value2, 2);
                current_Value2 = do1(current_Value2, 1);
                break;
            case 20:
                current_Value2 = do1(current_Value2, 5);
                current_Value2 = do0(current_Value2, 4);
                current_Value2 = do1(current_Value2, 3);
                current_Value2 = do0(current_Value2, 2);
                current_Value2 = do0(current_Value2, 1);
                break;
            case 21:
                current_Value2 = do1(current_Value2, 5);
                current_Value2 = do0(current_Value2, 4);
                current_Value2 = do1(current_Value2, 3);
                current_Value2 = do0(current_Value2, 2);
                current_Value2 = do1(current_Value2, 1);
                break;
            default:
                break;
        }
        return current_Value2;
    }

    /**
     * 从第二字节获取锁状态
     */
    public static int fromValue2getLockStatus(int value2) {
        // Reads bit 7 (position 8), the same bit setLockStatusToValue2 writes.
        int lockStatus = ((value2 >> 7 & 1) == 0) ? 0 : 1;
        return lockStatus;
    }

    public static int setLockStatusToValue2(int value2, int lockStatus) {
        // Any lockStatus other than 1 clears the bit.
        int current_Value2 = lockStatus == 1 ? do1(value2, 8) : do0(value2, 8);
        return current_Value2;
    }

    /**
     * 第一字节信息 value1
     * 第0-2位 对应 模式
     * 第3位 对应 开关状态
     * 第4-6位 对应 风速
     * 第7位
     */
    public static int[] fromValue1getInfos(int value1) {
        // The indices are mode, on/off, fan code and bit 7, so 0x2B gives 3, 1, 2, 0. Unsigned
        // shifts keep a negative input from pulling sign bits into the fields.
        int[] value1ByteInfos = new int[4];
        int b7 = value1 >>> 7 & 1;
        int b6_b5_b4_windLevel = value1 >>> 4 & 7;
        int b3_onoffStatus = value1 >>> 3 & 1;
        int b2_b1_b0_model = value1 & 7;
        value1ByteInfos[0] = b2_b1_b0_model;
        value1ByteInfos[1] = b3_onoffStatus;
        value1ByteInfos[2] = b6_b5_b4_windLevel;
        value1ByteInfos[3] = b7;
        return value1ByteInfos;
    }

    /**
     * 从第一字节的第4-6位获取风速
     */
    public static int fromValue1getWindLevel(int value1) {
        // The 3-bit code 0-6 maps to fan level 5-11 (level is code plus 5, so code 2 gives 7).
        // Code 7 has no case and stays at the starting 5.
        int b6_b5_b4_windLevel = value1 >>> 4 & 7;
        int current_windLevel = 5;
        switch (b6_b5_b4_windLevel) {
            case 0:
                current_windLevel = 5;
                break;
            case 1:
                current_windLevel = 6;

                break;
            case 2:
                current_windLevel = 7;

                break;
            case 3:
                current_windLevel = 8;
                break;
            case 4:
                current_windLevel = 9;
                break;
            case 5:
                current_windLevel = 10;
                break;
            case 6:
                current_windLevel = 11;
                break;
        }
        return current_windLevel;
    }

    public static int setWindLevelToValue1(int value1, int windLevel) {
        int current_Value1 = value1;
        // Inverse of fromValue1getWindLevel: the level minus 5 goes into bits 4-6 (positions 5-7),
        // so 9 writes 100. Levels outside 5-11 leave value1 unchanged.
        switch (windLevel) {
            case 5:
                current_Value1 = do0(current_Value1, 7);
                current_Value1 = do0(current_Value1, 6);
                current_Value1 = do0(current_Value1, 5);
                break;
            case 6:
                current_Value1 = do0(current_Value1, 7);
                current_Value1 = do0(current_Value1, 6);
                current_Value1 = do1(current_Value1, 5);
                break;
            case 7:
                current_Value1 = do0(current_Value1, 7);
                current_Value1 = do1(current_Value1, 6);
                current_Value1 = do0(current_Value1, 5);
                break;
            case 8:
                current_Value1 = do0(current_Value1, 7);
                current_Value1 = do1(current_Value1, 6);
                current_Value1 = do1(current_Value1, 5);
                break;
            case 9:
                current_Value1 = do1(current_Value1, 7);
                current_Value1 = do0(current_Value1, 6);
                current_Value1 = do0(current_Value1, 5);
                break;
            case 10:
                current_Value1 = do1(current_Value1, 7);
                current_Value1 = do0(current_Value1, 6);
                current_Value1 = do1(current_Value1, 5);
                break;
            case 11:
                current_Value1 = do1(current_Value1, 7);
                current_Value1 = do1(current_Value1, 6);
                current_Value1 = do0(current_Value1, 5);
                break;
        }
        return current_Value1;
    }

    /**
     * 从第一字节的第0到2位获取当前模式
     */
    public static int fromValue1getModel(int value1) {
        // Codes 0-4 come back as they are. Codes 5, 6 and 7 match no case and read as 0.
        int b2_b1_b0_model = value1 & 7;
        int current_model = 0;
        switch (b2_b1_b0_model) {
            case 0:
                current_model = 0;
                break;
            case 1:
                current_model = 1;

                break;
            case 2:
                current_model = 2;

                break;
            case 3:
                current_model = 3;
                break;
            case 4:
                current_model = 4;
                break;
        }
        return current_model;
    }

    /**
     * 先清除Value1 1~3位 再按模式设置
     */
    public static int setModelToValue1(int value1, int model) {
        int current_Value1 = value1;
        // The mode goes into bits 0-2 (positions 1-3), so 3 writes 011. Modes outside 0-4 return
        // value1 unchanged.
        switch (model) {
            case 0:
                current_Value1 = do0(current_Value1, 3);
                current_Value1 = do0(current_Value1, 2);
                current_Value1 = do0(current_Value1, 1);
                break;
            case 1:
                current_Value1 = do0(current_Value1, 3);
                current_Value1 = do0(current_Value1, 2);
                current_Value1 = do1(current_Value1, 1);
                break;
            case 2:
                current_Value1 = do0(current_Value1, 3);
                current_Value1 = do1(current_Value1, 2);
                current_Value1 = do0(current_Value1, 1);
                break;
            case 3:
                current_Value1 = do0(current_Value1, 3);
                current_Value1 = do1(current_Value1, 2);
                current_Value1 = do1(current_Value1, 1);
                break;
            case 4:
                current_Value1 = do1(current_Value1, 3);
                current_Value1 = do0(current_Value1, 2);
                current_Value1 = do0(current_Value1, 1);
                break;
        }
        return current_Value1;
    }

    /**
     * 从value1第3位获取开关状态
     */
    public static int fromValue1getOnOffStatus(int value1) {
        // BindTool reads this flag to choose an AC panel's on or off command.
        int b3_onoffStatus = value1 >>> 3 & 1;
        int onoffStatus = (b3_onoffStatus == 0) ? 0 : 1;
        return onoffStatus;

    }

    public static int setOnOffStatusToValue1(int value1, int onoffStatus) {
        // Bit 3 sits at position 4, and any onoffStatus other than 1 clears it.
        int current_Value1 = onoffStatus == 1 ? do1(value1, 4) : do0(value1, 4);
        return current_Value1;

    }
}
