package com.zenlavex.homemate.sharedPreferences;

/**
 * App-wide display settings.
 */
public class CommonCache extends BaseCache {
    private static final String CELSIUS = "isCelsius";

    /**
     * Temperatures are shown in Celsius unless set otherwise.
     */
    public static boolean isCelsius() {
        return getBoolean(getCommonKey(CELSIUS), true);
    }
}
