/*
 * Lets the user pick which kind of remote to add to the cube, then hands the cube and the chosen
 * type to RemoteMatchOrCopyActivity. The list labels are built from string resources in the same
 * order as the type codes.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 添加遥控：选择遥控的设备类型，再匹配或复制遥控。
 */
public class RemoteAddActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * DEVICE_TYPES and DEVICE_TYPE_NAMES are parallel, and the clicked row position indexes both,
     * so they must keep the same length and order: row 2 shows the AC label and sends
     * DeviceType.AC.
     */
    private static final int[] DEVICE_TYPES = {DeviceType.TV, DeviceType.STB, DeviceType.AC, DeviceType.FAN};
    private static final int[] DEVICE_TYPE_NAMES = {R.string.remote_tv, R.string.remote_stb, R.string.remote_ac, R.string.remote_fan};
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_add);
        device = (Device) getIntent().getSerializableExtra("device");
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.remote_add));
        navigationBar.setRightTextVisibility(View.GONE);
        String[] names = new String[DEVICE_TYPE_NAMES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(DEVICE_TYPE_NAMES[i]);
        }
        ListView typeListView = (ListView) findViewById(R.id.typeListView);
        typeListView.setAdapter(new ArrayAdapter<>(this, R.layout.item_list_text, names));
        typeListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, RemoteMatchOrCopyActivity.class);
        // The cube is forwarded unchanged, null included, so the later create step can attach the
        // remote to it.
        intent.putExtra("device", device);
        intent.putExtra("deviceType", DEVICE_TYPES[position]);
        startActivity(intent);
    }
}
