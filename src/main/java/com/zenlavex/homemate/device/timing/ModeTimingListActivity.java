package com.zenlavex.homemate.device.timing;

/**
 * Named only by util.TrackPageUtil through getSimpleName(); the screen is not in this program.
 */
public class ModeTimingListActivity extends android.app.Activity {
}
