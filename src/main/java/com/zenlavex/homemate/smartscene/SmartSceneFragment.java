package com.zenlavex.homemate.smartscene;

/**
 * Named only by util.TrackPageUtil through getSimpleName(); the screen is not in this program.
 */
public class SmartSceneFragment extends android.app.Fragment {
}
