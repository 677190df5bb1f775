package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.R;

/**
 * The level of a light sensor's reading (0 to 1000): 1 dim, 2 normal, 3 bright.
 */
public class LightLevelUtil {
    private static final int DIM_MAX = 100;
    private static final int NORMAL_MAX = 500;

    /**
     * @return the level number and its name
     */
    public static String[] getLevelByValue(Context context, int value) {
        if (value < DIM_MAX) {
            return new String[]{"1", context.getString(R.string.light_level1)};
        } else if (value < NORMAL_MAX) {
            return new String[]{"2", context.getString(R.string.light_level2)};
        }
        return new String[]{"3", context.getString(R.string.light_level3)};
    }
}
