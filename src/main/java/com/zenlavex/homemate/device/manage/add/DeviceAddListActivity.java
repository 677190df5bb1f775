package com.zenlavex.homemate.device.manage.add;

/**
 * Named only by util.TrackPageUtil through getSimpleName(); the screen is not in this program.
 */
public class DeviceAddListActivity extends android.app.Activity {
}
