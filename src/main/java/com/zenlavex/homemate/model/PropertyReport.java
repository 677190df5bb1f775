/*
 * Sends each property report event to two sets of listeners. The older callback gets the report's
 * fields as separate arguments; the newer one gets the device, its status and the payload. One
 * instance is created lazily and registers itself for events when it is built. Listeners are added
 * and removed under the instance lock, and HashSet keeps each listener only once.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnNewPropertyReportListener;
import com.zenlavex.homemate.api.listener.OnPropertyReportListener;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PropertyReport extends BaseAppToGatewayOrServer {

    private static final String TAG = PropertyReport.class.getSimpleName();
    private static PropertyReport sPropertyReport;
    /**
     * PropertyReport监听者
     */
    private Set<OnPropertyReportListener> mPropertyReportListeners = new HashSet<>();

    /**
     * 新属性上报监听者
     */
    private Set<OnNewPropertyReportListener> mNewPropertyReportListeners = new HashSet<>();

    /**
     * The context is needed only on first creation. A null context is accepted if the inherited
     * mContext is already set; otherwise construction throws.
     */
    private PropertyReport(Context context) {
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call resetContext(Context context) first.");
        }
        if (context != null) {
            mContext = context;
        }
        registerEvent(this);
    }

    public static PropertyReport getInstance(Context context) {
        return getObj(context);
    }

    /**
     * The first check is made without a lock, and initPropertyReport checks again under the class
     * lock, so concurrent first calls still create one instance. A context passed after that is
     * ignored.
     */
    private static PropertyReport getObj(Context context) {
        if (sPropertyReport == null) {
            initPropertyReport(context);
        }
        return sPropertyReport;
    }

    private synchronized static void initPropertyReport(Context context) {
        if (sPropertyReport == null) {
            sPropertyReport = new PropertyReport(context);
        }
    }

    /*------------------------监听相关-----------------------*/

    public void registerPropertyReport(OnPropertyReportListener listener) {
        // This method does not reject null; a null entry is skipped when events are dispatched.
        LogUtil.d(TAG, "registerPropertyReport()-listener:" + listener);
        synchronized (this) {
            mPropertyReportListeners.add(listener);
        }
    }

    /**
     * Null is ignored, and removing a listener that is not in the set has no effect.
     */
    public void unregisterPropertyReport(OnPropertyReportListener listener) {
        if (listener != null) {
            synchronized (this) {
                mPropertyReportListeners.remove(listener);
            }
        }
    }

    public void registerNewPropertyReport(OnNewPropertyReportListener listener) {
        LogUtil.d(TAG, "registerNewPropertyReport()-listener:" + listener);
        if (listener != null) {
            synchronized (this) {
                mNewPropertyReportListeners.add(listener);
            }
        }
    }

    public void unregisterNewPropertyReport(OnNewPropertyReportListener listener) {
        if (listener != null) {
            synchronized (this) {
                mNewPropertyReportListeners.remove(listener);
            }
        }
    }


    /**
     * 属性上报回调，分发给所有监听者。在主线程执行。
     */
    public final void onEventMainThread(PropertyReportEvent event) {
        String uid = event.getUid();
        // A report with an empty uid reaches no listener.
        if (!StringUtil.isEmpty(uid)) {
            String deviceId = event.getDeviceId();
            // Copies of the sets are iterated under this lock, so a listener may register or
            // unregister from inside its callback; the change applies from the next event.
            synchronized (this) {
                // All old-style listeners are called before any new-style listener for the same
                // event.
                for (Iterator<OnPropertyReportListener> iterator = new HashSet<>(mPropertyReportListeners).iterator(); iterator.hasNext(); ) {
                    OnPropertyReportListener listener = iterator.next();
                    if (listener != null) {
                        listener.onPropertyReport(uid, deviceId, event.getDeviceType(),
                                event.getAppDeviceId(), event.getStatusType(),
                                event.getValue1(), event.getValue2(),
                                event.getValue3(), event.getValue4(),
                                event.getAlarmType(), event.getPayloadData());
                    }
                }
                for (Iterator<OnNewPropertyReportListener> iterator = new HashSet<>(mNewPropertyReportListeners).iterator(); iterator.hasNext(); ) {
                    OnNewPropertyReportListener listener = iterator.next();
                    if (listener != null) {
                        listener.onNewPropertyReport(event.getDevice(), event.getDeviceStatus(), event.getPayloadData());
                    }
                }
            }
        }
    }
}
