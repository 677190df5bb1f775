/*
 * Builds an air-conditioner wind value by padding the speed to seven binary digits and replacing
 * its last three digits with the lowest bits of the three given bytes.
 */
package com.zenlavex.homemate.core;

/**
 * 空调指令帮助类
 */
public class ACCommand {
    public static int getInnerWind(int inputSpeed, byte thirdByte, byte fourthByte, byte fithByte) {
        // Example: speed 8 gives 0001000; low bits 1, 1, 0 turn it into 0001110, which parses to
        // 14. Positions 4 to 6 are the last three digits only for speeds 0 to 127.
        String inputSpeeds = String.format("%7s", Integer.toBinaryString(inputSpeed)).replace(' ', '0');
        byte[] inputSpeedss = inputSpeeds.getBytes();
        // 只取每个字节的最低位，原始位值(0/1)和字符'0'/'1'都得到二进制数字
        inputSpeedss[4] = (byte) ('0' | (thirdByte & 1));
        inputSpeedss[5] = (byte) ('0' | (fourthByte & 1));
        inputSpeedss[6] = (byte) ('0' | (fithByte & 1));
        return Integer.parseInt(new String(inputSpeedss), 2);
    }
}
