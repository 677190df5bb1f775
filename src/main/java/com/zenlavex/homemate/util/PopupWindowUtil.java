package com.zenlavex.homemate.util;

import android.graphics.drawable.Drawable;
import android.widget.PopupWindow;

/**
 * Makes a popup close on a touch outside it or on back.
 */
public class PopupWindowUtil {

    public static void initPopup(PopupWindow popupWindow, Drawable background) {
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }
}
