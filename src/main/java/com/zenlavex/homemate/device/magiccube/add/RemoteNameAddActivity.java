/*
 * Creates a remote of the "deviceType" type under the cube passed as "device", named by what the
 * user types. onClick checks the save button and the name, shows a progress dialog and sends the
 * create request. A result of 0 closes the screen; any other result becomes an error toast.
 */
package com.zenlavex.homemate.device.magiccube.add;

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
 * 复制（学习）遥控：输入名称，在魔方（"device"）下添加一个"deviceType"类型的遥控。
 */
public class RemoteNameAddActivity extends BaseActivity {
    private Device device;
    private int deviceType;
    private EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_name);
        device = (Device) getIntent().getSerializableExtra("device");
        deviceType = getIntent().getIntExtra("deviceType", -1);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.remote_name));
        navigationBar.setRightTextVisibility(View.GONE);
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        // The activity itself is the click listener, so onClick must first check which view fired.
        findViewById(R.id.saveButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from other views, or with no cube, are ignored.
        if (v.getId() != R.id.saveButton || device == null) {
            return;
        }
        // Whitespace is trimmed before the empty check, so a name of only spaces counts as empty.
        String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(R.string.DEVICE_NAME_NULL);
            return;
        }
        showDialog();
        // Same call as in DeviceBrandListActivity, but with the typed name and an empty string as
        // the last text argument instead of the brand name.
        DeviceApi.createDevice(userName, device.getUid(), deviceType, name, "", "", device.getDeviceId(), "",
                new BaseResultListener.DataListener() {
                    @Override
                    public void onResultReturn(BaseEvent baseEvent, Object data) {
                        dismissDialog();
                        if (baseEvent.getResult() == 0) {
                            finish();
                        } else {
                            ToastUtil.toastError(baseEvent.getResult());
                        }
                    }
                });
    }
}
