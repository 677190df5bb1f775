/*
 * Holds the update-check address: two fixed constants, the second built from the first, and
 * getUpdateUrl, which reads the address from a string resource.
 */
package com.zenlavex.homemate.update;

import android.content.Context;

import com.zenlavex.homemate.R;

/**
 * 版本更新
 */
public class UpdateUrlConstant {

    public static final String ZENLAVEX_UPDATE_URL_BASE = "http://firmware.vendor.example/androidapk/";

    public static final String ZENLAVEX_UPDATE_URL = ZENLAVEX_UPDATE_URL_BASE + "com.example.homemate.json";

    public static String getUpdateUrl(Context context) {
        return context.getResources().getString(R.string.oem_update_url);
    }
}
