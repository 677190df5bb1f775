package com.zenlavex.homemate.device.HopeMusic;

/**
 * Named only by util.TrackPageUtil through getSimpleName(); the screen is not in this program.
 */
public class MusicActivity extends android.app.Activity {
}
