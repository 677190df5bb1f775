package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * Base of the device utility classes: the application context for their static methods.
 */
public class BaseUtil {
    protected static Context context = ViHomeApplication.getAppContext();
}
