/*
 * Searches the local network for gateways over UDP. search opens the shared socket, starts a
 * NioReceiveThread on it, registers a receiver for the UDP_SEARCH_ACTION broadcast that thread
 * sends, and then runs send rounds. Each round sends a query command to several broadcast
 * addresses from a worker thread and schedules the next round 1200 ms later on a main-looper
 * Handler. Once mTotalCount rounds have started, the next tick delivers the collected gateways to
 * the listener and calls stop. Gateways found meanwhile are kept once per uid in mGatewayInfos and
 * reported one at a time as they arrive.
 */
package com.zenlavex.searchgateway.udp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.core.HCmdManage;
import com.zenlavex.searchgateway.data.GatewaySocketModeCache;
import com.zenlavex.searchgateway.data.IpCache;
import com.zenlavex.searchgateway.data.ModelCache;
import com.zenlavex.searchgateway.data.WifiInfoCache;
import com.zenlavex.searchgateway.udp.socket.NioReceiveThread;
import com.zenlavex.searchgateway.udp.socket.NioUdpSocket;
import com.zenlavex.searchgateway.util.HBroadcastUtil;
import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HNetUtil;
import com.zenlavex.searchgateway.util.HStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class UdpSearchGateway {

    private static final String TAG = UdpSearchGateway.class.getSimpleName();
    public static final String UDP_SEARCH_ACTION = "UDP_BROADCAST_SEARCH_GATEWAY";
    /**
     * 重复搜索
     */
    private static final int WHAT_RESEARCH = 1;
    /**
     * 回调
     */
    private static final int WHAT_CALLBACK = 2;

    /**
     * 重新搜索时间
     */
    private static final int TIME_RESEARCH = 1200;
    /**
     * mTotalCount is the number of send rounds and mCurCount the number already started. With a
     * total of 3, rounds begin at roughly 0, 1.2 s and 2.4 s (plus send time), and the tick after
     * the third round delivers the result.
     */
    private int mTotalCount = 1;
    private int mCurCount = 0;
    private Handler mHandler;
    private Context mContext;
    private OnUdpSearchGatewayListener mOnUdpSearchGatewayListener;
    /**
     * Keyed by gateway uid, so each gateway is reported only once per search; reset clears it.
     */
    private ConcurrentHashMap<String, GatewayInfo> mGatewayInfos = new ConcurrentHashMap<>();
    /**
     * Replaced by HCmdManage.getSerial() at the start of every search, then used in each round's
     * query command.
     */
    private int serial = 8;// serial初始值
    // 接收数据线程
    private NioReceiveThread nioReceiveThread;

    /**
     * 搜索网关
     *
     * @param context 上下文
     */
    public UdpSearchGateway(Context context) {
        this.mContext = context;

        initHandler();
    }

    public void setTotalCount(int totalCount) {
        // Zero or negative counts are clamped to 1, so a search always has at least one round.
        if (totalCount <= 0) {
            mTotalCount = 1;
        } else {
            mTotalCount = totalCount;
        }
    }

    public void search(OnUdpSearchGatewayListener onUdpSearchGatewayListener) {
        if (onUdpSearchGatewayListener == null) {
            throw new NullPointerException("OnUdpSearchGatewayListener is null");
        }
        mOnUdpSearchGatewayListener = onUdpSearchGatewayListener;
        // The old receive thread is stopped before resetUdpSocekt closes the channel it is
        // selecting on.
        if (nioReceiveThread != null) {
            nioReceiveThread.stopReceive();
        }
        NioUdpSocket.resetUdpSocekt();// 打开并且绑定端口
        nioReceiveThread = new NioReceiveThread(mContext, NioUdpSocket.getReceiveChannel());
        nioReceiveThread.start();
        HBroadcastUtil.recBroadcast(mUdpReceiver, mContext, UDP_SEARCH_ACTION);
        // State is cleared only after the receiver is registered and before the first send, so the
        // round count starts at 0 and gateways from a previous search are not carried over.
        reset();
        serial = HCmdManage.getSerial();
        doSearch();

    }

    private void doSearch() {
        // The round is counted on the calling thread before any sending, so the next WHAT_RESEARCH
        // check already includes it.
        addCount();// 有利于终止循环
        // doSearch is also called from the main-looper Handler, so the socket sends and sleeps run
        // on a new thread.
        new Thread() {

            @Override
            public void run() {
                byte[] message = HCmdManage.queryGatewayCmd(mContext, null, serial);
                if (message != null) {
                    // Targets in order: the limited broadcast address, then each address from
                    // getClientAddresses, then the device's broadcast address if it is non-empty,
                    // not already listed and not 0.0.0.0.
                    List<String> broadcastIps = new ArrayList<>();
                    broadcastIps.add(HNetUtil.LIMITED_BROADCAST);
                    List<String> ips = HNetUtil.getClientAddresses();
                    broadcastIps.addAll(ips);
                    String tIp = HNetUtil.getBroadcastIp(mContext);
                    if (!TextUtils.isEmpty(tIp) && !broadcastIps.contains(tIp)
                            && !"0.0.0.0".equals(tIp)) {
                        broadcastIps.add(tIp);
                    }
                    HLogUtil.d(TAG, "doSearch()-broadcastIps:" + broadcastIps);
                    try {
                        for (String ip : broadcastIps) {
                            // Every target gets the packet twice, 20 ms apart. With three targets,
                            // a round spends about 120 ms sleeping.
                            for (int i = 0; i < 2; i++) {
                                NioUdpSocket.sendBroadcast(mContext, message, ip);
                                Thread.sleep(20);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // If the sleeps are interrupted, the remaining sends are skipped, but the next
                    // round is still scheduled here.
                    sendSearchMessage();
                } else {
                    HLogUtil.e(TAG, "doSearch()-Could't obtain command.");
                    // Without a command no round is scheduled, and the listener gets the current,
                    // possibly empty, list right away.
                    sendCallbackMessage();
                }
            }
        }.start();


    }

    private void sendSearchMessage() {
        // Removing any pending tick first keeps at most one re-search scheduled.
        mHandler.removeMessages(WHAT_RESEARCH);
        mHandler.sendEmptyMessageDelayed(WHAT_RESEARCH, TIME_RESEARCH);
    }

    private void sendCallbackMessage() {
        // 搜索完毕，通知回调
        mHandler.removeMessages(WHAT_CALLBACK);
        mHandler.sendEmptyMessage(WHAT_CALLBACK);
    }

    private void reset() {
        mGatewayInfos.clear();
        mHandler.removeMessages(WHAT_RESEARCH);
        // Synchronized on this, the same lock used by addCount and isFinishCount, which run on
        // other threads.
        synchronized (this) {
            mCurCount = 0;
        }
    }

    public void stop() {
        if (mHandler != null) {
            // Drops both the pending re-search and the pending result, so after stop the listener
            // gets no final list unless the stop came from WHAT_CALLBACK itself.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (nioReceiveThread != null) {
            nioReceiveThread.stopReceive();
        }
        //关闭socket
        NioUdpSocket.closeSocket();
        // The shared static socket is closed before this, so the socket is gone for every user of
        // NioUdpSocket, not just this search.
        HBroadcastUtil.unregisterReceiver(mContext, mUdpReceiver);
    }

    private synchronized void addCount() {
        mCurCount++;
    }

    private synchronized boolean isFinishCount() {
        return mCurCount >= mTotalCount;
    }

    private void callback(GatewayInfo gatewayInfo) {
        if (mOnUdpSearchGatewayListener != null) {
            mOnUdpSearchGatewayListener.onUdpSearch(gatewayInfo);
        }
    }

    private void callbacks(int result) {
        if (mOnUdpSearchGatewayListener != null) {
            // The listener receives a new list copied from the map, or an empty list when nothing
            // was found.
            List<GatewayInfo> gatewayInfos = new ArrayList<>();
            if (!mGatewayInfos.isEmpty()) {
                gatewayInfos = new ArrayList<>(mGatewayInfos.values());
            }
            mOnUdpSearchGatewayListener.onUdpSearchGatewayResult(gatewayInfos);
        }
    }

    /**
     * 初始化handler
     */
    private void initHandler() {
        // Bound to the main looper, so re-search ticks, the final result and the stop after it all
        // run on the main thread.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    case WHAT_RESEARCH:
                        // Once the count is reached, this tick turns into the final result instead
                        // of another round.
                        if (isFinishCount()) {
                            sendCallbackMessage();
                        } else {
                            doSearch();
                        }
                        break;
                    case WHAT_CALLBACK:
                        // The result is delivered before stop, so the listener sees the gateways
                        // while the socket and receiver are still up.
                        callbacks(322);
                        stop();
                        break;
                }
            }
        };
    }

    /**
     * 监听搜索到所有网关的方法
     */
    public interface OnUdpSearchGatewayListener {
        /**
         * 搜索网关
         *
         * @param gatewayInfo GatewayInfo
         */
        void onUdpSearch(GatewayInfo gatewayInfo);

        /**
         * 搜索网关
         *
         * @param gatewayInfos 网关集合
         */
        void onUdpSearchGatewayResult(List<GatewayInfo> gatewayInfos);
    }

    private BroadcastReceiver mUdpReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                GatewayInfo gatewayInfo = (GatewayInfo) intent.getSerializableExtra("gatewayInfo");
                // Intents without a GatewayInfo extra or with an empty uid are ignored.
                if (gatewayInfo == null || HStringUtil.isEmpty(gatewayInfo.uid)) {
                    return;
                }
                String uid = gatewayInfo.uid;
                // Model, local socket mode, IP and current Wi-Fi SSID are cached for the uid on
                // every reply, including repeats of a known gateway.
                ModelCache.saveGatewayModel(mContext, uid, gatewayInfo.model);
                GatewaySocketModeCache.setLocal(mContext, uid);
                IpCache.saveGatewayIp(mContext, uid, gatewayInfo.ip);
                WifiInfoCache.saveGatewayWifiSSID(mContext, uid, HNetUtil.getWifiSSID(mContext));

                // The listener hears about each uid only on its first reply in this search.
                if (!mGatewayInfos.containsKey(uid)) {
                    mGatewayInfos.put(uid, gatewayInfo);
                    callback(gatewayInfo);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
