/*
 * Gathers model identifier strings, most of them 32-character ids, under readable names so other
 * code can recognise a product by comparing a model string with a constant. Matching is by exact
 * value: several names share one id and are interchangeable, and a value that appears twice cannot
 * serve as two case labels in one switch. All fields but one are final String literals, so their
 * values are copied into callers at compile time.
 */
package com.zenlavex.homemate.data;

public class ModelID {
    public static final String MODEL_TUOBANG_COLOR_TEMPERATURE = "8bfb12adf2384c56b3d666d681d7091f";// 拓邦
    /**
     * From here to MODEL_TUOBANG_INTEGRATION_DIMMING_EPS, and again at MODEL_TUOBANG_SUIYITIE,
     * each descriptive comment sits on the line after the constant it describes, not before it.
     */
    public static final String MODEL_TUOBANG_DIMMING = "96537c9bdd57433c8659109b65981f77";// 拓邦
    // 调光灯-104
    public static final String MODEL_TUOBANG_DIMMING_EPS = "21a3ec6de9b54fa59a4ff834d882a130";// 拓邦
    // 调光灯-EPS
    public static final String MODEL_TUOBANG_COLOR_TEMPERATURE_EPS = "8c49c8abbef348b195de4cfd2f0c0a1d";// 拓邦
    // 调光调色灯-EPS
    public static final String MODEL_TUOBANG_INTEGRATION_COLOR_TEMPERATURE = "85d0b6cd5cbc45cfb315ac9795a8f666";
    // 拓邦集成有线调光调色灯
    public static final String MODEL_TUOBANG_INTEGRATION_COLOR_TEMPERATURE_EPS = "3f13b0229b684c7bb30a265c9b4d54be";
    // 拓邦集成有线调光调色灯-EPS
    public static final String MODEL_TUOBANG_INTEGRATION_DIMMING = "19fde4d22caf4c6f9ca4b85123695a28";
    // 拓邦集成有线调光灯
    public static final String MODEL_TUOBANG_INTEGRATION_DIMMING_EPS = "cdec734fd8694ea8875876ddcc3b3f0f";
    // 拓邦集成有线调光灯-EPS
    public static final String MODEL_SKY_SINGLE_LIGHT1 = "1f7c51362dee4578bca9bd53d64a06fd";//天微
    public static final String MODEL_SKY_SINGLE_LIGHT2 = "a9259fc37aad447ea6633a23f07bec7b";//天微
    /**
     * MODEL_SKY_RGBW and MODEL_RGBW hold the same id, so an equals check against either matches
     * the same devices, and the two cannot both be case labels in one switch.
     */
    public static final String MODEL_SKY_RGBW = "e1b7b3a1a82b4beda41481a3943d941d";//天微RGBW
    public static final String MODEL_SKY_SINGLE_LIGHT3 = "68c8441256624539bb71c10e0b8a0402";//天微New
    public static final String MODEL_SKY_SINGLE_LIGHT = "cdf36cb86b964b47855f0c188d79dbdf";//天微New
    /**
     * MODEL_S31 and S31_YIDONG, and S20 and S20_YIDONG, are different ids, so a check for one
     * variant does not cover the other.
     */
    public static final String MODEL_S31 = "e08553a4ac694effbee945307655d9dc";
    public static final String MODEL_S30 = "62f1da0474434509923b2dc947a0f14c";
    public static final String MODEL_RGBW = "e1b7b3a1a82b4beda41481a3943d941d";
    public static final String MODEL_LEISHI_RGB_COLOR_TEMPERATURE = "33086f579f9142908865c9729b2c1eb6"; //雷士智时代WiFi RGB+色温灯
    /**
     * Several ids are listed per lock brand; MODEL_SMART_LOCK_BALING4 and
     * MODEL_SMART_LOCK_BALING_OEM hold the same value, so they are interchangeable in any
     * comparison.
     */
    public static final String MODEL_SMART_LOCK_BALING = "9f1b8a92e78d49b4ab8742a30b04e2c3"; //巴零WIFI锁
    public static final String MODEL_SMART_LOCK_BALING1 = "87f2c4c4623149b6a96cdbed54445596"; //巴零WIFI锁
    public static final String MODEL_SMART_LOCK_BALING2 = "447f09f2bcf04b5d8d5696c56ae5dc95"; //巴零WIFI锁
    public static final String MODEL_SMART_LOCK_BALING3 = "cf31218e11c547179c9c9ade6a492799"; //巴零WIFI锁
    public static final String MODEL_SMART_LOCK_BALING4 = "6e2f218bd0684a75886b2f9b543186b0"; //巴零WIFI锁
    public static final String MODEL_SMART_LOCK_BALING_OEM = "6e2f218bd0684a75886b2f9b543186b0"; //巴零WIFI锁
    public static final String MODEL_SMART_LOCK_HUITAILONG = "9fbf0f1fc370403aae30886c2fcc6cf1"; //匯台龍WIFI锁
    public static final String MODEL_SMART_LOCK_HUITAILONG1 = "569a0cf195154c4f8282ef931265d33c"; //匯台龍WIFI锁
    public static final String MODEL_SMART_LOCK_HUITAILONG2 = "120cbaca18a54675ab501a696d469805"; //匯台龍WIFI锁

    public static final String MODEL_TUOBANG_SUIYITIE = "acdf9b424fe04c95b4c3860ca40bf957";
    //一路智能安防贴吸顶款窗帘
    public static final String MODEL_WIFI_AC = "81dc0561b6dc496781b6cf69971a96c8"; //wifi空调：轩朗科技(lynx)
    /**
     * This id is a readable word followed by trailing spaces, and the spaces are part of the
     * value, so trimmed input will not equal it.
     */
    public static final String MODEL_IR_REPEATER_OLD = "Infrared        ";
    public static final String MODEL_IR_REPEATER_NEW = "b2bec459ed3641d5949880d7d6905832";
    public static final String MODEL_IR_REPEATER_NO_COMPANY = "83697ad4ba0c4bb385247b9ae84718a7";
    public static final String MODEL_IR_REPEATER_BODUN = "728fe393e8a84a459f71f2a81c1359fa";
    public static final String MODEL_IR_REPEATER_ADDYMAN = "30f79ee7d61b44c5996e1ce3b032a854";
    public static final String MODEL_OUPU_ONE_KEY_SCENE_KEYPAD = "91b88b7a6c42442c81dad4a3ff628555";
    public static final String MODEL_OUPU_TWO_KEY_SCENE_KEYPAD = "1320135b2b5e4b529f5e00deca474434";
    public static final String MODEL_OUPU_FOUR_KEY_SCENE_KEYPAD = "4c41fe0468764c32a32e71a49962390d";
    public static final String MODEL_OUPU_FIVE_KEY_SCENE_KEYPAD = "5cf48979c057400ea42915b7f2765d3e";
    public static final String MODEL_HUACHAO_FIVE_KEY_SCENE_KEYPAD = "5e1b7dd03ef24caaade6ada65567a9a9";
    public static final String MODEL_OUPU_ONE_LIGHT = "800f4a72aed842a88f0b007fa9561354";//欧普智能LED通用OT8调光调色灯 LED灯
    public static final String MODEL_ZLHome_COCO = "04d8490893814df0ac8cfeed5ebf711c";   //中磊智能无线网络摄像机 coco摄像头
    public static final String MODEL_SMART_LOCK_YOUDI = "0fe4432faf864c32b2e371badf038805"; //优地
    /**
     * HUB_COMMON, MINIHUB_COMMON and XIAOOU are short readable codes rather than 32-character ids,
     * so a check that expects the long form will not match them.
     */
    public static final String HUB_COMMON = "VIH004"; //16*8 Hub
    public static final String CO = "33abb25852a6470d81143696b4ed9294";//2221可燃气传感器
    public static final String MODEL_ZENLAVEX_COCO = "2a9131f335684966a86c54ca784520d7";//coco摄像头
    public static final String RUSSIA_Allone2 = "5005c109381046a895528e48de343d3b";// allone 俄罗斯型号，8760095A
    public static final String RF_RUB = "32bede904a0f4b7a90f3d034e26fefb3";
    public static final String CLH_BANGHE = "de55d589998440e98e86088b10a7f282";//CLH-BandHub-01
    /**
     * CLH002 and CLH01 share one id, so a device that matches one matches the other.
     */
    public static final String CLH002 = "5e9ccae98b1b47f6935072d8c6e36be3";//CLH002
    public static final String CLH01 = "5e9ccae98b1b47f6935072d8c6e36be3";//HUB
    public static final String CLH003 = "6c1f4ae70bfa495c902204ab7b6dab0d";//RGBW
    public static final String CLH001 = "68bb3f1a74284e2189227bc0259d3363";//音乐球
    public static final String SH40 = "d4c7d528472e46edb694289300fa6fbb";//路由器f5d8055-cm40（无线智能插线板5孔）	86	01
    public static final String VICENTER300 = "e507adfd602d403cb42a916ac079e33c";//中控
    public static final String VICENTER300_ICENTER = "4cc2098e7c2a471eb47daa191c973fa1";//vicenter中控v2
    public static final String XIANGWANG_SUIYITIE = "fab4d916958f4786ae6b52e23d3ce7e3";//向往吸顶式窗帘v1
    public static final String JIYUE_SUIYITIE = "3c4e4fc81ed442efaf69353effcdfc5f";//记悦窗帘
    public static final String LEISHI_SUIYITIE = "ff79f9de706240269103bb6314eb2e7e";//雷士悬挂式窗帘
    public static final String ZHONGXING_SUIYITIE = "51725b7bcba945c8a595b325127461e9";//中兴窗帘
    public static final String S20 = "56d124ba95474fc98aafdb830e933789";
    public static final String S20_YIDONG = "9cddfe4851ee47348e6e2df06fb9e945";
    public static final String S25 = "f8b11bed724647e98bd07a66dca6d5b6";
    /**
     * The only field here that is not final: it is not a compile-time constant, so it cannot be a
     * switch case label, and any code can reassign it at run time, which changes what every later
     * comparison sees.
     */
    public static String Allone2 = "ffd65d82eae248a8a8bc08a2cb688a2b";// ALLONE2
    public static final String S31_YIDONG = "46e8c4e5595546268d2d7fed853bf085";
    public static final String MINI_HUB = "430da7aaf95b496c934d8721d8cea8c9";//mini hub
    public static final String MINIHUB_COMMON = "Hub002";//mini hub
    public static final String ZLHome_Allone2 = "b20d750dd2a340539db6790b2feb9bc4";//ZLHomeAllone2
    public static final String XIAOOU = "SC10";
    public static final String HOPE_BACKGROUND_MUSIC = "6103cb9215e34ed5a19d224ec13ab9cb";// 希望背景音乐
    public static final String XiaoE = "8ba8a22d4abd48c69fb4266ae1dcf146";// 小E
    public static final String LIANRONG = "91523b91a32a4a8b902bb1bf2ee7d821";//联荣 7F 明进智能面板
    public static final String HEIMAN_HS1SA = "b5db59bfd81e4f1f95dc57fdbba17931";     //温湿度传感器
    public static final String HEIMAN_HS1HT = "b467083cfc864f5e826459e5d8ea6079";      //人体传感器
    public static final String HEIMAN_HS1EB = "987b1869e4944218aa0034750d4ac585";      //门磁传感器
    public static final String HEIMAN_HS1CG = "d0e857bfd54f4a12816295db3945a421";      //管道可燃气体传感器
    public static final String HEIMAN_HS1CA = "1ccaa94c49a84abaa9e38687913947ba";      //气体传感器
    public static final String HEIMAN_HS1WL = "2f077707a13f4120846e0775df7e2efe";      //漏水浸水传感器
    public static final String METHANAAOKL = "740ea51b9b014df68850f61843f8818b";           //METHANAAOKL 燃气报警器

}
