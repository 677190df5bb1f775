/*
 * First step of adding a camera: the user confirms or edits the Wi-Fi name, prefilled with the
 * phone's current network, and enters its password. Next passes both, plus any camera id this
 * screen received, to ScanAndLinkVelravikCameraActivity and closes this screen.
 */
package com.zenlavex.homemate.device.ys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.ApWifiHelper;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.velravik.ScanAndLinkVelravikCameraActivity;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationGreenBar;

/**
 * 添加摄像头第一步：输入摄像头要连接的wifi（默认手机当前的wifi）和密码，然后搜索并绑定局域网里的摄像头。
 * extra config_title为产品名的字符串id，velravik_camera_deviceid_key为指定的摄像头id（可没有）。
 */
public class YsAdd1Activity extends BaseActivity {
    private EditText et_wifi_ssid;
    private EditText et_wifi_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_add1);
        NavigationGreenBar titleBar = (NavigationGreenBar) findViewById(R.id.nbTitle);
        // A missing extra falls back to R.string.xiao_ou_camera, so the title still reads as add
        // plus a product name.
        int productNameId = getIntent().getIntExtra("config_title", R.string.xiao_ou_camera);
        titleBar.setText(getString(R.string.add) + getString(productNameId));
        et_wifi_ssid = (EditText) findViewById(R.id.et_wifi_ssid);
        et_wifi_password = (EditText) findViewById(R.id.et_wifi_password);
        // Only a starting value; the user may type another network name.
        String ssid = new ApWifiHelper(this).getSSID();
        et_wifi_ssid.setText(ssid);
        Button nextButton = (Button) findViewById(R.id.nextButton);
        // The activity itself handles the click in onClick below.
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nextButton) {
            // Trimmed, so a name of only spaces counts as empty and stops here with a toast.
            String ssid = et_wifi_ssid.getText().toString().trim();
            if (TextUtils.isEmpty(ssid)) {
                ToastUtil.showToast(R.string.velravik_input_wifi_ssid);
                return;
            }
            Intent intent = new Intent(this, ScanAndLinkVelravikCameraActivity.class);
            intent.putExtra(ScanAndLinkVelravikCameraActivity.SSID_KEY, ssid);
            // The password goes untrimmed and may be empty; no check is made on it.
            intent.putExtra(ScanAndLinkVelravikCameraActivity.PASSWORD_KEY, et_wifi_password.getText().toString());
            // Passed on unchanged, null when this screen got no camera id.
            intent.putExtra("velravik_camera_deviceid_key", getIntent().getStringExtra("velravik_camera_deviceid_key"));
            startActivity(intent);
            // Finishing means Back from the scan screen does not return here.
            finish();
        }
    }
}
