/*
 * Maps a numeric product-kind code to a readable label for logs and display, with the constants
 * below as the known codes. getWifiFlagName picks a label and always appends the raw code in
 * brackets.
 */
package com.zenlavex.homemate.core.product;

/**
 * wifi flag.
 *
 */
public class WifiFlag {

    /**
     * -1：未知
     */
    public static final int UNKNOWN = -1;
    /**
     * 0：ZigBee产品
     */
    public static final int ZIGBEE = 0;
    /**
     * 1：Wifi产品
     */
    public static final int WIFI = 1;
    /**
     * 2：Hub
     */
    public static final int HUB = 2;
    /**
     * 3：Minihub
     */
    public static final int MINIHUB = 3;
    /**
     * 4：主机上的Wifi
     */
    public static final int HOST_WIFI = 4;

    /**
     * 获取产品名称。
     */
    public static String getWifiFlagName(int wifiFlag) {
        // Codes with no case below, including UNKNOWN and HOST_WIFI, keep this default. For
        // example, 4 yields "unknown[4]" and 2 yields "Cicenter 300[2]".
        String string = "unknown";
        switch (wifiFlag) {
            case ZIGBEE:
                string = "zigbee device";
                break;
            case WIFI:
                string = "WiFi device";
                break;
            case HUB:
                string = "Cicenter 300";
                break;
            case MINIHUB:
                string = "Minhub";
                break;
        }
        return string + "[" + wifiFlag + "]";
    }
}
