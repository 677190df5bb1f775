package com.zenlavex.homemate.device.magiccube.fragment;

/**
 * Named only by util.TrackPageUtil through getSimpleName(); the screen is not in this program.
 */
public class TvBoxControlFragment extends android.app.Fragment {
}
