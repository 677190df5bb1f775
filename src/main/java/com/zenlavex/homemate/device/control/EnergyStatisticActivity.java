package com.zenlavex.homemate.device.control;

/**
 * Named only by util.TrackPageUtil through getSimpleName(); the screen is not in this program.
 */
public class EnergyStatisticActivity extends android.app.Activity {
}
