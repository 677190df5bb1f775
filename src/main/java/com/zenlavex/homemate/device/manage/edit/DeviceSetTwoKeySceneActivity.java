/*
 * Prepares a two-key panel screen the same way as the one-key variant. It inflates the layout,
 * fills the six inherited key-view maps for keys 1 and 2, then sets the shared panel title. Each
 * map is a fresh HashMap keyed by key number. initKeyViews has to come after setContentView
 * because it looks views up in the inflated layout.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.bind.BaseSelectKeyNoActivity;

import java.util.HashMap;

public class DeviceSetTwoKeySceneActivity extends BaseSelectKeyNoActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_two_key_scene);
        initKeyViews();
        setTitle(getString(R.string.device_set_panel_title));
    }

    private void initKeyViews() {
        View panel_v1 = findViewById(R.id.panel_v1);
        View panel_v2 = findViewById(R.id.panel_v2);
        TextView panel_tv1 = (TextView) findViewById(R.id.panel_tv1);
        TextView panel_tv2 = (TextView) findViewById(R.id.panel_tv2);
        TextView panel_tv3 = (TextView) findViewById(R.id.panel_tv3);
        TextView panel_tv4 = (TextView) findViewById(R.id.panel_tv4);
        View layoutView1 = findViewById(R.id.layoutView1);
        View layoutView2 = findViewById(R.id.layoutView2);
        View colorView1 = findViewById(R.id.colorView1);
        View colorView2 = findViewById(R.id.colorView2);
        View outline1 = findViewById(R.id.outline1);
        View outline2 = findViewById(R.id.outline2);


        // New maps replace whatever the base class held, so only keys 1 and 2 exist on this
        // screen.
        mAllKeyViews = new HashMap<>();
        mAllKeyTextViews1 = new HashMap<>();
        mAllKeyTextViews2 = new HashMap<>();
        mAllKeyLayoutViews = new HashMap<>();
        mAllKeyColorViews = new HashMap<>();
        mAllKeyOutlineViews = new HashMap<>();

        mAllKeyViews.put(1, panel_v1);
        mAllKeyViews.put(2, panel_v2);
        // Text views are split across two maps in pairs: key 1 gets panel_tv1 and panel_tv2, and
        // key 2 gets panel_tv3 and panel_tv4. The odd-numbered view of each pair goes to
        // mAllKeyTextViews1 and the even one to mAllKeyTextViews2.
        mAllKeyTextViews1.put(1, panel_tv1);
        mAllKeyTextViews1.put(2, panel_tv3);
        mAllKeyTextViews2.put(1, panel_tv2);
        mAllKeyTextViews2.put(2, panel_tv4);
        mAllKeyLayoutViews.put(1, layoutView1);
        mAllKeyLayoutViews.put(2, layoutView2);
        mAllKeyColorViews.put(1, colorView1);
        mAllKeyColorViews.put(2, colorView2);
        mAllKeyOutlineViews.put(1, outline1);
        mAllKeyOutlineViews.put(2, outline2);
    }
}
