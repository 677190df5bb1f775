/*
 * Shows open, stop and close buttons for an RF-controlled device and sends the matching
 * RfControlValue1 command through DeviceApi.controlDevice. The device, its id, uid, user name and
 * name are inherited fields of BaseControlActivity; this class adds the three buttons and the
 * title. A single onClick also handles the settings and share popup items, opening
 * BaseDeviceSettingActivity or TimingCountdownActivity with the device.
 */
package com.zenlavex.homemate.device.rfhub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.data.RfControlValue1;
import com.zenlavex.homemate.device.manage.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class OperateActivity extends BaseControlActivity {
    private NavigationBar navigationBar;
    private ImageButton btn_on;
    private ImageButton btn_stop;
    private ImageButton btn_off;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_rf_operate);
        navigationBar = (NavigationBar)findViewById(R.id.navigationBar);
        btn_on = (ImageButton)findViewById(R.id.btn_on);
        btn_stop = (ImageButton)findViewById(R.id.btn_stop);
        btn_off = (ImageButton)findViewById(R.id.btn_off);

        btn_on.setOnClickListener(this);
        btn_stop.setOnClickListener(this);
        btn_off.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the bar shows deviceName as it is at that moment; an empty name
        // leaves the bar's current title in place.
        if(!StringUtil.isEmpty(deviceName)){
            navigationBar.setCenterTitleText(deviceName);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // The popup is dismissed first so it does not stay open behind the activity started
            // next.
            case R.id.settingsTextView:
                if (popupWindow!=null &&
                        popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                //跳转到Setting
                intent = new Intent(this, BaseDeviceSettingActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
            case R.id.shareTextView:
                if (popupWindow!=null &&
                        popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // 跳转到定时/倒计时界面
                intent = new Intent(this, TimingCountdownActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
            default:
                break;
        }
        // A second switch handles the control buttons. Each view id matches at most one case
        // across both switches, so each click does exactly one thing.
        switch (view.getId()) {
            case R.id.btn_on:
                controlDevice(RfControlValue1.RF_OPEN);
                break;
            case R.id.btn_stop:
                controlDevice(RfControlValue1.RF_STOP);
                break;
            case R.id.btn_off:
                controlDevice(RfControlValue1.RF_CLOSE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBarRightClick(View rightView) {
        super.onBarRightClick(rightView);
    }


    /**
     * Three early exits run in order: no network shows a toast, a fast double click is dropped,
     * and a null device sends nothing. Only after all three pass is the command sent, with the
     * four trailing numeric arguments fixed at 0.
     */
    private void controlDevice(int cmd) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(mContext.getString(R.string.net_not_connect));
            return;
        }
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if(null == device){
            return ;
        }
        DeviceApi.controlDevice(userName,
                uid,
                deviceId,
                "rf control",
                cmd,
                0,
                0,
                0,
                0, new BaseResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent event) {
                        // A result of 0 counts as success and shows nothing; any other code is
                        // passed to toastError.
                        if (event.getResult() != 0) {
                            ToastUtil.toastError(event.getResult());
                        }
                    }
                });
    }

}
