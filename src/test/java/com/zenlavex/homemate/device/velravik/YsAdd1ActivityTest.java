/*
 * Clears the camera's owner before each test so it starts unadded. It then goes from the
 * add-camera page to manual add, enters StandinCloud.WIFI_SSID and a password, and waits for the
 * device settings screen that follows the add.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.widget.EditText;

import com.velravik.video.sdk.StandinCloud;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;

import org.junit.Before;
import org.junit.Test;

/**
 * Adding the camera by searching the LAN after giving its Wi-Fi.
 */
public class YsAdd1ActivityTest extends VelravikTestBase {

    @Before
    public void cameraNotAdded() {
        StandinCloud.camera(CAMERA).owner = null;
    }

    @Test
    public void lanSearchAfterTheWifiAddsTheCamera() {
        Activity first = addCameraPage();
        // tv_add_by_hand leads to YsAdd1Activity, the Wi-Fi entry screen.
        first.findViewById(R.id.tv_add_by_hand).performClick();
        StartApp.runUntil(() -> StartApp.top() instanceof YsAdd1Activity);
        Activity wifi = StartApp.top();
        ((EditText) wifi.findViewById(R.id.et_wifi_ssid)).setText(StandinCloud.WIFI_SSID);
        ((EditText) wifi.findViewById(R.id.et_wifi_password)).setText("12345678");
        wifi.findViewById(R.id.nextButton).performClick();
        // The LAN search moves on through scheduled steps, so the looper clock must advance for
        // the add to finish.
        runClockUntil(() -> StartApp.top() instanceof DeviceSettingActivity);
        assertAdded(StartApp.top());
    }
}
