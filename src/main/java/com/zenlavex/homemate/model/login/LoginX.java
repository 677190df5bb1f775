/*
 * Runs the account login. It fetches a server key and logs into the server while, on Wi-Fi, it
 * searches the LAN for hubs; it then logs into or remotely loads one hub and loads both server and
 * hub data before reporting a single result. login() starts the work on a thread pool, and replies
 * from RequestKeyX, ClientLogin, SearchGateway, LoadServer and MultiLoad come back through the
 * listener methods, which drop late results once isLoginging() is false. Finish flags guarded by
 * LOCK join the branches: checkLogin runs once both the server login and the search are done, and
 * callback runs once both server data and hub data are loaded. callback recomputes the result from
 * shared state and posts it to a main-looper Handler, which notifies listeners and then calls
 * cancelLogin to reset everything.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.api.listener.OnLogin365Listener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.core.ZenlavexThreadPool;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.MultiLoad;
import com.zenlavex.homemate.core.load.OnMultiLoadListener;
import com.zenlavex.homemate.core.load.loadserver.LoadServer;
import com.zenlavex.homemate.core.load.loadserver.OnLoadServerListener;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.core.reconnect.Reconnect;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GatewayServerDao;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.data.LoadDataType;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.PullEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ClientLogin;
import com.zenlavex.homemate.model.TokenReport;
import com.zenlavex.homemate.model.base.IRequestKeyXListener;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.base.RequestKeyX;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MD5;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.searchgateway.SearchGateway;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * One shared instance receives key results, server-data results and hub-data results through the
 * three listener interfaces. It keeps per-attempt state in fields that reset() and cancelLogin()
 * clear.
 */
public class LoginX implements IRequestKeyXListener, OnLoadServerListener, OnMultiLoadListener {
    private static final String TAG = LoginX.class.getSimpleName();
    /**
     * Timeout in milliseconds: 100 * 1000 = 100000 ms. A login still running after 100 s is
     * reported through callback.
     */
    private static final int TIME_SET_NOT_LOGIN_STATE = 100 * 1000;
    /**
     * While a message with this what is queued on mHandler, isLoginging() returns true. Removing
     * it closes the login window, and every listener method then ignores late results.
     */
    private static final int WHAT_SET_NOT_LOGIN_STATE = 0xc;
    /**
     * Message that carries the final result and lists from callback() to the main looper.
     */
    private static final int WHAT_CALLBACK = 1;
    private static LoginX sLoginX;
    /**
     * Interned constant string used as the monitor for singleton creation, the finish flags and
     * the mGatewayServers swap.
     */
    private static final String LOCK = "loginLock";
    /**
     * Set when a login starts and cleared when the result is delivered or the login is cancelled.
     * The timeout handler reports only while it is still true.
     */
    private static volatile boolean isLoginingOrLoading = false;
    /**
     * Exposed through isCliengLogining(). It is set at the start and again in several failure
     * branches, and only cancelLogin() clears it.
     */
    private static volatile boolean isClientLogining = false;
    private Context mContext = ViHomeApplication.getAppContext();
    private String mUserName;
    private String mMd5Password;
    private Handler mHandler;
    private SearchGateway mSearchGateway;
    private LoadServer mLoadServer;
    private MultiLoad mMultiLoad;
    private RequestKeyX mRequestKeyX;
    private ClientLogin mClientLogin;
    private ConcurrentHashSet<OnLogin365Listener> mOnLogin365Listeners = new ConcurrentHashSet<OnLogin365Listener>();
    /**
     * LAN hub uids from the mDNS search. Single hits are appended as they arrive, and the final
     * list replaces them when the search ends.
     */
    private volatile List<String> mSearchUids = new ArrayList<String>();
    /**
     * Gateways returned by the server login, swapped under LOCK. It is null until the server
     * answers and again after reset().
     */
    private volatile List<GatewayServer> mGatewayServers;
    /**
     * Server login result: -1 means no answer yet, 0 means success, and any other value is a
     * failure code.
     */
    private volatile int mServerLoginResult = -1;
    /**
     * These four flags are read and written through LOCK-synchronized accessors. Search and
     * server-login completion gate checkLogin; server-data and hub-data completion gate callback.
     */
    private volatile boolean isSearchFinish = false;
    private volatile boolean isServerLoginFinish = false;
    private volatile boolean isLoadServerFinish = false;
    private volatile boolean isLoadHubFinish = false;
    private EventDataListener eventDataListener;
    /**
     * Per-login hub bookkeeping, created on the first login and reset on later ones. The hub-side
     * callbacks use it without a null check, so they rely on login() having created it.
     */
    private LoginHubStistics mLoginHubStistics;

    /**
     * Passed to UserCache.saveUser. autoLogin turns it off, and only setNeedSaveLastLoginUserName
     * turns it back on.
     */
    private boolean needSaveLastLoginUserName = true;

    /**
     * The context argument is not used; mContext comes from the application. The handler, search
     * and client objects are built once here and reused across logins.
     */
    private LoginX(Context context) {
        initCallbackHandler();
        initSearchGateway();
        mRequestKeyX = RequestKeyX.getInstance(mContext);
        initClientLogin();
        mLoadServer = LoadServer.getInstance(mContext);
        mMultiLoad = MultiLoad.getInstance(mContext);
    }

    /**
     * Creates the single instance lazily, checking again under LOCK so that concurrent first calls
     * build it only once.
     */
    public static LoginX getInstance(Context context) {
        if (sLoginX == null) {
            synchronized (LOCK) {
                if (sLoginX == null) {
                    sLoginX = new LoginX(context);
                }
            }
        }
        return sLoginX;
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        //不保存最后登录的用户名
        needSaveLastLoginUserName = false;
        // Reuses the cached current user and password hash. If either is missing, callback sees an
        // empty name or hash and reports LOGIN_FAIL, or NET_DISCONNECT when there is no network;
        // the 1 passed in is only logged.
        mUserName = UserCache.getCurrentUserName(mContext);
        if (!StringUtil.isEmpty(mUserName)) {
            mMd5Password = UserCache.getMd5Password(mContext, mUserName);
            if (!StringUtil.isEmpty(mMd5Password)) {
                login(mUserName, mMd5Password);
            } else {
                MyLogger.kLog().e("md5Password is null");
                callback(1);
            }
        } else {
            MyLogger.kLog().e("userName is null");
            callback(1);
        }
    }

    /**
     * Hashes the plain password with MD5 first, so login() always receives the same hash form that
     * UserCache stores.
     */
    public void loginEncryptMd5(String userName, String password) {
        login(userName, MD5.encryptMD5(password));
    }

    public void login(final String userName, final String md5Password) {
        // The log shows the Wi-Fi SSID when judgeNet returns 1, and the network state name
        // otherwise.
        int netType = NetUtil.judgeNet(mContext);
        String netTypeStr = NetUtil.getNetStateStr(netType);
        if (netType == 1) {
            netTypeStr = WifiUtil.getWifiSSID(mContext);
        }
        MyLogger.kLog().d("Start to login " + userName + ",net:" + netTypeStr);
        // The stats timer restarts on every attempt, so the cost time logged by the handler covers
        // only this login.
        if (mLoginHubStistics == null) {
            mLoginHubStistics = new LoginHubStistics();
        } else {
            mLoginHubStistics.reset();
        }
        mLoginHubStistics.setStartLoginTime();
        // Any pending reconnect is cancelled so that it does not run beside the fresh login.
        Reconnect.getInstance().cancel();
        int netStatus = NetUtil.judgeNetConnect(mContext);
        // With no connection the attempt ends at once: callback posts the result and the handler
        // then calls cancelLogin. No flags are set and no timeout is queued.
        if (netStatus == 0) {
            callback(ErrorCode.NET_DISCONNECT);
        } else {
            if (!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(md5Password)) {
                // Both load flags start false, so the server-data branch and the hub-data branch
                // must each finish again before callback can fire.
                isLoginingOrLoading = true;
                isClientLogining = true;
                setLoadServerFinish(false);
                setLoadHubFinish(false);
                mUserName = userName;
                mMd5Password = md5Password;
                // reset() drops every queued handler message, including an old timeout. It must
                // therefore run before the pool task posts the new timeout.
                reset();

                // The rest runs on a pool thread. The 100 s timeout message is posted first
                // because every listener checks isLoginging(), which is true only while that
                // message is queued; results arriving before it would be dropped.
                ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
                    @Override
                    public void run() {
                        //100s超时
                        mHandler.sendEmptyMessageDelayed(WHAT_SET_NOT_LOGIN_STATE, TIME_SET_NOT_LOGIN_STATE);
                        mServerLoginResult = -1;
                        // Drops the cached current hub if it does not belong to this user, before
                        // saveUser records the new login.
                        resetCurrentMainUid();
                        UserCache.saveUser(mContext, userName, md5Password, needSaveLastLoginUserName);
                        HostManager.resetCurrentServerHost();
                        // The listener is attached before the request so that the reply reaches
                        // onRequestKeyServerResult.
                        mRequestKeyX.setRequestKeyListener(LoginX.this);
                        mRequestKeyX.requestServerKey(userName, true);
                        // Off Wi-Fi there is no LAN search. Both the search flag and the hub flag
                        // are marked done so the server branch alone decides. checkLogin runs here
                        // only if the server login already finished; otherwise the server
                        // callbacks start it.
                        boolean doMDNS = doSearchGateway();
                        if (!doMDNS) {
                            LoginX.this.setSearchFinish(true);
                            LoginX.this.setLoadHubFinish(true);
                            if (getServerLoginFinish()) {
                                checkLogin();
                            }
                        } else {
                            // On Wi-Fi the search result arrives in onSearch, which starts
                            // checkLogin if the server side is already done.
                            mSearchGateway.search();
                        }
                    }
                });

            } else {
                // An empty name or hash clears the cached current user, user id and hub, then
                // reports failure through callback.
                UserCache.removeCurrentUserName(mContext);
                UserCache.removeCurrentUserId(mContext);
                UserCache.removeCurrentMainUid(mContext);
                callback(1);
                MyLogger.kLog().e("userName or md5Password is null");
            }
        }
    }

    /**
     * 当前主机不属于当前用户时,清除当前主机并重置其更新时间.
     */
    private void resetCurrentMainUid() {
        // Acts only when a current hub is cached. Example: the hub uid is not in this user's main
        // uid list, but the account row found by that hub has this user name as its phone or
        // email, so the hub is kept. With no matching account row the hub is dropped.
        String curMainUid = UserCache.getCurrentMainUid(mContext);
        LogUtil.d(TAG, "resetCurrentMainUid()-curMainUid:" + curMainUid + ",mUserName:" + mUserName);
        if (!StringUtil.isEmpty(curMainUid)) {
            List<String> mainUids = UserCache.getMainUids(mContext, mUserName);
            LogUtil.d(TAG, "resetCurrentMainUid()-mainUids:" + mainUids);
            boolean isContainCurMainUid = false;
            if (mainUids != null && !mainUids.isEmpty()) {
                for (String mainUid : mainUids) {
                    if (mainUid.equals(curMainUid)) {
                        isContainCurMainUid = true;
                        break;
                    }
                }
            }
            if (!isContainCurMainUid) {
                //邮箱和手机同时使用，在手机上登录的账号，邮箱没有这台主机，这时邮箱要去掉主机登录
                AccountDao accountDao = new AccountDao();
                Account account = accountDao.selAccountByVicenter(curMainUid);
                LogUtil.d(TAG, "resetCurrentMainUid(0)-account:" + account);
                if (account != null) {
                    if (mUserName.equals(account.getPhone()) || mUserName.equals(account.getEmail())) {
                        isContainCurMainUid = true;
                    }
                } else {
                    account = accountDao.selMainAccountdByUserName(mUserName);
                    LogUtil.d(TAG, "resetCurrentMainUid(1)-account:" + account);
                    if (account != null) {
                        if (!mUserName.equals(account.getPhone()) && !mUserName.equals(account.getEmail())) {
                            isContainCurMainUid = false;
                        }
                    }
                }
            }
            if (!isContainCurMainUid) {
                // Resetting the hub's update time means the next load for that hub does not reuse
                // the stored time of another user's session.
                UserCache.removeCurrentMainUid(mContext);
                UpdateTimeCache.resetUpdateTime(mContext, curMainUid);
            }
            LogUtil.d(TAG, "resetCurrentMainUid()-isContainCurMainUid:" + isContainCurMainUid);
        }
    }

    private void reset() {
        // Clears per-attempt state and detaches this object from the key, server-data and hub-data
        // sources. It clears the search and server-login flags; login() sets the two load flags
        // itself.
        LogUtil.e(TAG, "reset()");
        if (mHandler != null) {
            // A null token removes every queued message, so isLoginging() turns false at once.
            mHandler.removeCallbacksAndMessages(null);
        }
        setSearchFinish(false);
        setServerLoginFinish(false);
        synchronized (LOCK) {
            if (mGatewayServers != null) {
                mGatewayServers.clear();
                mGatewayServers = null;
            }
        }
        if (mLoginHubStistics != null) {
            mLoginHubStistics.reset();
        }
        if (this.mSearchUids != null) {
            this.mSearchUids.clear();
        }
        this.mServerLoginResult = -1;
        if (mLoadServer != null) {
            mLoadServer.cancelQueryData();
        }
        if (mMultiLoad != null) {
            mMultiLoad.removeOnMultiLoadListener(this);
        }
        this.mRequestKeyX.removeRequestKeyListener(this);
        this.mRequestKeyX.cancelAllRequestKey();
    }

    private void cancelSetLoginState() {
        if (mHandler != null) {
            this.mHandler.removeMessages(WHAT_SET_NOT_LOGIN_STATE);
        }
    }

    /**
     * Ends the attempt: it clears both static flags, stops the LAN search and the client login,
     * detaches from LoadServer and resets. The handler calls this after every delivered result, so
     * each result ends the attempt.
     */
    public void cancelLogin() {
        LogUtil.e(TAG, "cancelLogin()");
        isLoginingOrLoading = false;
        isClientLogining = false;
        if (this.mSearchGateway != null) {
            this.mSearchGateway.stopSearch();
        }
        this.mRequestKeyX.removeRequestKeyListener(this);
        if (mClientLogin != null) {
            mClientLogin.cancel();
        }
        if (mLoadServer != null) {
            mLoadServer.removeListener(this);
        }
        reset();
    }

    private void loadServerData() {
        // Loads account-level server data. The target is the current user id with an empty uid,
        // and the stored update time for that key is passed along. Completion arrives in
        // onLoadServerFinish.
        mLoadServer.setOnLoadServerListener(this);
        String userId = UserCache.getCurrentUserId(mContext);
        LoadTarget loadTarget = new LoadTarget();
        loadTarget.target = userId;
        loadTarget.uid = "";
        LoadParam loadParam = new LoadParam();
        loadParam.lastUpdateTime = UpdateTimeCache.getUpdateTime(mContext, loadTarget.getUpdateTimeKey());
        loadParam.loadTarget = loadTarget;
        loadParam.notifyRefresh = true;
        mLoadServer.loadServer(loadParam);
    }

    private void loadHubData(LoadParam loadParam) {
        LogUtil.d(TAG, "loadHubData()-loadParam:" + loadParam);
        // Completion arrives in onMultiLoadFinish, which closes the hub-data branch.
        mMultiLoad.setOnMultiLoadListener(this);
        mMultiLoad.load(loadParam);
    }

    private LoadParam getLoadHubParam(String uid, RequestConfig requestConfig) {
        // Builds a hub load keyed by the hub uid for both target and uid. It also overwrites the
        // caller's RequestConfig, setting type to 0 and requestConf to null, so only state and
        // target survive from the caller.
        LoadTarget loadTarget = new LoadTarget();
        loadTarget.target = uid;
        loadTarget.uid = uid;
        LoadParam loadParam = new LoadParam();
        loadParam.lastUpdateTime = UpdateTimeCache.getUpdateTime(mContext, loadTarget.getUpdateTimeKey());
        loadParam.loadTarget = loadTarget;
        loadParam.notifyRefresh = true;
        requestConfig.type = 0;
        requestConfig.requestConf = null;
        loadParam.requestConfig = requestConfig;
        return loadParam;
    }

    /**
     * 判断是否需要用MDNS方式搜索中心
     */
    private boolean doSearchGateway() {
        // Only Wi-Fi triggers the LAN search; any other network skips it.
        boolean doMDNS = false;
        if (NetUtil.isWifi(mContext)) {
            doMDNS = true;
        }
        return doMDNS;
    }

    /**
     * 处理登录结果和超时的回调
     */
    private void initCallbackHandler() {
        // Runs on the main looper, so listener callbacks and the timeout check happen on the main
        // thread whichever thread called callback().
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == WHAT_CALLBACK) {
                    isLoginingOrLoading = false;
                    // The PullEvent carries only whether the server login succeeded, regardless of
                    // the computed result.
                    EventBus.getDefault().post(new PullEvent(mServerLoginResult == 0));
                    // Removing the timeout ends isLoginging(), so replies still in flight are
                    // ignored from here on.
                    cancelSetLoginState();

                    int result = msg.arg1;
                    Bundle bundle = msg.getData();
                    List<String> gateways = (List<String>) bundle
                            .getSerializable("gateways");
                    List<String> cocos = (List<String>) bundle
                            .getSerializable("cocos");

                    long costTime = mLoginHubStistics != null ? mLoginHubStistics.getLoginCostTime() : 0;
                    LogUtil.e(TAG, "handleMessage()-Login cost total time is " + costTime + " ms");
                    LogUtil.i(TAG, "handleMessage()-gateways:" + gateways + ",cocos:" + cocos);
                    callbackFinish(gateways, cocos, result, mServerLoginResult);

                    int baseResult;
                    // Result for the EventDataListener. Examples: the server returned
                    // USER_PASSWORD_ERROR, or result is USER_PASSWORD_ERROR while the server
                    // failed, gives USER_PASSWORD_ERROR. A server result of -1 with result
                    // LOGIN_FAIL gives LOGIN_FAIL and turns the heartbeat on. A server result of 0
                    // gives 0 with the heartbeat on, even when result is nonzero.
                    if (mServerLoginResult == ErrorCode.USER_PASSWORD_ERROR || (result == ErrorCode.USER_PASSWORD_ERROR && mServerLoginResult != 0)) {
                        baseResult = ErrorCode.USER_PASSWORD_ERROR;
                    } else if (mServerLoginResult != 0 && result != 0) {
                        baseResult = result;
                        AppTool.setHeartbeart(mContext, true);
                    } else {
                        baseResult = 0;
                        AppTool.setHeartbeart(mContext, true);
                    }
                    // The first gateway uid identifies the event; it is null when the list is
                    // empty.
                    String uid = null;
                    if (gateways != null && !gateways.isEmpty()) {
                        uid = gateways.get(0);
                    }
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(new BaseEvent(uid, 0, baseResult));
                    }
                    // Every delivered result ends the attempt, including a timeout.
                    cancelLogin();
                } else if (msg.what == WHAT_SET_NOT_LOGIN_STATE) {
                    LogUtil.e(TAG, "handleMessage()-100s Timeout,isLoginingOrLoading:" + isLoginingOrLoading);
                    // A timeout reports only if no result has been delivered yet. callback
                    // recomputes the result from current state, so the TIMEOUT argument itself is
                    // only logged.
                    if (isLoginingOrLoading) {
                        callback(ErrorCode.TIMEOUT);
                    }
                    isLoginingOrLoading = false;
                }
            }
        };
    }

    private void initSearchGateway() {
        // Two search hooks feed mSearchUids: the single-hub form during the search, and the list
        // form when it ends.
        mSearchGateway = new SearchGateway(mContext) {

            @Override
            protected void onSearch(GatewayInfo gatewayInfo) {
                super.onSearch(gatewayInfo);
                // Hits are appended as they arrive, so the remote-load check in onCientLoginResult
                // can see hubs found so far.
                if (gatewayInfo != null && !StringUtil.isEmpty(gatewayInfo.uid)) {
                    String uid = gatewayInfo.uid;
                    LoginX.this.mSearchUids.add(uid);
                }
            }

            @Override
            public void onSearch(List<GatewayInfo> gatewayInfos) {
                LogUtil.i(TAG, "onSearch()-gatewayInfos:" + gatewayInfos);
                // Results after a cancel or timeout are ignored. Only the first complete list is
                // used; a later one is logged and dropped.
                if (!isLoginging()) {
                    LogUtil.w(TAG, "onSearch()-Canceled!");
                } else {
                    if (isSearchFinish()) {
                        LogUtil.w(TAG, "onSearch()-已经处理搜索结果");
                    } else {
                        LoginX.this.setSearchFinish(true);
                        List<String> uids = new ArrayList<String>();
                        if (gatewayInfos != null && !gatewayInfos.isEmpty()) {
                            for (GatewayInfo gatewayInfo : gatewayInfos) {
                                String uid = gatewayInfo.uid;
                                uids.add(uid);
                            }
                        }
                        // The full list replaces the incremental one.
                        LoginX.this.mSearchUids = uids;
                        // If the server login has already finished, the search is the second of
                        // the two branches and checkLogin runs on the pool; otherwise a server
                        // callback starts it.
                        if (getServerLoginFinish()) {
                            ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
                                @Override
                                public void run() {
                                    checkLogin();
                                }
                            });
                        } else {
                            LogUtil.w(TAG, "onSearch()-Waitting for server finish login.");
                        }
                    }
                }
            }
        };
    }

    /**
     * 帐号登陆
     */
    private void initClientLogin() {
        // The list form answers the server login, and the uid form answers one hub login.
        mClientLogin = new ClientLogin(mContext) {
            @Override
            public void onCientLoginResult(List<GatewayServer> gatewayServers, final int result) {
                if (!isLoginging()) {
                    LogUtil.w(TAG, "onCientLoginResult()-Canceled!");
                } else {
                    // With no network, isCallbackNetDisconnect has already posted the result, so
                    // only the flags are updated here.
                    if (isCallbackNetDisconnect()) {
                        isClientLogining = true;
                        setLoadServerFinish(true);
                    } else {
                        // The finish flag, the result and the gateway list are stored first,
                        // because checkLogin and callback read them later from other threads.
                        setServerLoginFinish(true);
                        mServerLoginResult = result;
                        synchronized (LOCK) {
                            mGatewayServers = gatewayServers;
                        }
                        LogUtil.d(TAG, "onClientLoginResult()-gatewayServers:" + gatewayServers + ",result:" + result);
                        int callbackResult = result;
                        // A success is downgraded to NET_DISCONNECT if the network dropped in the
                        // meantime.
                        if (callbackResult != ErrorCode.NET_DISCONNECT && !NetUtil.isNetworkEnable(LoginX.this.mContext)) {
                            callbackResult = ErrorCode.NET_DISCONNECT;
                        }
                        if (callbackResult == 0) {
                            // Server data loading starts right away and runs beside the hub
                            // handling below.
                            loadServerData();
                            String remoteLoadHubUid = null;
                            List<String> localFoundVicenters = mSearchUids;
                            if (localFoundVicenters == null) {
                                localFoundVicenters = new ArrayList<String>();
                            }
                            ProductManage pm = ProductManage.getInstance();
                            // Only the first hub that ProductManage classes as vicenter300 is
                            // considered, because the loop breaks after it. Example: that hub is
                            // online, isLocal is false and the LAN search has not listed it; the
                            // search and client login stop and its data loads remotely with socket
                            // mode 1. Otherwise nothing happens in the loop.
                            for (GatewayServer gatewayServer : mGatewayServers) {
                                String uid = gatewayServer.getUid();
                                if (!pm.isVicenter300(uid, gatewayServer.getModel())) {
                                    continue;
                                }
                                boolean isOnline = gatewayServer.isOnline();
                                boolean isLocal = gatewayServer.isLocal();
                                if (isOnline && !isLocal && !localFoundVicenters.contains(uid)) {
                                    remoteLoadHubUid = uid;
                                    mSearchGateway.stopSearch();
                                    mClientLogin.cancel();
                                    LogUtil.d(TAG, "onClientLoginResult()-远程读主机数据" + gatewayServer);
                                    SocketModeCache.saveSocketMode(LoginX.this.mContext, uid, 1);
                                    RequestConfig requestConfig = new RequestConfig();
                                    requestConfig.state = 2;
                                    requestConfig.target = 1;
                                    LoadParam loadParam = getLoadHubParam(uid, requestConfig);
                                    loadHubData(loadParam);
                                }
                                break;
                            }

                            // Without a remote load, hub handling continues in checkLogin once the
                            // LAN search is done. If the search is still running, onSearch starts
                            // checkLogin.
                            if (remoteLoadHubUid == null) {
                                if (isSearchFinish()) {
                                    ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkLogin();
                                        }
                                    });
                                } else {
                                    LogUtil.e(TAG, "onClientLoginResult(0)-Waitting for search local gateway finish.");
                                }
                            }

                        } else if (callbackResult == ErrorCode.USER_PASSWORD_ERROR) {
                            // A wrong password needs no further data. The server query is
                            // cancelled, the server-data flag is set and the result is reported
                            // without waiting for the search.
                            if (mLoadServer != null) {
                                mLoadServer.cancelQueryData();
                            }
                            setLoadServerFinish(true);
                            callback(callbackResult);
                        } else {
                            // Other failures bring no server data, so that flag is set and
                            // checkLogin later decides from the LAN search alone.
                            setLoadServerFinish(true);
                            if (isSearchFinish()) {
                                ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkLogin();
                                    }
                                });
                            } else {
                                LogUtil.d(TAG, "onClientLoginResult(1)-Waitting for search local gateway finish.");
                            }
                        }
                    }
                }
            }

            @Override
            public void onCientLoginResult(String uid, int result) {
                LogUtil.d(TAG, "onCientLoginResult()-uid:" + uid + ",result:" + result);
                //登录所有主机是并发的,谁先回来不确定.
                if (mLoginHubStistics == null || mLoginHubStistics.isLoginHubFinish()) {
                    LogUtil.e(TAG, "onCientLoginResult()-mLoginHubStistics:" + mLoginHubStistics + ",login hub finish.");
                } else {
                    mLoginHubStistics.setClientLoginResult(uid, result);
                    if (result != 0) {
                        mLoginHubStistics.setLoginResult(uid, result);
                        // A hub password error finishes the hub branch at once, without waiting
                        // for other hubs. It reports only if server data is already done;
                        // otherwise onLoadServerFinish reports.
                        if (result == ErrorCode.PASSWORD_ERROR) {
                            setLoadHubFinish(true);
                            mLoginHubStistics.setFinish(true);
                            LogUtil.d(TAG, "onCientLoginResult()-登陆主机密码错误，检查服务器登陆");
                            if (isLoadServerFinish()) {
                                callback(result);
                            }
                        } else {
                            // Other failures wait until every requested hub has answered, and the
                            // last reply decides. If its uid is the server's online hub, that
                            // hub's data is loaded remotely. Otherwise the hub branch finishes and
                            // callback runs once server data is done.
                            if (mLoginHubStistics.isAllFinish()) {
                                if (isLoadHubByServer(uid)) {
                                    //公网读主机
                                    RequestConfig requestConfig = new RequestConfig();
                                    requestConfig.state = 2;
                                    requestConfig.target = 1;
                                    LoadParam loadParam = getLoadHubParam(uid, requestConfig);
                                    loadHubData(loadParam);
                                } else {
                                    LoginX.this.setLoadHubFinish(true);
                                    mLoginHubStistics.setFinish(true);
                                    LogUtil.d(TAG, "onCientLoginResult()-所有主机登陆结束，检查服务器登陆");
                                    if (isLoadServerFinish()) {
                                        callback(result);
                                    }
                                }
                            } else {
                                LogUtil.w(TAG, "onCientLoginResult()-有主机未登录结束");
                            }
                        }
                    } else {
                        // The first successful hub finishes the stats, so other hubs' replies are
                        // ignored from then on. Its data loads on the local path with state 1 and
                        // target 0.
                        mLoginHubStistics.setFinish(true);
                        RequestConfig requestConfig = new RequestConfig();
                        requestConfig.state = 1;
                        requestConfig.target = 0;
                        LoadParam loadParam = getLoadHubParam(uid, requestConfig);
                        loadHubData(loadParam);
                    }
                }
            }
        };
    }

    private boolean isLoadHubByServer(String uid) {
        //登陆服务器成功且主机在线
        if (mServerLoginResult == 0) {
            GatewayServer gatewayServer = getServerHub();
            if (gatewayServer != null && uid.equals(gatewayServer.getUid()) && gatewayServer.isOnline()) {
                return true;
            }
        }
        return false;
    }

    public GatewayServer getServerHub() {
        // Returns the first server gateway that ProductManage counts as vicenter300. It returns
        // null when there is no such gateway or the server has not answered.
        if (mGatewayServers != null && !mGatewayServers.isEmpty()) {
            ProductManage pm = ProductManage.getInstance();
            for (GatewayServer gatewayServer : mGatewayServers) {
                String uid = gatewayServer.getUid();
                if (pm.isVicenter300(uid, gatewayServer.getModel())) {
                    return gatewayServer;
                }
            }
        }
        return null;
    }

    /**
     * 服务器登陆返还的KEY
     *
     * @param key
     * @param result
     */
    @Override
    public void onRequestKeyServerResult(String key, int result) {
        MyLogger.kLog().d("result:" + result);
        // Replies after a cancel or timeout are ignored.
        if (!isLoginging()) {
            LogUtil.w(TAG, "onRequestResult()-Canceled!");
        } else {
            if (isCallbackNetDisconnect()) {
                isClientLogining = true;
                setLoadServerFinish(true);
            } else {
                int callbackResult = result;
                if (callbackResult != ErrorCode.NET_DISCONNECT && !NetUtil.isNetworkEnable(mContext)) {
                    callbackResult = ErrorCode.NET_DISCONNECT;
                }
                // With a key, the account login follows. Its answer arrives in the list form of
                // onCientLoginResult.
                if (callbackResult == 0) {
                    mClientLogin.loginServer(mUserName, mMd5Password, 0);
                } else {
                    // Without a key no server data will come. Both server flags are set so that
                    // checkLogin and callback can proceed. checkLogin runs now only if the search
                    // is done; otherwise onSearch starts it.
                    setServerLoginFinish(true);
                    isClientLogining = true;
                    setLoadServerFinish(true);
                    if (isSearchFinish()) {
                        ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
                            @Override
                            public void run() {
                                checkLogin();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 主机请求Key的回调
     *
     * @param uid
     * @param key
     * @param result
     */
    @Override
    public void onRequestKeyHubResult(String uid, String key, int result) {
        MyLogger.kLog().d("uid:" + uid + ",result:" + result);
        // A failed key request counts as a failed hub login in both result maps. When every hub
        // has answered, the server's online hub falls back to a remote load, with socket mode 1
        // saved first. Otherwise the hub branch finishes and waits for server data.
        if (result != 0) {
            mLoginHubStistics.setLoginResult(uid, result);
            mLoginHubStistics.setClientLoginResult(uid, result);
            if (mLoginHubStistics.isAllFinish()) {
                if (isLoadHubByServer(uid)) {
                    SocketModeCache.saveSocketMode(mContext, uid, 1);
                    RequestConfig requestConfig = new RequestConfig();
                    requestConfig.state = 2;
                    requestConfig.target = 1;
                    LoadParam loadParam = getLoadHubParam(uid, requestConfig);
                    loadHubData(loadParam);
                } else {
                    setLoadHubFinish(true);
                    if (isLoadServerFinish()) {
                        callback(result);
                    } else {
                        LogUtil.w(TAG, "onRequestKeyHubResult()-读取服务器数据没有结束，等待其结束");
                    }
                }
            } else {
                LogUtil.w(TAG, "onRequestKeyHubResult()-有主机没有结束读表");
            }
        } else {
            // With a key, the hub login follows. Its answer arrives in the uid form of
            // onCientLoginResult.
            mClientLogin.loginGateway(uid, mUserName, mMd5Password, 0);
        }
    }

    /**
     * 读取服务器表完成后回调
     *
     * @param tableNames
     * @param result
     */
    @Override
    public void onLoadServerFinish(List<String> tableNames, int result) {
        if (!isLoginging()) {
            LogUtil.e(TAG, "onLoadServerFinish()-已经取消登录");
        } else {
            LogUtil.i(TAG, "onLoadServerFinish()-tableNames:" + tableNames + ",result:" + result);
            UserCache.getCurrentMainUid(mContext);
            // Server data is done. callback fires only if hub data is also done; otherwise the hub
            // side fires it later.
            setLoadServerFinish(true);
            if (isLoadHubFinish()) {
                callback(result);
            } else {
                LogUtil.e(TAG, "onLoadServerFinish()-等待读取主机数据结束");
            }
        }
    }

    /**
     * 中心表数据加载完成后回调
     *
     * @param uid
     * @param result
     * @param noneUpdate 数据是否已是最新数据，不需要再更新
     */
    @Override
    public void onMultiLoadFinish(String uid, int result, boolean noneUpdate) {
        if (!isLoginging()) {
            LogUtil.e(TAG, "onMultiLoadFinish()-已经取消登录");
        } else {
            LogUtil.i(TAG, "onMultiLoadFinish()-uid:" + uid + ",result:" + result + ",noneUpdate:" + noneUpdate);
            // Hub data is done; callback fires now only if server data is also finished.
            setLoadHubFinish(true);
            // Views get a LOAD_DEVICE_ALL_DATA event for this hub before the login result is
            // reported.
            EventBus.getDefault().post(new ViewEvent(LoadDataType.LOAD_DEVICE_ALL_DATA, uid, result));
            if (isLoadServerFinish()) {
                callback(result);
            } else {
                LogUtil.e(TAG, "onMultiLoadFinish()-等待读取服务器数据结束");
            }
        }
    }

    /**
     * Progress per table is not used; the login waits only for onMultiLoadFinish.
     */
    @Override
    public void onImportantTablesLoadFinish(String uid) {
    }

    @Override
    public void onTableLoadFinish(String uid, String tableName) {
    }


    /**
     * 检查登录结果,并处理逻辑.
     */
    private void checkLogin() {
        LogUtil.d(TAG, "checkLogin()-mGatewayServers:" + mGatewayServers);
        LogUtil.d(TAG, "checkLogin()-mSearchUids:" + mSearchUids);
        // A lost connection or a server password error is reported at once. The value passed is
        // only logged, because callback recomputes the result.
        int netStatus = NetUtil.judgeNetConnect(mContext);
        if (netStatus == 0 || mServerLoginResult == ErrorCode.USER_PASSWORD_ERROR) {
            callback(ErrorCode.NET_DISCONNECT);
        } else {
            List<String> lanUids = new ArrayList<String>();
            List<String> localFoundVicenters = mSearchUids;
            if (localFoundVicenters == null) {
                localFoundVicenters = new ArrayList<String>();
            }
            String hubUid = null;
            int loginHubType = -1;
            // Example: if the first vicenter300 server hub is offline and the LAN search did not
            // find it, the type is 2. If the search found it, the type is 0 and the hub is listed
            // in lanUids. If it is online but not found, the type is 1 with socket mode 1. In
            // every case that hub becomes the cached current hub for this user.
            if (mServerLoginResult == 0 && mGatewayServers != null && !mGatewayServers.isEmpty()) {//服务器登陆并获取到主机列表
                boolean isGatewayReset = false;
                ProductManage pm = ProductManage.getInstance();
                //只处理第一个主机
                for (GatewayServer gatewayServer : mGatewayServers) {
                    String uid = gatewayServer.getUid();
                    if (!pm.isVicenter300(uid, gatewayServer.getModel())) {
                        continue;
                    }
                    hubUid = uid;
                    UserCache.setCurrentMainUid(mContext, uid);
                    UserCache.saveMainUid(mContext, mUserName, uid);
                    if (!gatewayServer.isOnline()) {
                        if (!localFoundVicenters.contains(uid)) {
                            LogUtil.w(TAG, "checkLogin()-" + uid + " is offline.");
                            loginHubType = 2;
                            break;
                        }
                    }
                    if (localFoundVicenters.contains(uid)) {
                        if (!lanUids.contains(uid)) {
                            lanUids.add(uid);
                        }
                        loginHubType = 0;
                    } else {
                        SocketModeCache.saveSocketMode(mContext, uid, 1);
                        loginHubType = 1;
                    }
                    // The version check runs only for types 0 and 1, because the offline case
                    // breaks before it.
                    isGatewayReset = checkHubVersionId(gatewayServer);
                    break;
                }
                // With no server hub, hubUid is null, and a previously cached hub is treated as
                // unbound and its data cleared.
                checkLastMainHub(hubUid);
                if (isGatewayReset) {
                    // After a version reset, the server gateway list is written again for the
                    // current user id.
                    new GatewayServerDao().insGatewayServers(UserCache.getCurrentUserId(mContext), mGatewayServers);
                }
            }
            // A chosen server hub goes to checkLoadHub by type. This else-branch is reached only
            // with a null or empty hubUid. With no LAN hubs, the hub branch finishes; otherwise
            // every LAN hub found is asked for a key, as when the server failed or listed no hub.
            if (!TextUtils.isEmpty(hubUid)) {//服务器中存在主机
                checkLoadHub(hubUid, loginHubType);
            } else if (localFoundVicenters.isEmpty() || (hubUid != null && mServerLoginResult == 0)) {//局域网内没有可登陆主机
                setLoadHubFinish(true);
                if (isLoadServerFinish()) {
                    callback(mServerLoginResult);
                } else {
                    LogUtil.e(TAG, "checkLogin()-正在读服务器数据");
                }
            } else {//服务器没有主机,本地有主机
                requestHubKey(localFoundVicenters);
            }
        }
    }

    /**
     * 检查VERSION ID
     */
    private boolean checkHubVersionId(GatewayServer gatewayServer) {
        // Resets a hub's local data only when GatewayTool reports a changed version id and the hub
        // is online; an offline hub keeps its data.
        boolean isGatewayReset = false;
        String uid = gatewayServer.getUid();
        if (GatewayTool.isResetGateway(mContext, uid, gatewayServer.getVersionId())) {
            if (gatewayServer.isOnline()) {
                LogUtil.e(TAG, "checkHubVersionId()-VersionId is changed," + uid + " will be clear all data");
                GatewayTool.resetGateway(mContext, uid);
                isGatewayReset = true;
            }
        }
        return isGatewayReset;
    }

    /**
     * 检查上一个主机是否该清理
     *
     * @param curUid
     */
    private void checkLastMainHub(String curUid) {
        // Acts only when curUid is null. checkLogin sets the current hub before calling this, so a
        // hub that was found is never cleared here.
        String lastUid = UserCache.getCurrentMainUid(mContext);
        if (curUid == null) {
            if (!StringUtil.isEmpty(lastUid)) {
                LogUtil.e(TAG, "checkLastMainHub()-" + lastUid + " has been unbind,clear all data.");
                UserCache.removeCurrentMainUid(mContext);
                UserCache.removeMainUid(mContext, mUserName, lastUid);
                GatewayTool.resetGateway(mContext, lastUid);
            }
        }
    }

    /**
     * 检查读取哪个中心的表
     *
     * @param hubUid
     * @param loginHubType
     */
    private void checkLoadHub(String hubUid, int loginHubType) {
        // Type 0 asks for the hub key and then logs in locally. Type 1 loads data remotely. Type 2
        // finishes the hub branch without loading. Any other type does nothing.
        switch (loginHubType) {
            case 0:
                //直接本地连
                List<String> uids = new ArrayList<String>();
                uids.add(hubUid);
                requestHubKey(uids);
                break;
            case 1:
                //外网
                RequestConfig requestConfig = new RequestConfig();
                requestConfig.state = 2;
                requestConfig.target = 1;
                LoadParam loadParam = getLoadHubParam(hubUid, requestConfig);
                loadHubData(loadParam);
                break;
            case 2:
                //主机离线
                setLoadHubFinish(true);
                if (isLoadServerFinish()) {
                    callback(mServerLoginResult);
                } else {
                    LogUtil.e(TAG, "checkLoadHub()-等待服务器数据同步完成。hubUid:" + hubUid);
                }
                break;
        }
    }

    /**
     * 本地连接主机
     *
     * @param localFoundVicenters
     */
    private void requestHubKey(List<String> localFoundVicenters) {
        // The stats are initialised with every uid before the requests go out, so isAllFinish()
        // can tell when the last reply has come. Replies arrive in onRequestKeyHubResult.
        mLoginHubStistics.init(localFoundVicenters);
        for (String uid : localFoundVicenters) {
            mRequestKeyX.requestHubKey(uid, true);
        }
    }

    private void setServerLoginFinish(boolean isFinish) {
        LogUtil.d(TAG, "setServerLoginFinish()-isFinish:" + isFinish);
        synchronized (LOCK) {
            isServerLoginFinish = isFinish;
        }
    }

    private boolean getServerLoginFinish() {
        synchronized (LOCK) {
            return isServerLoginFinish;
        }
    }

    private void setSearchFinish(boolean isFinish) {
        synchronized (LOCK) {
            isSearchFinish = isFinish;
        }
    }

    private boolean isSearchFinish() {
        synchronized (LOCK) {
            return isSearchFinish;
        }
    }

    public boolean isCliengLogining() {
        return isClientLogining;
    }

    /**
     * 是否在登录中
     *
     * @return
     */
    public boolean isLoginging() {
        // True only while the timeout message is queued. That window runs from the pool task's
        // post until the result is delivered, the 100 s pass, or reset() clears the messages.
        return (mHandler != null && mHandler.hasMessages(WHAT_SET_NOT_LOGIN_STATE));
    }

    private void callback(int result) {
        // Builds the final result from shared state on whichever thread calls it, then hands it to
        // the main looper. The result argument is only logged.
        LogUtil.d(TAG, "callback()-result:" + result);
        List<String> gateways = new ArrayList<String>();
        List<String> wifiDevices = new ArrayList<String>();
        //回调结果根据登录状态重新计算,不使用传入的result
        int loginResult = ErrorCode.LOGIN_FAIL;
        // A successful hub login wins over any server failure.
        boolean hubSuccess = mLoginHubStistics != null && mLoginHubStistics.isHubClientLoginSuccess();
        if (StringUtil.isEmpty(mUserName) || StringUtil.isEmpty(mMd5Password)) {
            if (!NetUtil.isNetworkEnable(mContext)) {
                loginResult = ErrorCode.NET_DISCONNECT;
            }
        } else {
            reportToken();
            LogUtil.d(TAG, "callback()-mLoginHubStistics:" + mLoginHubStistics);
            if (hubSuccess) {
                //主机登陆成功,表示主机是通的
                loginResult = 0;
            } else {
                boolean isHubPasswordError = false;
                // The unbound check runs only when the server failed and a hub login failed.
                // Example: with Constant.SDK 1, no not-bound hub reported and no hub password
                // error, the user counts as unbound. That changes if the main uid cache, the
                // account's uid or the account's stored gateway rows show a hub; otherwise the
                // result is USER_NOT_BIND_HUB_BY_APP.
                if (mServerLoginResult != 0 && mLoginHubStistics.hasHubClientLoginFail()) {
                    isHubPasswordError = mLoginHubStistics.isHubPasswordError();
                    String notBindHub = mLoginHubStistics.getNotBindHub();
                    boolean isUserNotBind = notBindHub == null && !isHubPasswordError;
                    if (Constant.SDK == 1 && isUserNotBind) {
                        List<String> uids = UserCache.getMainUids(mContext, mUserName);
                        if (uids == null || uids.isEmpty()) {
                            //获取到的主机uid为空
                            Account account = new AccountDao().selMainAccountdByUserName(mUserName);
                            if (account != null) {
                                if (TextUtils.isEmpty(account.getUid())) {
                                    String userId = account.getUserId();
                                    if (!TextUtils.isEmpty(userId)) {
                                        uids = new GatewayServerDao().selUids(userId);
                                        if (uids != null && !uids.isEmpty()) {
                                            //有用户数据库的情况
                                            isUserNotBind = false;
                                        }
                                    }
                                } else {
                                    //vicenter不为空登录的时候
                                    isUserNotBind = false;
                                }
                            }
                        } else {
                            //有缓存的情况
                            isUserNotBind = false;
                        }
                        if (isUserNotBind) {
                            loginResult = ErrorCode.USER_NOT_BIND_HUB_BY_APP;
                        }
                    }
                }
                // A password error from the server, or from a hub while the server failed,
                // replaces any earlier result, including the unbound one. Otherwise the result
                // becomes 8 when the server listed gateways and none of them is online.
                if ((isHubPasswordError && mServerLoginResult != 0) || mServerLoginResult == ErrorCode.USER_PASSWORD_ERROR) {
                    loginResult = ErrorCode.USER_PASSWORD_ERROR;
                } else {
                    boolean isAllOffline = false;
                    if (mGatewayServers != null && !mGatewayServers.isEmpty()) {
                        isAllOffline = true;
                        for (GatewayServer gatewayServer : mGatewayServers) {
                            //主机在线
                            if (gatewayServer.isOnline()) {
                                isAllOffline = false;
                                break;
                            }

                        }
                    }
                    if (isAllOffline) {//所有主机离线
                        loginResult = 8;
                    }
                }
            }
            // No network overrides every result computed above.
            if (!NetUtil.isNetworkEnable(mContext)) {
                //网络不可用
                loginResult = ErrorCode.NET_DISCONNECT;
            }
            // Server gateways are split: vicenter300 uids go to gateways and all others to
            // wifiDevices, which the handler passes on as cocos.
            if (mServerLoginResult == 0 && mGatewayServers != null && !mGatewayServers.isEmpty()) {
                ProductManage pm = ProductManage.getInstance();
                for (GatewayServer gatewayServer : mGatewayServers) {
                    String uid = gatewayServer.getUid();
                    String model = gatewayServer.getModel();
                    if (pm.isVicenter300(uid, model)) {
                        gateways.add(uid);
                    } else {
                        wifiDevices.add(uid);
                    }
                }
            }
            // Hubs that logged in locally are added too, without duplicates.
            if(hubSuccess){
                List<String> uids = mLoginHubStistics.getHubs();
                if(uids != null && !uids.isEmpty()){
                    for(String uid : uids){
                        if(!gateways.contains(uid)){
                            gateways.add(uid);
                        }
                    }
                }
            }

        }
        //清理当前用户已不拥有的主机
        List<String> mainUids = UserCache.getMainUids(mContext, mUserName);
        // Cached hubs missing from the list are cleared, but only when the list is non-empty, so a
        // login that found nothing never clears data.
        if (mainUids != null && !mainUids.isEmpty() && !gateways.isEmpty()) {
            for (String uid : mainUids) {
                if (!gateways.contains(uid)) {
                    LogUtil.w(TAG, "callback()-" + mUserName + " don't have " + uid + " gateway,remove it.");
                    GatewayTool.clearGateway(mContext, uid);
                }
            }
        }

        String curUserId = UserCache.getCurrentUserId(mContext);
        LogUtil.d(TAG, "callback()-curUserId:" + curUserId);
        LogUtil.d(TAG, "callback()-curUserName:" + mUserName);
        // Falls back to the main user id stored for this name when none is cached.
        if (StringUtil.isEmpty(curUserId)) {
            AccountDao accountDao = new AccountDao();
            curUserId = accountDao.selMainUserIdByUserName(mUserName);
        }
        UserCache.setCurrentUserId(mContext, curUserId);
        // When both the server and the hub failed, stored gateway rows fill the lists so the last
        // known data can be shown. Rows without a model are skipped.
        if (mServerLoginResult != 0 && !hubSuccess) {
            LogUtil.e(TAG, "callback()-Login fail,show last data.");
            List<Gateway> gatewayList = null;
            if (!StringUtil.isEmpty(curUserId)) {
                gatewayList = new GatewayDao().selGatewaysByUserId(curUserId);
            } else {
                gatewayList = new GatewayDao().selGatewayListByUserName(mUserName);
            }
            if (gatewayList != null && !gatewayList.isEmpty()) {
                ProductManage pm = ProductManage.getInstance();
                for (Gateway gateway : gatewayList) {
                    LogUtil.d(TAG, "callback()-gateway:" + gateway);
                    String model = gateway.getModel();
                    if (!StringUtil.isEmpty(model)) {
                        String uid = gateway.getUid();
                        if (pm.isVicenter300(uid, model)) {
                            if (!gateways.contains(uid)) {
                                gateways.add(uid);
                            }
                        } else {
                            if (!wifiDevices.contains(uid)) {
                                wifiDevices.add(uid);
                            }
                        }
                    }
                }
            } else {
                LogUtil.w(TAG, "callback()-Could't found gateways(" + gatewayList + ") by " + curUserId + " or " +
                        mUserName);
            }
        }
        sendCallbackFinishMessage(gateways, wifiDevices, loginResult);
    }

    /**
     * 服务器登录成功且有网络时上报token
     */
    private void reportToken() {
        if (mServerLoginResult == 0) {
            if (NetUtil.isNetworkEnable(mContext)) {
                TokenReport tokenReport = new TokenReport(mContext) {
                    @Override
                    public void onTokenReportResult(int result) {
                        LogUtil.d(TAG, "onTokenReportResult()-result=" + result);
                    }
                };
                tokenReport.startTokenReport();
            }
        }
    }

    /**
     * 发消息，回调
     *
     * @param gateways
     * @param cocos
     * @param result
     */
    private void sendCallbackFinishMessage(final List<String> gateways, final List<String> cocos,
                                           final int result) {
        // The result goes in arg1 and the lists go in the message Bundle as Serializable; callback
        // always passes ArrayLists, so the casts hold.
        Message msg = mHandler.obtainMessage(WHAT_CALLBACK);
        msg.arg1 = result;
        Bundle bundle = msg.getData();
        bundle.putSerializable("gateways", (Serializable) gateways);
        bundle.putSerializable("cocos", (Serializable) cocos);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * 登录完成回调
     *
     * @param gateways     网关列表
     * @param cocos        WiFi设备列表
     * @param result       结果
     * @param serverResult 服务器结果
     */
    private void callbackFinish(List<String> gateways, List<String> cocos, int result, int serverResult) {
        // Every registered listener gets the same lists, the computed result and the raw server
        // result.
        MyLogger.kLog().d("Ready callback " + mOnLogin365Listeners);
        if (mOnLogin365Listeners != null && !mOnLogin365Listeners.isEmpty()) {
            Iterator<OnLogin365Listener> iterator = mOnLogin365Listeners.iterator();
            while (iterator.hasNext()) {
                OnLogin365Listener listener = iterator.next();
                if (listener != null) {
                    listener.onLoginFinish(gateways, cocos, result, serverResult);
                }
            }
        }
    }

    /**
     * With no network this posts the final result itself before returning true, so callers only
     * update flags.
     */
    private boolean isCallbackNetDisconnect() {
        boolean isNoNetwork = false;
        if (!NetUtil.isNetworkEnable(mContext)) {
            callback(ErrorCode.NET_DISCONNECT);
            isNoNetwork = true;
        }
        return isNoNetwork;
    }

    /**
     * Listeners accumulate in a set. A null listener is ignored, and the same listener is kept
     * only once.
     */
    public void setOnLogin365Listener(OnLogin365Listener onLoginListener) {
        if (onLoginListener != null) {
            this.mOnLogin365Listeners.add(onLoginListener);
        }
    }

    /**
     * Also detaches this object from LoadServer, even when the listener argument is null.
     */
    public void removeListener(OnLogin365Listener onLoginListener) {
        if (onLoginListener != null) {
            this.mOnLogin365Listeners.remove(onLoginListener);
        }
        if (mLoadServer != null) {
            mLoadServer.removeListener(this);
        }
    }

    public void setEventDataListener(EventDataListener eventDataListener) {
        this.eventDataListener = eventDataListener;
    }

    public void setNeedSaveLastLoginUserName(boolean needSaveLastLoginUserName) {
        this.needSaveLastLoginUserName = needSaveLastLoginUserName;
    }

    /**
     * The load-flag accessors synchronize on the same LOCK as the other finish flags, so the
     * checks in the listener methods see the latest writes from other threads.
     */
    public boolean isLoadServerFinish() {
        synchronized (LOCK) {
            return isLoadServerFinish;
        }
    }

    public void setLoadServerFinish(boolean loadServerFinish) {
        synchronized (LOCK) {
            isLoadServerFinish = loadServerFinish;
        }
    }

    public boolean isLoadHubFinish() {
        synchronized (LOCK) {
            return isLoadHubFinish;
        }
    }

    public void setLoadHubFinish(boolean loadHubFinish) {
        synchronized (LOCK) {
            isLoadHubFinish = loadHubFinish;
        }
    }
}
