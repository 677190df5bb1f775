/*
 * Switches an activity between portrait and landscape when either of two toggle buttons is tapped
 * or, once enabled, when the device is turned. enableSensorOrientation only builds the orientation
 * listener; postOnStart must follow to start it and postOnStop stops it, so these calls belong in
 * the activity's onStart and onStop. Both paths end in setLandscape, which requests the
 * orientation and keeps both buttons checked exactly when landscape was requested.
 */
package com.zenlavex.homemate.device.ys;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;
import android.view.View;

import com.videogo.widget.CheckTextButton;

/**
 * 视频界面的横竖屏切换：点竖屏或横屏的全屏按钮切到另一方向；开启传感器后，手机转到横放或竖放时跟着切换。
 * 全屏按钮在横屏时为选中状态。
 */
public class ScreenOrientationHelper implements View.OnClickListener {
    private final Activity mActivity;
    private final CheckTextButton mPortraitButton;
    private final CheckTextButton mLandscapeButton;
    /**
     * Null until enableSensorOrientation runs, which creates it only once.
     */
    private OrientationEventListener mOrientationEventListener;
    /**
     * Set by enableSensorOrientation and never cleared in this class; postOnStart checks it before
     * enabling the listener.
     */
    private boolean isSensorEnabled = false;

    public ScreenOrientationHelper(Activity activity, CheckTextButton portraitButton, CheckTextButton landscapeButton) {
        mActivity = activity;
        mPortraitButton = portraitButton;
        mLandscapeButton = landscapeButton;
        // Either button may be null; both share this listener and behave the same.
        if (mPortraitButton != null) {
            mPortraitButton.setOnClickListener(this);
        }
        if (mLandscapeButton != null) {
            mLandscapeButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Whichever button was tapped, the request is the opposite of the current configuration.
        setLandscape(!isLandscape());
    }

    /**
     * 跟随传感器：转到接近横放（90度或270度）切横屏，接近竖放切竖屏
     */
    public void enableSensorOrientation() {
        isSensorEnabled = true;
        if (mOrientationEventListener == null) {
            mOrientationEventListener = new OrientationEventListener(mActivity) {
                @Override
                public void onOrientationChanged(int degrees) {
                    // Reported when the tilt can't be judged, such as with the phone lying flat;
                    // no decision is made then.
                    if (degrees == ORIENTATION_UNKNOWN) {
                        return;
                    }
                    // The bands leave gaps so small wobbles don't flip the screen: 100 degrees
                    // requests landscape, 45 or 180 change nothing, and 10 or 340 return to
                    // portrait only when currently landscape.
                    if ((degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300)) {
                        if (!isLandscape()) {
                            setLandscape(true);
                        }
                    } else if ((degrees < 30 || degrees > 330) && isLandscape()) {
                        setLandscape(false);
                    }
                }
            };
        }
    }

    public void postOnStart() {
        // Does nothing unless sensor mode was enabled first and the device can report orientation.
        if (isSensorEnabled && mOrientationEventListener != null && mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }
    }

    public void postOnStop() {
        // Stops the listener whether or not it was ever enabled.
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }

    private boolean isLandscape() {
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void setLandscape(boolean landscape) {
        // Sensor landscape accepts either landscape side, so both the 90 and the 270 degree bands
        // end in the same request; portrait is fixed.
        mActivity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (mPortraitButton != null) {
            mPortraitButton.setChecked(landscape);
        }
        if (mLandscapeButton != null) {
            mLandscapeButton.setChecked(landscape);
        }
    }
}
