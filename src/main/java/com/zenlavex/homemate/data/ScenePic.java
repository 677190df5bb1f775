/*
 * Int codes for scene picture types, 0 to 5 plus 30 for other; the fields are not final and can be
 * reassigned.
 */
package com.zenlavex.homemate.data;

public class ScenePic {

    public static int GET_UP_TYPE = 0;//起床
    public static int WORK_TYPE = 1;
    public static int BE_HOME_TYPE = 2;//回家
    public static int CINEMA_TYPE = 3;//电影模式
    public static int SLEEP_TYPE = 4;//睡眠
    public static int HOLIDAY_TYPE = 5;//度假
    public static int OTHER_TYPE = 30;//其它

}
