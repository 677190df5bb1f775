/*
 * Converts dp to pixels by delegating to DisplayUtils.dipToPx.
 */
package com.velravik.cloud.utils;

import android.content.Context;

import com.zenlavex.homemate.util.DisplayUtils;

public class DensityConverter {

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dipToPx(context, dp);
    }
}
