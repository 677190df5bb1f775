/*
 * Starts adding a camera by reusing the zigbee-device add layout and turning it into a QR-scan
 * prompt, with a manual-add link as the other path. The next button opens CaptureActivity with a
 * marker extra, and the manual link opens YsAdd1Activity with a fixed title resource. A scan
 * result comes back through onNewIntent. There, a device id whose length is not 32 raises a
 * one-button warning dialog, and any other length is left alone on this screen. The screen title
 * is built from a string resource id passed in the "config_title" extra.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.view.custom.DialogFragmentOneButton;
import com.zenlavex.homemate.view.custom.NavigationCocoBar;

/**
 * 扫描二维码添加云猫摄像头，也可以手动添加
 * 扫描到的不是摄像头二维码时，弹窗提示用户扫描摄像头的二维码
 */
public class VelravikAddFirstLevelPageActivity extends BaseActivity{

    private NavigationCocoBar navigationCocoBar;
    private ImageView blueGrayImageView;
    private TextView tipTextView1;
    private TextView tipTextView2;
    private TextView tv_add_by_hand;

    private Button nextButton;

    /**
     * String resource id read from the launching intent's "config_title" extra and appended to the
     * title; it is 0 when the extra is absent.
     */
    private int productNameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zigbee_device);
        initView();
        initData();
        // Listeners are attached only after initView, since the button fields are null until the
        // views are looked up.
        nextButton.setOnClickListener(this);
        tv_add_by_hand.setOnClickListener(this);
    }

    private void initView() {
        blueGrayImageView = (ImageView) findViewById(R.id.blueGrayImageView);
        tipTextView1 = (TextView) findViewById(R.id.tipTextView1);
        tipTextView2 = (TextView) findViewById(R.id.tipTextView2);
        tv_add_by_hand = (TextView) findViewById(R.id.tv_add_by_hand);
        nextButton = (Button) findViewById(R.id.nextButton);
        navigationCocoBar = (NavigationCocoBar) findViewById(R.id.navigationBar);
    }

    private void initData() {
        productNameId = getIntent().getIntExtra("config_title", 0);
        tipTextView1.setText(R.string.velravik_scan_buttom_qrcode);
        // A fresh LayoutParams replaces the one from the XML, so any rules the layout gave
        // tipTextView1 are dropped and only horizontal centring stays.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipTextView1.setLayoutParams(lp);
        // The shared layout's second tip is hidden and the manual-add link, not used on the zigbee
        // screen, is made visible.
        tipTextView2.setVisibility(View.GONE);
        tv_add_by_hand.setVisibility(View.VISIBLE);
        nextButton.setText(R.string.qr_scanning_title);
        blueGrayImageView.setImageResource(R.drawable.bg_qr_code_xiaoou);
        String add = getString(R.string.add);
        // The title is the "add" text followed directly by the product name, with no separator.
        navigationCocoBar.setCenterText(add +
                getString(productNameId));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextButton:
                Intent intentScanAdd = new Intent(getApplicationContext(), CaptureActivity.class);
                // Marks this scan request with a fixed key/value pair; the scan result is read
                // back in onNewIntent under a different key.
                intentScanAdd.putExtra("velravik_qrcode_scan_key", "velravik_qrcode_scan_value");
                startActivity(intentScanAdd);
                break;
            case R.id.tv_add_by_hand:
                Intent intent = new Intent(this, YsAdd1Activity.class);
                // The manual path always passes the fixed camera title resource rather than
                // productNameId.
                intent.putExtra("config_title", R.string.xiao_ou_camera);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 扫描结果长度不是32位，说明扫描的不是摄像头的二维码
        String result = intent.getStringExtra("velravik_camera_deviceid_key");
        // For example, a 32-character id shows nothing here, while a 31- or 33-character one shows
        // the warning.
        if (result.length() != 32) {
            DialogFragmentOneButton dialogFragment = new DialogFragmentOneButton();
            dialogFragment.setTitle(getString(R.string.warm_tips));
            dialogFragment.setContent(getString(R.string.velravik_please_scan_camera_qrcode));
            dialogFragment.setButtonText(getString(R.string.got_it));
            // Cancelling the dialog, for example with the back key, calls the activity's
            // dismissDialog.
            dialogFragment.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dismissDialog();
                }
            });
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // The activity's class name is used as the fragment tag.
            dialogFragment.show(fragmentTransaction, getClass().getName());
        }
    }
}
