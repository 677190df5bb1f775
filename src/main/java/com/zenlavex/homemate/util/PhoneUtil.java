package com.zenlavex.homemate.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * The phone's language, system version and id.
 */
public class PhoneUtil {

    /**
     * Whether the default locale is Chinese (China).
     */
    public static boolean isCN() {
        return isCN(Locale.getDefault());
    }

    public static boolean isCN(Context context) {
        return isCN(context.getResources().getConfiguration().locale);
    }

    private static boolean isCN(Locale locale) {
        return "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }

    /**
     * The phone's language code, e.g. "zh" or "en".
     */
    public static String getPhoneLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * The language sent to the server.
     */
    public static String getLanguage(Context context) {
        return getPhoneLanguage(context);
    }

    public static String getPhoneSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getAndroidSdk(Context context) {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
