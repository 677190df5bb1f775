package com.zenlavex.homemate.device.light;

/**
 * Named only by util.TrackPageUtil through getSimpleName(); the screen is not in this program.
 */
public class SingleLightActivity extends android.app.Activity {
}
