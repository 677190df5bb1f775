package com.zenlavex.homemate.util;

import android.content.Context;
import android.widget.Toast;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.data.ErrorMessage;

/**
 * Toasts on the application context.
 */
public class ToastUtil {

    public static void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId, int duration) {
        Toast.makeText(getContext(), resId, duration).show();
    }

    public static void showToast(int resId, int gravity, int yOffset) {
        Toast toast = Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, yOffset);
        toast.show();
    }

    /**
     * Shows the text of an error code.
     */
    public static void toastError(int errorCode) {
        showToast(ErrorMessage.getError(getContext(), errorCode));
    }

    private static Context getContext() {
        return ViHomeApplication.getAppContext();
    }
}
