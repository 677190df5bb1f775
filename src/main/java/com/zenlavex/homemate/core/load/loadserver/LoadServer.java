/*
 * Runs a paged download of Wi-Fi device data from the server as a singleton and reports the
 * outcome to registered listeners. loadServer sends a page-0 query and queues two main-looper
 * messages: a repeating data-loss check and a 30-second overall timeout. The load counts as
 * running only while the timeout message is queued. Each reply updates a LoadServerStatistics
 * object that the main thread and a single-thread executor share. Loss checks re-request missing
 * pages until every page is read, and then a callback message notifies listeners on the main
 * thread.
 */
package com.zenlavex.homemate.core.load.loadserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.core.TimeoutManager;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.model.QueryWifiDeviceData;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 加载服务器数据
 */

public class LoadServer implements EventDataListener {
    private final static String TAG = "LoadServer";
    /**
     * Guarded by LOCK. Null and already registered listeners are never added, and callback
     * iterates the list under the same lock.
     */
    private List<OnLoadServerListener> mLoadServerListeners = new ArrayList<>();
    /**
     * A single worker, so loss checks and timeout handling run one at a time off the main thread,
     * where doReadLosePage can sleep between requests.
     */
    private ExecutorService mCheckLoseDataExecutor;
    private QueryWifiDeviceData mQueryWifiDeviceData;
    private Context mContext;
    private Handler mHandler;
    private String mUserId;
    /**
     * State of the current or last load. Each loadServer call replaces it, and only
     * cancelQueryData sets it to null, so it can stay non-null after a load has ended.
     */
    private LoadServerStatistics mLoadServerStatistics;

    private static final int WHAT_CALLBACK = 1;
    private static final int WHAT_RELOAD = 2;
    private static final int WHAT_LOAD_TIMEOUT = 3;

    private static volatile LoadServer sLoadServer;
    private static final String LOCK = "loadServerDataLock";

    public static LoadServer getInstance(Context context) {
        // Double-checked locking: the volatile field makes a fully built instance visible, and the
        // second check stops two threads from both creating one.
        if (sLoadServer == null) {
            synchronized (LOCK) {
                if (sLoadServer == null) {
                    sLoadServer = new LoadServer(context);
                }
            }
        }
        return sLoadServer;
    }

    private LoadServer(Context context) {
        mCheckLoseDataExecutor = Executors.newSingleThreadExecutor();
        mContext = context;
        mQueryWifiDeviceData = new QueryWifiDeviceData(context);
        // Registers itself so that query replies arrive through onResultReturn.
        mQueryWifiDeviceData.setEventDataListener(this);
        // Bound to the main looper, so queued messages and listener callbacks run on the main
        // thread, whichever thread sends them.
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleMsg(msg);
            }
        };
        maxWhat = 10;
    }

    private volatile int maxWhat;

    private int getWhat() {
        synchronized (LOCK) {
            maxWhat++;
            return maxWhat;
        }
    }

    private String getKey(String uid, String tableName) {
        return uid + "_" + tableName;
    }


    public final void loadServer() {
        LoadParam loadParam = LoadParam.getLoadServerParam(mContext);
        loadServer(loadParam);
    }

    public final void loadServer(LoadParam loadParam) {
        // A load counts as in progress only while its timeout message is queued. Once stopQuery
        // clears the queue, a new load may start even though the old statistics object remains.
        if (mLoadServerStatistics != null && mHandler.hasMessages(WHAT_LOAD_TIMEOUT)) {
            //还有操作在进行中
            LogUtil.e(TAG, "loadServer()-loadParam:" + loadParam + ",已经有操作在读表，等待此读表结束");
            return;
        }
        String userId = UserCache.getCurrentUserId(mContext);
        // With no parameter, the load targets the current user with an empty uid, starts from that
        // target's cached update time and requests a refresh notification.
        if (loadParam == null) {
            loadParam = new LoadParam();
            LoadTarget loadTarget = new LoadTarget();
            loadTarget.target = userId;
            loadTarget.uid = "";
            long updateTime = UpdateTimeCache.getUpdateTime(mContext, loadTarget.getUpdateTimeKey());
            loadParam.lastUpdateTime = updateTime;
            loadParam.notifyRefresh = true;
            loadParam.loadTarget = loadTarget;
        }
        LogUtil.d(TAG, "loadServer()-start to load " + loadParam);
        mUserId = userId;
        mLoadServerStatistics = new LoadServerStatistics(loadParam.lastUpdateTime);
        mLoadServerStatistics.msgWhat = WHAT_RELOAD;
        mLoadServerStatistics.msgTimeoutWhat = WHAT_LOAD_TIMEOUT;
        mLoadServerStatistics.startLoadTime = System.currentTimeMillis();
        // Any earlier timeout is dropped so that the 30-second window counts from this start. The
        // first loss check uses the longer type-0 delay.
        cancelCheckTimeout(WHAT_LOAD_TIMEOUT);
        sendCheckDataLoseMsg(WHAT_RELOAD, 0);
        sendCheckTimeoutMsg(WHAT_LOAD_TIMEOUT);
        // Page 0 requests everything changed since lastUpdateTime. Replies come back through
        // onResultReturn.
        mQueryWifiDeviceData.queryData(mUserId, loadParam.lastUpdateTime, 0, "all");
    }

    @Override
    public void onResultReturn(BaseEvent result) {
        if (result instanceof QueryWifiDeviceDataEvent) {
            // Replies that arrive after the timeout message was removed (by finish, error, timeout
            // or cancel) are dropped.
            if (isLoading()) {
                QueryWifiDeviceDataEvent event = (QueryWifiDeviceDataEvent) result;
                processReadData(event);
            } else {
                LogUtil.e(TAG, "onResultReturn()-已不再进行读表操作");
            }
        }
    }

    public final void setOnLoadServerListener(OnLoadServerListener loadServerListener) {
        synchronized (LOCK) {
            if (loadServerListener != null
                    && !mLoadServerListeners.contains(loadServerListener)) {
                mLoadServerListeners.add(loadServerListener);
            }
        }
    }

    public void removeListener(OnLoadServerListener loadServerListener) {
        if (loadServerListener != null) {
            synchronized (LOCK) {
                mLoadServerListeners.remove(loadServerListener);
            }
        }
    }

    public void cancelQueryData() {
        LogUtil.d(TAG, "cancelQueryData()-Cancel load " + mLoadServerStatistics);
        try {
            stopQuery();
            // Clearing the statistics under LOCK makes queued executor tasks log and return, and
            // it stops doReadLosePage before its next request.
            synchronized (LOCK) {
                if (mLoadServerStatistics != null) {
                    mLoadServerStatistics = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopQuery() {
        if (mHandler != null) {
            // Removes every queued message, including the timeout and any queued callback, so
            // isLoading becomes false at once.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mQueryWifiDeviceData != null) {
            mQueryWifiDeviceData.stopQueryData();
        }
    }

    private void processReadData(QueryWifiDeviceDataEvent event) {
        LogUtil.d(TAG, "processReadData()-event:" + event);
        if (mLoadServerStatistics != null) {
            int result = event.getResult();
            int tPage = event.gettPage();
            int pageIndex = event.getPageIndex();
            long lastUpdateTime = event.getLastUpdateTime();
            int mWhat = mLoadServerStatistics.msgWhat;
            // Each reply cancels the queued loss check, and the code below queues it again. Checks
            // therefore fire only after a quiet period with no replies.
            cancelCheckDataLose(mWhat);
            if (result == 0) {
                mLoadServerStatistics.setLatestUpdateTime(lastUpdateTime);
                mLoadServerStatistics.addTables(event.getTableNames());
                // A page count of zero or less leaves nothing to page through. The load ends with
                // this result and the update time is not saved.
                if (tPage <= 0) {
                    LogUtil.e(TAG, "processReadData()-tPage:" + tPage);
                    // stopQuery must run before sendCallbackMsg; in the other order it would
                    // remove the callback it just queued.
                    stopQuery();
                    sendCallbackMsg(result);
                } else if (mLoadServerStatistics.isReadPage(pageIndex)) {
                    //已处理的分页不再进行处理
                    LogUtil.w(TAG, "processReadData()-pageIndex:" + pageIndex + " has been processed,don't process again.");
                    // A duplicate reply for a page that is already counted only queues the shorter
                    // type-1 check again.
                    sendCheckDataLoseMsg(mWhat, 1);
                } else {
                    mLoadServerStatistics.addFinishPage(pageIndex);
                    // Each reply supplies the total. With tPage 3 and pages 1 and 2 read, the load
                    // waits for page 3.
                    mLoadServerStatistics.totalPage = tPage;
                    if (mLoadServerStatistics.isTableFinish()) {
                        stopQuery();
                        LogUtil.i(TAG, "processReadData()-Wifi devices have been load finish.");
                        // Only a complete load saves the newest update time seen across all pages,
                        // stored under the user id.
                        UpdateTimeCache.saveUpdateTime(mContext, mUserId, mLoadServerStatistics.latestUpdateTime);
                        sendCallbackMsg(result);
                    } else {
                        sendCheckDataLoseMsg(mWhat, 1);
                    }
                }
            } else if (result == 264
                    || result == ErrorCode.TIMEOUT) {
                //这两种结果继续等待并检查丢失的分页
                sendCheckDataLoseMsg(mWhat, mLoadServerStatistics.totalPage <= 0 ? 0 : 1);
            } else {
                // Any other non-zero result ends the load and is passed to listeners unchanged.
                stopQuery();
                sendCallbackMsg(result);
            }
        } else {
            LogUtil.w(TAG, "onReadResult()-mLoadServerStatistics is null");
        }
    }

    private void handleMsg(final Message msg) {
        final int what = msg.what;
        // Callback messages run directly on the main thread. All other messages go to the executor
        // and are matched there against the what values in the statistics, under LOCK so
        // cancelQueryData cannot clear them mid-check.
        if (what == WHAT_CALLBACK) {
            int result = msg.arg1;
            LogUtil.d(TAG, "handleMsg()-Ready to callback.result:" + result);
            stopQuery();
            callback(result);
        } else {
            mCheckLoseDataExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (LOCK) {
                        LogUtil.w(TAG, "handleMsg()-what:" + what + ",mLoadServerStatistics:" + mLoadServerStatistics);
                        if (mLoadServerStatistics != null) {
                            if (mLoadServerStatistics.msgWhat == what) {
                                checkLoseDataSync();
                            } else if (mLoadServerStatistics.msgTimeoutWhat == what) {
                                LogUtil.e(TAG, "handleMsg()-Timeout to load wifi device data");
                                // A timeout ends the load, and listeners receive
                                // ErrorCode.TIMEOUT.
                                stopQuery();
                                sendCallbackMsg(ErrorCode.TIMEOUT);
                            } else {
                                LogUtil.w(TAG, "handleMsg()-Unknown message action " + what);
                            }
                        } else {
                            LogUtil.e(TAG, "handleMsg()-mLoadServerStatistics is null");
                        }
                    }
                }
            });
        }
    }

    /**
     * True while a load's timeout message is still queued, which means started and not yet
     * stopped, failed or timed out.
     */
    public boolean isLoading() {
        return mHandler != null && mLoadServerStatistics != null
                && mHandler.hasMessages(mLoadServerStatistics.msgTimeoutWhat);
    }

    /**
     * 判断是否有数据丢失，丢失则重新查询数据
     */
    private void checkLoseDataSync() {
        if (mLoadServerStatistics == null) {
            LogUtil.e(TAG, "checkLoseData()-mLoadServerStatistics is null");
        } else if (mLoadServerStatistics.isTableFinish()) {
            if (mQueryWifiDeviceData != null) {
                mQueryWifiDeviceData.stopQueryData();
            }
            stopQuery();
            sendCallbackMsg(0);
        } else {
            // Each check queues the next one with the type-0 delay before sending requests, so
            // checks repeat until the load finishes, fails or times out.
            mLoadServerStatistics.addCheckDataLoseCount();
            List<Integer> noReadpages = mLoadServerStatistics.getNoReadPages();
            int noReadPageCount = noReadpages.size();
            LogUtil.w(TAG, "checkLoseData()-There are(" + noReadPageCount + ") " + noReadpages + " datas still no read,start to try read again.");
            sendCheckDataLoseMsg(mLoadServerStatistics.msgWhat, 0);
            long updateTime = mLoadServerStatistics.updateTime;
            // If no page has been counted, or the total is still unknown (-1), the whole page-0
            // query is sent again. Otherwise only the missing pages are requested.
            if (mLoadServerStatistics.isReadNonePage()) {
                //查询全部数据
                mQueryWifiDeviceData.queryData(mUserId, updateTime, 0, "all");
            } else {
                //查询丢失数据
                doReadLosePage(noReadpages);
            }
        }
    }

    /**
     * 只读取5个分页的数据
     */
    private void doReadLosePage(List<Integer> noReadPages) {
        int noReadPageCount = noReadPages.size();
        List<Integer> needReadPages = noReadPages;
        // At most the first five missing pages are requested per check. For example, with
        // [2,4,5,7,8,9] missing, pages 2, 4, 5, 7 and 8 are requested, and page 9 waits for a
        // later check.
        if (noReadPageCount > 5) {
            needReadPages = noReadPages.subList(0, 5);
        }
        LogUtil.d(TAG, "doReadLosePage()-needReadPages:" + needReadPages);
        if (mLoadServerStatistics != null) {
            for (int pageIndex : needReadPages) {
                // The statistics are checked again on each pass; the loop stops if they have been
                // cleared.
                if (mLoadServerStatistics != null) {
                    mQueryWifiDeviceData.queryData(mUserId, mLoadServerStatistics.updateTime, pageIndex, "all");
                    try {
                        // Sleeps 50 ms between requests on the executor thread while the caller
                        // still holds LOCK, so five requests keep the lock for about 250 ms.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.e(TAG, "doReadLosePage(1)-mLoadServerStatistics is null");
                    break;
                }
            }
        } else {
            LogUtil.e(TAG, "doReadLosePage(2)-mLoadServerStatistics is null");
        }
    }

    /**
     * 发送读表超时
     *
     * @param msgTimeoutWhat 消息what
     */
    private void sendCheckTimeoutMsg(final int msgTimeoutWhat) {
        Message msg = getMsg(msgTimeoutWhat);
        if (msg != null) {
            // Only one timeout message is queued at a time. The fixed 30-second window does not
            // pass through TimeoutManager.
            mHandler.removeMessages(msgTimeoutWhat);
            mHandler.sendMessageDelayed(msg, 30 * 1000);
        }
    }

    private void cancelCheckTimeout(int msgTimeoutWhat) {
        if (mHandler != null) {
            mHandler.removeMessages(msgTimeoutWhat);
        }
    }

    /**
     * @param msgWhat 消息what
     * @param type    0-读表  1-读表后的检查数据丢失
     */
    private void sendCheckDataLoseMsg(final int msgWhat, final int type) {
        LogUtil.w(TAG, "sendCheckDataLoseMsg()-Start to check data is lose.what:" + msgWhat + ",type:" + type);
        Message msg = getMsg(msgWhat);
        if (msg != null) {
            // Replacing the queued message keeps a single loss check waiting. Type 0 (after a new
            // request) passes a 6-second base to TimeoutManager, and type 1 (after a counted page)
            // passes a 4-second base.
            mHandler.removeMessages(msgWhat);
            if (type == 0) {
                long time = TimeoutManager.getTimeout(mContext, 6 * 1000);
                mHandler.sendMessageDelayed(msg, time);
            } else {
                long time = TimeoutManager.getTimeout(mContext, 4 * 1000);
                mHandler.sendMessageDelayed(msg, time);
            }
        }
    }

    private Message getMsg(int what) {
        Message msg = null;
        // Returns null when there is no handler, and callers then queue nothing.
        if (mHandler == null) {
            LogUtil.e(TAG, "getMsg()-Handler is " + mHandler);
        } else {
            msg = mHandler.obtainMessage(what);
        }
        return msg;
    }

    private void cancelCheckDataLose(int what) {
        if (mHandler != null) {
            mHandler.removeMessages(what);
        }
    }

    private void sendCallbackMsg(final int result) {
        if (mHandler != null) {
            // arg1 carries the result code to handleMsg, which calls the listeners on the main
            // thread.
            Message msg = mHandler.obtainMessage(WHAT_CALLBACK);
            msg.arg1 = result;
            mHandler.sendMessage(msg);
        } else {
            LogUtil.e(TAG, "sendCheckDataLoseMsg()-Handler is " + mHandler);
        }
    }

    private void callback(int result) {
        // Table names stay null when the statistics were cleared, so listeners can receive null.
        List<String> tableNames = null;
        if (mLoadServerStatistics != null) {
            long curTime = System.currentTimeMillis();
            long startTime = mLoadServerStatistics.startLoadTime;
            long costTime = curTime - startTime;
            tableNames = mLoadServerStatistics.getTableNames();
            LogUtil.e(TAG, "callback()-Load wifi devices cost " + costTime + " ms.tableNames:" + tableNames);
        } else {
            LogUtil.e(TAG, "callback()-mLoadServerStatistics is null");
        }
        // Listeners run on the main thread while LOCK is held, which also holds off the executor's
        // checks until the listeners return.
        synchronized (LOCK) {
            if (mLoadServerListeners != null && !mLoadServerListeners.isEmpty()) {
                for(OnLoadServerListener listener:mLoadServerListeners){
                    listener.onLoadServerFinish(tableNames,result);
                }
            }
        }
    }
}
