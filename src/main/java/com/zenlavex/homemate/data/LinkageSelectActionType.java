/*
 * Two int codes tell a scene entry from a device entry; neither field is final.
 */
package com.zenlavex.homemate.data;

/**
 * 联动动作选择界面，记录从哪个界面点击
 */
public class LinkageSelectActionType {
    public static int SCENE = 0;
    public static int DEVICE = 1;
}
