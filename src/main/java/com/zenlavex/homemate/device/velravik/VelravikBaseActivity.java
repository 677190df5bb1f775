/*
 * Base for the velravik device screens: during onCreate it reads the Device stored under the
 * "device" extra of the launching intent into homemateDevice, for subclasses to use after
 * super.onCreate.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Intent;
import android.os.Bundle;

import com.velravik.video.sdk.platform.entity.Device;
import com.zenlavex.homemate.common.BaseActivity;

import java.io.Serializable;

/**
 * 功能:大拿设备界面的父类
 */
public class VelravikBaseActivity extends BaseActivity{

    protected Device velravikDevice;//大拿设备
    protected String velravikDeviceID;//大拿设备ID
    protected com.zenlavex.homemate.bo.Device homemateDevice;//homeMate设备

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        Serializable serializable = intent.getSerializableExtra("device");
        // An extra of any other type leaves homemateDevice null.
        if (serializable != null && serializable instanceof com.zenlavex.homemate.bo.Device) {
            homemateDevice = (com.zenlavex.homemate.bo.Device) serializable;
        }
    }
}
