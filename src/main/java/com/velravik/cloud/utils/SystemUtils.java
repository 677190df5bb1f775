package com.velravik.cloud.utils;

import android.content.Context;

public class SystemUtils {

    /**
     * Whether the phone's language is Chinese.
     */
    public static boolean isZh(Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }
}
