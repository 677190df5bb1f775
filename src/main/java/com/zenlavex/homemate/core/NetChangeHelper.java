/*
 * Watches CONNECTIVITY_CHANGE broadcasts through one lazily created instance and tells registered
 * listeners when the connection moves between Wi-Fi, mobile data and none, or from one Wi-Fi
 * network to another. The receiver compares each broadcast with the last state and SSID held in
 * static fields. On a real change it updates them and posts a delayed message to a main-looper
 * Handler, which then calls every listener's onNetChanged. doCheck and cancelCheck(listener)
 * manage listeners, while cancelCheck() and reCheck() unregister or re-register the receiver
 * itself.
 */
package com.zenlavex.homemate.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.WifiUtil;

import java.util.Set;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * Wifi,GPRS切换管理类。
 */
public class NetChangeHelper {

    private static final String TAG = NetChangeHelper.class.getSimpleName();

    /**
     * Wifi,GPRS切换管理类
     */
    private static NetChangeHelper sCheckNetChangeHelper;

    /**
     * 要动态注册网络监听广播接收者的Context。
     */
    private Context mContext;

    /**
     * 缓存Wifi/GPRS切换回调类
     */
    private final Set<OnNetChangedListener> mListeners;

    private static final String RECEIVER_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    private static final int TIME_NET_CHANGED = 3800;
    /**
     * Delay in milliseconds before listeners are told of a change; further changes inside this
     * window restart it.
     */
    private static final int TIME_NET_CHANGED_NEW = 200;

    private static final int WHAT_NET_CHANGED = 0;

    /**
     * 监听网络变化的广播接收者。
     */
    private BroadcastReceiver mNetReceiver;

    private boolean mIsFirstReceive = true;

    /**
     * Netstate
     */
    enum NetState {WIFI, GPRS, DISCONNECT}

    /**
     * 上一次连接的状态
     */
    private volatile static NetChangeHelper.NetState sLastNetState;

    private volatile static String sLastWifiSsid;

    private Handler mHandler;

    /**
     * The handler is created before the receiver is registered, because onReceive posts to
     * mHandler through noticeNetChange.
     */
    private NetChangeHelper(Context context) {
        this.mContext = context;
        initHandeler();
        initReceiver();
        mListeners = new ConcurrentHashSet<OnNetChangedListener>();
    }

    /**
     * 获取NetChangeHelper实例。
     * Wifi,GPRS切换管理类
     *
     * @param context 要动态注册网络监听广播接收者的Context
     * @return NetChangeHelper
     */
    public static NetChangeHelper getInstance(Context context) {
        // Only the context from the first call is kept and used for registering the receiver;
        // contexts passed in later calls are ignored.
        if (sCheckNetChangeHelper == null) {
            init(context);
        }
        return sCheckNetChangeHelper;
    }

    /**
     * Wifi,GPRS切换管理类
     */
    private synchronized static void init(Context context) {
        if (sCheckNetChangeHelper == null) {
            sCheckNetChangeHelper = new NetChangeHelper(context);
        }
    }

    /**
     * 注册Wifi/GPRS切换回调监听器。
     */
    public void doCheck(OnNetChangedListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * 注销Wifi/GPRS切换回调监听器。
     */
    public void cancelCheck(OnNetChangedListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * 重新注册监听网络变化的广播接收者。
     */
    public void reCheck() {
        // Unregisters the old receiver, then registers a new one and takes a fresh snapshot of the
        // current state and SSID. Registered listeners are kept.
        cancelCheck();
        initReceiver();
    }

    /**
     * 注销监听网络变化广播接收者。
     */
    public void cancelCheck() {
        // Listeners stay in mListeners after this, but they receive no callbacks until reCheck
        // registers a receiver again.
        BroadcastUtil.unregisterBroadcast(mNetReceiver, mContext);
    }

    /**
     * 初始化广播接收者。
     */
    private void initReceiver() {
        mNetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (RECEIVER_ACTION.equals(action)) {
                    // The getNetState mapping reads type 1 as Wi-Fi and 2 as mobile data; every
                    // other value counts as disconnected.
                    int curNetType = NetUtil.judgeNetConnect(context);
                    NetState curNetState = getNetState(curNetType);
                    String ssid = null;
                    if (curNetType == 1) {//wifi连接时，记录网络名称
                        ssid = WifiUtil.getWifiSSID(mContext);
                    }
                    if (sLastNetState != (curNetState)) {//网络状态发生变化，wifi<->2g/3g/4g<->无网络
                        sLastNetState = curNetState;
                        sLastWifiSsid = ssid;
                        LogUtil.d(TAG, "onReceive()-2g/3g/4g跟wifi(或者没有网络)间切换.ssid:" + ssid + ",curNetState:" + curNetState);
                        noticeNetChange();
                    } else if (curNetState == NetState.WIFI) {//判断wifi网络是不是发生切换。
                        LogUtil.d(TAG, "onReceive()-wifi间切换.sLastWifiSsid:" + sLastWifiSsid + ",curSsid:" + ssid);
                        // Examples within Wi-Fi: HomeA to HomeA is ignored, HomeA to an empty SSID
                        // is ignored, HomeA to HomeB notifies, and a null last SSID to HomeA
                        // notifies.
                        if (sLastWifiSsid != null && (StringUtil.isEmpty(ssid) || ssid.equals(sLastWifiSsid))) {
                            //网络状态没变化，而且涉及都是wifi网络，同时ssid相同，这种是wifi不稳定造成的网络切换。
                            LogUtil.w(TAG, "onReceive()-wifi间切换，不回调网络变化通知。");
                        } else {
                            //wifi间切换，并且ssid发生变化，回调通知。
                            sLastNetState = curNetState;
                            sLastWifiSsid = ssid;
                            noticeNetChange();
                        }
                    }
                }
            }
        };

        // 记录注册时的网络状态和ssid
        int netType = NetUtil.judgeNetConnect(mContext);
        // Snapshot taken at registration, so a broadcast that reports the same state as
        // registration time is not treated as a change. Unlike onReceive, the SSID is recorded
        // whatever the network type.
        sLastNetState = getNetState(netType);
        sLastWifiSsid = WifiUtil.getWifiSSID(mContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECEIVER_ACTION);
        mContext.registerReceiver(mNetReceiver, filter);
        LogUtil.d(TAG, "initReceiver()-Register Network change broadcast receiver.");
    }

    /**
     * 根据网络类型获取当前网络状态
     */
    private NetChangeHelper.NetState getNetState(int netType) {
        NetState state = NetState.DISCONNECT;
        if (netType == 1) {
            state = NetState.WIFI;
        } else if (netType == 2) {
            state = NetState.GPRS;
        }
        return state;
    }

    /**
     * 通知网络变化
     */
    private void noticeNetChange() {
        // Removing any pending message before posting debounces the notice: several changes within
        // 200 ms produce a single callback round.
        mHandler.removeMessages(WHAT_NET_CHANGED);
        mHandler.sendEmptyMessageDelayed(WHAT_NET_CHANGED, TIME_NET_CHANGED_NEW);
    }

    /**
     * 初始化handler，用于处理通知网络变化的消息。
     */
    private void initHandeler() {
        // Bound to the main looper, so each onNetChanged runs on the UI thread whatever thread
        // posted the message.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_NET_CHANGED:
                        handle();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void handle() {
        callBack();
    }

    /**
     * 回调监听器的onNetChanged方法。
     */
    private void callBack() {
        LogUtil.d(TAG, "callBack()-mListeners:" + mListeners);
        // mListeners is a concurrent set, so doCheck and cancelCheck can run from other threads
        // while this loop iterates.
        for (OnNetChangedListener listener : mListeners) {
            if (listener != null) {
                listener.onNetChanged();
            }
        }
    }

    /**
     * Wifi,GPRS切换回调接口。
     */
    public interface OnNetChangedListener {
        /**
         * Wifi,GPRS切换时，回调此方法。
         */
        void onNetChanged();
    }

}
