/*
 * Stores the server tips and their version per language, with the language as the key owner.
 */
package com.zenlavex.homemate.sharedPreferences;

/**
 * The tips downloaded from the server, with their version, per language.
 */
public class TipsCache extends BaseCache {
    private static final String TIPS = "tips";
    private static final String TIPS_VERSION = "tipsVersion";

    public static int getTipsVersion(String language) {
        // Keys look like "en_tipsVersion"; it returns 0 when that language has none.
        return getInt(getKey(language, TIPS_VERSION), 0);
    }

    public static void setTipsVersion(String language, int tipsVersion) {
        putInt(getKey(language, TIPS_VERSION), tipsVersion);
    }

    public static void setTips(String language, String tips) {
        putString(getKey(language, TIPS), tips);
    }
}
