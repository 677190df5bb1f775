/*
 * Shows a light sensor's current level on a bar and hosts a Chart24DataFragment for its history
 * chart. onCreate loads the stored device status. Each onResume sets the title, updates the bar
 * and installs a fresh chart fragment. Property reports for this device update the bar, with
 * values capped at 1000. The fragment's refresh callbacks drive a Handler that shows the
 * navigation bar's progress only after one second and cancels it on dismissal, so fast responses
 * never show it. The right bar button opens the device settings screen.
 */
package com.zenlavex.homemate.device.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.manage.BaseDeviceSettingActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ThreeLevelView;

public class LightSensorActivity extends BaseControlActivity implements View.OnClickListener, Chart24DataFragment.OnRefreshListener {
    private static final String TAG = "TemperatureAndHumidityActivity";
    private NavigationBar navigationBar;
    private ThreeLevelView levelBar;
    private DeviceStatus deviceStatus;
    private DeviceStatusDao deviceStatusDao;

    /**
     * Message codes handled by the handler below: show or dismiss the navigation bar's loading
     * progress.
     */
    private int SHOW_LOADING_WHAT = 1;
    private int DISMISS_LOADING_WHAT = 2;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_LOADING_WHAT) {
                if (navigationBar != null) {
                    navigationBar.showLoadProgressBar();
                }
            } else if (msg.what == DISMISS_LOADING_WHAT) {
                // Dropping a still-pending show message means a response within one second never
                // shows the progress at all.
                removeMessages(SHOW_LOADING_WHAT);
                if (navigationBar != null) {
                    navigationBar.cancelLoadProgressBar();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_sensor);

        deviceStatusDao = new DeviceStatusDao();
        deviceStatus = new DeviceStatusDao().selDeviceStatus(deviceId);
        findViews();
    }

    private void findViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        levelBar = (ThreeLevelView) findViewById(R.id.levelBar);
    }

    private void initViewData() {
        if (deviceStatus != null) {
            int value = deviceStatus.getValue1();
            // Caps the bar value, e.g. 1500 is shown as 1000.
            if (value > 1000) {
                value = 1000;
            }
            levelBar.setProgress(value);
        }

        // Each onResume replaces the chart with a new fragment, which reloads local data and
        // starts a new server query.
        Chart24DataFragment chart24DataFragment = new Chart24DataFragment();
        if (chart24DataFragment != null) {
            chart24DataFragment.setOnRefreshListener(this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", device);
            // Data type 5, the same value the fragment uses as its default.
            bundle.putInt("dataType", 5);
            chart24DataFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.chart_container, chart24DataFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            deviceName = device.getDeviceName();
            navigationBar.setCenterTitleText(deviceName);
        }
        initViewData();
    }

    @Override
    public void onBarRightClick(View rightButton) {
        Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    @Override
    public void onPropertyReport(String deviceId, int statsType, int value1, int value2, int value3, int value4, int alarmType, PayloadData payloadData) {
        // Reports that arrive while the activity is finishing or destroyed are dropped.
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Only reports for this activity's device are applied; value1 is capped the same way as in
        // initViewData.
        if (device != null && device.getDeviceId().equals(deviceId)) {
            deviceStatus = new DeviceStatusDao().selDeviceStatus(deviceId);
            if (value1 > 1000) {
                value1 = 1000;
            }

            levelBar.setProgress(value1);
            deviceStatusDao.updDeviceStatus(deviceStatus);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clears pending show and dismiss messages so none run after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onShowFreshing(boolean isShow) {
        if (isShow) {
            // Delayed by 1000 ms so that a quick dismiss can cancel it first.
            handler.sendEmptyMessageDelayed(SHOW_LOADING_WHAT, 1000);
        } else {
            handler.sendEmptyMessage(DISMISS_LOADING_WHAT);
        }
    }
}
