/*
 * Property report callback that hands over whole Device and DeviceStatus objects together with the
 * PayloadData.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;

/**
 * 设备属性上报回调，带设备和状态.
 */
public interface OnNewPropertyReportListener {
    void onNewPropertyReport(Device device, DeviceStatus deviceStatus, PayloadData payloadData);
}
