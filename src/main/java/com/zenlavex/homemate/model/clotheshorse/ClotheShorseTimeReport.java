/*
 * Distributes clothes-rack countdown time reports from the event bus to registered listeners
 * through one shared instance. The first getInstance call builds the instance, whose constructor
 * subscribes it to events; each ClotheShorseTimeReportEvent then passes its time data to every
 * listener in the set. Registering, unregistering and delivery all lock on the instance.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnClotheShorseTimeReportListener;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseTimeReportEvent;
import com.zenlavex.homemate.model.BaseAppToGatewayOrServer;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ClotheShorseTimeReport extends BaseAppToGatewayOrServer {
    private static final String TAG = ClotheShorseTimeReport.class
            .getSimpleName();

    /**
     * Holds the single instance; it is set once by initClotheShorseTimeReport and never cleared
     * here.
     */
    private static ClotheShorseTimeReport sClotheShorseStatusReport;

    /**
     * As a HashSet it keeps one copy of an equal listener registered twice; register accepts null,
     * which delivery skips, while unregister with null does nothing.
     */
    private Set<OnClotheShorseTimeReportListener> mClotheShorseTimeReportListeners = new HashSet<>();

    private ClotheShorseTimeReport(Context context) {
        // Construction fails only when both the argument and the inherited mContext are null;
        // otherwise a null argument keeps the existing context.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call resetContext(Context context) first.");
        }
        if (context != null) {
            mContext = context;
        }
        registerEvent(this);
    }

    public static ClotheShorseTimeReport getInstance(Context context) {
        return getObj(context);
    }

    private static ClotheShorseTimeReport getObj(Context context) {
        // Only the first calls reach the synchronized initializer, which rechecks so just one
        // instance is built; context arguments after that have no effect.
        if (sClotheShorseStatusReport == null) {
            initClotheShorseTimeReport(context);
        }
        return sClotheShorseStatusReport;
    }

    private static synchronized void initClotheShorseTimeReport(Context context) {
        if (sClotheShorseStatusReport == null) {
            sClotheShorseStatusReport = new ClotheShorseTimeReport(context);
        }
    }

    public void registerClotheShorseTimeReport(OnClotheShorseTimeReportListener clotheShorseTimeReportListener) {
        LogUtil.d(TAG, "registerClotheShorseTimeReport()-listener:" + clotheShorseTimeReportListener);
        synchronized (this) {
            mClotheShorseTimeReportListeners.add(clotheShorseTimeReportListener);
        }
    }

    public void unregisterClotheShorseTimeReport(OnClotheShorseTimeReportListener clotheShorseTimeReportListener) {
        if (clotheShorseTimeReportListener != null) {
            synchronized (this) {
                mClotheShorseTimeReportListeners.remove(clotheShorseTimeReportListener);
            }
        }
    }

    public final void onEventMainThread(ClotheShorseTimeReportEvent event) {
        String uid = event.getClotheShorseTime().getUid();
        // Reports carrying an empty uid are dropped before any listener is called.
        if (!StringUtil.isEmpty(uid)) {
            // Callbacks run while holding this lock over a copy of the set, so a listener may
            // register or unregister from inside one; the change applies from the next report.
            synchronized (this) {
                LogUtil.d(TAG, "onEventMainThread()-mClotheShorseTimeReportListeners:" + mClotheShorseTimeReportListeners);
                for (Iterator<OnClotheShorseTimeReportListener> iteratorSensorReportListener = new HashSet<>(mClotheShorseTimeReportListeners).iterator(); iteratorSensorReportListener.hasNext(); ) {
                    OnClotheShorseTimeReportListener statusReportListener = iteratorSensorReportListener.next();
                    if (statusReportListener != null) {
                        statusReportListener.onClotheShorseTimeReport(event.getClotheShorseTime());
                    }
                }
            }
        }
    }
}
