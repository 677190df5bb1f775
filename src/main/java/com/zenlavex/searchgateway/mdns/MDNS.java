/*
 * Runs at most one gateway search at a time on top of MDNSPhone and passes its results to any
 * number of registered listeners. start() adds the listener and then, under the shared LOCK,
 * either joins a search already running or marks one as running, builds a fresh MDNSPhone and
 * starts it. Each gateway found is passed to every listener. The finish callback clears the
 * running flag, delivers the full list and then drops all listeners, so each listener is used for
 * one search only. stop() cancels the phone task and drops all listeners without delivering a
 * finish.
 */
package com.zenlavex.searchgateway.mdns;

import android.content.Context;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.mdns.phone.MDNSPhone;
import com.zenlavex.searchgateway.util.HLogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 局域网搜索服务类
 */
public class MDNS {
    // 最大局域网MDNS搜索次数
    private static final int MDNS_MAX_COUNT = 1;
    // 手机MDNS操作类
    private MDNSPhone mdnsPhone;
    /**
     * The map is used as a concurrent set: key and value are the same listener, so adding one
     * twice keeps a single entry and it is notified once per event.
     */
    private volatile ConcurrentHashMap<OnMDNSListener, OnMDNSListener> onMDNSListeners = new ConcurrentHashMap<>();
    /**
     * Static lock shared by every MDNS instance. It guards the searching flag and all changes to
     * the listener map.
     */
    private static final String LOCK = "mDNSLock";
    private Context mContext;
    private static final String TAG = MDNS.class.getSimpleName();
    /**
     * True from start() until the phone finish is delivered or stop() runs. A start() made while
     * it is true only adds its listener.
     */
    private volatile boolean isMDNSSearching = false;
    private volatile int mMDNSCount = 0;

    public void start(Context context, OnMDNSListener onMDNSListener) {
        HLogUtil.d(TAG, "start()-Start MDNS.onMDNSListener:" + onMDNSListener);
        // The check comes before any state change, so a null listener leaves a running search
        // untouched.
        if (onMDNSListener == null) {
            throw new NullPointerException("onMDNSListener is null");
        }
        // The listener is added before the running check, so a caller that finds a search already
        // in progress still gets that search's found and finish events.
        setOnMDNSListener(onMDNSListener);
        synchronized (LOCK) {
            if (isMDNSSearching) {
                HLogUtil.w(TAG, "start()-已经有mDNS在运行");
                return;
            } else {
                isMDNSSearching = true;
            }
        }
        mMDNSCount = 0;
        mContext = context;
        doMDNS();
    }

    /**
     * Each pass builds a new MDNSPhone and overwrites the reference, so stop() can only reach the
     * most recent one.
     */
    private void doMDNS() {
        mMDNSCount++;
        initPhoneMDNS();
        mdnsPhone.startMDNSTask();
    }

    /**
     * 停止搜索<br/>
     * 清空监听器<br/>
     */
    public void stop() {
        // mdnsPhone is null until the first start(), so calling stop() before that only resets the
        // flag and the listeners.
        if (mdnsPhone != null) {
            mdnsPhone.stopMDNSTask();
        }
        synchronized (LOCK) {
            isMDNSSearching = false;
            if (onMDNSListeners != null) {
                onMDNSListeners.clear();
            }
        }
    }

    /**
     * 注销监听器并停止搜索<br/>
     */
    public void stop(OnMDNSListener onMDNSListener) {
        // stop() below clears every listener, so the listeners of other callers are dropped as
        // well, not just this one.
        removeListener(onMDNSListener);
        stop();
    }

    /**
     * 初始化手机MDNS
     */
    private void initPhoneMDNS() {
        mdnsPhone = new MDNSPhone(mContext);
        // Both callbacks arrive on the main looper thread, because MDNSPhone delivers them through
        // a Handler built on context.getMainLooper().
        mdnsPhone.setOnPhoneMDNSListener(new MDNSPhone.OnPhoneMDNSListener() {

            @Override
            public void onFound(GatewayInfo gatewayInfo) {
                callBack(gatewayInfo);
            }

            @Override
            public void onMDNSFinish(List<GatewayInfo> gatewayInfos) {
                HLogUtil.i(TAG, "onMDNSFinish(phone)-gatewayInfos:" + gatewayInfos
                        + ",isMDNSSearching:" + isMDNSSearching);
                // If stop() ran before the finish arrived, the results are logged and discarded,
                // and the listeners, already cleared, hear nothing.
                if (isMDNSSearching) {
                    callBacks(gatewayInfos);
                } else {
                    HLogUtil.w(TAG, "onMDNSFinish(phone)-MDNS has been finish.");
                }
            }
        });
    }

    private void callBack(GatewayInfo gatewayInfo) {
        synchronized (LOCK) {
            // LOCK keeps setOnMDNSListener and removeListener on other threads from changing the
            // map mid-loop. A listener that removes itself from inside the callback re-enters the
            // lock on the same thread, and ConcurrentHashMap iteration tolerates that.
            Iterator iterator = onMDNSListeners.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                OnMDNSListener onMDNSListener = (OnMDNSListener) entry.getValue();
                if (onMDNSListener != null) {
                    onMDNSListener.onMDNSFound(gatewayInfo);
                }
            }
        }
    }

    private void callBacks(List<GatewayInfo> gatewayInfos) {
        synchronized (LOCK) {
            HLogUtil.i(TAG, "callBacks()-MDNS finish.onMDNSListeners:" + onMDNSListeners);
            // The flag is cleared before any listener runs, so a listener that checks state or
            // calls start() sees no search as running.
            isMDNSSearching = false;
            Iterator iterator = onMDNSListeners.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                OnMDNSListener onMDNSListener = (OnMDNSListener) entry.getValue();
                if (onMDNSListener != null) {
                    onMDNSListener.onMDNSFinish(gatewayInfos);
                }
            }
            // Each listener gets exactly one finish and is then forgotten. A later search needs a
            // new start() with a listener.
            onMDNSListeners.clear();
        }
    }

    private void setOnMDNSListener(OnMDNSListener onMDNSListener) {
        synchronized (LOCK) {
            onMDNSListeners.put(onMDNSListener, onMDNSListener);
        }
    }

    public void removeListener(OnMDNSListener onMDNSListener) {
        synchronized (LOCK) {
            onMDNSListeners.remove(onMDNSListener);
        }
    }

    public interface OnMDNSListener {
        /**
         * MDNS搜索到单个网关
         *
         * @param gatewayInfo
         */
        void onMDNSFound(GatewayInfo gatewayInfo);

        /**
         * MDNS搜索结束，返回所有搜索到的网关
         *
         * @param gatewayInfos
         */
        void onMDNSFinish(List<GatewayInfo> gatewayInfos);
    }
}
