/*
 * Synchronises table data for each uid: a load first asks QueryStatistics which tables and pages
 * changed since a baseline update time, then reads those tables through ReadData, writes every
 * page to the database and tracks progress in one LoadStatistics per loading key. A new load
 * starts only while fewer than four are in progress; later uids wait in a static FIFO queue that
 * loadNextDevice drains one uid at a time whenever cancelLoad runs. All timers and listener
 * callbacks go through one main-looper Handler: what 1 carries callbacks, while numbers from
 * getWhat (11 and up) act as per-load 90-second timeouts and per-table lost-page checks. An ALL
 * callback ends a load by calling cancelLoad, which clears its timers, cancels outstanding request
 * serials and starts the next waiting uid.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.core.ZenlavexThreadPool;
import com.zenlavex.homemate.core.load.loadtable.LoadDataHelper;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.model.QueryStatistics;
import com.zenlavex.homemate.model.ReadData;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.DeviceCache;
import com.zenlavex.homemate.sharedPreferences.GatewayCache;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TableUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * Singleton reached through getInstance; the holder class is loaded on first use, so the
 * constructor runs then and builds the anonymous QueryStatistics and ReadData result handlers.
 */
public class MultiLoad implements ILoad {

    private final static String TAG = MultiLoad.class.getSimpleName();
    /**
     * Guards the waiting queue, the listener set and the message-number counter, and is the
     * monitor in onReadResult when the uid is empty.
     */
    private static final Object LOCK = new Object();

    /**
     * Every add, removeFirst and clear on this queue happens inside synchronized (LOCK).
     */
    private static volatile LinkedList<String> mWaittingUids = new LinkedList<>();
    /**
     * Created by initHandler on the first doLoad; the timer and callback methods use it without a
     * null check.
     */
    private Handler mHandler;
    private QueryStatistics mQueryStatistics;//查询数据统计类，内部包括结果处理
    private ReadData mReadData;//需要读取数据

    /**
     * Keyed by the loading key, so "server" is stored under ""; a key being present is what
     * isLoading means, and the map size sets the limit of four concurrent loads.
     */
    private ConcurrentHashMap<String, LoadStatistics> mLoadStatistics = new ConcurrentHashMap<>();//加载状态
    private ConcurrentHashSet<OnMultiLoadListener> mOnMultiLoadListeners = new ConcurrentHashSet<>();
    /**
     * Filled only by load(LoadParam); the other load overloads remove the uid's entry once doLoad
     * returns, and getRequestConfig reads it both when the statistics query starts and for every
     * table read.
     */
    private ConcurrentHashMap<String, LoadParam> mLoadParams = new ConcurrentHashMap<>();//除了上传时间，其他的参数
    /**
     * Starts at 10 so getWhat hands out 11, 12, …, which onHandleMessage treats as timers because
     * the fixed message codes are below 10.
     */
    private int mWhat = 10;
    private static Context sContext;

    private MultiLoad() {
        initLoadStatistics();
        initQueryData();
    }

    /**
     * The context is stored before the holder is touched, so the constructor's QueryStatistics and
     * ReadData get the first caller's context; later calls only replace sContext.
     */
    public static MultiLoad getInstance(Context context) {
        sContext = context;
        return MultiLoadHolder.sMultiLoad;
    }

    /**
     * 根据loadParam的uid去同步数据，lastUpdateTime为-1时使用缓存的更新时间
     *
     * @param param
     */
    public void load(LoadParam param) {
        if (param == null) {
            throw new NullPointerException("LoadParam is null.");
        } else {
            String uid = param.loadTarget.uid;
            if (uid == null) {
                throw new NullPointerException("uid is null.");
            }
            // Stored before doLoad so the RequestConfig is found by the statistics query and by
            // later table reads for this uid.
            mLoadParams.put(uid, param);
            long updateTime = param.lastUpdateTime;
            // Only -1 means "use the cached time"; any other negative value reaches doLoad and is
            // clamped to 0 there.
            if (updateTime == -1) {
                updateTime = UpdateTimeCache.getUpdateTime(sContext, uid);
            }
            doLoad(uid, updateTime);
        }
    }

    @Override
    public void load(String uid) {
        // Uses the cached baseline, and drops any LoadParam left by an earlier load(LoadParam)
        // after doLoad has already read its RequestConfig for the statistics query.
        long updateTime = UpdateTimeCache.getUpdateTime(sContext, uid);
        doLoad(uid, updateTime);
        mLoadParams.remove(uid);
    }

    @Override
    public void load(String uid, long latestUpdateTime) {
        // Same as load(String) but with a baseline supplied by the caller.
        doLoad(uid, latestUpdateTime);
        mLoadParams.remove(uid);
    }

    private void doLoad(String uid, long lastUpdateTime) {
        MyLogger.commLog().d("doLoad()-uid:" + uid + ",lastUpdateTime:" + lastUpdateTime);
        // The handler must exist before any branch below posts a callback or timer.
        initHandler();
        // Offline: an ALL callback with NET_DISCONNECT and noneUpdate true is posted without
        // creating any statistics; handling that callback runs cancelLoad, which also pulls the
        // next waiting uid.
        if (!NetUtil.isNetworkEnable(sContext)) {
            noticeCallback(uid, null, ErrorCode.NET_DISCONNECT, true, CallBackType.ALL);
        } else if (isLoading(uid)) {
            MyLogger.commLog().e("load()-" + uid + " is loading...");
        } else if (mLoadStatistics.size() > 3) {//如果有4个或更多的正在加载，则放入等待队列
            synchronized (LOCK) {
                mWaittingUids.add(uid);
                MyLogger.commLog().e("load()-There are " + mWaittingUids + " devices waitting to load.");
            }
        } else {
            // For example -5 becomes 0; the clamped value is both the stored baseline and the
            // value sent to the statistics query.
            if (lastUpdateTime < 0) {
                lastUpdateTime = 0;
            }
            LoadStatistics loadStatistics = new LoadStatistics();
            loadStatistics.appLatestUpdateTime = lastUpdateTime;//保存原始同步时间
            loadStatistics.timeoutWhat = getWhat();
            loadStatistics.startLoadTime = System.currentTimeMillis();
            // The entry is stored before the statistics request so that onStatisticsResult's
            // isLoading check finds it.
            mLoadStatistics.put(getLoadingKey(uid), loadStatistics);//保存数据同步的远程数据
            RequestConfig requestConfig = getRequestConfig(uid);
            if (requestConfig != null) {
                mQueryStatistics.statistics(uid, lastUpdateTime, requestConfig);
            } else {
                mQueryStatistics.statistics(uid, lastUpdateTime);
            }
            // The 90-second timer is posted last; if no ALL callback cancels it first,
            // onLoadTimeout reports ErrorCode.TIMEOUT.
            checkLoadTimeout(getLoadingKey(uid), loadStatistics.timeoutWhat);
        }
    }

    /**
     * Returns null unless load(LoadParam) stored an entry that has not yet been removed.
     */
    private RequestConfig getRequestConfig(String uid) {
        RequestConfig requestConfig = null;
        if (mLoadParams.containsKey(uid)) {
            LoadParam loadParam = mLoadParams.get(uid);
            if (loadParam != null && loadParam.requestConfig != null) {
                requestConfig = loadParam.requestConfig;
            }
        }
        return requestConfig;
    }

    /**
     * Called at the end of every cancelLoad and starts at most one waiting uid per call; calling
     * load while holding LOCK works because doLoad may re-enter the same monitor (Java monitors
     * are reentrant) to queue again.
     */
    private void loadNextDevice() {
        synchronized (LOCK) {
            if (!mWaittingUids.isEmpty()) {
                String nextUid = mWaittingUids.removeFirst();
                if (nextUid == null) {
                    MyLogger.commLog().i("loadNextDevice()-All devices are load finish.");
                } else {
                    MyLogger.commLog().d("loadNextDevice()-Start to load next uid:" + nextUid + ",mWaittingUids:" + mWaittingUids);
                    load(nextUid);
                }
            } else {
                MyLogger.commLog().i("loadNextDevice()-None devices waitting to load.");
            }
        }
    }

    private void initLoadStatistics() {
        // Called with the per-table page counts for a uid; result 0 continues on the thread pool,
        // any other result ends the load with a failing ALL callback.
        mQueryStatistics = new QueryStatistics(sContext) {
            @Override
            protected void onStatisticsResult(final String uid, String userName, final ConcurrentHashMap<String, TableLoadStatistics> tableLoadStatisticses, final int result) {
                MyLogger.commLog().d("onStatisticsResult()-uid:" + uid + ",result:" + result + ",tableLoadStatisticses:" + tableLoadStatisticses);
                // A result that arrives after cancelLoad removed the entry is ignored.
                boolean isLoading = isLoading(uid);
                if (isLoading) {
                    if (result == 0) {
                        ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
                            @Override
                            public void run() {
                                String key = getLoadingKey(uid);
                                LoadStatistics loadStatistics = mLoadStatistics.get(key);
                                if (loadStatistics != null) {
                                    // Fills the per-table statistics; if isLoadFinish is already
                                    // true afterwards, nothing needs reading.
                                    loadStatistics.setLoadStatistics(tableLoadStatisticses);
                                    if (loadStatistics.isLoadFinish()) {// 不需要更新数据
                                        MyLogger.commLog().i("onStatisticsResult()-" + key + " don't have any data to update.");
                                        // For isVicenter300 uids IMPORTANT_TABLES is posted before
                                        // ALL, and since both go to the same looper queue,
                                        // listeners receive them in that order.
                                        cancelCheckLoadTimeout(loadStatistics.timeoutWhat);
                                        if (ProductManage.getInstance().isVicenter300(uid)) {
                                            noticeCallback(uid, null, result, false, CallBackType.IMPORTANT_TABLES);
                                        }
                                        noticeCallback(uid, null, result, false, CallBackType.ALL);
                                    } else {
                                        if (ProductManage.getInstance().isVicenter300(uid)) {
                                            // If none of the tables to load is an important table,
                                            // the important tables are already current, so that
                                            // callback is posted right away.
                                            if (!TableUtil.isContainImportantTable(loadStatistics.getNeedLoadTables())) {
                                                noticeCallback(uid, null, result, false, CallBackType.IMPORTANT_TABLES);
                                            }
                                        }
                                        // The first batch of tables is read in parallel; each
                                        // remaining table starts only when one finishes in
                                        // processData.
                                        List<String> tableNames = loadStatistics.getFirstLoadTables();
                                        MyLogger.commLog().d("onStatisticsResult()-Start to load " + uid + "'s " + tableNames);
                                        for (String tableName : tableNames) {
                                            TableLoadStatistics tableLoadStatistics = loadStatistics.getTableLoadStatistics(tableName);
                                            tableLoadStatistics.loadState = LoadState.LOADING;
                                            // Each table gets its own message number before its
                                            // read, so its lost-page timer can be cancelled
                                            // separately.
                                            tableLoadStatistics.checkLoseWhat = getWhat();
                                            // Page index 0 asks for every page of the table.
                                            readTable(key, tableName, 0, loadStatistics);
                                        }
                                    }
                                } else {
                                    MyLogger.commLog().e("onStatisticsResult()-Could not found " + key + "'s loadStatistics。All loadStatisticsed " + mLoadStatistics);
                                }
                            }
                        });
                    } else {
                        // Nonzero statistics result: ALL with that result and noneUpdate false,
                        // which then runs cancelLoad.
                        noticeCallback(uid, null, result, false, CallBackType.ALL);
                    }
                } else {
                    MyLogger.commLog().e("onStatisticsResult()-" + uid + " has been canceled load.");
                }
            }
        };
    }

    private void initQueryData() {
        // Called for each page that ReadData returns; result 0 goes to processData, the
        // read-timeout code schedules a lost-page check, and any other code ends the load.
        mReadData = new ReadData(sContext) {
            @Override
            protected void onReadResult(LoadTarget loadTarget, String dataType, int pageIndex,
                                        int tPage, List<?> dataList, int result) {
                MyLogger.commLog().d("onReadResult()-loadTarget:" + loadTarget + ",dataType:" + dataType +
                        ",pageIndex:" + pageIndex + "tPage:" + tPage + ",result:" + result + "\ndataList:" + dataList);
                String uid = loadTarget.uid;
                String tableName = loadTarget.tableName;
                // Locks on the uid string so pages of one uid are handled one at a time; an empty
                // or null uid uses LOCK, because synchronized on null would throw.
                Object lockObj = uid;
                if (TextUtils.isEmpty(uid)) {
                    lockObj = LOCK;
                }
                synchronized (lockObj) {
                    boolean isLoading = isLoading(uid);
                    if (isLoading) {
                        String key = getLoadingKey(uid);
                        LoadStatistics loadStatistics = mLoadStatistics.get(key);
                        if (loadStatistics == null) {
                                MyLogger.commLog().e("onReadResult()-Could not get " + key + "'s loadStatistics." + mLoadStatistics);
                        } else {
                            TableLoadStatistics tableLoadStatistics = loadStatistics.getTableLoadStatistics(tableName);
                            if (tableLoadStatistics == null) {
                                MyLogger.commLog().e("onReadResult()-Could not get " + key + "'s tableLoadStatistics.loadStatistics:" + loadStatistics);
                            } else {
                                if (result == 0) {
                                    processData(key, tableName, pageIndex, dataList, loadStatistics, tableLoadStatistics);
                                } else if(result == 264){
                                    //读取超时，延时后检测丢失的页（全部页丢失为0，部分页丢失为1）
                                    noticeCheckDataLose(key, tableName, tableLoadStatistics,
                                            tableLoadStatistics.isAllPagesLosed() ? 0 : 1);
                                } else {
                                    // The loading key (empty for "server") is passed as the uid of
                                    // the callback.
                                    noticeCallback(key, null, result, false, CallBackType.ALL);
                                }
                            }
                        }
                    } else {
                        MyLogger.commLog().e("onReadResult()-" + uid + " has been canceled load.");
                    }
                }
            }
        };
    }

    /**
     * The uid argument is the loading key; handles one page: writes it, marks it done, and either
     * starts the next table, reschedules the lost-page check or finishes the load.
     */
    private void processData(final String uid, final String tableName, final int pageIndex, List<?> dataList,
                             LoadStatistics loadStatistics, TableLoadStatistics tableLoadStatistics) {
        MyLogger.commLog().d("processData()-tableLoadStatistics:" + tableLoadStatistics + ",pageIndex:" + pageIndex);
        MyLogger.commLog().d("processData()-loadStatistics:" + loadStatistics);
        //如果是300网关，并且网关模组已经重置
        if ("gateway".equals(tableName) && ProductManage.getInstance().isVicenter300(uid)) {
            boolean isNeedReset = checkGatewayReset(uid, dataList);
            if (isNeedReset) {
                MyLogger.commLog().e("processData()-" + uid + " has been reset,app will load all data.");
                loadGatewayAllData(uid);
                return;
            }
        }
        int checkDataLoseWhat = tableLoadStatistics.checkLoseWhat;

        // Any arriving page cancels the table's pending lost-page check; if the table is still
        // incomplete it is scheduled again below, so the check only fires after pages stop
        // arriving.
        cancelCheckDataLose(checkDataLoseWhat);//取消掉该表的检测
        // A page already processed is neither written again nor counted.
        if (!tableLoadStatistics.isPageProcessed(pageIndex)) {
            long tableLatestUpdateTime = LoadDataHelper.updateTableToDB(sContext, uid, tableName, dataList);//更新该页数据到对应的数据库中
            boolean isRecordUpdateTime = true;
            // A page index above totalPage is still written to the database but not marked done
            // and its time is not recorded; for example, with totalPage 3, page 4 only reaches
            // updateTableToDB.
            if (pageIndex <= tableLoadStatistics.totalPage) {//有可能数据不存在
                tableLoadStatistics.saveLoadFinishPage(pageIndex);//保存已经处理的页数
                //设备状态表不记录更新时间
                if ("deviceStatus".equals(tableName)) {
                    isRecordUpdateTime = false;
                }
            } else {
                isRecordUpdateTime = false;
            }
            if (isRecordUpdateTime) {
                //记录最新的更新时间
                loadStatistics.setLatestUpdateTime(tableLatestUpdateTime);
            }
            //TODO 单个表的isLoadFinish应该会在这里或者updateTableToDB()的时候回调
            if (tableLoadStatistics.isTableLoadFinish()) {
                MyLogger.commLog().i("processData()-" + uid + "'s " + tableName + " has been load finish.");
                // For isVicenter300 uids, IMPORTANT_TABLES is posted when the last important table
                // completes.
                if (ProductManage.getInstance().isVicenter300(uid) && TableUtil.isImportantTable(tableName)) {
                    if (loadStatistics.isImportantTablesLoadFinish()) {
                        noticeCallback(uid, tableName, 0, false, CallBackType.IMPORTANT_TABLES);
                    }
                }
                // Whole load complete: the timeout is cancelled, the newest time saved, and ALL
                // posted, whose handling calls cancelLoad and starts the next waiting uid.
                if (loadStatistics.isLoadFinish()) {//所有表的已经加载数据全部完毕
                    MyLogger.commLog().i("processData()-" + uid + " has been load finish.");
                    cancelCheckLoadTimeout(loadStatistics.timeoutWhat);
                    saveLatestUpdateTime(loadStatistics, uid);
                    noticeCallback(uid, tableName, 0, false, CallBackType.ALL);
                } else {
                    //加载下一个未开始加载的表
                    String nextTableName = loadStatistics.getNeedLoadIdelTable();
                    MyLogger.commLog().d("processData()-Ready to load next table:" + nextTableName + ",uid:" + uid);
                    if (nextTableName == null) {
                        MyLogger.commLog().w("processData()-" + uid + "的所有表已经读完数据或者正在读取数据，没有未开始读的表。\nloadStatistics:" + loadStatistics);
                    } else {
                        TableLoadStatistics nextTableLoadStatistics = loadStatistics.getTableLoadStatistics(nextTableName);
                        nextTableLoadStatistics.loadState = LoadState.LOADING;
                        int checkLoseWhat = getWhat();
                        nextTableLoadStatistics.checkLoseWhat = checkLoseWhat;
                        readTable(uid, nextTableName, 0, loadStatistics);
                    }
                }
            } else {
                MyLogger.commLog().d("processData()-" + uid + "'s " + tableName + " not load finish");
                // dataType 1 schedules the partial-loss check for this table.
                noticeCheckDataLose(uid, tableName, tableLoadStatistics, 1);
            }
        } else {
            MyLogger.commLog().e("processData()-" + uid + "的" + tableName + "表的第" + pageIndex + "页数据已经读取过");
        }
    }

    /**
     * 取消检测数据丢失
     *
     * @param checkDataLoseWhat
     */
    private void cancelCheckDataLose(int checkDataLoseWhat) {
        mHandler.removeMessages(checkDataLoseWhat);
    }

    /**
     * 检测数据丢失
     *
     * @param uid
     * @param tableName
     * @param tableLoadStatistics
     * @param dataType            部分页数据丢失/全部页数据丢失
     */
    private void noticeCheckDataLose(String uid, String tableName, TableLoadStatistics tableLoadStatistics, int dataType) {
        // The table's own message number is reused and its old message removed, so at most one
        // check per table is pending and each call restarts the delay.
        int checkLoseWhat = tableLoadStatistics.checkLoseWhat;
        cancelCheckDataLose(checkLoseWhat);//先取消此次Handler给自己发的消息
        Message checkLoseMsg = mHandler.obtainMessage(checkLoseWhat);
        // arg1 1 sends this message to the lost-page branch of onHandleMessage; its what is 11 or
        // more, so it never hits the fixed codes.
        checkLoseMsg.arg1 = 1;
        Bundle bundle = checkLoseMsg.getData();
        bundle.putString("uid", uid);
        bundle.putString("tableName", tableName);
        int totalPage = tableLoadStatistics.totalPage;
        // The delay comes from LoadDataHelper, depending on dataType (0 for all pages lost, 1 for
        // some) and totalPage.
        long checkLoseDataTime = LoadDataHelper.getCheckLoseDataTime(sContext, uid, dataType, totalPage);
        mHandler.sendMessageDelayed(checkLoseMsg, checkLoseDataTime);
    }

    /**
     * Saves the newest time only when positive; "server" or an empty key is saved under the
     * current user id, any other uid under itself, e.g. "server" → "" → user id.
     */
    private void saveLatestUpdateTime(LoadStatistics loadStatistics, String uid) {
        long deviceLatestUpdateTime = loadStatistics.getLatestUpdateTime();
        long appLatestUpdateTime = loadStatistics.appLatestUpdateTime;
        MyLogger.commLog().d("saveLatestUpdateTime()-appLatestUpdateTime:" + appLatestUpdateTime +
                "[" + DateUtil.millisecondToDateString(appLatestUpdateTime * 1000) + "],latestUpdateTime:" +
                deviceLatestUpdateTime + "[" + DateUtil.millisecondToDateString(deviceLatestUpdateTime) + "]");
        // A time older than the baseline is only logged; it is still saved below when positive.
        if (deviceLatestUpdateTime < loadStatistics.appLatestUpdateTime) {
            MyLogger.commLog().e("saveLatestUpdateTime()-" + uid + " latestUpdateTime error.");
        }
        if (deviceLatestUpdateTime > 0) {
            String saveKey;
            if (StringUtil.isEmpty(uid) || "".equals(uid) || "server".equals(uid)) {//综合更新时间
                saveKey = UserCache.getCurrentUserId(sContext);
            } else {//保存设备的更新时间
                saveKey = uid;
            }
            UpdateTimeCache.saveUpdateTime(sContext, saveKey, deviceLatestUpdateTime);
        }
    }

    /**
     * version_ID不一致说明网关已经重置。返回true
     *
     * @param uid
     * @param dataList 网关数据
     * @return
     */
    private boolean checkGatewayReset(String uid, List<?> dataList) {
        // Only the first row is checked; an empty list, a null first row or any exception counts
        // as not reset.
        boolean isReset = false;
        List<Gateway> gateways = (List<Gateway>) dataList;
        try {
            if (!gateways.isEmpty()) {
                Gateway gateway = gateways.get(0);
                if (gateway != null) {
                    if (GatewayTool.isResetGateway(sContext, uid, gateway.getVersion_ID())) {
                        isReset = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isReset;
    }

    /**
     * 加载网关下的所有数据
     *
     * @param uid 网关uid
     */
    private void loadGatewayAllData(final String uid) {
        // On the thread pool: cancels the current load (clearing timers and pulling the next
        // waiting uid), reads the gateway model before clearGateway and saves it back afterwards
        // so it survives, marks the uid as main with login status 0, then reloads with the cached
        // update time.
        MyLogger.commLog().d("loadGatewayAllData()-Ready to load " + uid + " all data.");
        ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                cancelLoad(uid);
                String model = GatewayCache.getGatewayModel(uid);
                GatewayTool.clearGateway(sContext, uid);
                UserCache.setCurrentMainUid(sContext, uid);
                GatewayCache.saveGatewayModel(uid, model);
                UserCache.setLoginStatus(sContext, uid, 0);
                load(uid);
            }
        });
    }

    /**
     * 读取表的页数据，pageIndex为0时读取uid下该表的所有页数据。
     *
     * @param uid
     * @param tableName
     * @param pageIndex    页数
     * @param loadStatistics
     */
    private void readTable(String uid, String tableName, int pageIndex, LoadStatistics loadStatistics) {
        // Only a full-table read of deviceStatus records the gateway time; single-page retries do
        // not.
        if (pageIndex == 0) {
            MyLogger.commLog().d("readTable()-开始读取[" + uid + "]的[" + tableName + "]表的所有页.loadStatistics:" + loadStatistics);
            //读取设备状态表时保存时间
            if ("deviceStatus".equals(tableName)) {
                DeviceCache.saveDeviceStatusGatewayTime(uid);
            }
        } else {
            MyLogger.commLog().d("readTable()-开始读取[" + uid + "]的[" + tableName + "]表的第[" + pageIndex + "]页.loadStatistics:" + loadStatistics);
        }
        if (loadStatistics != null) {
            RequestConfig requestConfig = getRequestConfig(uid);
            Command command;
            LoadTarget loadTarget = LoadDataHelper.getLoadTarget(sContext, uid, null, tableName);
            if (requestConfig != null) {
                // Every read, including a retry of one page, sends the baseline stored when the
                // load started.
                command = mReadData.read(loadTarget, pageIndex, "all", loadStatistics.appLatestUpdateTime, requestConfig);
            }else {
                command = mReadData.read(loadTarget, pageIndex, "all", loadStatistics.appLatestUpdateTime);
            }
            if (command != null) {
                // Serials are kept so cancelLoad can cancel reads still outstanding.
                loadStatistics.saveRequestSerial(command.getSerial());//保存请求序号
            }
        } else {
            MyLogger.commLog().e("readTable()-Could not found " + uid + "'s loadStatistics." + "mLoadStatistics：" + mLoadStatistics);
        }
    }

    /**
     * 使用""来替换"server"作为加载的key
     *
     * @param uid
     * @return
     */
    private String getLoadingKey(String uid) {
        // Maps "server" to "" so both forms share one statistics entry; e.g., load("server") is
        // stored under "".
        if ("server".equals(uid)) {
            uid = "";//综合更新时间
        }
        return uid;
    }

    /**
     * 正在加载的设备
     *
     * @param uid
     * @return
     */
    @Override
    public boolean isLoading(String uid) {
        // True from doLoad storing the entry until cancelLoad removes it.
        return mLoadStatistics.containsKey(getLoadingKey(uid));
    }

    /**
     * 取消加载对应设备的本次同步
     *
     * @param uid
     */
    @Override
    public void cancelLoad(String uid) {
        MyLogger.commLog().w("cancelLoad()-uid:" + uid);
        // Removed first, so results arriving later fail their isLoading checks and are dropped.
        LoadStatistics loadStatistics = mLoadStatistics.remove(getLoadingKey(uid));
        if (loadStatistics != null) {
            cancelCheckLoadTimeout(loadStatistics.timeoutWhat);
            // Lost-page timers are removed for every table that needed loading, whether or not it
            // started.
            List<String> tables = loadStatistics.getNeedLoadTables();
            if (tables != null && !tables.isEmpty()) {
                for (String table : tables) {
                    TableLoadStatistics tableLoadStatistics = loadStatistics.getTableLoadStatistics(table);
                    if (tableLoadStatistics != null) {
                        cancelCheckDataLose(tableLoadStatistics.checkLoseWhat);
                    }
                }
            }
            if (mReadData != null) {
                List<Integer> requestSerials = loadStatistics.getRequestSerials();
                MyLogger.commLog().d("cancelLoad()-Cancel read data request by " + requestSerials);
                if (requestSerials != null && !requestSerials.isEmpty()) {
                    for (int serial : requestSerials) {
                        mReadData.cancel(serial);
                    }
                }
            }
            loadStatistics.clearAllRequestSerials();
        }
        // The next waiting uid is pulled even when this uid had no entry.
        loadNextDevice();
    }

    @Override
    public void cancel() {
        // The queue is cleared first so that the loadNextDevice inside each cancelLoad below finds
        // nothing to start.
        synchronized (LOCK) {
            mWaittingUids.clear();//清空待同步设备
        }
        // ConcurrentHashMap iteration tolerates cancelLoad removing entries during the loop.
        for (Map.Entry<String, LoadStatistics> entry : mLoadStatistics.entrySet()) {
            cancelLoad(entry.getKey());
        }
        if (mReadData != null) {
            mReadData.stopRead();
        }
        mLoadParams.clear();
    }

    public void clearListeners() {
        mOnMultiLoadListeners.clear();
    }

    /**
     * Takes the loading key as is; getLoadingKey is not applied, and null counts as canceled.
     */
    private final boolean isCanceled(String uid) {
        return !(uid != null && mLoadStatistics.containsKey(uid));
    }

    /**
     * 表是否同步完成
     *
     * @param uid
     * @param tableName
     * @return
     */
    @Override
    public final boolean isTableLoadFinish(String uid, String tableName) {
        // A uid with no entry, unknown or already canceled, is reported as finished; the key is
        // looked up without getLoadingKey.
        LoadStatistics loadStatistics = getLoadStatisticsExist(uid);
        return loadStatistics != null ? loadStatistics.isTableLoadFinish(tableName) : true;
    }

    @Override
    public boolean isLoadFinish(String uid) {
        LoadStatistics loadStatistics = getLoadStatisticsExist(uid);
        return loadStatistics != null ? loadStatistics.isLoadFinish() : true;
    }

    private final LoadStatistics getLoadStatisticsExist(String uid) {
        return !mLoadStatistics.containsKey(uid) ? null : mLoadStatistics.get(uid);
    }

    /**
     * 取消同步超时检测
     *
     * @param what
     */
    private void cancelCheckLoadTimeout(int what) {
        mHandler.removeMessages(what);
    }

    /**
     * 开启同步超时检测
     *
     * @param uid
     * @param what
     */
    private void checkLoadTimeout(String uid, int what) {
        // Removing first leaves exactly one timeout message per what.
        cancelCheckLoadTimeout(what);
        Message msg = mHandler.obtainMessage(what);
        // arg1 TIMEOUT routes the message to the timeout branch, and obj carries the loading key.
        msg.arg1 = ErrorCode.TIMEOUT;
        msg.obj = uid;
        mHandler.sendMessageDelayed(msg, 90000L);
    }

    @Override
    public void onLoadTimeout(String uid) {
        MyLogger.commLog().e("onLoadTimeout()-uid:" + uid + ".mLoadStatistics:" + mLoadStatistics);
        // noneUpdate is true; handling this ALL callback runs cancelLoad for the key.
        noticeCallback(uid, null, ErrorCode.TIMEOUT, true, CallBackType.ALL);
    }

    @Override
    public void setOnMultiLoadListener(OnMultiLoadListener listener) {
        // Null listeners are ignored; being a set, adding the same listener twice keeps one copy.
        if (listener != null) {
            synchronized (LOCK) {
                mOnMultiLoadListeners.add(listener);
            }
        }
    }

    public void removeOnMultiLoadListener(OnMultiLoadListener listener) {
        if (listener != null) {
            synchronized (LOCK) {
                mOnMultiLoadListeners.remove(listener);
            }
        }
    }

    /**
     * 通知回调
     *
     * @param uid
     * @param tableName
     * @param result
     * @param noneUpdate 设备是否没有数据更新
     * @param callBackType 回调类型
     */
    private void noticeCallback(String uid, String tableName, int result, boolean noneUpdate, CallBackType callBackType) {
        // Fixed code 1 on the main looper, so listeners always run on the main thread in posting
        // order.
        Message msg = mHandler.obtainMessage(1);
        Bundle bundle = msg.getData();
        bundle.putString("uid", uid);
        bundle.putString("tableName", tableName);
        bundle.putInt("result", result);
        bundle.putBoolean("noneUpdate", noneUpdate);
        bundle.putSerializable("callBackType", callBackType);
        mHandler.sendMessage(msg);
    }

    /**
     * 回调
     *
     * @param uid
     * @param tableName
     * @param result
     * @param noneUpdate
     * @param callBackType
     */
    private void callback(String uid, String tableName, int result, boolean noneUpdate, CallBackType callBackType) {
        // Dispatches one callback to every registered listener according to the type, holding LOCK
        // throughout.
        synchronized (LOCK) {
            MyLogger.commLog().d("callback()-uid:" + uid + ",tableName:" + tableName + ",noneUpdate:" + noneUpdate
                    + ",callBackType:" + callBackType + "。" + mOnMultiLoadListeners);
            if (mOnMultiLoadListeners != null && !mOnMultiLoadListeners.isEmpty()) {
                Iterator<OnMultiLoadListener> iterator = mOnMultiLoadListeners.iterator();
                while (iterator.hasNext()) {
                    OnMultiLoadListener listener = iterator.next();
                    if (listener != null) {
                        if (callBackType == CallBackType.TABLE) {
                            listener.onTableLoadFinish(uid, tableName);
                        } else if (callBackType == CallBackType.IMPORTANT_TABLES) {
                            listener.onImportantTablesLoadFinish(uid);
                        } else if (callBackType == CallBackType.ALL) {
                            listener.onMultiLoadFinish(uid, result, noneUpdate);
                        }
                    }
                }
            }
        }
    }

    /**
     * Increment and read are done under LOCK so concurrent callers never get the same number; the
     * first call returns 11.
     */
    private int getWhat() {
        synchronized (LOCK) {
            mWhat++;
            return mWhat;
        }
    }

    private void initHandler() {
        if (mHandler == null) {
            // Bound to the main looper, so messages are handled on the main thread whatever thread
            // posted them.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    onHandleMessage(msg);
                }
            };
        }
    }

    private void onHandleMessage(Message msg) {
        int what = msg.what;
        if (what < 10) {//小于10为固定的消息
            switch (what) {
                case 1:
                    Bundle bundle = msg.getData();
                    String uid = bundle.getString("uid");
                    String tableName = bundle.getString("tableName");
                    int result = bundle.getInt("result");
                    // The default true applies only if the key is missing; noticeCallback always
                    // sets it.
                    boolean noneUpdate = bundle.getBoolean("noneUpdate", true);
                    CallBackType callBackType = (CallBackType) bundle.getSerializable("callBackType");
                    callback(uid, tableName, result, noneUpdate, callBackType);
                    // After an ALL callback, the load duration is logged and cancelLoad removes
                    // the state and starts the next waiting uid.
                    if (callBackType == CallBackType.ALL) {
                        //统计同步时长
                        LoadStatistics loadStatistics = mLoadStatistics.get(uid);
                        if (loadStatistics != null) {
                            long costTime = System.currentTimeMillis() - loadStatistics.startLoadTime;
                            MyLogger.commLog().i("onHandleMessage()-Load " + uid + " cost " + costTime + "ms");
                        }
                        cancelLoad(uid);//移除加载状态
                    }
                    break;
            }
        } else {
            // A lost-page check is acted on only if the key is still loading.
            if (msg.arg1 == 1) {//部分页与全部页丢失检测
                Bundle bundle = msg.getData();
                String uid = bundle.getString("uid");
                String tableName = bundle.getString("tableName");
                String key = getLoadingKey(uid);
                if (isLoading(key)) {
                    checkDataLose(key, tableName);
                } else {
                    MyLogger.commLog().e("onHandleMessage()-" + key + " has been canceled load." + "" + mLoadStatistics);
                }
            } else if (msg.arg1 == ErrorCode.TIMEOUT) {//数据同步超时检测
                // Timeout message: obj holds the loading key given to checkLoadTimeout.
                String uid = (String) msg.obj;
                onLoadTimeout(uid);//回调通知同步出现超时
            }
        }
    }

    /**
     * 检测某张表是否出现丢包情况，丢包则重新读取丢失的页
     */
    private void checkDataLose(String uid, String tableName) {
        // Reached only from onHandleMessage after its isLoading check, on the main thread.
        LoadStatistics loadStatistics = mLoadStatistics.get(uid);
        TableLoadStatistics tableLoadStatistics = loadStatistics.getTableLoadStatistics(tableName);
        MyLogger.commLog().w("checkDataLose()-uid:" + uid + ",tableName:" + tableName + " data has been lose," + tableLoadStatistics);
        if (tableLoadStatistics == null) {
            MyLogger.commLog().w("checkDataLose()-Could not found " + uid + " -> " + tableName + " 's loadStatistics:" + loadStatistics);
        } else {
            if (!tableLoadStatistics.isTableLoadFinish()) {
                //如果是部分包丢失，则请求丢失的包
                ArrayList<Integer> loadedPages = tableLoadStatistics.getLoadedPages();
                MyLogger.commLog().i("checkDataLose()-uid:" + uid + ",tableName:" + tableName + " has been loaded pages " + loadedPages + ",totalPage:" + tableLoadStatistics.totalPage);
                // No page arrived at all: the whole table is read again from page index 0.
                if (loadedPages.isEmpty()) {//如果全部包丢失，则重新请求整张表
                    readTable(uid, tableName, 0, loadStatistics);
                } else {
                    int totalPage = tableLoadStatistics.totalPage;
                    int loadPageCount = 0;
                    // Missing pages are requested in ascending order, and the loop stops after
                    // two; e.g. totalPage 5 with pages [1, 3] loaded reads 2 and 4 and leaves 5
                    // for a later check.
                    for (int i = 1; i <= totalPage; i++) {
                        if (!loadedPages.contains(i)) {//丢失包,获取丢失包
                            readTable(uid, tableName, i, loadStatistics);
                            loadPageCount++;
                            if (loadPageCount > 1) {//设置请求上限为一次连续请求2页
                                MyLogger.commLog().w("checkDataLose()-uid:" + uid + ",tableName:" + tableName + " 一次最多能读取1页数据。tableLoadStatistics:" + tableLoadStatistics);
                                break;
                            }
                        }
                    }
                }
            } else {
                MyLogger.commLog().e("checkDataLose()-uid:" + uid + ",tableName:" + tableName + " has been load finish.Do not need to load again." + "loadStatistics:" + loadStatistics);
            }
        }
    }

    /**
     * The JVM loads this class on first access, creating the single instance once.
     */
    private static class MultiLoadHolder {
        static MultiLoad sMultiLoad = new MultiLoad();
    }

    /**
     * ALL ends a load and carries the result, IMPORTANT_TABLES reports the important tables done,
     * and callback maps TABLE to onTableLoadFinish.
     */
    enum CallBackType {
        ALL, IMPORTANT_TABLES, TABLE
    }
}
