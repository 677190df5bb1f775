/*
 * Int codes 1 to 7 for actions the home screen handles; the values are distinct, so each can be
 * its own switch case.
 */
package com.zenlavex.homemate.data;

/**
 * 首页各个action
 */
public class MainActionType {
    public static final int INIT_MAIN_TAB = 1;//初始化首页tab
    public static final int LOAD_DATA = 2;
    public static final int EXIT_APP = 3;
    public static final int HUB_UPGRADE = 4;
    public static final int LOCATION = 5;
    public static final int REFRESH_DATA = 6;
    public static final int REFRESH_LATEST_MESSAGE_DATA = 7;
}
