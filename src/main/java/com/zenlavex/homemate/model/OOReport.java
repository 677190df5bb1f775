/*
 * Holds one process-wide subscriber for on/off status reports: each OOReportEvent is acknowledged
 * to its sender with code 53 and then passed to two sets of listeners. getInstance creates the
 * instance on the first call and ignores the context on later calls, so ressetContext is the way
 * to replace it. Listeners are added and removed under the instance monitor, and the same monitor
 * is held while they are called, so registration from another thread waits for a callback pass to
 * finish. Registering a listener calls registerEvent again, while removing one leaves the
 * subscription in place.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.util.LogUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * @ClassName OOReport
 * @Description 开关报告
 */
public class OOReport extends BaseAppToGatewayOrServer {

    private static final String TAG = OOReport.class.getSimpleName();
    /**
     * Sets, so adding the same listener twice registers it only once.
     */
    private Set<OOReportListener> mListeners = new HashSet<>();
    private Set<OnDeviceOOReportListener> mDeviceOOReportListeners = new HashSet<>();
    private static OOReport sOOReport = null;

    private OOReport(Context context) {
        // Throws only when neither the argument nor an already set context is available; a null
        // argument otherwise keeps the existing context.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call getInstance(Context context) first.");
        }
        if (context != null) {
            mContext = context;
        }
        registerEvent(this);
    }

    public static OOReport getInstance(Context context) {
        return getObj(context);
    }

    public void ressetContext(Context context) {
        mContext = context;
    }

    /**
     * An unsynchronized null check comes first, then initOOReport rechecks under the class lock,
     * so concurrent first calls create only one instance.
     */
    private static OOReport getObj(Context context) {
        if (sOOReport == null) {
            initOOReport(context);
        }
        return sOOReport;
    }

    /**
     * @Description sOOReport实例初始化
     */
    private static synchronized void initOOReport(Context context) {
        if (sOOReport == null) {
            sOOReport = new OOReport(context);
        }
    }

    public void registerOOReport(OOReportListener listener) {
        if (listener != null) {
            synchronized (this) {
                mListeners.add(listener);
            }
            registerEvent(this);
        }
    }

    public void removeOOReport(OOReportListener listener) {
        if (listener != null) {
            synchronized (this) {
                mListeners.remove(listener);
            }
        }
    }

    public void registerOOReport(OnDeviceOOReportListener listener) {
        if (listener != null) {
            synchronized (this) {
                mDeviceOOReportListeners.add(listener);
            }
            registerEvent(this);
        }
    }

    public void removeOOReport(OnDeviceOOReportListener listener) {
        if (listener != null) {
            synchronized (this) {
                mDeviceOOReportListeners.remove(listener);
            }
        }
    }

    public void unregister() {
        unregisterEvent(this);
    }

    /**
     * The report is acknowledged before any listener runs, so a listener that throws does not
     * prevent the acknowledgment.
     */
    public final void onEventMainThread(OOReportEvent eventEntity) {
        LogUtil.d(TAG, "onEventMainThread()-event:" + eventEntity);
        int serial = eventEntity.getSerial();
        String uid = eventEntity.getUid();
        returnResult(uid, 53, serial, 0);
        callBack(uid, eventEntity.getDeviceId(), eventEntity.getOoStatus());
    }

    /**
     * The device id is passed as the mac argument of OOReportListener.onOOReport.
     */
    private void callBack(String uid, String deviceId, int status) {
        synchronized (this) {
            for (OOReportListener ooReportListener : mListeners) {
                if (ooReportListener != null) {
                    ooReportListener.onOOReport(uid, deviceId, status);
                }
            }
            Iterator<OnDeviceOOReportListener> iterator = mDeviceOOReportListeners.iterator();
            while (iterator.hasNext()) {
                OnDeviceOOReportListener listener = iterator.next();
                if (listener != null) {
                    listener.onDeviceOOReport(uid, deviceId, status);
                }
            }
        }
    }

    /**
     * @ClassName OOReportListener
     * @Description 开关变化监听
     */
    public interface OOReportListener {
        void onOOReport(String eventUid, String mac, int status);
    }

    /**
     * @ClassName OnDeviceOOReportListener
     * @Description 开关变化监听
     */
    public interface OnDeviceOOReportListener {
        void onDeviceOOReport(String eventUid, String deviceId, int status);
    }
}
