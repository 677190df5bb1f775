/*
 * Settings screen for the device passed as "device". The name and info rows always apply; FAQ and
 * time-zone rows apply only when ProductManage says so, and RF child devices get an extra settings
 * fragment. Each row opens its own screen with the device. Only the name screen returns a result,
 * which replaces the held device, so onResume, running after onActivityResult, shows the new name.
 * Without a device the optional rows keep their layout visibility and every click is ignored.
 */
package com.zenlavex.homemate.device.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.device.manage.edit.DeviceInfoActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceNameActivity;
import com.zenlavex.homemate.device.rfhub.RfSonDeviceSettingFragment;
import com.zenlavex.homemate.device.timezone.TimeZoneActivity;
import com.zenlavex.homemate.view.custom.DeviceSettingItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 设备设置：名称、设备信息，海曼传感器的常见问题，wifi设备的时区，RF子设备的推送提醒和所属主机。
 */
public class BaseDeviceSettingActivity extends BaseActivity {
    /**
     * Request code that marks the name screen's result in onActivityResult.
     */
    private static final int REQUEST_DEVICE_NAME = 1;
    /**
     * Protected so subclasses can read the current device, which onActivityResult may replace.
     */
    protected Device device;
    private NavigationBar navigationBar;
    private DeviceSettingItemView nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        device = (Device) getIntent().getSerializableExtra("device");
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setRightTextVisibility(View.GONE);
        nameView = (DeviceSettingItemView) findViewById(R.id.nameView);
        // Listeners are set before the null check, so onClick guards against a missing device
        // itself.
        nameView.setOnClickListener(this);
        findViewById(R.id.infoView).setOnClickListener(this);
        View faqView = findViewById(R.id.faqView);
        faqView.setOnClickListener(this);
        View timeZoneView = findViewById(R.id.timeZoneView);
        timeZoneView.setOnClickListener(this);
        if (device == null) {
            return;
        }
        faqView.setVisibility(ProductManage.isHeimanSensor(device) ? View.VISIBLE : View.GONE);
        timeZoneView.setVisibility(ProductManage.getInstance().isWifiDeviceByUid(device.getUid()) ? View.VISIBLE : View.GONE);
        // Added only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, so it is not replaced by a new one.
        if (savedInstanceState == null && ProductManage.isRFSonDevice(device)) {
            RfSonDeviceSettingFragment fragment = new RfSonDeviceSettingFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", device);
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.setting_container, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, so a name changed in DeviceNameActivity shows in the title and the
        // name row.
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
            nameView.setRightText(device.getDeviceName());
        }
    }

    @Override
    public void onClick(View v) {
        if (device == null) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.nameView:
                intent = new Intent(this, DeviceNameActivity.class);
                intent.putExtra("device", device);
                // Only the name row waits for a result, so it returns here instead of sharing the
                // common putExtra and startActivity below.
                startActivityForResult(intent, REQUEST_DEVICE_NAME);
                return;
            case R.id.infoView:
                intent = new Intent(this, DeviceInfoActivity.class);
                break;
            case R.id.faqView:
                intent = new Intent(this, SensorFAQActivity.class);
                break;
            case R.id.timeZoneView:
                intent = new Intent(this, TimeZoneActivity.class);
                break;
            default:
                return;
        }
        intent.putExtra("device", device);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The device is swapped only on RESULT_OK with data; a cancelled edit keeps the current
        // one.
        if (requestCode == REQUEST_DEVICE_NAME && resultCode == Activity.RESULT_OK && data != null) {
            device = (Device) data.getSerializableExtra("device");
        }
    }
}
