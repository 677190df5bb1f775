/*
 * Lets the user either match a remote from a brand list or learn a new one by first naming it. The
 * device type comes from the "deviceType" extra and is passed on with the inherited device to the
 * next screen. Matching leads only to a TV or a set-top box brand list; for other types that tap
 * does nothing.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.util.PhoneUtil;

/**
 * @ClassName: RemoteMatchOrCopyActivity
 * @Description: 魔壳遥控匹配或复制
 */

public class RemoteMatchOrCopyActivity extends BaseControlActivity {
    // 设备类型
    private int device_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remote_control);
        isShouldFinish = true;
        // -1 when the extra is missing, which matches no case in matchRemoteControl.
        device_type = getIntent().getIntExtra("deviceType", -1);

        // Outside China, as PhoneUtil.isCN reports, the match option is hidden for set-top boxes,
        // leaving only learning.
        if (!PhoneUtil.isCN() && device_type==DeviceType.STB) {
            findViewById(R.id.matchView).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_match_remote_control: // 遥控匹配
                matchRemoteControl(device_type);
                break;
            case R.id.ll_copy_remote_control: // 遥控学习
                Intent intent = new Intent(this, RemoteNameAddActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("deviceType", device_type);
                startActivity(intent);
                // Only the learning route closes this screen; after matching, going back returns
                // here.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 遥控匹配
     * 由电视和机顶盒的选择，对应的跳入不同的界面
     */
    private void matchRemoteControl(int devicetype) {
        switch (devicetype) {
            case DeviceType.TV: // 电视界面
                Intent tvIntent = new Intent(this, DeviceBrandListActivity.class);
                tvIntent.putExtra("device", device);
                tvIntent.putExtra("deviceType", DeviceType.TV);
                startActivity(tvIntent);
                break;
            case DeviceType.STB: // 机顶盒界面
                Intent intent = new Intent(this, StbBrandListActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("deviceType", DeviceType.STB);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
