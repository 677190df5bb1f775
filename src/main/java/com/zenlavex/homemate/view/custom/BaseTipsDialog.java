/*
 * Base dialog with a transparent window background, whose width is the screen width minus a margin
 * chosen by screen density.
 */
package com.zenlavex.homemate.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class BaseTipsDialog extends Dialog {
    private Window window;
    private Context mContext;
    public BaseTipsDialog(Context context) {
        super(context);
        mContext = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default window background with a transparent one.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        dm = mContext.getResources().getDisplayMetrics();
        int densityDPI = dm.densityDpi;
        int width = dm.widthPixels;
        // Low or medium density removes 150 px, high or xhigh removes 300, and every other density
        // removes 450. For example, a 1080 px wide xxhigh screen gives a 630 px dialog. These
        // margins are raw pixels, not dp.
        if(densityDPI == DisplayMetrics.DENSITY_LOW || densityDPI == DisplayMetrics.DENSITY_MEDIUM){
            wl.width = width - 150;
        }else if(densityDPI == DisplayMetrics.DENSITY_HIGH || densityDPI == DisplayMetrics.DENSITY_XHIGH){
            wl.width = width - 300;
        }else{
            wl.width = width - 450;
        }
        window.setAttributes(wl);
    }
}
