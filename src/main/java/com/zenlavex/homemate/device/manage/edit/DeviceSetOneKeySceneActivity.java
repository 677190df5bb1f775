/*
 * Prepares a one-key panel screen. After inflating its layout, it fills the six key-view maps
 * inherited from BaseSelectKeyNoActivity with the single key's views under key number 1, then sets
 * the panel title. initKeyViews must run after setContentView, because it looks each view up in
 * the inflated layout.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.bind.BaseSelectKeyNoActivity;

import java.util.HashMap;

public class DeviceSetOneKeySceneActivity extends BaseSelectKeyNoActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_one_key_scene);
        initKeyViews();
        setTitle(getString(R.string.device_set_panel_title));
    }

    private void initKeyViews() {
        View panel_v1 = findViewById(R.id.panel_v1);
        TextView panel_tv1 = (TextView) findViewById(R.id.panel_tv1);
        TextView panel_tv2 = (TextView) findViewById(R.id.panel_tv2);
        View layoutView1 = findViewById(R.id.layoutView1);
        View colorView1 = findViewById(R.id.colorView1);
        View outline1 = findViewById(R.id.outline1);

        mAllKeyViews = new HashMap<>();
        mAllKeyTextViews1 = new HashMap<>();
        mAllKeyTextViews2 = new HashMap<>();
        mAllKeyLayoutViews = new HashMap<>();
        mAllKeyColorViews = new HashMap<>();
        mAllKeyOutlineViews = new HashMap<>();

        // Key numbers start at 1, as on the two-key screen, and each of the six maps holds exactly
        // one entry for that key.
        mAllKeyViews.put(1, panel_v1);
        mAllKeyTextViews1.put(1, panel_tv1);
        mAllKeyTextViews2.put(1, panel_tv2);
        mAllKeyLayoutViews.put(1, layoutView1);
        mAllKeyColorViews.put(1, colorView1);
        mAllKeyOutlineViews.put(1, outline1);
    }
}
