package com.zenlavex.homemate.device.magiccube.irlearn;

/**
 * Named only by util.TrackPageUtil through getSimpleName(); the screen is not in this program.
 */
public class CustomRemoteFragment extends android.app.Fragment {
}
