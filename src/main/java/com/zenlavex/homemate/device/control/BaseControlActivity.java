/*
 * Base for device control screens. onCreate reads the "device" extra and copies its id, uid and
 * name into fields; these stay null when the extra is missing or is not a Device. It then
 * registers a property-report listener, a device-deleted listener and, if possible, EventBus, and
 * onDestroy undoes all three. Every property report is passed to the overridable onPropertyReport
 * without uid, device type or appDeviceId, so subclasses filter by deviceId themselves. A click on
 * the right of the bar shows a popup menu whose items send their clicks to the activity's onClick.
 */
package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.listener.OnDeviceDeletedListener;
import com.zenlavex.homemate.api.listener.OnPropertyReportListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.device.DeviceDeletedReport;
import com.zenlavex.homemate.util.LogUtil;

import java.io.Serializable;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * 设备控制界面的基类：传入的"device"，设备的属性上报，标题栏右边的菜单（设置、定时）。
 */
public class BaseControlActivity extends BaseActivity {
    private static final String TAG = BaseControlActivity.class.getSimpleName();
    protected Device device;
    protected String deviceId;
    protected String uid;
    protected String deviceName;
    /**
     * 标题栏右边的菜单，菜单项settingsTextView、shareTextView的点击交给onClick
     */
    protected PopupWindow popupWindow;
    /**
     * 为true时，设备被删除后关闭界面
     */
    protected boolean isShouldFinish;

    /**
     * Kept in a field so that the same instance is passed with false in onDestroy to unregister
     * it.
     */
    private final OnPropertyReportListener mPropertyReportListener = new OnPropertyReportListener() {
        @Override
        public void onPropertyReport(String uid, String deviceId, int deviceType, int appDeviceId, int statusType,
                                     int value1, int value2, int value3, int value4, int alarmType, PayloadData payloadData) {
            // Nothing is filtered here; reports from every device reach the subclass.
            BaseControlActivity.this.onPropertyReport(deviceId, statusType, value1, value2, value3, value4, alarmType, payloadData);
        }
    };

    private final OnDeviceDeletedListener mDeviceDeletedListener = new OnDeviceDeletedListener() {
        @Override
        public void onDeviceDeleted(String uid, String deletedDeviceId) {
            // The screen closes only when the subclass has set isShouldFinish and the deleted id
            // matches; with no Device passed in, deviceId is null and it never closes.
            if (isShouldFinish && deviceId != null && deviceId.equals(deletedDeviceId)) {
                LogUtil.d(TAG, "onDeviceDeleted()-" + deletedDeviceId);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable serializable = getIntent().getSerializableExtra("device");
        if (serializable instanceof Device) {
            device = (Device) serializable;
            deviceId = device.getDeviceId();
            uid = device.getUid();
            deviceName = device.getDeviceName();
        }
        DeviceApi.devicePropertyReport(mPropertyReportListener, true);
        DeviceDeletedReport.getInstance().addDeviceDeletedListener(mDeviceDeletedListener);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // 子类没有onEvent方法
        }
    }

    /**
     * 设备的属性上报，在主线程执行
     */
    public void onPropertyReport(String deviceId, int statusType, int value1, int value2, int value3, int value4,
                                 int alarmType, PayloadData payloadData) {
    }

    @Override
    public void onBarRightClick(View rightView) {
        // The menu is built on the first click and reused afterwards.
        if (popupWindow == null) {
            View menu = LayoutInflater.from(this).inflate(R.layout.popup_device_control_menu, null);
            menu.findViewById(R.id.settingsTextView).setOnClickListener(this);
            menu.findViewById(R.id.shareTextView).setOnClickListener(this);
            popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        popupWindow.showAsDropDown(rightView);
    }

    @Override
    protected void onDestroy() {
        DeviceApi.devicePropertyReport(mPropertyReportListener, false);
        DeviceDeletedReport.getInstance().removeDeviceDeletedListener(mDeviceDeletedListener);
        EventBus.getDefault().unregister(this);
        // A popup still showing is dismissed so it does not outlive the activity's window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }
}
