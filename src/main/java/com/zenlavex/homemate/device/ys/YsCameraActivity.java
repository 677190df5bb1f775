package com.zenlavex.homemate.device.ys;

/**
 * Named only by util.TrackPageUtil through getSimpleName(); the screen is not in this program.
 */
public class YsCameraActivity extends android.app.Activity {
}
