package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velravik.video.sdk.StandinCloud;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.MainActivity;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikScanResultActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.util.StringUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * J30: adding the camera from the home's add-device screen: by the QR code on the camera (scan, scan result, unbind
 * and bind on the server, add in the camera cloud), or by searching the LAN after giving its Wi-Fi.
 */
public class VelravikAddFirstLevelPageActivityTest extends VelravikTestBase {

    @Before
    public void cameraNotAdded() {
        StandinCloud.camera(CAMERA).owner = null;
    }

    @Test
    public void qrCodeOfTheCameraLeadsToItsScanResultAndAddsIt() throws Exception {
        Activity first = addCameraPage();
        first.findViewById(R.id.nextButton).performClick();
        StartApp.runUntil(() -> StartApp.top() instanceof CaptureActivity);
        ViewGroup capture = (ViewGroup) ((ViewGroup) StartApp.top().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) capture.getChildAt(0)).setText(qrImage(CAMERA).getPath());
        capture.getChildAt(1).performClick();

        StartApp.runUntil(() -> StartApp.top() instanceof VelravikScanResultActivity
                && StartApp.top().findViewById(R.id.nextButton).getVisibility() == View.VISIBLE);
        StartApp.top().findViewById(R.id.nextButton).performClick();
        StartApp.runUntil(() -> StartApp.top() instanceof DeviceSettingActivity);
        assertAdded(StartApp.top());
        assertEquals(1, standIn.count(72));
        assertEquals(1, standIn.count(48));
    }

    @Test
    public void lanSearchAfterTheWifiAddsTheCamera() {
        Activity first = addCameraPage();
        first.findViewById(R.id.tv_add_by_hand).performClick();
        StartApp.runUntil(() -> StartApp.top() instanceof YsAdd1Activity);
        Activity wifi = StartApp.top();
        ((EditText) wifi.findViewById(R.id.et_wifi_ssid)).setText(StandinCloud.WIFI_SSID);
        ((EditText) wifi.findViewById(R.id.et_wifi_password)).setText("12345678");
        wifi.findViewById(R.id.nextButton).performClick();
        runClockUntil(() -> StartApp.top() instanceof DeviceSettingActivity);
        assertAdded(StartApp.top());
    }

    @Test
    public void aCameraAddedByAnotherAccountNamesItsOwner() {
        StandinCloud.camera(CAMERA).owner = "user0002";
        home();
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), VelravikScanResultActivity.class);
        Activity result = StartApp.launch(scan.putExtra("velravik_camera_deviceid_key", CAMERA));
        TextView tips = (TextView) result.findViewById(R.id.tipsTextView);
        String owner = result.getString(R.string.velravik_device_add_by_other, StringUtil.hideUserNameMiddleWord("guest@home.local"));
        StartApp.runUntil(() -> owner.equals(tips.getText().toString()));
        assertEquals(View.GONE, result.findViewById(R.id.nextButton).getVisibility());
        assertEquals("user0002", StandinCloud.camera(CAMERA).owner);
    }

    /** The home's add-device screen, its camera entry. */
    private static Activity addCameraPage() {
        MainActivity home = home();
        ListView list = (ListView) home.findViewById(R.id.device_list_lv);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        StartApp.runUntil(() -> StartApp.top() instanceof DeviceAddActivity);
        ListView products = (ListView) ((ViewGroup) StartApp.top().findViewById(android.R.id.content)).getChildAt(0);
        products.performItemClick(null, 0, 0);
        StartApp.runUntil(() -> StartApp.top() instanceof VelravikAddFirstLevelPageActivity);
        return StartApp.top();
    }

    private static void assertAdded(Activity deviceSetting) {
        assertEquals(USER_ID, StandinCloud.camera(CAMERA).owner);
        @SuppressWarnings("unchecked")
        List<Device> added = (List<Device>) deviceSetting.getIntent().getSerializableExtra("add_success_device_list");
        assertEquals(CAMERA, added.get(0).getUid());
        assertTrue(deviceSetting.getIntent().getIntExtra("deviceType", 0) == R.string.xiao_ou_camera);
    }

    private static File qrImage(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera-qr.png");
        ImageIO.write(image, "png", file);
        return file;
    }
}
