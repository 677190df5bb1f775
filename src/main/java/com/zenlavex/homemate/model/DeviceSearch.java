/*
 * Opens and closes device pairing on a gateway through search commands, and runs a one-second
 * countdown on the main thread while pairing is open. isOpen records whether the last request was
 * an open or a close. When a successful reply arrives, that flag decides between starting the
 * countdown and calling onOpened, or stopping it and calling onClosed. Each tick checks the
 * network and local-LAN reachability again and ends the countdown through onError if either check
 * fails. The on* methods are empty hooks for callers to override.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.DeviceSearchEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 设备入网，组网。
 */
public class DeviceSearch extends BaseRequest {

    private static final String TAG = DeviceSearch.class.getSimpleName();
    /**
     * Countdown length in seconds; the first tick reports one less than this value.
     */
    public static final int TIME_JOININ = 250;
    private static final int WHAT_COUNTDOWN = 0;
    private static final int WHAT_COUNTDOWN_FINISH = 1;

    private Context mContext;
    private Handler mHandler;
    /**
     * The gateway uid used by request() and by the LAN check on each tick; it is set by the start
     * calls and by stopSearchByApi.
     */
    private volatile String mUid;

    private volatile boolean isOpen = false;

    /**
     * 设备入网，组网。
     *
     * @param context 上下文。
     */
    public DeviceSearch(Context context) {
        mContext = context;
        intiHandler(context);
    }

    /**
     * 打开组网。
     *
     * @param uid 网关uid。
     */
    public void startDeviceSearch(String uid, boolean isFirst) {

        // isOpen and mUid are set before sending so that the reply handler treats the reply as an
        // open, and any countdown left from an earlier session is cancelled.
        isOpen = true;
        mUid = uid;
        stopCountdown();
        request("open");
    }

    public void deviceSearchInterface(String userName, String uid, boolean type, boolean isFirst) {
        if (type) {
            isOpen = true;
            mUid = uid;
            stopCountdown();
            if (NetUtil.isNetworkEnable(mContext)) {
                Command command = CmdManage.deviceSearchCmd(mContext, mUid, userName, "open");
                doRequestAsync(mContext, this, command);
            } else {
                onError(ErrorCode.NET_DISCONNECT);
            }
        } else {
            // A false type only stops locally, because stopSearch(false) never sends a close
            // command.
            stopSearch(type);
        }
    }

    /**
     * Sends the open or close flag for mUid as the cached current user. With no network,
     * onError(NET_DISCONNECT) is called and nothing is sent.
     */
    private void request(String flag) {
        if (NetUtil.isNetworkEnable(mContext)) {
            LogUtil.i(TAG, "request()-registerEvent DeviceSearchEvent");
            String userName = UserCache.getCurrentUserName(mContext);
            Command command = CmdManage.deviceSearchCmd(mContext, mUid, userName, flag);
            doRequestAsync(mContext, this, command);
        } else {
            onError(ErrorCode.NET_DISCONNECT);
        }
    }

    private void startCountdown() {
        stopCountdown();
        sendCountdownMessage();
    }

    /**
     * 停止组网。closeSearch为true且uid不为空时发送关闭组网命令，否则只停止请求。
     */
    public void stopSearch(boolean closeSearch) {
        LogUtil.d(TAG, "stopSearch()-closeSearch:" + closeSearch);
        isOpen = false;
        // A close command is sent only when closeSearch is true and a gateway uid is known.
        // Otherwise the pending request and the event registration are dropped without telling the
        // gateway.
        if (!StringUtil.isEmpty(mUid) && closeSearch) {
            request("close");
        } else {
            unregisterEvent(this);
            stopRequest();
        }
        stopCountdown();
    }

    public void stopSearchByApi(String gwUid) {
        mUid = gwUid;
        isOpen = false;
        request("close");
        stopCountdown();
    }

    private void stopCountdown() {
        if (mHandler != null) {
            // Passing null removes every pending countdown and finish message, which ends the tick
            // chain.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void intiHandler(Context context) {
        // The handler is bound to the main looper, so the ticks and the callbacks they invoke run
        // on the main thread.
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int msgWhat = msg.what;
                switch (msgWhat) {
                    case WHAT_COUNTDOWN:
                        removeMessages(WHAT_COUNTDOWN);
                        //网络不可用时
                        if (!NetUtil.isNetworkEnable(mContext)) {
                            // When a check fails, the tick is not rescheduled, so the countdown
                            // ends without calling onCountdownFinish.
                            onError(ErrorCode.NET_DISCONNECT);
                            //非局域网
                        } else if (!NetUtil.isLocalLan(mContext, mUid)) {
                            //发送组网命令时，不是处于局域网会提示，非局域网环境。
                            onError(349);
                        } else {
                            // Each tick decrements the carried value and reports it. It then
                            // schedules the next tick one second later, or posts the finish
                            // message once the value reaches zero. For example, arg1 250 reports
                            // 249, and arg1 1 reports 0 and then finishes, so onCountdown sees 249
                            // down to 0.
                            int lastTime = msg.arg1;
                            lastTime--;
                            onCountdown(lastTime);
                            if (lastTime <= 0) {
                                sendEmptyMessage(WHAT_COUNTDOWN_FINISH);
                            } else {
                                Message msg1 = mHandler.obtainMessage(WHAT_COUNTDOWN);
                                msg1.arg1 = lastTime;
                                sendMessageDelayed(msg1, 1000);
                            }
                        }

                        break;
                    case WHAT_COUNTDOWN_FINISH:
                        LogUtil.w(TAG, "handleMessage()-countdown finish");
                        stopCountdown();
                        onCountdownFinish();
                        break;
                }
            }
        };
    }

    private void sendCountdownMessage() {
        Message msg = mHandler.obtainMessage(WHAT_COUNTDOWN);
        // The first tick is sent with no delay.
        msg.arg1 = TIME_JOININ;
        mHandler.sendMessage(msg);
    }

    public final void onEventMainThread(DeviceSearchEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 5) {
            unregisterEvent(this);
            LogUtil.w(TAG, "onEventMainThread()-unregisterEvent DeviceSearchEvent");
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                final int result = event.getResult();
                LogUtil.d(TAG, "onEventMainThread( " + result + ")-isOpen:" + isOpen);
                if (result == 0) {
                    // isOpen, set by the last start or stop call, tells whether this success means
                    // pairing was opened or closed.
                    if (isOpen) {
                        startCountdown();
                        onOpened();
                    } else {
                        stopCountdown();
                        onClosed();
                    }
                } else {
                    onError(result);
                }
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-" + "Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        LogUtil.e(TAG, "onAsyncException()-uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
        DeviceSearchEvent event = new DeviceSearchEvent(5, serial, uid, errorCode);
        EventBus.getDefault().post(event);
    }

    /**
     * 网关再组网状态。
     */
    public void onOpened() {
    }

    /**
     * 网关关闭组网状态。
     */
    public void onClosed() {
    }

    /**
     * 组网出错。
     *
     * @param errorCode
     */
    public void onError(int errorCode) {

    }

    /**
     * 组网倒计时。
     *
     * @param lastTime，剩余倒计时时间, 单位秒。
     */
    public void onCountdown(int lastTime) {
    }

    /**
     * 组网倒计时完成。
     */
    public void onCountdownFinish() {
    }
}
