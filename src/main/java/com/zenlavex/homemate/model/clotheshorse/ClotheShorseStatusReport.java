/*
 * Keeps one process-wide hub that receives clothes-rack status report events from the event bus
 * and passes each report's status to every registered listener. The first getInstance call creates
 * the instance, and its constructor registers it for events, so reports are delivered from then
 * on. Listeners are added and removed under the instance lock, which the delivery loop also holds.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnClotheShorseStatusReportListener;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseStatusReportEvent;
import com.zenlavex.homemate.model.BaseAppToGatewayOrServer;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ClotheShorseStatusReport extends BaseAppToGatewayOrServer {

    private static final String TAG = ClotheShorseStatusReport.class
            .getSimpleName();

    private static ClotheShorseStatusReport sClotheShorseStatusReport;

    /**
     * A HashSet, so a listener registered twice is stored and called once; a null listener may be
     * added but is skipped on delivery.
     */
    private Set<OnClotheShorseStatusReportListener> mClotheShorseStatusReportListeners = new HashSet<>();

    private ClotheShorseStatusReport(Context context) {
        // mContext is inherited; a null argument is accepted only when mContext is already set,
        // and that existing context is then kept.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call resetContext(Context context) first.");
        }
        if (context != null) {
            mContext = context;
        }
        registerEvent(this);
    }

    public static ClotheShorseStatusReport getInstance(Context context) {
        // Once the instance exists the context argument is ignored, so a later call cannot replace
        // the context.
        return getObj(context);
    }

    private static ClotheShorseStatusReport getObj(Context context) {
        // The unsynchronized check avoids locking after creation; initClotheShorseStatusReport
        // checks again under the class lock so two first callers still build only one instance.
        if (sClotheShorseStatusReport == null) {
            initClotheShorseStatusReport(context);
        }
        return sClotheShorseStatusReport;
    }

    private static synchronized void initClotheShorseStatusReport(Context context) {
        if (sClotheShorseStatusReport == null) {
            sClotheShorseStatusReport = new ClotheShorseStatusReport(context);
        }
    }

    public void registerClotheShorseStatusReport(OnClotheShorseStatusReportListener clotheShorseStatusReportListener) {
        LogUtil.d(TAG, "registerClotheShorseStatusReport()-listener:" + clotheShorseStatusReportListener);
        synchronized (this) {
            mClotheShorseStatusReportListeners.add(clotheShorseStatusReportListener);
        }
    }

    public void unregisterClotheShorseStatusReport(OnClotheShorseStatusReportListener clotheShorseStatusReportListener) {
        if (clotheShorseStatusReportListener != null) {
            synchronized (this) {
                mClotheShorseStatusReportListeners.remove(clotheShorseStatusReportListener);
            }
        }
    }

    public final void onEventMainThread(ClotheShorseStatusReportEvent event
    ) {
        String uid = event.getClotheShorseStatus().getUid();
        // A report whose status has an empty uid reaches no listener.
        if (!StringUtil.isEmpty(uid)) {
            // A copy of the set is iterated under this lock, so a listener may register or
            // unregister from inside its callback; the change applies from the next report.
            synchronized (this) {
                LogUtil.d(TAG, "onEventMainThread()-mClotheShorseStatusReportListeners:" + mClotheShorseStatusReportListeners);
                for (Iterator<OnClotheShorseStatusReportListener> iteratorSensorReportListener = new HashSet<>(mClotheShorseStatusReportListeners).iterator(); iteratorSensorReportListener.hasNext(); ) {
                    OnClotheShorseStatusReportListener statusReportListener = iteratorSensorReportListener.next();
                    if (statusReportListener != null) {
                        statusReportListener.onClotheShorseStatusReport(event.getClotheShorseStatus());
                    }
                }
            }
        }
    }
}
