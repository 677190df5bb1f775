/*
 * Edits the name of the device passed as "device". The field starts with the current name, and the
 * save button sends the trimmed new name with the device's other fields to DeviceApi.modifyDevice.
 * Only a result code of 0 renames the device object and returns it to the caller with RESULT_OK.
 * Any other code shows an error toast and keeps the screen open.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 修改设备名称，成功后把改名后的"device"返回给调用者。
 */
public class DeviceNameActivity extends BaseActivity {
    private Device device;
    private EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_name);
        device = (Device) getIntent().getSerializableExtra("device");
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.device_name));
        navigationBar.setRightTextVisibility(View.GONE);
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        if (device != null) {
            nameEditText.setText(device.getDeviceName());
        }
        // Clicks on the save button arrive in the onClick override below.
        findViewById(R.id.saveButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a device there is nothing to rename, so the button does nothing.
        if (v.getId() != R.id.saveButton || device == null) {
            return;
        }
        // Trimming makes a name of only spaces count as empty, so it is rejected with a toast
        // before any request is sent.
        final String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(R.string.DEVICE_NAME_NULL);
            return;
        }
        // The dialog stays up until the listener runs, which dismisses it first on both outcomes.
        showDialog();
        DeviceApi.modifyDevice(userName, device.getUid(), device.getDeviceId(), name, device.getDeviceType(),
                device.getRoomId(), device.getIrDeviceId(), new BaseResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent baseEvent) {
                        dismissDialog();
                        if (baseEvent.getResult() == 0) {
                            // The name is set locally only after the server accepted it, so a
                            // failed request leaves the device object unchanged.
                            device.setDeviceName(name);
                            Intent intent = new Intent();
                            intent.putExtra("device", device);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtil.toastError(baseEvent.getResult());
                        }
                    }
                });
    }
}
