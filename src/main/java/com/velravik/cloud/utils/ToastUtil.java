package com.velravik.cloud.utils;

/**
 * The cloud module's toasts are the app's: showToast(int) and showToast(String) on the
 * application context.
 */
public class ToastUtil extends com.zenlavex.homemate.util.ToastUtil {
}
