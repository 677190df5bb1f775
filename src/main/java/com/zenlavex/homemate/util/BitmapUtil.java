package com.zenlavex.homemate.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Blurs a bitmap into a view's background.
 */
public class BitmapUtil {
    private static final int SCALE = 8;

    /**
     * Shrinks the bitmap eightfold and stretches it back with filtering, which blurs it.
     */
    public static void blur(Activity activity, Bitmap bitmap, View view) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / SCALE),
                Math.max(1, bitmap.getHeight() / SCALE), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
        view.setBackground(new BitmapDrawable(activity.getResources(), blurred));
    }
}
