/*
 * Runs one timed mDNS search on the local network. A NetThread does the network work and hands
 * packets to an IPCHandler bound to the main looper, which parses each reply, caches the gateway's
 * details and reports it. A separate timer thread sleeps TIME_MDNS ms, stops the network thread,
 * may run one more pass, and then posts WHAT_FINISH. The handler then delivers the collected
 * gateways, clears them and tears everything down through stopMDNSTask. mGatewayInfos is written
 * by the handler and read by the timer thread, and startMDNSTask always stops any earlier task
 * first, so a pending finish from a previous run is discarded.
 */
package com.zenlavex.searchgateway.mdns.phone;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.data.GatewaySocketModeCache;
import com.zenlavex.searchgateway.data.IpCache;
import com.zenlavex.searchgateway.data.ModelCache;
import com.zenlavex.searchgateway.data.WifiInfoCache;
import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HNetUtil;
import com.zenlavex.searchgateway.util.HStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 手机MDNS操作类
 */
public class MDNSPhone {
    private Context mContext;
    /**
     * Service type in DNS-SD form: service name, transport protocol, then the local domain.
     */
    public static final String HOST = "_smarthome._tcp.local.";
    private static final String TAG = MDNSPhone.class.getSimpleName();
    // MDNS超时时间
    private static final int TIME_MDNS = 1200;
    // MDNS搜索执行次数
    private static final int COUNT = 1;
    /**
     * Value 0 differs from the handler's MSG_ codes 1 to 4, so the switch routes it to the finish
     * case.
     */
    private static final int WHAT_FINISH = 0;
    /**
     * Used as the tag of the Wi-Fi multicast lock.
     */
    private final String SERVICE_NAME = "zenlavex";
    /**
     * Keyed by uid, so a gateway that replies more than once keeps one entry, holding its latest
     * details.
     */
    private ConcurrentHashMap<String, GatewayInfo> mGatewayInfos = new ConcurrentHashMap<>();

    // 记录当前搜索的次数
    private volatile int curCount = 0;
    private OnPhoneMDNSListener mOnMDNSListener;

    // 计时线程
    private Thread timeThread;
    // 网络操作类
    private NetThread netThread;
    // UI处理主线程handler
    public IPCHandler ipc;
    private WifiManager.MulticastLock mMulticastLock;

    public MDNSPhone(Context context) {
        mContext = context;
        // The Handler is bound to the main looper, so packet parsing, cache writes and listener
        // callbacks all run on the UI thread, whichever thread started the search.
        ipc = new IPCHandler(context.getMainLooper());
    }

    /**
     * 开始局域网手机MDNS
     */
    public void startMDNSTask() {
        HLogUtil.d(TAG, "startMDNSTask()-Start phone MDNS");
        // 停止可能存在的mdns搜索任务
        stopMDNSTask();
        mGatewayInfos.clear();
        // With COUNT equal to 1, the timer's retry test 1 < 1 is false, so only one network pass
        // runs per start.
        curCount = 1;
        // 调用MDNS
        doMDNS();
        // 开启计时线程，计算MDNS搜索是否超时
        startCountdown();
    }

    /**
     * MDNS操作
     */
    private void doMDNS() {
        // Synchronised with stopMDNSSocket, so the timer thread's stop and a retry's new NetThread
        // never interleave on the netThread field.
        synchronized (this) {
            // 开启网络线程搜索
            netThread = new NetThread(mContext, this);
            netThread.start();
        }
    }

    /**
     * 开启定时线程，计算MDNS搜索时间<br/>
     * 若搜索超时则停止搜索，若需要继续搜索则再次调用MDNS操作
     */
    private void startCountdown() {
        timeThread = new Thread() {

            public void run() {
                try {
                    // With TIME_MDNS at 1200, the finish is posted about 1.2 s after the start, or
                    // about 2.4 s when a retry pass runs.
                    Thread.sleep(TIME_MDNS);
                    // 停止搜索
                    stopMDNSSocket();

                    // A retry happens only when the pass found nothing and the pass count is still
                    // below COUNT.
                    if (curCount < COUNT && mGatewayInfos.isEmpty()) {
                        // 再次MDNS操作
                        doMDNS();
                        //等待MDNS超时
                        Thread.sleep(TIME_MDNS);
                        curCount++;
                    }
                    // 通知搜索结束
                    if (ipc != null) {
                        // The finish is posted rather than called, so callback() runs on the main
                        // thread, after any packets already queued ahead of it.
                        ipc.sendEmptyMessage(WHAT_FINISH);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        timeThread.start();
    }

    /**
     * 停止MDNS搜索<br/>
     *
     */
    private void stopMDNSSocket() {
        synchronized (this) {
            try {
                if (netThread != null) {
                    HLogUtil.d(TAG, "stopMDNSSocket()-Stop mDns");
                    // The thread is both asked to quit and interrupted. The reference is then
                    // cleared, so a second stop is a no-op.
                    netThread.submitQuit();
                    netThread.interrupt();
                    netThread = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 去除Wi-Fi锁
     */
    private void releaseWifiLock() {
        if (mMulticastLock != null && mMulticastLock.isHeld()) {
            mMulticastLock.release();
        }
    }

    /**
     * 加Wi-Fi锁
     */
    private void wifiLock() {
        // Takes a reference-counted multicast lock, which Android needs before Wi-Fi will pass
        // multicast packets to the app. Each acquire needs a matching release.
        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        mMulticastLock = wifiManager.createMulticastLock(SERVICE_NAME);
        mMulticastLock.setReferenceCounted(true);
        mMulticastLock.acquire();
    }

    /**
     * 中断计时
     */
    private void interruptTimeThread() {
        if (timeThread != null) {
            timeThread.interrupt();
            timeThread = null;
        }
    }

    /**
     * 停止局域网MDNS任务
     */
    public void stopMDNSTask() {
        // isRunning is static, so it is shared by every NetThread. It is set false both before and
        // after the teardown.
        NetThread.isRunning = false;
        // 停止MDNS搜索
        stopMDNSSocket();
        // 中断计时
        interruptTimeThread();
        if (ipc != null) {
            // A null token removes every pending message: the finish, queued packets and
            // per-gateway callbacks. After a stop, nothing from that run reaches the listener.
            ipc.removeCallbacksAndMessages(null);
        }
        // 设定MDNS执行状态
        NetThread.isRunning = false;
    }

    /**
     * 回调MDNS结束<br/>
     * 在UI主线程调用
     */
    private void callback() {
        // 回调手机MDNS搜索结束
        if (mOnMDNSListener != null) {
            // The values are copied before the map is cleared just below, so the listener keeps
            // its own list.
            List<GatewayInfo> gatewayInfos = new ArrayList<>(mGatewayInfos.values());
            mOnMDNSListener.onMDNSFinish(gatewayInfos);
        }
        mGatewayInfos.clear();
        // Calling stop from inside the handler also removes messages still queued, such as a
        // MSG_CALLBACK posted behind the finish.
        stopMDNSTask();
    }

    /**
     * 搜索到一个网关就回调给用户<br/>
     * 在UI主线程调用
     */
    private void callback(GatewayInfo gatewayInfo) {
        // 回调手机MDNS搜索到一个
        if (mOnMDNSListener != null) {
            mOnMDNSListener.onFound(gatewayInfo);
        }
    }

    /**
     * Runs on the looper given to it, which MDNSPhone sets to the main one. It turns raw packets
     * into gateways and relays the finish and per-gateway callbacks.
     */
    class IPCHandler extends Handler {

        // 消息信号定义
        private static final int MSG_SET_STATUS = 1;
        private static final int MSG_ADD_PACKET = 2;
        private static final int MSG_ERROR = 3;
        private static final int MSG_CALLBACK = 4;

        /**
         * 创建处理MDNS消息的handler
         *
         * @param looper 处理消息的looper
         */
        IPCHandler(Looper looper) {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // MDNS结束
                case WHAT_FINISH:
                    MDNSPhone.this.callback();
                    break;
                // 状态
                case MSG_SET_STATUS:
                    break;
                // 返回数据
                case MSG_ADD_PACKET:
                    // A packet is used only when it has a non-empty TXT and a domain containing
                    // "zenlavex"; anything else is dropped silently.
                    Packet packet = (Packet) msg.obj;
                    if (packet != null) {
                        String txt = packet.txt;
                        if (!HStringUtil.isEmpty(txt)) {
                            String domain = packet.domain;
                            // Only replies whose domain contains "zenlavex" are accepted.
                            if (!HStringUtil.isEmpty(domain) && domain.contains("zenlavex")) {
                                HLogUtil.i(TAG, "handleMessage()-packet:" + packet);
                                String uid = null;
                                String model = null;
                                // The TXT is split on "//". For "uid=abc//model=x1" this gives uid
                                // "abc" and model "x1". A part containing "uid" is checked first,
                                // so it is never read as a model.
                                String[] txts = txt.split("//");
                                if (txts != null && txts.length > 0) {
                                    for (String string : txts) {
                                        if (string.contains("uid")) {
                                            uid = string.replace("uid=", "").trim();
                                        } else if (string.contains("model")) {
                                            model = string.replace("model=", "").trim();
                                        }
                                    }

                                    // Replies without a uid are dropped, while a missing model
                                    // stays null and is still cached and reported.
                                    if (!HStringUtil.isEmpty(uid)) {
                                        // The gateway address comes from the reply's source IP and
                                        // port, not from the TXT.
                                        String ip = packet.src.getHostAddress();
                                        int port = packet.srcPort;

                                        // 缓存网关类型
                                        ModelCache.saveGatewayModel(mContext, uid, model);
                                        // The caches are written before the listener hears of the
                                        // gateway, so they are filled by the time it is reported.
                                        GatewaySocketModeCache.setLocal(mContext, uid);
                                        // 缓存网关Ip
                                        IpCache.saveGatewayIp(mContext, uid, ip);
                                        WifiInfoCache.saveGatewayWifiSSID(mContext, uid, HNetUtil.getWifiSSID(mContext));
                                        GatewayInfo gatewayInfo = new GatewayInfo(uid, model, ip, port);
                                        mGatewayInfos.put(uid, gatewayInfo);
                                        // 搜索到一个就回调
                                        Message callbackMsg = obtainMessage(MSG_CALLBACK);
                                        callbackMsg.obj = gatewayInfo;
                                        callbackMsg.arg1 = 1;
                                        sendMessage(callbackMsg);
                                    } else {
                                        HLogUtil.w(TAG, "handleMessage()-uid is null.");
                                    }
                                }
                            }
                        }
                    }
                    break;
                // 错误
                case MSG_ERROR:
                    break;
                case MSG_CALLBACK:
                    GatewayInfo gatewayInfo = (GatewayInfo) msg.obj;
                    if (gatewayInfo != null) {
                        callback(gatewayInfo);
                    }
                    break;
                default:
                    Log.w(TAG, "unknown activity message code: " + msg);
                    break;
            }
        }

        public void setStatus(String status) {
            HLogUtil.d(TAG, "handleMessage()-status:" + status);
            // The message targets ipc, so it is handled on the main looper whichever thread calls
            // this.
            sendMessage(Message.obtain(ipc, MSG_SET_STATUS, status));
        }

        public void addPacket(Packet packet) {
            // Can be called from the network thread. Parsing happens later on the main looper, in
            // the MSG_ADD_PACKET case.
            sendMessage(Message.obtain(ipc, MSG_ADD_PACKET, packet));
        }

        public void error(Throwable t) {
            // Errors are only printed; the search continues until the timer finishes it.
            t.printStackTrace();
        }
    }

    /**
     * 设定手机MDNS操作监听器
     * @param onPhoneMDNSListener
     */
    public void setOnPhoneMDNSListener(OnPhoneMDNSListener onPhoneMDNSListener) {
        // Must be set before startMDNSTask. With no listener, found gateways are still cached, but
        // the finish list is discarded.
        mOnMDNSListener = onPhoneMDNSListener;
    }

    /**
     * 手机MDNS监听器
     */
    public interface OnPhoneMDNSListener {
        /**
         * 网关找到事件
         * @param gatewayInfo
         */
        void onFound(GatewayInfo gatewayInfo);

        /**
         * 网关搜索结束事件
         * @param gateways
         */
        void onMDNSFinish(List<GatewayInfo> gateways);
    }
}
