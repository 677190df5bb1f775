/*
 * Shows the devices from the "add_success_device_list" extra as a list of names and lets the user
 * rename each one through DeviceNameActivity. A tap stores the row index in editPosition before
 * the editor opens. onActivityResult then writes the returned device back into that slot and
 * rebuilds the adapter. The right bar button only closes the screen.
 */
package com.zenlavex.homemate.device.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceNameActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加设备成功后的设置：列出添加的设备（"add_success_device_list"），点击修改名称。标题为"deviceType"
 * 给出的设备类型名称（字符串资源id）。
 */
public class DeviceSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private List<Device> devices = new ArrayList<>();
    private ListView deviceListView;
    private int editPosition;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting_list);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        ((TextView) navigationBar.findViewById(R.id.nav_right_tv)).setText(R.string.done);
        // The extra defaults to 0, and 0 means no title is set, so the layout's own title stays.
        int deviceTypeNameId = getIntent().getIntExtra("deviceType", 0);
        if (deviceTypeNameId != 0) {
            navigationBar.setCenterTitleText(getString(deviceTypeNameId));
        }
        // A missing extra leaves devices empty, so the list shows no rows.
        List<Device> addedDevices = (List<Device>) getIntent().getSerializableExtra("add_success_device_list");
        if (addedDevices != null) {
            devices.addAll(addedDevices);
        }
        deviceListView = (ListView) findViewById(R.id.deviceListView);
        deviceListView.setOnItemClickListener(this);
        showDevices();
    }

    private void showDevices() {
        List<String> names = new ArrayList<>();
        for (Device device : devices) {
            names.add(device.getDeviceName());
        }
        // A new adapter is built on every call, with names in the order of devices, so a row
        // position is also the index into devices.
        deviceListView.setAdapter(new ArrayAdapter<>(this, R.layout.item_list_text, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is kept here because the result intent does not carry it back.
        editPosition = position;
        Intent intent = new Intent(this, DeviceNameActivity.class);
        intent.putExtra("device", devices.get(position));
        startActivityForResult(intent, 1);
    }

    /**
     * 完成
     */
    @Override
    public void onBarRightClick(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit (not RESULT_OK) leaves the list unchanged. The size check keeps set
        // from throwing when the stored index is past the end of the list.
        if (resultCode == RESULT_OK && data != null && editPosition < devices.size()) {
            devices.set(editPosition, (Device) data.getSerializableExtra("device"));
            showDevices();
        }
    }
}
