package com.zenlavex.homemate.util;

/**
 * Kinds of control commands.
 */
public class OrderUtil {

    public static boolean isIrOrder(String order) {
        return "ir control".equals(order);
    }

    public static boolean isSceneOrder(String order) {
        return "scene control".equals(order);
    }
}
