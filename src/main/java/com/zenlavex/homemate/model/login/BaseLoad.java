/*
 * Base for gateway data loaders: it starts a MultiLoad for one uid, listens for its completion,
 * and delivers login results, load results and errors to abstract callbacks on the main thread.
 * Results are turned into Handler messages (what 1 load, 2 error, 3 login, with uid in obj and the
 * code in arg1). Each message is dropped on delivery if the loader has been cancelled by then.
 * Subclasses call doLoad per gateway and use the send methods to report; cancel(true) stops
 * MultiLoad, detaches this listener and silences pending messages.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.MultiLoad;
import com.zenlavex.homemate.core.load.OnMultiLoadListener;
import com.zenlavex.homemate.core.load.loadtable.LoadDataHelper;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;

public abstract class BaseLoad implements OnMultiLoadListener{
    private static final String TAG = BaseLoad.class.getSimpleName();
    protected Context mContext;
    //网关登录结果
    private static final int WHAT_CALLBACK_LOGIN = 3;
    /**
     * Equal string literals are interned, so any class using this same literal synchronizes on the
     * same object.
     */
    protected static final String LOCK = "HomeMate_Load_LOCK";
    private volatile boolean isCanceled = false;
    private MultiLoad mMultiLoad;
    //错误码
    private static final int WHAT_CALLBACK_ERROR = 2;
    private static final int WHAT_CALLBACK_LOAD_RESULT = 1;
    private Handler mHandler;

    public BaseLoad(Context context) {
        mContext = context;
        mMultiLoad = MultiLoad.getInstance(mContext);
        initHandler();
    }

    protected void doLoad(String uid) {
        // With no network nothing is loaded, and the subclass gets onError(NET_DISCONNECT) through
        // the handler instead.
        if (NetUtil.isNetworkEnable(mContext)) {
            // The listener is set again on every call because cancel(true) removes it.
            mMultiLoad.setOnMultiLoadListener(this);
            LoadParam loadParam = new LoadParam();
            loadParam.loadTarget = LoadDataHelper.getLoadTarget(mContext,uid,null,null);
            loadParam.lastUpdateTime = -1;
            loadParam.notifyRefresh = false;
            mMultiLoad.load(loadParam);
        }else{
            // 网络不可用
            sendCallbackErrorMessage(ErrorCode.NET_DISCONNECT);
        }
    }

    /**
     * Cancels the current MultiLoad but, unlike cancel(true), keeps this listener attached and
     * leaves the cancel flag unchanged.
     */
    public void resetLoad() {
        if (mMultiLoad != null) {
            mMultiLoad.cancel();
        }
    }

    @Override
    public void onMultiLoadFinish(String uid, int result, boolean noneUpdate) {
        // The noneUpdate flag is not forwarded; only uid and result reach
        // onCallbackGatewayLoadResult through the handler.
        sendCallbackGatewayLoadMessage(uid, result);
    }

    @Override
    public void onImportantTablesLoadFinish(String uid) {
        LogUtil.i(TAG, "onImportantTablesLoadFinish()-uid:" + uid);
        // Runs directly rather than through the handler, so it is not suppressed by cancel like
        // the other callbacks.
        onFinishLoadImportTables(uid);
    }

    @Override
    public void onTableLoadFinish(String uid, String tableName) {

    }

    /**
     * 判断网络是否断开，网络状态回调
     *
     * @return true:网络断开,false:网络正常
     */
    protected boolean isCallbackNetDisconnect() {
        // Returns true and queues a NET_DISCONNECT error when the network is down; otherwise
        // returns false and sends nothing.
        boolean result = false;
        if (!NetUtil.isNetworkEnable(mContext)) {
            result = true;
            sendCallbackErrorMessage(ErrorCode.NET_DISCONNECT);
        }
        return result;
    }

    /**
     * 调用该方法，则停止执行上面的回调接口。
     *
     * @param isCancel
     */
    protected void cancel(boolean isCancel) {
        LogUtil.w(TAG, "cancel()-isCancel:" + isCancel);
        synchronized (LOCK) {
            isCanceled = isCancel;
        }
        // cancel(false) only clears the flag, so later messages are delivered again; the MultiLoad
        // is touched only when cancelling.
        if (isCancel) {
            if (mMultiLoad != null) {
                mMultiLoad.cancel();
                mMultiLoad.removeOnMultiLoadListener(this);
            }
        }
    }

    protected boolean isCanceled() {
        synchronized (LOCK) {
            if (isCanceled) {
                LogUtil.w(TAG, "isCanceled()-Canceled");
            }
            return isCanceled;
        }
    }

    private void initHandler() {
        // The handler runs on the context's main looper, so the login, load and error callbacks
        // are invoked on the main thread.
        mHandler = new Handler(mContext.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Checked at delivery, not at sending, so messages posted before cancel(true) are
                // discarded as well.
                if (!isCanceled()) {
                    switch (msg.what) {
                        case WHAT_CALLBACK_LOGIN:
                            String uid = (String) msg.obj;
                            int result = msg.arg1;
                            onCallbackGatewayLoginResult(uid, result);
                            break;
                        case WHAT_CALLBACK_LOAD_RESULT:
                            String loadGatewayId = (String) msg.obj;
                            int loadReslut = msg.arg1;
                            onCallbackGatewayLoadResult(loadGatewayId, loadReslut);
                            break;
                            case WHAT_CALLBACK_ERROR:
                                onError(msg.arg1);
                                break;
                    }
                }
            }

        };
    }

    protected void sendCallbackGatewayLoginMessage(String uid, int result) {
        // obtainMessage takes a Message from the pool; the uid travels in obj and the code in
        // arg1.
        Message msg = mHandler.obtainMessage(WHAT_CALLBACK_LOGIN);
        msg.arg1 = result;
        msg.obj = uid;
        mHandler.sendMessage(msg);
    }

    protected void sendCallbackGatewayLoadMessage(String uid, int result) {
        Message msg = mHandler.obtainMessage(WHAT_CALLBACK_LOAD_RESULT);
        msg.arg1 = result;
        msg.obj = uid;
        mHandler.sendMessage(msg);
    }

    protected void sendCallbackErrorMessage(int errorCode) {
        // obj stays empty; onError receives only the code.
        Message msg = mHandler.obtainMessage(WHAT_CALLBACK_ERROR);
        msg.arg1 = errorCode;
        mHandler.sendMessage(msg);
    }

    public abstract void onCallbackGatewayLoadResult(String uid, int result);

    public abstract void onCallbackGatewayLoginResult(String uid, int result);

    public abstract void onError(int errorCode);

    public abstract void onFinishLoadImportTables(String uid);
}
