package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velravik.video.sdk.StandinCloud;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikScanResultActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Adding the camera from the home's add-device screen: by the QR code on the camera (scan, scan result, unbind
 * and bind on the server, add in the camera cloud).
 */
public class VelravikAddFirstLevelPageActivityTest extends VelravikTestBase {

    @Before
    public void cameraNotAdded() {
        // Clearing the owner lets the camera count as not yet added, so the flow can bind it.
        StandinCloud.camera(CAMERA).owner = null;
    }

    @Test
    public void qrCodeOfTheCameraLeadsToItsScanResultAndAddsIt() throws Exception {
        Activity first = addCameraPage();
        first.findViewById(R.id.nextButton).performClick();
        StartApp.runUntil(() -> StartApp.top() instanceof CaptureActivity);
        // The first child of the capture screen's content view holds the path field and the button
        // that takes it.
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

    private static File qrImage(String text) throws Exception {
        // Encodes the text as a 240 by 240 QR matrix and paints dark modules black and the rest
        // white. The image is written as a PNG under a fixed name in the cache directory,
        // replacing any earlier file.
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
