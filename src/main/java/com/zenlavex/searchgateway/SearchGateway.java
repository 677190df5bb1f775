/*
 * Finds gateways on the local network by running a UDP search and an mDNS search together and
 * merging their reports by uid. Each newly seen gateway goes at once to the per-gateway onSearch
 * hook. The merged list goes to the abstract list onSearch only after both searches report final
 * results. Two volatile flags track which search has finished; the final-result callback that sees
 * the other flag already set delivers the list and then stops the search, clearing all collected
 * state.
 */
package com.zenlavex.searchgateway;

import android.content.Context;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.mdns.MDNS;
import com.zenlavex.searchgateway.udp.UdpSearchGateway;
import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HStringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SearchGateway implements UdpSearchGateway.OnUdpSearchGatewayListener, MDNS.OnMDNSListener {
    private static final String TAG = SearchGateway.class.getSimpleName();
    private Context mContext;
    private MDNS mMDNS;
    private UdpSearchGateway mUdpSearchGateway;
    /**
     * Merged results keyed by gateway uid; addGateway decides whether a later report for the same
     * uid replaces the stored one.
     */
    private ConcurrentHashMap<String, GatewayInfo> mGatewayInfos = new ConcurrentHashMap<>();
    private String oemSource;

    public SearchGateway(Context context) {
        mContext = context;
        mMDNS = new MDNS();
        mUdpSearchGateway = new UdpSearchGateway(context);
        // Read once here; when it equals russiaSource, only gateways whose model is russiaHubModel
        // are reported or kept.
        oemSource = context.getResources().getString(R.string.oemSource);
    }

    public void search() {
        HLogUtil.d(TAG, "search()-Start to search gateways.");
        // Both flags must be false before the searches start, otherwise the first search to finish
        // would deliver the list without waiting for the other.
        setUdpSearchFinish(false);
        setMDNSFinish(false);
        new Thread() {
            @Override
            public void run() {
                // Stops any previous search and empties the merged map and reported-uid set, so
                // results from an earlier run do not carry over.
                stopSearch();
                try {
                    mUdpSearchGateway.search(SearchGateway.this);
                    sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so mDNS still starts when the 50 ms pause after launching
                    // the UDP search is interrupted.
                    mMDNS.start(mContext, SearchGateway.this);
                }
            }
        }.start();
    }

    public void stopSearch() {
        HLogUtil.d(TAG, "stopSearch()-Stop search gateways.");
        mMDNS.stop();
        mUdpSearchGateway.stop();
        mGatewayInfos.clear();
        synchronized (this) {
            mCallbackedUids.clear();
        }
    }

    /**
     * Reset in search() and set by the matching final-result callback; the merged list is
     * delivered only once both are true.
     */
    private volatile boolean isUdpSearchFinish;
    private volatile boolean isMDNSFinish;

    public synchronized boolean isUdpSearchFinish() {
        return isUdpSearchFinish;
    }

    public synchronized void setUdpSearchFinish(boolean isUdpSearchFinish) {
        this.isUdpSearchFinish = isUdpSearchFinish;
    }

    public synchronized boolean isMDNSFinish() {
        return isMDNSFinish;
    }

    private synchronized void setMDNSFinish(boolean isMDNSFinish) {
        this.isMDNSFinish = isMDNSFinish;
    }

    /**
     * Receives the merged gateways after both searches have reported; it runs on the thread that
     * delivered the second result, and the search is stopped right after.
     */
    public abstract void onSearch(List<GatewayInfo> gatewayInfos);

    @Override
    public final void onMDNSFound(GatewayInfo gatewayInfo) {
        HLogUtil.d(TAG, "onMDNSFound()-gatewayInfo:" + gatewayInfo);
        processGatewayInfo(gatewayInfo);
    }

    @Override
    public final void onMDNSFinish(List<GatewayInfo> gatewayInfos) {
        // The flag is set before the UDP flag is checked, so when both final callbacks run close
        // together at least one of them sees the other finished.
        setMDNSFinish(true);
        HLogUtil.i(TAG, "onMDNSFinish()-gatewayInfos:" + gatewayInfos);
        addGateways(gatewayInfos);
        if (isUdpSearchFinish()) {
            callbacks(0);
        }
    }

    @Override
    public final void onUdpSearch(GatewayInfo gatewayInfo) {
        HLogUtil.d(TAG, "onUdpSearch()-gatewayInfo:" + gatewayInfo);
        processGatewayInfo(gatewayInfo);
    }

    @Override
    public final void onUdpSearchGatewayResult(List<GatewayInfo> gatewayInfos) {
        setUdpSearchFinish(true);
        HLogUtil.i(TAG, "onUdpSearchGatewayResult()-gatewayInfos:" + gatewayInfos);
        addGateways(gatewayInfos);
        if (isMDNSFinish()) {
            callbacks(0);
        } else {
            HLogUtil.w(TAG, "onUdpSearchGatewayResult()-Waitting for mdns finish.");
        }
    }

    /**
     * Uids already passed to the per-gateway onSearch during this run; guarded by this object's
     * lock and cleared by stopSearch.
     */
    private HashSet<String> mCallbackedUids = new HashSet<>();

    private void processGatewayInfo(GatewayInfo gatewayInfo) {
        synchronized (this) {
            // Holding the lock keeps the check, the add to mCallbackedUids and the callback
            // together, so a uid found by UDP and mDNS at the same moment is reported only once
            // per run.
            if (oemSource.equals(russiaSource)) {
                if (gatewayInfo != null && !HStringUtil.isEmpty(gatewayInfo.uid) && russiaHubModel.equals(gatewayInfo.model)) {
                    String uid = gatewayInfo.uid;
                    if (!mCallbackedUids.contains(uid)) {
                        mCallbackedUids.add(uid);
                        addGateway(gatewayInfo);
                        callback(gatewayInfo);
                    }
                }
            } else {
                if (gatewayInfo != null && !HStringUtil.isEmpty(gatewayInfo.uid)) {
                    String uid = gatewayInfo.uid;
                    if (!mCallbackedUids.contains(uid)) {
                        mCallbackedUids.add(uid);
                        addGateway(gatewayInfo);
                        callback(gatewayInfo);
                    }
                }
            }

        }
    }

    private void addGateways(List<GatewayInfo> gatewayInfos) {
        if (gatewayInfos != null && !gatewayInfos.isEmpty()) {
            for (GatewayInfo gatewayInfo : gatewayInfos) {
                addGateway(gatewayInfo);
            }
        }
    }

    private String russiaHubModel = "Hub010";
    private String russiaSource = "OEM_HOMMYN";

    private void addGateway(GatewayInfo gatewayInfo) {
        if (oemSource.equals(russiaSource)) {
            if (gatewayInfo != null && !HStringUtil.isEmpty(gatewayInfo.uid)) {
                String uid = gatewayInfo.uid;
                if (!HStringUtil.isEmpty(gatewayInfo.model) && gatewayInfo.model.equals(russiaHubModel)) {
                    mGatewayInfos.put(uid, gatewayInfo);
                }
            }
        } else {
            if (gatewayInfo != null && !HStringUtil.isEmpty(gatewayInfo.uid)) {
                String uid = gatewayInfo.uid;
                // A record with a model replaces the stored one, while a record without a model is
                // stored only for a new uid. Example: uid A reported with model X and later
                // without a model keeps the X record.
                if (!HStringUtil.isEmpty(gatewayInfo.model)) {
                    mGatewayInfos.put(uid, gatewayInfo);
                } else if (!mGatewayInfos.containsKey(uid)) {
                    mGatewayInfos.put(uid, gatewayInfo);
                }
            }
        }
    }

    private void callbacks(int result) {
        // The values are copied into a new list before stopSearch clears the map, so the list
        // handed to onSearch is not emptied by that clear.
        List<GatewayInfo> foundUids = new ArrayList<>(mGatewayInfos.values());
        onSearch(foundUids);
        stopSearch();
    }

    private void callback(GatewayInfo gatewayInfo) {
        onSearch(gatewayInfo);
    }

    /**
     * Called once for each newly found gateway; subclasses may override.
     */
    protected void onSearch(GatewayInfo gatewayInfo) {
    }
}
