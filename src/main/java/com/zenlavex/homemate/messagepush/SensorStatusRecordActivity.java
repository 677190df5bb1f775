package com.zenlavex.homemate.messagepush;

/**
 * Named only by util.TrackPageUtil through getSimpleName(); the screen is not in this program.
 */
public class SensorStatusRecordActivity extends android.app.Activity {
}
