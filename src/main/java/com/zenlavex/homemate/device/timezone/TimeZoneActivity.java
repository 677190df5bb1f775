/*
 * Android screen that, on creation, runs the shared BaseActivity setup first and then shows the
 * time zone layout.
 */
package com.zenlavex.homemate.device.timezone;

import android.os.Bundle;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;

public class TimeZoneActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_zone);
    }
}
