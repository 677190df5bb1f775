/*
 * Coordinates logins and data loads for several gateways and reports one combined result.
 * startGateways hands LAN gateways to a LoadLocalVicenter and queues server-listed gateways, whose
 * loads run one at a time in list order. Its callbacks record each gateway's outcome in
 * mLoadResults: a failed login finishes a gateway at once, a successful one only when its load
 * result arrives. When the number of outcomes reaches mTotalGatewayCount, loadFinish disconnects
 * and picks the final code for onLoadFinish. Per-gateway results and important-table completions
 * are forwarded to the listener as they come.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 同时执行多个网关
 */

public class LoadAll {
    private static final String TAG = LoadAll.class.getSimpleName();
    private Context mContext;

    /**
     * Same literal as BaseLoad.LOCK; since literals are interned, both classes lock the same
     * object.
     */
    protected static final String LOCK = "HomeMate_Load_LOCK";
    private LoadLocalVicenter mLoadLocalVicenter;
    /**
     * Queue of uids to load, in order; it is the caller's server uid list itself, not a copy, and
     * grows through onNeedLoad.
     */
    private List<String> mAllLoadUids;
    //所有网关
    private List<String> mAllUids = new ArrayList<>();
    //所有网关结果都放此变量存取,
    private Map<String, Integer> mLoadResults = new ConcurrentHashMap<>();
    //网关登录结果
    private ConcurrentHashMap<String, Integer> mHubLoginResults = new ConcurrentHashMap<>();
    //getallgateway接口中的网关列表
    private List<GatewayServer> mGatewayServers;
    /**
     * Results expected before loadFinish runs: LAN count plus server uids not in the LAN list,
     * e.g. 2 LAN and 3 other server uids give 5. mLoadResults is keyed by uid, so a uid in both
     * lists is counted once.
     */
    private volatile int mTotalGatewayCount;
    /**
     * Set only through setCancel under LOCK; checked first by every loader callback except
     * onFinishLoadImportTables.
     */
    private volatile boolean isCancel;// 是否取消加载

    public LoadAll(Context context, String userName, String md5Password) {
        mContext = context;
        initLoadLocal(userName, md5Password);
    }

    public void startGateways(List<String> allLanUids, List<String> allServerUids, List<GatewayServer> gatewayServers) {
        LogUtil.d(TAG, "startGateways()-allLanUids:" + allLanUids);
        LogUtil.d(TAG, "startGateways()-allServerUids:" + allServerUids);
        LogUtil.d(TAG, "startGateways()-gatewayServers:" + gatewayServers);
        // Clears any earlier cancel so callbacks from this run are handled.
        setCancel(false);
        // 服务器返回的网关列表
        mAllLoadUids = allServerUids;
        if (mAllLoadUids == null) {
            mAllLoadUids = new ArrayList<String>();
        }
        // 通过app调用getallgateway接口返回结果保存在此变量中
        mGatewayServers = gatewayServers;
        // The count is reset to the LAN size only when a LAN list is given; with a null LAN list
        // it keeps its current value, so reset() is what zeroes it between runs.
        synchronized (LOCK) {
            // 局域网下的网关
            if (allLanUids != null) {
                for (String uid : allLanUids) {
                    mAllUids.add(uid);
                }
                // 总的网关个数
                mTotalGatewayCount = allLanUids.size();
            }

            if (allServerUids != null) {
                for (String uid : allServerUids) {
                    if (allLanUids == null || !allLanUids.contains(uid)) {
                        mTotalGatewayCount++;
                    }
                }
            }
        }

        // Only the first unfinished server uid is loaded now; the rest start one by one from
        // onCallbackGatewayLoadResult.
        if (allServerUids != null && !allServerUids.isEmpty()) {
            synchronized (LOCK) {
                for (String uid :
                        mAllLoadUids) {
                    mAllUids.add(uid);
                }
            }
            // 获取服务器上的某一个网关，先执行加载
            String uid = getLoadUid();
            mLoadLocalVicenter.doLoad(uid);
        }

        if (allLanUids != null && !allLanUids.isEmpty()) {
            // LAN uids go to the loader together with the server gateway list; their outcomes come
            // back through the callbacks below.
            mLoadLocalVicenter.load(allLanUids, gatewayServers);
        }

        LogUtil.d(TAG, "startGateways()-mTotalGatewayCount:" + mTotalGatewayCount + ",mAllUids:" + mAllUids);
    }

    public void cancel() {
        LogUtil.w(TAG, "cancel()");
        setCancel(true);
        if (mLoadLocalVicenter != null){
            mLoadLocalVicenter.cancel(true);
        }

    }

    /**
     * Clears run state under LOCK; mAllUids and the cancel flag stay as they are. Clearing
     * mAllLoadUids and mGatewayServers empties the lists the caller passed to startGateways, since
     * only references were kept.
     */
    public void reset() {
        synchronized (LOCK) {
            mTotalGatewayCount = 0;
            if (mAllLoadUids != null) {
                mAllLoadUids.clear();
            }
            if (mGatewayServers != null) {
                mGatewayServers.clear();
            }
            if (mLoadResults != null) {
                mLoadResults.clear();
            }
            if (mHubLoginResults != null){
                mHubLoginResults.clear();
            }
        }
        if (mLoadLocalVicenter != null) {
            mLoadLocalVicenter.resetLoad();
        }
    }

    /**
     * Returns the first uid in mAllLoadUids with no entry in mLoadResults, or null when all have
     * one; e.g. [A,B,C] with A finished gives B.
     */
    private String getLoadUid() {
        String result = null;
        synchronized (LOCK) {
            if (mAllLoadUids != null && !mAllLoadUids.isEmpty()) {
                for (String uid : mAllLoadUids) {
                    if (!mLoadResults.containsKey(uid)) {
                        result = uid;
                        break;
                    }
                }
            }
        }
        LogUtil.i(TAG, "getLoadUid()-Start to load " + result + ",mAllLoadUids:" + mAllLoadUids + ",mLoadResults:" + mLoadResults);
        return result;
    }

    private void addFinish(String uid, int result) {
        // A null uid is not recorded, so it never counts toward mTotalGatewayCount.
        if (uid != null) {
            synchronized (LOCK) {
                mLoadResults.put(uid, result);
            }
        }
    }

    private boolean isAllFinish() {
        boolean result = false;
        synchronized (LOCK) {
            result = mTotalGatewayCount == mLoadResults.size();
        }
        if (!result) {
            List<String> notFinish = new ArrayList<String>();
            synchronized (LOCK) {
                for (String uid : mAllUids) {
                    if (!mLoadResults.containsKey(uid)) {
                        notFinish.add(uid);
                    }
                }
            }
            LogUtil.w(TAG, "isAllFinish()-mTotalGatewayCount:" + mTotalGatewayCount + ",notFinish:" + notFinish);
            LogUtil.i(TAG, "isAllFinish()-mLoadResults:" + mLoadResults);
        } else {
            LogUtil.i(TAG, "isAllFinish()-Load all gateway finish.");
        }
        return result;
    }

    private void loadFinish() {
        LogUtil.w(TAG, "loadFinish()-mTotalGatewayCount:" + mTotalGatewayCount + ",mAllUids:" + mAllUids);
        LogUtil.w(TAG, "loadFinish()-mLoadResults:" + mLoadResults);
        if (mLoadLocalVicenter != null) {
            mLoadLocalVicenter.disConnectVicenter();
        }
        // Starts as LOGIN_FAIL and becomes 0 at the first successful login, whose uid is saved as
        // the current main uid. Without a success, any password error gives USER_PASSWORD_ERROR;
        // e.g. {A: password error, B: another failure} ends as USER_PASSWORD_ERROR.
        // ConcurrentHashMap iteration order is not defined, so with several successes any one of
        // them may be saved.
        int result = ErrorCode.LOGIN_FAIL;
        synchronized (LOCK) {
            boolean hasPasswordError = false;
            for (Map.Entry<String, Integer> entry :
                    mHubLoginResults.entrySet()) {
                int tempResult = entry.getValue();
                if (tempResult == 0) {
                    result = tempResult;
                    //将成功登录的网关保存
                    String uid = entry.getKey();
                    UserCache.setCurrentMainUid(mContext, uid);
                    break;
                }
                // 密码错误
                if (tempResult == ErrorCode.USER_PASSWORD_ERROR) {
                    result = tempResult;
                    hasPasswordError = true;
                }
            }
            if (result != 0 && hasPasswordError) {
                result = ErrorCode.USER_PASSWORD_ERROR;
            }
        }
        callbackFinish(result);
    }

    /**
     * Appends a uid only once; the list is created if startGateways has not set it yet.
     */
    private void addLoadUid(String uid) {
        if (uid != null) {
            synchronized (LOCK) {
                if (mAllLoadUids == null) {
                    mAllLoadUids = new ArrayList<String>();
                }

                if (!mAllLoadUids.contains(uid)) {
                    mAllLoadUids.add(uid);
                }
            }
        }
    }

    private void initLoadLocal(String userName, String md5Password) {
        // The loader's callbacks drive the whole run; each returns early once this LoadAll is
        // cancelled, except onFinishLoadImportTables.
        mLoadLocalVicenter = new LoadLocalVicenter(mContext, userName, md5Password) {

            @Override
            public void onCallbackGatewayLoginResult(String uid, int result) {
                LogUtil.d(TAG, "onCallbackGatewayLoginResult()-uid:" + uid + ",result:" + result);
                if (isCanceled()) {
                    LogUtil.e(TAG, "onCallbackGatewayLoginResult()-Canceled");
                    return;
                }
                // The listener hears every login result, and the code is kept for loadFinish,
                // before deciding whether the gateway is done.
                callbackLoginResult(uid, result);
                mHubLoginResults.put(uid, result);
                //登录失败则该网关结束；登录成功时，才同步数据
                if (result != 0) {
                    // A failed login is the gateway's final outcome, so no load follows for it.
                    addFinish(uid,result);
                    LoadAll.this.callback(uid, result);
                    if (isAllFinish()){
                        loadFinish();
                    }
                }
            }

            @Override
            public void onCallbackGatewayLoadResult(String uid, int result) {
                LogUtil.i(TAG, "onCallbackGatewayLoadResult()-uid:" + uid + ",result:" + result);
                if (isCanceled()) {
                    LogUtil.e(TAG, "onCallbackGatewayLoadResult()-Canceled");
                    return;
                }
                // A load result finishes the gateway; if others remain, the next unfinished uid in
                // the queue starts, keeping loads sequential.
                LoadAll.this.callback(uid, result);
                addFinish(uid, result);

                if (isAllFinish()) {
                    loadFinish();
                } else {
                    String nextUid = getLoadUid();
                    if (nextUid != null) {
                        mLoadLocalVicenter.doLoad(nextUid);
                    } else {
                        LogUtil.w(TAG, "onCallbackGatewayLoadResult()-Waitting for other gateway login finish.");
                    }
                }
            }

            @Override
            public void onNeedLoad(String uid) {
                LogUtil.d(TAG, "onNeedLoad()-uid:" + uid);
                if (isCanceled()) {
                    LogUtil.e(TAG, "onNeedLoad()-Canceled");
                    return;
                }

                // The uid joins the load queue. When every expected outcome is in, the next
                // unfinished uid loads at once; otherwise it loads only if it is the first
                // unfinished uid. E.g. queue [A,B] with A loading and new C: getLoadUid returns A,
                // so C waits until A and B have results.
                if (isAllFinish()) {
                    addLoadUid(uid);
                    mLoadLocalVicenter.doLoad(getLoadUid());
                } else {
                    addLoadUid(uid);
                    String loadUid = getLoadUid();
                    if (uid.equals(loadUid)) {
                        mLoadLocalVicenter.doLoad(getLoadUid());
                    } else {
                        LogUtil.d(TAG, "onNeedLoad()-Waitting other gateway load finish.");
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                if (isCanceled()) {
                    LogUtil.e(TAG, "onError()-Canceled");
                    return;
                }
                // A loader error ends the whole run with that code, without waiting for other
                // gateways.
                callbackFinish(errorCode);
            }

            @Override
            public void onFinishLoadImportTables(String uid) {
                LogUtil.i(TAG, "onFinishLoadImportTables()-uid:" + uid);
                callbackLoadGatewayImportanttables(uid);
            }
        };
    }

    private void setCancel(boolean isCancel) {
        synchronized (LOCK) {
            this.isCancel = isCancel;
        }
    }

    private boolean isCanceled() {
        synchronized (LOCK) {
            return isCancel;
        }
    }

    public interface OnLoadAllGatewayListener {

        /**
         * Callback load result.
         *
         * @param uid
         * @param result
         */
        void onLoadGatewayResult(String uid, int result);

        /**
         * Callback load finish.
         *
         * @param result
         */
        void onLoadFinish(int result);

        void onLoginGatewayResult(String uid, int result);

        void onFinishLoadGatewayImportantTables(String uid);
    }

    OnLoadAllGatewayListener onLoadAllGatewayListener;

    public void setOnLoadAllGatewayListener(OnLoadAllGatewayListener onLoadAllGatewayListener) {
        this.onLoadAllGatewayListener = onLoadAllGatewayListener;
    }

    public void removeListener(OnLoadAllGatewayListener onLoadAllGatewayListener) {

    }

    /**
     * Each callback helper does nothing when no listener is set.
     */
    private void callback(String uid, int result) {
        if (onLoadAllGatewayListener != null) {
            onLoadAllGatewayListener.onLoadGatewayResult(uid, result);
        }
    }

    private void callbackLoginResult(String uid, int result) {
        if (onLoadAllGatewayListener != null) {
            onLoadAllGatewayListener.onLoginGatewayResult(uid, result);
        }
    }

    private void callbackFinish(int result) {
        if (onLoadAllGatewayListener != null) {
            onLoadAllGatewayListener.onLoadFinish(result);
        }
    }

    private void callbackLoadGatewayImportanttables(String uid) {
        if (onLoadAllGatewayListener != null) {
            onLoadAllGatewayListener.onFinishLoadGatewayImportantTables(uid);
        }
    }
}
