/*
 * Receives device-deleted reports as DeviceDeletedReportEvent on the main thread, answers each one
 * through returnResult, then passes its uid and device id to every registered
 * OnDeviceDeletedListener. One shared instance holds the listener set. Each call to
 * addDeviceDeletedListener calls registerEvent(this), and stopAcceptDeviceDeletedReport
 * unregisters and drops all listeners.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.api.listener.OnDeviceDeletedListener;
import com.zenlavex.homemate.model.BaseAppToGatewayOrServer;

import java.util.Iterator;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 设备删除事件上报
 */
public class DeviceDeletedReport extends BaseAppToGatewayOrServer {

    private static DeviceDeletedReport ourInstance = new DeviceDeletedReport();
    /**
     * A set, so adding the same listener object twice keeps one entry and a single remove drops
     * it.
     */
    private ConcurrentHashSet<OnDeviceDeletedListener> mOnDeviceDeletedListeners;

    public static DeviceDeletedReport getInstance() {
        return ourInstance;
    }

    private DeviceDeletedReport() {
        mOnDeviceDeletedListeners = new ConcurrentHashSet<>();
    }

    public void addDeviceDeletedListener(OnDeviceDeletedListener listener) {
        // registerEvent runs on every call, before the null check, so even passing null turns
        // event delivery on.
        registerEvent(this);
        if (listener != null) {
            mOnDeviceDeletedListeners.add(listener);
        }
    }

    public void removeDeviceDeletedListener(OnDeviceDeletedListener listener) {
        if (listener != null) {
            mOnDeviceDeletedListeners.remove(listener);
        }
    }

    public void stopAcceptDeviceDeletedReport() {
        // Unregistering comes first, so no further event reaches callback while the set is being
        // cleared.
        unregisterEvent(this);
        mOnDeviceDeletedListeners.clear();
    }

    private void callback(String uid, String deviceId) {
        if (mOnDeviceDeletedListeners != null && !mOnDeviceDeletedListeners.isEmpty()) {
            Iterator<OnDeviceDeletedListener> iterator = mOnDeviceDeletedListeners.iterator();
            while (iterator.hasNext()) {
                OnDeviceDeletedListener listener = iterator.next();
                if (listener != null) {
                    listener.onDeviceDeleted(uid, deviceId);
                }
            }
        }
    }

    /**
     * 主线程上报
     *
     * @param deviceDeletedReportEvent DeviceDeletedReportEvent
     */
    public final void onEventMainThread(DeviceDeletedReportEvent deviceDeletedReportEvent) {
        // returnResult gets the event's uid and serial and a result of 0 before any listener is
        // told, so the reply does not wait on listener code.
        returnResult(deviceDeletedReportEvent.getUid(), 162, deviceDeletedReportEvent.getSerial(), 0);
        callback(deviceDeletedReportEvent.getUid(), deviceDeletedReportEvent.getDeviceId());
    }

}
