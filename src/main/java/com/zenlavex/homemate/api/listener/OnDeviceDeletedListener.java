/*
 * Callback naming the uid and device ID of a deleted device.
 */
package com.zenlavex.homemate.api.listener;

/**
 * 设备被删除上报回调.
 */
public interface OnDeviceDeletedListener {
    void onDeviceDeleted(String uid, String deviceId);
}
