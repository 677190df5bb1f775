/*
 * Loads a table from the server page by page for a LoadTarget and tells registered listeners when
 * each load ends. load records a LoadTableStatistics per update-time key, asks ReadData for page
 * 0, and schedules two delayed Handler messages for that load: a data-loss check and a 40 s
 * timeout. ReadData results come back through processReadData, which stores each new page in the
 * database and then either ends the load or re-arms the check. Each check runs on a single-thread
 * executor and re-requests missing pages, up to four retries. Every ending goes through a
 * WHAT_CALLBACK message on the main looper, whose callback clears the load's state and notifies
 * the listeners; the shared state is guarded by the LOCK string.
 */
package com.zenlavex.homemate.core.load.loadtable;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.model.ReadData;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 加载表格
 */
public class LoadTable {


    private static final String TAG = "LoadTable";
    private Context mContext;
    /**
     * Monitor for singleton creation, the listener list, the load-state checks and the message-id
     * counter; Java monitors are reentrant, so code already holding it can call methods that take
     * it again.
     */
    private static final String LOCK = "loadTableLock";

    /**
     * volatile is needed for the double-checked creation in getInstance, so a thread never sees a
     * half-built instance.
     */
    private static volatile LoadTable sLoadTable;
    /**
     * 读取数据帮助类
     */
    private ReadData mReadData;
    /**
     * Last message id handed out by getWhat; starting at 10 keeps every allocated id above
     * WHAT_CALLBACK (1), so per-load messages never reach the callback branch of handleMsg.
     */
    private volatile int maxWhat;

    private static final String KEY_INTENT_TARGET = "LoadTarget";

    /**
     * Bound to the main looper, so delayed checks, timeouts and listener callbacks are all
     * dispatched on the main thread.
     */
    private Handler mHandler;
    private static final int WHAT_CALLBACK = 1;
    /**
     * key为loadTarget.getUpdateTimeKey()，value为LoadTableStatistics实例
     */
    private ConcurrentHashMap<String, LoadTableStatistics> mLoadTableStates;
    //读表结束监听器
    private List<OnLoadTableListener> mLoadTableListeners;
    /**
     * key为loadTarget.getUpdateTimeKey()，value为LoadParam实例
     */
    private ConcurrentHashMap<String, LoadParam> mLoadParams = new ConcurrentHashMap<String
            , LoadParam>();
    /**
     * Data-loss and timeout handling runs here, one task at a time, so the sleeps in
     * doReadLosePage block this thread rather than the Handler's looper.
     */
    private ExecutorService mCheckLoseDataExecutor = Executors.newSingleThreadExecutor();


    /**
     * Routes every ReadData result into processReadData and builds the listener list and the
     * main-looper Handler; getInstance is the only caller shown, so these exist once per process.
     */
    private LoadTable(Context context) {
        mContext = context;
        mReadData = new ReadData(context) {
            @Override
            protected void onReadResult(LoadTarget loadTarget, String dataType, int page, int totalPage, List<?> data, int result) {
                processReadData(loadTarget, dataType, page, totalPage, data, result);
            }
        };
        synchronized (LOCK) {
            mLoadTableListeners = new ArrayList<OnLoadTableListener>();
        }
        mLoadTableStates = new ConcurrentHashMap<String, LoadTableStatistics>();

        //noinspection HandlerLeak
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleMsg(msg);
            }
        };

        maxWhat = 10;
    }

    /**
     * 获取LoadTable实例
     *
     * @param context
     * @return
     */
    public static LoadTable getInstance(Context context) {
        // The unlocked check skips the lock once the instance exists; the locked check stops two
        // threads from both building one. The context from the first call is the one kept.
        if (sLoadTable == null) {
            synchronized (LOCK) {
                if (sLoadTable == null) {
                    sLoadTable = new LoadTable(context);
                }
            }
        }
        return sLoadTable;
    }

    /**
     * 加载表格数据
     * @param loadParam 读表参数
     */
    public final void load(LoadParam loadParam) {
        LogUtil.d(TAG, "load()-loadParam:" + loadParam);
        if (loadParam == null) {
            throw new NullPointerException("读表参数没有设置");
        }
        LoadTarget loadTarget = loadParam.loadTarget;
        String key = loadTarget.getUpdateTimeKey();
        long updateTime = loadParam.lastUpdateTime;
        // -1 means the caller left the time unset, so the time saved by the last finished load is
        // used; if none was saved this is also -1.
        if (updateTime == -1) {
            updateTime = LoadTableCache.getTableLatestUpdateTime(mContext, key);
        }
        // Stored even when a load for this key is already running, so later re-reads in
        // checkLoseDataSync and doReadLosePage use the newest requestConfig.
        mLoadParams.put(key, loadParam);
        synchronized (LOCK) {
            // Only one load per key runs at a time; a second call for the same key only restarts
            // its timeout.
            if (!mLoadTableStates.containsKey(key)) {
                //判断是否正在读取新数据
                LoadTableStatistics loadTableStatistics = new LoadTableStatistics(loadTarget, updateTime);
                loadTableStatistics.startLoadTime = System.currentTimeMillis();
                // Two fresh ids per load let handleMsg tell the loss check from the timeout, and
                // let cancel remove only this load's messages.
                int msgWhat = getWhat();
                loadTableStatistics.msgWhat = msgWhat;
                int msgTimeoutWhat = getWhat();
                loadTableStatistics.msgTimeoutWhat = msgTimeoutWhat;
                mLoadTableStates.put(key, loadTableStatistics);

                //1.取消之前的超时检查,发送超时检查
                cancelCheckTimeout(msgTimeoutWhat);

                //2.开始检查丢包的数据
                sendCheckDataLoseMsg(loadTarget, msgWhat, 0);

                // If the load is still registered when this fires 40 s later, handleMsg ends it
                // with ErrorCode.TIMEOUT; the 12 s loss check above normally gets to retry first.
                sendCheckTimeoutMsg(loadTarget, msgTimeoutWhat);
                // The first request uses page 0 and "all", the same arguments checkLoseDataSync
                // repeats while no page has arrived.
                mReadData.read(loadTarget, 0, "all", updateTime, loadParam.requestConfig);
            } else {
                LoadTableStatistics loadTableStatistics = mLoadTableStates.get(key);
                LogUtil.w(TAG, "load()-Loading " + loadTableStatistics + " data,please wait for a moment.");
                //在load时，key对应的loadTableStatistics不可能为null
                if (loadTableStatistics != null) {
                    //再次刷新，重置超时检查
                    int msgTimeoutWhat = loadTableStatistics.msgTimeoutWhat;
                    // Pushes the timeout back to a full 40 s from this call; the running read and
                    // its loss check are left as they are.
                    cancelCheckTimeout(msgTimeoutWhat);
                    sendCheckTimeoutMsg(loadTarget, msgTimeoutWhat);
                }
            }
        }

    }
    /**
     * 加载表格数据
     *
     * @param tableName 表名
     */
    public final void load(String uid, String tableName) {
        // Builds the target with no deviceId; a missing cached time (-1) becomes 0, so this
        // LoadParam never makes load look the time up again.
        LoadTarget loadTarget = LoadDataHelper.getLoadTarget(mContext, uid, null, tableName);
        String key = getKey(loadTarget);
        long lastUpdateTime = LoadTableCache.getTableLatestUpdateTime(mContext, key);
        //如果从缓存中得不到latestUpdateTime,则latestUpdateTime=0
        if (lastUpdateTime < 0L) {
            lastUpdateTime = 0L;
        }
        LoadParam param = new LoadParam();
        param.notifyRefresh = true;
        param.lastUpdateTime = lastUpdateTime;
        param.loadTarget = loadTarget;
        load(param);
    }

    /**
     * 删除监听器(OnLoadTableListener)
     *
     * @param loadTableListener 加载表格监听器(OnLoadTableListener)
     */
    public void removeListener(OnLoadTableListener loadTableListener) {
        // getKey maps the null target to the empty key, so loads stored under non-empty keys keep
        // running and the listener is dropped.
        cancel(null, loadTableListener);
    }

    /**
     * 取消加载指定的表格数据
     *
     * @param loadTarget 加载目标，比如uid，deviceId，tableName
     */
    private void cancel(LoadTarget loadTarget) {
        // Used by callback to clear a load that has ended; listeners stay registered.
        cancel(loadTarget, null);
    }

    /**
     * 取消加载指定的表格数据
     *
     * @param loadTarget           加载目标，比如uid，deviceId，tableName
     * @param loadTableListener 加载表格监听器(OnLoadTableListener)
     */
    public void cancel(LoadTarget loadTarget, OnLoadTableListener loadTableListener) {
        String key = getKey(loadTarget);
        try {
            // Once the state is gone, handleMsg and processReadData find no entry for this key and
            // ignore any message or result still on its way.
            LoadTableStatistics loadTableStatistics = mLoadTableStates.remove(key);
            LogUtil.d(TAG, "cancel()-Cancel load " + loadTableStatistics);
            if (loadTableStatistics != null) {
                cancelCheckTimeout(loadTableStatistics.msgTimeoutWhat);
                cancelCheckDataLose(loadTableStatistics.msgWhat);
            }
            // One ReadData serves every key, so reading is stopped only when no other table is
            // loading.
            if (mLoadTableStates.isEmpty() && mReadData != null) {
                //没有正在加载的表时停止读取
                mReadData.stopRead();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (loadTableListener != null) {
            try {
                synchronized (LOCK) {
                    mLoadTableListeners.remove(loadTableListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理读取到的数据
     *
     * @param loadTarget 加载目标，比如uid，deviceId，tableName
     * @param dataType   数据类型
     * @param page       页号
     * @param totalPage  总页数
     * @param dataList   数据集
     * @param result     结果
     */
    private void processReadData(LoadTarget loadTarget, String dataType,
                                 int page, int totalPage, List<?> dataList, int result) {
        LogUtil.d(TAG, "processReadData()-loadTarget:" + loadTarget
                + ",dataType:" + dataType + ",pageIndex:" + page
                + ",tPage:" + totalPage + ",result:" + result);
        String key = getKey(loadTarget);
        // Runs under LOCK, the monitor the check tasks in handleMsg also hold, so a page is never
        // stored while a check for the same load is choosing what to re-read.
        synchronized (LOCK) {
            if (mLoadTableStates.containsKey(key)) {
                LoadTableStatistics loadTableStatistics = mLoadTableStates.get(key);
                if (loadTableStatistics == null) {
                    LogUtil.e(TAG, "processReadData()-Couldn't found loadTableStatistics by " + key);
                } else {
                    int mWhat = loadTableStatistics.msgWhat;
                    // Every result first removes the pending loss check; each branch below either
                    // re-arms it or ends the load.
                    cancelCheckDataLose(mWhat);

                    if (result == 0) {
                        // A success with no page count has nothing to store; callback turns its 0
                        // into ErrorCode.NO_DATA_CHANGED while the state's totalPage is still at
                        // most 0.
                        if (totalPage <= 0) {
                            sendCallbackMsg(loadTarget, result);
                        } else {
                            // A page delivered twice is not written again; only the loss check is
                            // re-armed.
                            if (loadTableStatistics.isReadPage(page)) {
                                LogUtil.w(TAG, "processReadData()-loadTarget:" + loadTarget +
                                        ",pageIndex:" + page + " has been processed,don't process again.");
                                //继续丢包检查
                                sendCheckDataLoseMsg(loadTarget, mWhat, 1);
                            } else {
                                //非重复读页
                                loadTableStatistics.addFinishPage(page);
                                if (totalPage > 0) {
                                    loadTableStatistics.totalPage = totalPage;
                                }

                                // The value returned by updateTableToDB is divided by 1000 before
                                // it is kept, e.g. 86400500 becomes 86400, so the cached time uses
                                // that scale.
                                long updateTime = LoadDataHelper.updateTableToDB(mContext, loadTarget.uid,
                                        loadTarget.tableName, dataList) / 1000;
                                loadTableStatistics.setLatestUpdateTime(updateTime);
                                // Finished means every page from 1 to totalPage has been seen;
                                // only then is the newest time saved, so an unfinished load never
                                // moves the cached starting point forward.
                                if (loadTableStatistics.isTableFinish()) {
                                    LogUtil.i(TAG, "processReadData()-" + loadTarget + " has been load finish.");
                                    //保存最大时间戳
                                    LoadTableCache.saveTableLatestUpdateTime(mContext,//最大updateTime
                                            loadTarget.getUpdateTimeKey(), loadTableStatistics.latestUpdateTime);
                                    sendCallbackMsg(loadTarget, result);
                                } else {
                                    //继续丢包检查
                                    sendCheckDataLoseMsg(loadTarget, mWhat, 1);
                                }
                            }
                        }
                    } else if (result == 264 || result == ErrorCode.TIMEOUT) {
                        //继续丢包检查
                        sendCheckDataLoseMsg(loadTarget, mWhat,
                                loadTableStatistics.totalPage <= 0 ? 0 : 1);
                    } else {//失败时
                        // Any other non-zero result ends the load at once and reaches listeners
                        // unchanged.
                        sendCallbackMsg(loadTarget, result);
                    }
                }
            } else {
                LogUtil.w(TAG, "processReadData()-" + mLoadTableStates + " not containt " + key);
            }
        }
    }

    /**
     * Runs on the main looper. Callback messages are handled here directly; check and timeout
     * messages go to the executor and are matched against the load's two ids under LOCK, so a
     * message left from a cancelled or finished load finds no state or a different id and is only
     * logged.
     */
    private void handleMsg(final Message msg) {
        final int what = msg.what;
        final LoadTarget loadTarget = (LoadTarget) msg.getData().getSerializable(KEY_INTENT_TARGET);
        if (what == WHAT_CALLBACK) {
            int result = msg.arg1;
            LogUtil.d(TAG, "handleMsg()-Ready to callback.result:" + result);
            callback(loadTarget, result);
        } else {
            mCheckLoseDataExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (LOCK) {
                        String key = getKey(loadTarget);
                        LogUtil.w(TAG, "handleMsg()-what:" + what + ",key:" + key + ",mLoadTableStates:" + String.valueOf(mLoadTableStates));
                        if (mLoadTableStates.containsKey(key)) {
                            LoadTableStatistics loadTableStatistics = mLoadTableStates.get(key);
                            if (loadTableStatistics == null) {
                                LogUtil.e(TAG, "handleMsg()-Don't load " + key + " data." + "loadTableStatistics:" + loadTableStatistics);
                            } else if (loadTableStatistics.msgWhat == what) {
                                checkLoseDataSync(loadTarget);
                            } else if (loadTableStatistics.msgTimeoutWhat == what) {
                                LogUtil.e(TAG, "handleMsg()-Timeout to load " + String.valueOf(loadTarget));
                                sendCallbackMsg(loadTarget, ErrorCode.TIMEOUT);
                            } else {
                                LogUtil.w(TAG, "handleMsg()-Other message action " + what + " from " + key);
                            }
                        } else {
                            LogUtil.w(TAG, "handleMsg()-Don't load " + key + " data because it has been canceled.");
                        }
                    }
                }
            });
        }
    }

    /**
     * 检查是否已经丢数据了，如果丢数据就去服务器重新读取
     *
     * @param loadTarget 加载目标，比如uid，deviceId，tableName
     */
    private void checkLoseDataSync(LoadTarget loadTarget) {
        if (loadTarget == null) {
            LogUtil.e(TAG, "checkLoseData()-loadTarget:" + loadTarget + " is empty");
        } else {
            String key = getKey(loadTarget);
            // Reached only from the executor task, with LOCK held and after containsKey matched
            // this key.
            LoadTableStatistics loadTableStatistics = mLoadTableStates.get(key);
            // A finished table reports success before the retry limit is looked at; otherwise,
            // after four retries, the fifth check ends the load with ErrorCode.TIMEOUT.
            if (loadTableStatistics.isTableFinish()) {
                sendCallbackMsg(loadTarget, 0);
            } else if (loadTableStatistics.isMaxCheckDataLose()) {
                LogUtil.e(TAG, "checkLoseData()-Read loadTarget:" + loadTarget + " timeout.");
                sendCallbackMsg(loadTarget, ErrorCode.TIMEOUT);
            } else {
                loadTableStatistics.addCheckDataLoseCount();
                List<Integer> noReadpages = loadTableStatistics.getNoReadPages();
                int noReadPageCount = noReadpages.size();
                LogUtil.w(TAG, "checkLoseData()-There are(" + noReadPageCount + ") "
                        + noReadpages + " datas still no read,start to try read these data.loadTarget:"
                        + loadTarget);
                // The next check is armed, 12 s out, before the reads start, so a retry that gets
                // no answer is itself retried.
                sendCheckDataLoseMsg(loadTarget, loadTableStatistics.msgWhat, 0);
                long updateTime = loadTableStatistics.updateTime;
                //判断totalPage==-1表示没有读到一页
                if (loadTableStatistics.isReadNonePage()) {
                    LoadParam param = mLoadParams.get(key);
                    if (param != null) {
                        mReadData.read(loadTarget, 0
                                , "all", updateTime, param.requestConfig);
                    } else {
                        MyLogger.kLog().w("获取不到读表参数 by " + loadTarget + ",allLoadParams:" + mLoadParams);
                        mReadData.read(loadTarget, 0, "all", updateTime);
                    }
                } else {//需要读取某些页
                    doReadLosePage(loadTarget, noReadpages, updateTime);
                }

            }
        }
    }

    /**
     * Requests at most the first five missing pages per check, e.g. missing [2,4,5,7,8,9] reads
     * 2,4,5,7,8 and leaves 9 for a later check. It runs while handleMsg holds LOCK, so
     * processReadData waits through the 50 ms pauses, up to about 250 ms.
     */
    private void doReadLosePage(LoadTarget loadTarget, List<Integer> noReadpages, long updateTime) {
        //一次最多读取5页
        List<Integer> needReadPages;
        if (noReadpages.size() > 5) {
            needReadPages = noReadpages.subList(0, 5);
        } else {
            needReadPages = noReadpages;
        }
        String key = getKey(loadTarget);
        LogUtil.d(TAG, "doReadLosePage()-needReadPages:" + needReadPages);
        LoadParam param = mLoadParams.get(key);
        for (int pageIndex : needReadPages) {
            // Checked before each page so a cancel during the pauses stops the remaining requests.
            if (mLoadTableStates.containsKey(key)) {
                if (param != null) {
                    mReadData.read(loadTarget, pageIndex, "all", updateTime, param.requestConfig);
                } else {
                    MyLogger.kLog().w("获取不到读表参数 by " + loadTarget + ",allLoadParams:" + mLoadParams);
                    mReadData.read(loadTarget, pageIndex, "all", updateTime);
                }
            } else {
                LogUtil.e(TAG, "doReadLosePage()-Ready to load " + key + " data "
                        + needReadPages + ".But user has been cancel.");
                break;
            }
            //防止瞬时发送多条请求
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendCheckTimeoutMsg(LoadTarget loadTarget, int what) {
        Message msg = getMsg(loadTarget, what);
        if (msg != null) {
            // Removing any queued message with this id first keeps one timeout per load.
            mHandler.removeMessages(what);
            mHandler.sendMessageDelayed(msg, 40 * 1000);
        }
    }

    private void cancelCheckTimeout(int what) {
        if (mHandler != null) {
            mHandler.removeMessages(what);
        }
    }

    /**
     * 发送检查丢包数据的消息
     *
     * @param loadTarget 加载目标，比如uid，deviceId，tableName
     * @param what       msg.what
     * @param type       0表示尚未开始读表，1表示至少读到了一页，或者一条数据
     */
    private void sendCheckDataLoseMsg(LoadTarget loadTarget, int what, int type) {
        String key = getKey(loadTarget);
        LogUtil.d(TAG, "sendCheckDataLoseMsg()-Start to check " + key + " data.what:" + what + ",type:" + type);
        Message msg = getMsg(loadTarget, what);
        if (msg != null) {
            mHandler.removeMessages(what);
            // Type 0 waits 12 s. Type 1 waits 6 s plus one second per unit of totalPage % 10: 23
            // pages give 3*1000+6000 = 9000 ms, 10 pages give 6000 ms, and a missing state counts
            // as one page, for 7000 ms.
            if (type == 0) {
                mHandler.sendMessageDelayed(msg, 12 * 1000);
            } else {
                int totalPage = 1;
                //至少读到了一页
                LoadTableStatistics loadTableStatistics = mLoadTableStates.get(key);
                if (loadTableStatistics != null) {
                    totalPage = loadTableStatistics.totalPage;
                }
                mHandler.sendMessageDelayed(msg, totalPage % 10 * 1000 + 6 * 1000);
            }
        }
    }

    /**
     * 获取消息
     *
     * @param loadTarget 加载目标，比如uid，deviceId，tableName
     * @param what       msg.what
     * @return
     */
    private Message getMsg(LoadTarget loadTarget, int what) {
        Message msg;
        if (mHandler == null) {
            msg = null;
            LogUtil.e(TAG, "getMsg()-Handler is " + mHandler);
        } else {
            // The Message is bound to mHandler; the target travels in its Bundle so handleMsg can
            // rebuild the key.
            msg = mHandler.obtainMessage(what);
            Bundle bundle = msg.getData();
            bundle.putSerializable(KEY_INTENT_TARGET, loadTarget);
            msg.setData(bundle);
        }
        return msg;
    }

    /**
     * 取消检查丢包
     *
     * @param what msg.what
     */
    private void cancelCheckDataLose(int what) {
        if (mHandler != null) {
            mHandler.removeMessages(what);
        }
    }

    /**
     * 获取what
     *
     * @return
     */
    private int getWhat() {
        synchronized (LOCK) {
            // Ids only grow, so a new load never takes an id still used by an older message in the
            // queue.
            maxWhat += 1;
            return maxWhat;
        }
    }

    /**
     * 发送回调消息
     *
     * @param loadTarget 加载目标，比如uid，deviceId，tableName
     * @param result
     */
    private void sendCallbackMsg(LoadTarget loadTarget, int result) {
        if (mHandler != null) {
            // Sent with no delay; the result travels in arg1 and is read back in handleMsg.
            Message msg = mHandler.obtainMessage(WHAT_CALLBACK);
            msg.arg1 = result;
            Bundle bundle = msg.getData();
            bundle.putSerializable(KEY_INTENT_TARGET, loadTarget);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        } else {
            LogUtil.e(TAG, "sendCallbackMsg()-Handler is " + mHandler);
        }
    }

    /**
     * 回调加载结果
     *
     * @param loadTarget 加载目标，比如uid，deviceId，tableName
     * @param result
     */
    private void callback(LoadTarget loadTarget, int result) {
        String key = getKey(loadTarget);
        try {
            synchronized (LOCK) {
                LoadTableStatistics loadTableStatistics = mLoadTableStates.get(key);
                if (loadTableStatistics != null) {
                    // A success with no page count is reported as ErrorCode.NO_DATA_CHANGED; with
                    // no state left the result passes through unchanged.
                    if (result == 0 && loadTableStatistics.totalPage <= 0) {
                        result = ErrorCode.NO_DATA_CHANGED;
                    }
                    long cost = System.currentTimeMillis() - loadTableStatistics.startLoadTime;
                    LogUtil.e(TAG, "callback()-Load " + loadTarget + " cost " + cost + " ms.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.e(TAG, "callback()-loadTarget:" + loadTarget + ",result:" + result);
        // State, queued messages and, when no load remains, the reader are cleared before
        // listeners run, so a listener can start a new load for the same key.
        cancel(loadTarget);
        synchronized (LOCK) {
            if (mLoadTableListeners != null && !mLoadTableListeners.isEmpty()) {
                // Iterating a copy lets a listener add or remove listeners inside
                // onLoadTableFinish without disturbing the loop.
                for (OnLoadTableListener mLoadTableListener : new ArrayList<OnLoadTableListener>(mLoadTableListeners)) {
                    mLoadTableListener.onLoadTableFinish(loadTarget, result);
                }
            }
        }
    }

    /**
     * 设置LoadTableListener
     *
     * @param loadTableListener 加载表格监听器(OnLoadTableListener)
     */
    public final void setOnLoadTableListener(OnLoadTableListener loadTableListener) {
        synchronized (LOCK) {
            // Null and an already-added listener are ignored, so each listener is notified once
            // per ended load.
            if (loadTableListener != null && !mLoadTableListeners.contains(loadTableListener)) {
                mLoadTableListeners.add(loadTableListener);
            }
        }
    }


    /**
     * 获取Key
     *
     * @param loadTarget 加载目标，比如uid，deviceId，tableName
     * @return
     */
    private String getKey(LoadTarget loadTarget) {
        // A null target maps to the empty string, so lookups with it find nothing unless a load
        // was stored under an empty key.
        return loadTarget == null ? "" : loadTarget.getUpdateTimeKey();
    }


    /**
     * Called on the main thread when a load ends, with 0 for a completed load,
     * ErrorCode.NO_DATA_CHANGED, ErrorCode.TIMEOUT, or the failure code from ReadData.
     */
    public interface OnLoadTableListener {

        /**
         * 加载表格结束
         *
         * @param loadTarget 加载目标，比如uid，deviceId，tableName
         * @param result     加载结果。
         */
        void onLoadTableFinish(LoadTarget loadTarget, int result);
    }
}
