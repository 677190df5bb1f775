/*
 * Lists the DeviceAddState entries passed under VELRAVIK_CANNOT_DEVICE_ADD_STATE_LIST_KEY through
 * VelravikDeviceListAdapter, with this activity as its add listener. When a row asks to add, the
 * device id is forwarded to VelravikScanResultActivity.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikScanResultActivity;

import java.util.List;

/**
 * 局域网搜索到但不能添加的摄像头及其原因（自己或别人已添加）；可添加的一行点“添加”进入扫描结果页去添加
 */
public class VelravikAddDeviceFailActivity extends BaseActivity implements VelravikDeviceListAdapter.AddDeviceClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velravik_add_device_fail);
        @SuppressWarnings("unchecked")
        List<DeviceAddState> deviceAddStates = (List<DeviceAddState>) getIntent().getSerializableExtra(VelravikIntentKey.VELRAVIK_CANNOT_DEVICE_ADD_STATE_LIST_KEY);
        ListView listView = (ListView) findViewById(R.id.lv_add_fail_device);
        // The adapter receives the list exactly as read, including null when the extra is missing.
        listView.setAdapter(new VelravikDeviceListAdapter(this, deviceAddStates, this));
    }

    @Override
    public void addDevice(String deviceId) {
        Intent intent = new Intent(this, VelravikScanResultActivity.class);
        intent.putExtra(VelravikIntentKey.VELRAVIK_CAMERA_DEVICEID_KEY, deviceId);
        startActivity(intent);
        // Finishing right after the start means going back from the scan result page skips this
        // list.
        finish();
    }
}
