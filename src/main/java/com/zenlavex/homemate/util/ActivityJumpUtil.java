package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen with the extras of an intent.
 */
public class ActivityJumpUtil {

    public static void jumpAct(Activity activity, Class<?> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(activity, cls);
        activity.startActivity(intent);
    }
}
