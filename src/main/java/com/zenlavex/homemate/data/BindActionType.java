package com.zenlavex.homemate.data;

/**
 * How a bind acts on a device: repeat its stored state, or do the opposite of it.
 */
public class BindActionType {
    public static final int OPPOSITE = 1;

    public static boolean isOppositeAction(int bindActionType) {
        return bindActionType == OPPOSITE;
    }
}
