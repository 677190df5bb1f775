/*
 * Builds one multi-line text of "label: value" lines from the "device" extra and the "ip",
 * "firmwareVersion" and "connect_wifi" string extras, skipping every field that is null or empty.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 设备信息：名称、型号、地址，以及调用者传入的ip、固件版本和连接的wifi。
 */
public class DeviceInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.device_info));
        navigationBar.setRightTextVisibility(View.GONE);
        Device device = (Device) getIntent().getSerializableExtra("device");
        StringBuilder info = new StringBuilder();
        // Without a device only the three string extras can appear. If they are also absent, the
        // text view ends up empty.
        if (device != null) {
            appendLine(info, R.string.device_name, device.getDeviceName());
            appendLine(info, R.string.device_info_model, device.getModel());
            appendLine(info, R.string.device_info_address, device.getExtAddr());
        }
        appendLine(info, R.string.device_info_ip, getIntent().getStringExtra("ip"));
        appendLine(info, R.string.device_info_firmware, getIntent().getStringExtra("firmwareVersion"));
        appendLine(info, R.string.device_info_wifi, getIntent().getStringExtra("connect_wifi"));
        ((TextView) findViewById(R.id.infoTextView)).setText(info.toString().trim());
    }

    /**
     * A line is added only when value is non-empty. For example, a value "abc" adds the resolved
     * label, then ": abc", then a newline.
     */
    private void appendLine(StringBuilder info, int labelId, String value) {
        if (!TextUtils.isEmpty(value)) {
            info.append(getString(labelId)).append(": ").append(value).append('\n');
        }
    }
}
