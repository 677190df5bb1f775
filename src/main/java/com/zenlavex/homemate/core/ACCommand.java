package com.zenlavex.homemate.core;

/**
 * 空调指令帮助类
 */
public class ACCommand {
    public static int getInnerWind(int inputSpeed, byte thirdByte, byte fourthByte, byte fithByte) {
        String inputSpeeds = Integer.toBinaryString(inputSpeed);
        byte[] inputSpeedss = inputSpeeds.getBytes();
        inputSpeedss[4] = thirdByte;
        inputSpeedss[5] = fourthByte;
        inputSpeedss[6] = fithByte;
        int wins = Integer.parseInt(new String(inputSpeedss));
        return wins;
    }
}
