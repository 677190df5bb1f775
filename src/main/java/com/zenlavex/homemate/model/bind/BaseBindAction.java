/*
 * Base for bind actions that keeps at most one pending 40-second timeout on the main thread;
 * subclasses call sendBindTimeoutMessage and removeTimeoutMessage around each command, and
 * onBindTimeOut runs if the timer expires.
 */
package com.zenlavex.homemate.model.bind;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.util.LogUtil;

/**
 * 绑定操作的基类：发出命令后等待上报，超时(40s)回调onBindTimeOut.
 */
public abstract class BaseBindAction {
    private static final String TAG = BaseBindAction.class.getSimpleName();
    private static final int WHAT_BIND_TIMEOUT = 0;
    private static final long BIND_TIME_OUT = 40000L;

    protected Context context;
    protected String uid;
    private Handler mHandler;

    public BaseBindAction(Context context) {
        this.context = context;
        // Main looper, so onBindTimeOut runs on the main thread whichever thread started the
        // timer.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT_BIND_TIMEOUT) {
                    onBindTimeOut();
                }
            }
        };
    }

    /**
     * 开始(重新)计时，只保留一个超时消息.
     */
    protected void sendBindTimeoutMessage() {
        // Restarting replaces the old timer: calls at 0 s and 10 s give one timeout at 50 s.
        removeTimeoutMessage();
        mHandler.sendEmptyMessageDelayed(WHAT_BIND_TIMEOUT, BIND_TIME_OUT);
    }

    protected void removeTimeoutMessage() {
        mHandler.removeMessages(WHAT_BIND_TIMEOUT);
    }

    /**
     * Subclasses override this; the base only logs uid, which is null unless a subclass sets it.
     */
    protected void onBindTimeOut() {
        LogUtil.w(TAG, "onBindTimeOut()-uid:" + uid);
    }
}
