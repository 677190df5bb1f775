package com.zenlavex.homemate.device.smartlock;

/**
 * Named only by util.TrackPageUtil through getSimpleName(); the screen is not in this program.
 */
public class AuthLockResultActivity extends android.app.Activity {
}
