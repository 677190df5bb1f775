/*
 * Keeps a connection alive by sending a heartbeat command every three minutes from a background
 * thread, either to the local gateway or to the server. startHeartbeat replaces the polling thread
 * and puts this object on the EventBus. Each round the thread sleeps, checks cancellation and
 * login state, prunes old serials, restarts MoonService if it is not running, and skips the round
 * with no network or while on a device access point; otherwise it calls doHeartbeat. Replies come
 * back as HeartbeatEvent on the main thread, and async failures are reposted as such events so the
 * same handler sees them. The isCanceled flag is shared by the caller thread, the polling thread
 * and the event handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.core.UserManage;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.core.serial.SerialManage;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.HeartbeatEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.service.MoonService;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.WifiUtil;

import de.greenrobot.event.EventBus;

/**
 * 轮询线程负责心跳包发送
 */
public class Heartbeat extends BaseRequest {
    private static final String TAG = Heartbeat.class.getSimpleName();
    /**
     * 每3分钟发送一次心跳
     */
    public static final int INTERVAL_TIME = 3 * 60 * 1000;
    /**
     * 标志心跳包发送线程的运行状态
     */
    private static volatile boolean isRunning = false;
    /**
     * Called on the polling thread, not the main thread, just before each heartbeat that the
     * thread sends.
     */
    private OnHeartbeatListener mOnHeartbeatListener;
    /**
     * 轮询线程
     */
    private HeartbeatThread heartbeatThread;
    /**
     * 标示心跳包发送是否被取消
     */
    private volatile boolean isCanceled = false;
    /**
     * The polling thread overwrites this with the application context at the start of every round,
     * so later requests use that context.
     */
    private Context context;
    /**
     * Re-read from UserCache at each doHeartbeat and passed into the gateway heartbeat command, so
     * a gateway heartbeat sent directly uses the name from the last round or the constructor.
     */
    private String userName;

    /**
     * @param context
     */
    public Heartbeat(Context context) {
        // The thread built here is never started; startHeartbeat interrupts it, which has no
        // effect on an unstarted thread, and then replaces it with a fresh one.
        this.context = context;
        userName = UserCache.getCurrentUserName(context);
        heartbeatThread = new HeartbeatThread();
        heartbeatThread.setDaemon(false);
        //线程优先级设置为最高
        heartbeatThread.setPriority(Thread.MAX_PRIORITY);
    }

    /**
     * 根据具体情况发送心跳包
     */
    private void doHeartbeat() {
        // Decides which heartbeats to send. The server heartbeat is sent if the current user has a
        // stored MD5 password, or if a main gateway uid exists but is not in local mode on Wi-Fi.
        // The gateway heartbeat is sent only for a local-mode gateway on Wi-Fi. Example: user with
        // a password plus a local gateway on Wi-Fi sends both; no user name and no main uid sends
        // nothing and only logs a warning.
        boolean isServerHeartbeat = false;
        userName = UserCache.getCurrentUserName(context);
        if (!StringUtil.isEmpty(userName)) {
            String md5Password = UserCache.getMd5Password(context, userName);
            if (!StringUtil.isEmpty(md5Password)) {
                isServerHeartbeat = true;
            }
        }
        String curMainUid = UserCache.getCurrentMainUid(context);
        if (!StringUtil.isEmpty(curMainUid)) {
            // Local mode alone is not enough: a local-mode gateway on mobile data falls through to
            // the server heartbeat instead.
            if (SocketModeCache.isLocal(context, curMainUid)
                    && NetUtil.isWifi(context)) {
                startGatewayHeartbeat(curMainUid, null);
            } else {
                isServerHeartbeat = true;
            }
        }
        if (isServerHeartbeat) {
            startServerHeartbeat(null);
        } else {
            LogUtil.w(TAG, "doHeartbeat()-Server do not continue heatbeat.");
        }
    }

    /**
     * 启动网关心跳包
     *
     * @param uid           网关的uid
     * @param requestConfig 可以为null.
     */
    public void startGatewayHeartbeat(String uid, RequestConfig requestConfig) {
        Command command = CmdManage.heartbeatGatewayCmd(context, uid, userName);
        RequestConfig _requestConfig = command.getRequestConfig();
        // With no caller config the command's own config gets state 1. Otherwise the merged config
        // from compatRequestConfig is stored back on the command, since the method's return value
        // is what must be sent.
        if (requestConfig == null) {
            _requestConfig.state = 1;
        } else {
            _requestConfig = RequestConfig.compatRequestConfig(_requestConfig, requestConfig);
            command.setRequestConfig(_requestConfig);
        }
        // The reply is handled asynchronously by onEventMainThread, or by onAsyncException on
        // failure.
        doRequestAsync(context, this, command);
    }

    /**
     * 启动服务器心跳包
     *
     * @param requestConfig
     */
    public void startServerHeartbeat(RequestConfig requestConfig) {
        Command command = CmdManage.heartbeatServerCmd(context);
        RequestConfig _requestConfig = command.getRequestConfig();
        if (requestConfig == null) {
            // Server heartbeats use state 2, where gateway heartbeats use state 1.
            _requestConfig.state = 2;
        } else {
            _requestConfig = RequestConfig.compatRequestConfig(_requestConfig, requestConfig);
            command.setRequestConfig(_requestConfig);
        }
        doRequestAsync(context, this, command);
    }

    /**
     * 启动心跳包发送，不管是否启动过
     *
     * @param now 是否立即执行心跳包发送
     */
    public void startHeartbeat(boolean now) {
        // The flag is cleared before the new thread starts, or its loop would exit at once.
        // Interrupting the old thread wakes it from sleep so it breaks out of its loop.
        isCanceled = false;
        heartbeatThread.interrupt();
        // Registration is checked first so repeated starts do not register this object twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            registerEvent(this);
        }
        // Shares the lock with the thread's exit block, so an old thread that finishes after this
        // assignment sees it is no longer current and leaves isRunning alone.
        synchronized (this) {
            heartbeatThread = new HeartbeatThread();
            heartbeatThread.start();
        }
        // With now true the first heartbeat runs on the caller's thread right away; otherwise the
        // first one waits for the thread's first three-minute sleep.
        if (now) {
            doHeartbeat();
        }
    }

    /**
     * 停止心跳包发送，不管是否启动过
     */
    public void stopHeartbeat() {
        // Set first so a reply arriving during shutdown is ignored by onEventMainThread, and a
        // thread waking from sleep exits.
        isCanceled = true;
        unregisterEvent(this);
        stopRequest();
        try {
            heartbeatThread.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared right away, without waiting for the polling thread to finish.
        isRunning = false;
    }

    /**
     * @return true：心跳包发送线程正在运行，false：心跳包发送线程没有运行
     */
    public static boolean isHeartbeatRunning() {
        // The flag is static, so this reports on whichever instance last set it.
        return isRunning;
    }

    /**
     * 处理心跳包返回的结果
     *
     * @param event 事件
     */
    public final void onEventMainThread(HeartbeatEvent event) {
        // After stopHeartbeat, late replies and timeout events are dropped here.
        if (isCanceled) {
            LogUtil.d(TAG, "onEventMainThread()-已取消heartBeat");
            return;
        }
        int reSerial = event.getSerial();
        int result = event.getResult();
        // needProcess must accept the serial and the command must be 32, the heartbeat command
        // used for both gateway and server replies. A non-empty uid that ProductManage reports as
        // isVicenter300 goes to the gateway handler; everything else, including an empty uid, goes
        // to the server handler.
        if (needProcess(reSerial) && event.getCmd() == 32) {
            // Stopped before the result is handled, so this serial is no longer tracked once the
            // handler runs.
            stopRequest(reSerial);
            String uid = event.getUid();
            if (!TextUtils.isEmpty(uid) && ProductManage.getInstance().isVicenter300(uid)) {
                onGatewayHeartbeatResult(result, uid);
            } else {
                onServerHeartbeatResult(result);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." + "reSerial:" + reSerial);
        }
    }

    /**
     * 处理网关心跳包返回结果
     *
     * @param result 结果码，0为成功
     * @param uid    网关的uid
     */
    public void onGatewayHeartbeatResult(int result, String uid) {
        if (result == 0) {
            LogUtil.i(TAG, "onGatewayHeartbeatResult()-" + uid + "心跳包返回成功");
        } else {
            LogUtil.e(TAG, "onGatewayHeartbeatResult()-" + uid + "心跳包返回失败");
        }
    }

    /**
     * 处理服务器心跳包返回结果
     *
     * @param result 结果码，0为成功
     */
    public void onServerHeartbeatResult(int result) {
        if (result == 0) {
            LogUtil.i(TAG, "onServerHeartbeatResult()-心跳包返回成功");
        } else {
            LogUtil.e(TAG, "onServerHeartbeatResult()-心跳包返回失败");
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Turns an async failure into a heartbeat event with command 32 and TIMEOUT_HB as the
        // result. It carries the failing serial, so needProcess matches it and it takes the same
        // path as a real reply.
        EventBus.getDefault().post(new HeartbeatEvent(32, serial, ErrorCode.TIMEOUT_HB, uid));
    }

    @Override
    protected void onReconnectResult(String uid, int result) {
        super.onReconnectResult(uid, result);
    }

    /**
     * 心跳包线程，间隔3分钟
     *
     */
    private class HeartbeatThread extends Thread {
        @Override
        public void run() {
            // Loop order per round: sleep, exit checks, serial pruning, service check, network
            // checks, listener, then doHeartbeat.
            LogUtil.d(TAG, "启动心跳包,isCanceled:" + isCanceled);
            SerialManage serialManage = SerialManage.getInstance();
            String MoonServiceName = MoonService.class.getName();
            Intent moonServiceIntent = new Intent(context, MoonService.class);
            while (!isCanceled) {
                // Set at the top of every round, so a restart or a stop by another thread is
                // corrected on the next pass.
                isRunning = true;
                context = ViHomeApplication.getContext();
                int netStateInt = NetUtil.judgeNetConnect(context);
                String netState = NetUtil.getNetStateStr(netStateInt);
                // When judgeNetConnect returns 1, the SSID replaces the state string; this value
                // is only logged.
                if (netStateInt == 1) {
                    netState = WifiUtil.getWifiSSID(context);
                }
                LogUtil.d(TAG, "GO GO heartbeat!" + netState);
                try {
                    // Sleeping first means each heartbeat from this thread comes three minutes
                    // after the previous round.
                    sleep(INTERVAL_TIME);
                    // Re-checked after the sleep, because stopHeartbeat may have been called
                    // meanwhile. Calling stopHeartbeat here also unregisters events and stops
                    // requests from this thread.
                    if (isCanceled) {//已取消，则退出循环
                        LogUtil.e(TAG, "User has been exit HomeMate.");
                        stopHeartbeat();
                        break;
                    }
                    //用户和主机都未登录时退出循环
                    if (!UserManage.getInstance(mContext).isLogined()
                            && !UserManage.getInstance(mContext).isHubLogined()) {
                        // Ends the thread when neither the user nor the hub is logged in. It does
                        // not call stopHeartbeat, so isCanceled stays false.
                        MyLogger.kLog().e("User and hub has been logout.");
                        break;
                    }
                } catch (InterruptedException e) {
                    // An interrupt from startHeartbeat or stopHeartbeat lands here and ends this
                    // thread.
                    e.printStackTrace();
                    break;
                }
                //每次发送心跳包前清除3分钟前的Serial
                serialManage.remove3MinSerials();
                //如果发现后台服务未运行，再去启动
                if (!AppTool.isServiceRunning(context, MoonServiceName)) {
                    // Restarted with the intent built once before the loop.
                    LogUtil.e(TAG, "run()-MoonService is no work,restart it.");
                    context.startService(moonServiceIntent);
                } else {
                    LogUtil.i(TAG, "run()-MoonService is running...");
                }

                //如果网络不通，就不开始心跳包
                if (!NetUtil.isNetworkEnable(context)) {
                    LogUtil.w(TAG, "Waitting for network normal...");
                    // continue skips the heartbeat and returns to the top of the loop, so the next
                    // attempt comes after another full sleep.
                    continue;
                }

                //连接设备AP的时候，不做心跳
                if (NetUtil.isCOCOAp(context)) {
                    // Also waits a full interval before the next try.
                    LogUtil.w(TAG, "Connecting device's ap,don't do heartbeat");
                    continue;
                }
                if (mOnHeartbeatListener != null) {
                    mOnHeartbeatListener.onHeartbeat();
                }
                // Runs on this thread; the requests it sends are asynchronous, so the loop does
                // not wait for replies.
                doHeartbeat();
            }
            synchronized (Heartbeat.this) {
                // Only the current thread may clear isRunning; a thread replaced by startHeartbeat
                // exits without touching it.
                if (heartbeatThread == this) {
                    isRunning = false;
                }
            }
            LogUtil.e(TAG, "User has been stop heartbeat.");
        }
    }

    /**
     * 心跳包监听器，每次发送心跳包前回调
     */
    public interface OnHeartbeatListener {
        /**
         * Not called in rounds skipped for lack of network or while on a device access point.
         */
        void onHeartbeat();
    }

    /**
     * 设置心跳包监听
     *
     * @param onHeartbeatListener OnHeartbeatListener
     */
    public void setOnHeartbeatListener(OnHeartbeatListener onHeartbeatListener) {
        // Replaces any previous listener; null turns the callback off.
        mOnHeartbeatListener = onHeartbeatListener;
    }
}
