package com.zenlavex.homemate.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Enables or disables a button made of a layout and its children; a disabled one is dimmed.
 */
public class ViewTool {

    public static void setButtonEnable(View view, boolean enable) {
        view.setEnabled(enable);
        view.setAlpha(enable ? 1f : 0.5f);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setEnabled(enable);
            }
        }
    }
}
