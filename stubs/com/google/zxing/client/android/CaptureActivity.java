/*
 * Stand-in for the zxing app's CaptureActivity as this app runs it: instead of the camera it decodes a QR code from
 * an image file with zxing core. The file's path is its input: the extra EXTRA_IMAGE_PATH decodes at once, else the
 * screen asks for the path. A camera scan (extra velravik_qrcode_scan_key = velravik_qrcode_scan_value) goes on as
 * the app's add-camera flow expects: a 32-character id that the camera cloud knows (VelravikLoginBiz,
 * VelravikCaptureBiz) opens VelravikScanResultActivity; any other text goes back to VelravikAddFirstLevelPageActivity
 * as velravik_camera_deviceid_key. Other scans return the text as the zxing app does (RESULT_OK, extra SCAN_RESULT).
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenlavex.homemate.device.velravik.secondstage.LoginVelravikCallBack;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikCaptureBiz;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikLoginBiz;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikScanCallBack;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikScanResultActivity;
import com.zenlavex.homemate.sharedPreferences.UserCache;

public class CaptureActivity extends Activity {
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String SCAN_RESULT = "SCAN_RESULT";
    private EditText mPathEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mPathEditText = new EditText(this);
        mPathEditText.setHint("QR code image file");
        layout.addView(mPathEditText);
        Button decodeButton = new Button(this);
        decodeButton.setText("Decode");
        decodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decode(mPathEditText.getText().toString().trim());
            }
        });
        layout.addView(decodeButton);
        setContentView(layout);
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (path != null) {
            mPathEditText.setText(path);
            decode(path);
        }
    }

    private void decode(String path) {
        String text = decodeFile(path);
        if (text == null) {
            Toast.makeText(this, "No QR code in " + path, Toast.LENGTH_SHORT).show();
        } else if ("velravik_qrcode_scan_value".equals(getIntent().getStringExtra("velravik_qrcode_scan_key"))) {
            handleCameraScan(text);
        } else {
            // Only SCAN_RESULT is returned, whereas the zxing app also adds extras such as
            // SCAN_RESULT_FORMAT.
            setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, text));
            finish();
        }
    }

    /** The text of the QR code in the image file, or null. */
    static String decodeFile(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // Only QR codes are read, whereas the zxing app's scanner also decodes other barcode
            // formats unless the caller limits them.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private void handleCameraScan(final String deviceId) {
        if (deviceId.length() != 32) {
            backToAddPage(deviceId);
            return;
        }
        final VelravikScanCallBack scanCallBack = new VelravikScanCallBack() {
            @Override
            public void velravikScanSuccess() {
                Intent intent = new Intent(CaptureActivity.this, VelravikScanResultActivity.class);
                intent.putExtra("velravik_camera_deviceid_key", deviceId);
                startActivity(intent);
                finish();
            }

            @Override
            public void velravikScanFail() {
                backToAddPage(deviceId);
            }
        };
        new VelravikLoginBiz(new LoginVelravikCallBack() {
            @Override
            public void getTokenFail() {
                scanCallBack.velravikScanFail();
            }

            @Override
            public void loginVelravikSuccess() {
                new VelravikCaptureBiz(deviceId, false, null, null, false, scanCallBack).judgeDeviceBelongVelravik(deviceId, false, null, null, false);
            }

            @Override
            public void loginVelravikFail() {
                scanCallBack.velravikScanFail();
            }

            @Override
            public void loginCountOut() {
                scanCallBack.velravikScanFail();
            }
        }, getApplicationContext(), UserCache.getCurrentUserId(this)).getVelravikAccessToken();
    }

    private void backToAddPage(String deviceId) {
        Intent intent = new Intent(this, VelravikAddFirstLevelPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("velravik_camera_deviceid_key", deviceId);
        startActivity(intent);
        finish();
    }
}
