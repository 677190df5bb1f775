/*
 * Runs gateway and server reconnections one at a time from a shared queue and reports each outcome
 * to the action's listener. reconnect() queues a ReconnectAction and starts it only when the queue
 * was empty. checkReconnect() checks network and credentials, arms a 30-second timeout and picks a
 * local or server path: an open socket is first probed by a heartbeat; otherwise the hub path
 * requests the gateway key directly or after a LAN search, and the server path requests the server
 * key and may log in. Search, key, login, heartbeat and timeout results all end in
 * checkCallback(), which answers the current action, settles queued actions its result also
 * covers, and starts the next queue head. mCurrentReconnectAction, the queue and the set of uids
 * found by search are shared by these callbacks, with the queue and set guarded by LOCK_RECONNECT.
 */
package com.zenlavex.homemate.core.reconnect;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.data.MainActionType;
import com.zenlavex.homemate.event.PullEvent;
import com.zenlavex.homemate.model.ClientLogin;
import com.zenlavex.homemate.model.Heartbeat;
import com.zenlavex.homemate.model.TokenReport;
import com.zenlavex.homemate.model.base.IRequestKeyXListener;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.base.RequestKeyX;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.sharedPreferences.HostCache;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.SearchGateway;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 重连类:负责哪台设备或网关重连以及重连方式
 */

public class Reconnect implements IRequestKeyXListener {

    private static final String TAG = Reconnect.class.getSimpleName();
    /**
     * 响应服务器重连
     */
    public static final String SERVER = "server";

    /**
     * Single instance, created by initObject under LOCK_RECONNECT.
     */
    private static Reconnect sReconnect;

    private final static int WHAT_TIMEOUT = 1;
    /**
     * Timeout for one action in milliseconds (30,000), counted from when checkReconnect arms it.
     */
    private final static int TIME_TIMEOUT = 30 * 1000;

    /**
     * String used as the monitor for singleton creation and for the action queue and found-uid
     * set.
     */
    private static final String LOCK_RECONNECT = "reconnecLock";
    /**
     * 通过搜索获取该网关的uid和key
     */
    private static final int LOGIN_TYPE_SEARCH = 0;
    /**
     * 直接请求key,通过请求key成功之后获取该网关的uid和key
     */
    private static final int LOGIN_TYPE_REQUEST_KEY = 1;


    private Context mContext;
    private ClientLogin mClientLogin;
    private RequestKeyX mRequestKeyX;
    /**
     * Credentials loaded in checkReconnect for the current action and reused by key requests,
     * logins and isServerLogined.
     */
    private String userName;
    private String password;
    private SearchGateway mSearchGateway;
    /**
     * Pending actions in arrival order. The head is the action in progress and stays there until
     * checkCallback removes it; being static, the queue lives for the whole process.
     */
    private volatile static LinkedList<ReconnectAction> mReconnectQue = new LinkedList<>();
    /**
     * Action whose result is awaited; checkCallback compares each incoming uid with this one
     * before acting.
     */
    private volatile ReconnectAction mCurrentReconnectAction;
    private Handler mHandler;
    /**
     * Uids seen by the latest LAN search; emptied when a search starts and by callbackAll, cancel
     * and clear.
     */
    private volatile ConcurrentHashSet<String> mLocalFoundUids = new ConcurrentHashSet<>();

    /**
     * Private so instances come only from getInstance(); it always binds to the application
     * context and wires the search, key, login and handler helpers before any reconnect can run.
     */
    private Reconnect() {
        initReconnect(ViHomeApplication.getAppContext());
    }

    /**
     * Lazily creates the shared instance; the unlocked null test lets the common path skip the
     * lock, and initObject repeats the test inside the lock so two first callers still create only
     * one instance.
     */
    public static Reconnect getInstance() {
        if (sReconnect == null) {
            initObject();
        }
        return sReconnect;
    }

    private static void initObject() {
        synchronized (LOCK_RECONNECT) {
            if (sReconnect == null) {
                sReconnect = new Reconnect();
            }
        }
    }

    /**
     * Builds every helper the reconnect paths use: checkReconnect needs the handler for its
     * timeout, and the search, key and login helpers drive each path.
     */
    private void initReconnect(Context context) {
        this.mContext = context;
        initSearchGateway();
        initRequestKey();
        initLogin();
        initHandler();
    }

    /**
     * 初始化搜索网关工具
     */
    private void initSearchGateway() {
        // Subclass whose callbacks fill mLocalFoundUids and continue the current action's local
        // path.
        mSearchGateway = new SearchGateway(mContext) {
            @Override
            protected void onSearch(GatewayInfo gatewayInfo) {
                LogUtil.i(TAG, "onSearch()-gatewayInfo:" + gatewayInfo);
                // Each gateway found is recorded so later failure handling can tell whether the
                // target was seen on the LAN; if it is the uid being reconnected, its key is
                // requested at once and the answer arrives in onRequestKeyHubResult.
                if (gatewayInfo != null) {
                    String uid = gatewayInfo.uid;
                    synchronized (LOCK_RECONNECT) {
                        mLocalFoundUids.add(uid);
                    }
                    if (mCurrentReconnectAction != null && uid.equals(mCurrentReconnectAction.getUid())) {
                        mRequestKeyX.requestHubKey(uid, true);
                    }
                }
            }

            @Override
            public void onSearch(List<GatewayInfo> gatewayInfos) {
                LogUtil.i(TAG, "onSearch()-gatewayInfos:" + gatewayInfos + "\n mCurrentReconnectAction:" + mCurrentReconnectAction);
                // Replaces the found set with exactly the uids of this result, so a null or empty
                // list leaves it empty.
                synchronized (LOCK_RECONNECT) {
                    mLocalFoundUids.clear();
                    if (gatewayInfos != null && !gatewayInfos.isEmpty()) {
                        if (mLocalFoundUids == null) {
                            mLocalFoundUids = new ConcurrentHashSet<>();
                        } else {
                            mLocalFoundUids.clear();
                        }
                        for (GatewayInfo gatewayInfo : gatewayInfos) {
                            mLocalFoundUids.add(gatewayInfo.uid);
                        }
                    }
                }
                if (mCurrentReconnectAction != null && mCurrentReconnectAction.getUid() != null) {
                    String reUid = mCurrentReconnectAction.getUid();
                    RequestConfig requestConfig = mCurrentReconnectAction.getRequestConfig();
                    // Target not found: a local-only request (state 1) fails with code 349; any
                    // other switches to the server and caches socket mode 1 for the uid, so a
                    // later unknown-state isLocal check picks the server unless the gateway is on
                    // the same LAN. Success is reported at once if the app is already logged in to
                    // the server.
                    if (!mLocalFoundUids.contains(reUid)) {
                        if (requestConfig.state == 1) {
                            LogUtil.w(TAG, "onSearch()-Could not found " + reUid + " at local and can not switch to server,checkCallback now.");
                            checkCallback(reUid, 349, false);
                        } else {
                            LogUtil.w(TAG, "onSearch()-Could not found " + reUid + " at local,try to server");
                            mCurrentReconnectAction.setCurrentTarget(1);
                            SocketModeCache.saveSocketMode(mContext, reUid, 1);
                            if (isServerLogined()) {
                                MyLogger.kLog().i("Found app has been connected server,callback now.");
                                checkCallback(reUid, 0, false);
                            } else {
                                doReconnect(mCurrentReconnectAction, reUid, false);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * 获取uid和key
     */
    private void initRequestKey() {
        // Shared key requester; this object registers as its listener in reconnectHub and
        // reconnectServer.
        mRequestKeyX = RequestKeyX.getInstance(mContext);
    }

    /**
     * 登录服务器或网关
     */
    private void initLogin() {
        // Subclass whose two result callbacks end gateway logins and server logins.
        mClientLogin = new ClientLogin(mContext) {
            @Override
            public void onCientLoginResult(String uid, int result) {
                LogUtil.d(TAG, "onCientLoginResult()-uid:" + uid + ",result:" + result);
                // A gateway login result always settles as a local result, and checkCallback drops
                // it if the uid is not the current action's. The two not-binded codes also post
                // REFRESH_DATA after the callback.
                checkCallback(uid, result, true);
                if (result == ErrorCode.GATEWAY_NOT_BINDED || result == ErrorCode.USER_NOT_BINDED) {
                    EventBus.getDefault().post(new MainEvent(MainActionType.REFRESH_DATA));
                }
            }

            @Override
            public void onCientLoginResult(List<GatewayServer> gatewayServers, int result) {
                LogUtil.d(TAG, "onCientLoginResult()-gatewayServers:" + gatewayServers + ",result:" + result + ",mLocalFoundUids:" + mLocalFoundUids);
                // A server login success also reports the push token and posts PullEvent(true)
                // before the action is settled.
                if (result == 0) {
                    reportToken();
                    EventBus.getDefault().post(new PullEvent(true));
                }
                if (mCurrentReconnectAction != null && mCurrentReconnectAction.getUid() != null) {
                    String curUid = mCurrentReconnectAction.getUid();
                    boolean callbacked = false;
                    // If the server's gateway list holds the current uid, its online flag decides
                    // the result. Online gives 0; offline gives 7 for the current main gateway and
                    // 8 for any other. For example, uid A offline while the main uid is A gives 7.
                    // With no match, the login result itself is passed on.
                    if (gatewayServers != null && !gatewayServers.isEmpty()) {
                        String curMainUid = UserCache.getCurrentMainUid(mContext);
                        for (GatewayServer gatewayServer : gatewayServers) {
                            if (gatewayServer.getUid().equals(curUid)) {
                                callbacked = true;
                                if (!TextUtils.isEmpty(curMainUid) && curMainUid.equals(curUid)) {
                                    checkCallback(curUid, gatewayServer.isOnline() ? 0 : 7, false);
                                } else {
                                    checkCallback(curUid, gatewayServer.isOnline() ? 0 : 8, false);
                                }
                                break;
                            }
                        }
                    }
                    if (!callbacked) {
                        checkCallback(mCurrentReconnectAction.getUid(), result, false);
                    }
                } else {
                    LogUtil.e(TAG, "onCientLoginResult()-mCurrentReconnectAction:" + mCurrentReconnectAction);
                }
            }
        };
    }

    /**
     * TokenReport
     */
    private void reportToken() {
        // The report result is only logged and affects no reconnect step.
        TokenReport report = new TokenReport(mContext) {
            @Override
            public void onTokenReportResult(int result) {
                LogUtil.d(TAG, "onTokenReportResult()-result=" + result);

            }
        };
        report.startTokenReport();
    }

    private void initHandler() {
        // Bound to the main looper, so the timeout handling runs on the main thread.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Fires 30 s after checkReconnect armed it unless a callback removed it first.
                    // It fails the current action with TIMEOUT, which also advances the queue;
                    // without a current uid it only logs the queue.
                    case WHAT_TIMEOUT:
                        LogUtil.e(TAG, "handleMessage()-Reconnect timeout.\nmCurrentReconnectAction:" + mCurrentReconnectAction);
                        if (mCurrentReconnectAction != null && mCurrentReconnectAction.getUid() != null) {
                            checkCallback(mCurrentReconnectAction.getUid(), ErrorCode.TIMEOUT, false);
                        } else {
                            MyLogger.kLog().e(mReconnectQue);
                        }
                        break;
                }
            }
        };
    }

    /**
     * 重连
     *
     * @param reconnectAction 重连的对象相关信息
     */
    public void reconnect(ReconnectAction reconnectAction) {
        synchronized (LOCK_RECONNECT) {
            LogUtil.w(TAG, "reconnect()-reconnectAction:" + reconnectAction + "\nmReconnectQue:" + mReconnectQue);
            // A new action starts at once only when the queue was empty. Otherwise it waits until
            // checkCallback removes the head and starts the next, or until checkCallbackOther
            // settles it together with an earlier action.
            if (mReconnectQue.isEmpty()) {
                mReconnectQue.add(reconnectAction);
                checkReconnect(reconnectAction);
            } else {
                boolean addSuccess = mReconnectQue.add(reconnectAction);
                LogUtil.d(TAG, "reconnect()-addSuccess:" + addSuccess + ",mReconnectQue:" + mReconnectQue);
            }
        }

    }

    /**
     * Makes the action current and picks its first step. Network status 0 fails every queued
     * action with NET_DISCONNECT; status 2 with a local-only request fails with 349; a
     * password-type action (type 0) without a cached user name or MD5 password fails with
     * USER_PASSWORD_ERROR. Only the remaining case arms the timeout and calls doReconnect.
     */
    private void checkReconnect(ReconnectAction reconnectAction) {
        LogUtil.d(TAG, "checkReconnect()-reconnectAction:" + reconnectAction);
        mCurrentReconnectAction = reconnectAction;
        RequestConfig requestConfig = reconnectAction.getRequestConfig();
        String uid = reconnectAction.getUid();
        int requestState = requestConfig.state;
        int netStatus = NetUtil.judgeNetConnect(mContext);
        if (netStatus == 0) {
            callbackAll(ErrorCode.NET_DISCONNECT, false);
        } else if (netStatus == 2 && requestState == 1) {
            checkCallback(uid, 349, true);
        } else {
            // Reloaded for every action, since the key and login requests of later steps read
            // these fields.
            userName = UserCache.getCurrentUserName(mContext);
            password = UserCache.getMd5Password(mContext, userName);
            // 重连方式：0-用登录名和登录密码的方式，1-直接请求key的方式
            if (reconnectAction.getReconnectType() == 0 && (StringUtil.isEmpty(userName) || StringUtil.isEmpty(password))) {
                checkCallback(uid, ErrorCode.USER_PASSWORD_ERROR, false);
            } else {
                // Armed before the first request, so a path that never calls back still ends the
                // action.
                checkReconnectTimeout();
                boolean isLan = isLocal(uid, netStatus, requestState);
                doReconnect(reconnectAction, uid, isLan);
            }
        }
    }

    /**
     * 重连开始
     *
     * @param reconnectAction
     * @param uid
     * @param local
     */
    private void doReconnect(final ReconnectAction reconnectAction, final String uid, boolean local) {
        // When a socket to the target is already open, one heartbeat checks it before any
        // reconnect. Each anonymous Heartbeat unregisters itself after its first result, and a
        // heartbeat failure falls back to the full hub or server reconnect.
        if (local) {
            if (canTestHubHeartbeat(uid)) {
                MyLogger.kLog().i("Test is hub heartbeat is ok.");
                // The gateway probe uses state 1, type 2, target 0; the server probe below uses
                // state 2, type 2, target 1.
                RequestConfig hubReqConfig = new RequestConfig();
                hubReqConfig.state = 1;
                hubReqConfig.type = 2;
                hubReqConfig.target = 0;
                new Heartbeat(mContext) {
                    @Override
                    public void onGatewayHeartbeatResult(int result, String uid) {
                        super.onGatewayHeartbeatResult(result, uid);
                        MyLogger.kLog().d("uid:" + uid + ",result:" + result);
                        unregisterEvent(this);
                        if (result == 0) {
                            checkCallback(uid, result, true);
                        } else {
                            reconnectHub(reconnectAction, uid);
                        }
                    }
                }.startGatewayHeartbeat(uid, hubReqConfig);
            } else {
                reconnectHub(reconnectAction, uid);
            }
        } else {
            // The server branch reports a heartbeat success with isLocal false.
            if (canTestSearverHeartbeat()) {
                MyLogger.kLog().i("Test is server heartbeat is ok.");
                RequestConfig serverReqConfig = new RequestConfig();
                serverReqConfig.state = 2;
                serverReqConfig.type = 2;
                serverReqConfig.target = 1;
                new Heartbeat(mContext) {
                    @Override
                    public void onServerHeartbeatResult(int result) {
                        super.onServerHeartbeatResult(result);
                        MyLogger.kLog().d("result:" + result);
                        unregisterEvent(this);
                        if (result == 0) {
                            checkCallback(uid, result, false);
                        } else {
                            reconnectServer(reconnectAction);
                        }
                    }
                }.startServerHeartbeat(serverReqConfig);
            } else {
                reconnectServer(reconnectAction);
            }
        }
    }

    /**
     * Only a gateway with an open socket is probed by heartbeat.
     */
    private boolean canTestHubHeartbeat(String uid) {
        return MinaSocket.isGatewayConnected(uid);
    }

    private boolean canTestSearverHeartbeat() {
        return MinaSocket.isServerConnected();
    }

    /**
     * Starts a local attempt: registers for key results and marks target 0. Without Wi-Fi it fails
     * with 349. When NetUtil finds the gateway on the same LAN it requests the key directly
     * (LOGIN_TYPE_REQUEST_KEY); otherwise it searches first (LOGIN_TYPE_SEARCH). The login type
     * set here decides how onRequestKeyHubResult handles a key failure.
     */
    private void reconnectHub(final ReconnectAction reconnectAction, final String uid) {
        mRequestKeyX.setRequestKeyListener(this);
        reconnectAction.setCurrentTarget(0);
        if (!NetUtil.isWifi(mContext)) {
            checkCallback(uid, 349, true);
        } else if (NetUtil.isLocalLan(mContext, uid)) {
            LogUtil.i(TAG, "reconnect()-Phone and host are connecting same route,do request key now.");
            mCurrentReconnectAction.setLoginType(LOGIN_TYPE_REQUEST_KEY);
            mRequestKeyX.requestHubKey(uid, true);
        } else {
            mCurrentReconnectAction.setLoginType(LOGIN_TYPE_SEARCH);
            doSearchGateway();
        }
    }

    /**
     * Starts a server attempt with target 1. A key-only action (type 1) requests the server key
     * with flag false and is settled directly by onRequestKeyServerResult; other types go through
     * doReconnectServerKey, whose successful key leads to a server login.
     */
    private void reconnectServer(ReconnectAction reconnectAction) {
        mRequestKeyX.setRequestKeyListener(this);
        reconnectAction.setCurrentTarget(1);
        int reconnectType = mCurrentReconnectAction.getReconnectType();
        if (reconnectType == 1) {
            mRequestKeyX.requestServerKey(userName, false);
        } else {
            doReconnectServerKey();
        }
    }

    /**
     * Peeks without removing; the head stays queued while in progress and is removed only in
     * checkCallback.
     */
    private ReconnectAction getNextReconnectAction() {
        ReconnectAction reconnectAction = null;
        synchronized (LOCK_RECONNECT) {
            if (!mReconnectQue.isEmpty()) {
                reconnectAction = mReconnectQue.getFirst();
            }
        }
        return reconnectAction;
    }

    /**
     * 判断请求对象是否在同路由，局网还是走服务器
     *
     * @param uid
     * @param netStatus    当前手机网络类型
     * @param requestState 请求的目标类型
     * @return true-本地,false-服务器
     */
    private boolean isLocal(String uid, int netStatus, int requestState) {
        // State 1 is always local and state 2 always server. State 0 is local only under network
        // status 1, and then only when no gateway IP is cached, or when an IP is cached and the
        // gateway is on the same LAN or its cached socket mode is 0. For example, a cached IP, a
        // different LAN and mode 1 give false. State 0 under any other network status also gives
        // false.
        boolean isLan = false;
        if (requestState == 1) {
            isLan = true;
        } else if (requestState == 2) {
            isLan = false;
        } else if (requestState == 0 && netStatus == 1) {
            String ip = HostCache.getGatewayIp(mContext, uid);
            if (ip != null) {
                //是否同路由
                if (NetUtil.isLocalLan(mContext, uid) || SocketModeCache.getSocketMode(mContext, uid) == 0) {
                    isLan = true;
                }
            } else {
                isLan = true;
            }
        }
        return isLan;
    }

    /**
     * 搜索局域网内的网关
     */
    private void doSearchGateway() {
        // Clearing first means the list callback sees only uids from this search when it looks for
        // the target.
        synchronized (LOCK_RECONNECT) {
            mLocalFoundUids.clear();
        }
        mSearchGateway.search();
    }

    /**
     * 重连服务器
     */
    private void doReconnectServerKey() {
        LogUtil.d(TAG, "doReconnectServerKey()");
        synchronized (LOCK_RECONNECT) {
            // Flag true here, unlike the key-only request in reconnectServer; on success
            // onRequestKeyServerResult logs in with the cached credentials.
            mRequestKeyX.requestServerKey(userName, true);
        }
    }

    /**
     * 应用重连时请求key 并不需要给请求key的接口或返回key给外部
     *
     * @param key
     * @param result
     */
    @Override
    public void onRequestKeyServerResult(String key, int result) {
        LogUtil.d(TAG, "onRequestKeyServerResult()-server result:" + result);
        if (mCurrentReconnectAction == null) {
            LogUtil.e(TAG, "onRequestKeyServerResult()-mCurrentReconnectAction is null");
        } else {
            String uid = mCurrentReconnectAction.getUid();
            // A key-only action ends with the key result itself. A password-type action logs in to
            // the server on success, and that login's result is handled by the list form of
            // onCientLoginResult.
            if (mCurrentReconnectAction.getReconnectType() == 1) {
                checkCallback(uid, result, false);
            } else {
                if (result == 0) {
                    mClientLogin.loginServer(userName, password, 0);
                } else {
                    checkCallback(uid, result, false);
                }
            }
        }
    }

    /**
     * 请求网关key的结果
     * 成功则登录网关，失败则根据登录方式搜索网关或切换到服务器
     *
     * @param uid
     * @param key
     * @param result.
     */
    @Override
    public void onRequestKeyHubResult(String uid, String key, int result) {
        LogUtil.d(TAG, "onRequestKeyHubResult()-uid:" + uid + ",result:" + result);
        if (mCurrentReconnectAction == null) {
            LogUtil.e(TAG, "onRequestKeyHubResult()-mCurrentReconnectAction is null");
        } else {
            int loginType = mCurrentReconnectAction.getLoginType();
            RequestConfig requestConfig = mCurrentReconnectAction.getRequestConfig();
            // A key success logs in to the gateway, whose result returns through
            // onCientLoginResult as a local result.
            if (result == 0) {
                mClientLogin.loginGateway(uid, userName, password, 0);
            } else {
                // After a direct key request fails, Wi-Fi still allows a LAN search. Without
                // Wi-Fi, a local-only request fails with 349 and any other falls back to the
                // server, or succeeds at once if the app is already logged in there.
                if (loginType == LOGIN_TYPE_REQUEST_KEY) {
                    LogUtil.w(TAG, "onRequestKeyHubResult()-Request " + uid + " key is failed,try do search ");
                    if (NetUtil.isWifi(mContext)) {
                        mCurrentReconnectAction.setLoginType(LOGIN_TYPE_SEARCH);
                        doSearchGateway();
                    } else {
                        if (requestConfig.state == 1) {
                            checkCallback(uid, 349, true);
                        } else {
                            SocketModeCache.saveSocketMode(mContext, uid, 1);
                            if (!isServerLogined()) {
                                LogUtil.w(TAG, "onRequestKeyHubResult()-Request " + uid + " key fail and user not login server,try server.");
                                mCurrentReconnectAction.setCurrentTarget(1);
                                doReconnect(mCurrentReconnectAction, uid, false);
                            } else {
                                LogUtil.i(TAG, "onRequestKeyHubResult()-Request " + uid
                                        + " key fail but user has been logined server,checkCallback success now.");
                                checkCallback(uid, 0, false);
                            }
                        }
                    }
                } else {
                    //在请求key失败上切换到服务器登录也是成功
                    if (requestConfig.state == 0) {
                        SocketModeCache.saveSocketMode(mContext, uid, 1);
                        if (!isServerLogined()) {
                            LogUtil.w(TAG, "onRequestKeyHubResult()-Request " + uid + " key fail and user not login server,try server.");
                            mCurrentReconnectAction.setCurrentTarget(1);
                            doReconnect(mCurrentReconnectAction, uid, false);
                        } else {
                            LogUtil.i(TAG, "onRequestKeyHubResult()-Request " + uid
                                    + " key fail but user has been logined server,checkCallback success now.");
                            checkCallback(uid, 0, false);
                        }
                    } else {
                        //只走本地且搜索未找到该网关时回调349
                        checkCallback(uid, requestConfig.state == 1 && !mLocalFoundUids.contains(uid)
                                ? 349 : result, true);
                    }
                }
            }
        }
    }

    /**
     * 当前是否以及登录上服务了
     *
     * @return
     */
    private boolean isServerLogined() {
        // Requires both an open server socket and a cached login status of 0 for userName, so it
        // reflects the user loaded by the last checkReconnect.
        return MinaSocket.isServerConnected() && UserCache.getLoginStatus(mContext, userName) == 0;
    }


    /**
     * Restarts the 30-second timeout; any pending message is removed first, so only one timeout is
     * queued from here.
     */
    private void checkReconnectTimeout() {
        stopCheckReconnectTimeout();
        mHandler.sendEmptyMessageDelayed(WHAT_TIMEOUT, TIME_TIMEOUT);
    }

    /**
     * Removes every message and callback on the handler, not only WHAT_TIMEOUT. Because callback()
     * calls this, settling any action stops the timer until the next checkReconnect arms it again.
     */
    private void stopCheckReconnectTimeout() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Stops the search, all key requests, any login in progress and the pending timeout, then
     * empties the queue and found set; queued actions get no callback.
     */
    public void cancel() {
        if (mSearchGateway != null) {
            mSearchGateway.stopSearch();
        }
        mRequestKeyX.cancelAllRequestKey();
        if (mClientLogin != null) {
            mClientLogin.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        clear();
    }

    /**
     * Empties the queue and found set under the lock, without notifying listeners or stopping
     * requests already sent.
     */
    public void clear() {
        synchronized (LOCK_RECONNECT) {
            mReconnectQue.clear();
            mLocalFoundUids.clear();
        }
    }


    /**
     * Reports one result to every queued action, including the current one at the head, then
     * empties the queue and found set. checkCallback therefore starts no further action after
     * this.
     */
    private void callbackAll(int result, boolean isLocal) {
        LogUtil.d(TAG, "callbackAll()-result:" + result + ",isLocal:" + isLocal);
        synchronized (LOCK_RECONNECT) {
            if (mReconnectQue != null && !mReconnectQue.isEmpty()) {
                for (ReconnectAction reconnectAction : mReconnectQue) {
                    if (reconnectAction != null) {
                        callback(reconnectAction.getUid(), reconnectAction.getReconnectListener(), result, isLocal,
                                reconnectAction.getReconnectType() == 1);
                    }
                }
            }
            mReconnectQue.clear();
        }
        mLocalFoundUids.clear();
    }

    /**
     * Single exit for every step's result. A result for a uid other than the current action's is
     * only logged, so late results from earlier actions never settle the wrong one. If the network
     * is gone at this moment, every queued action gets NET_DISCONNECT. Otherwise the current
     * listener is called, the head removed, covered actions settled by checkCallbackOther, and the
     * new head started via checkReconnect.
     */
    private void checkCallback(String uid, int result, final boolean isLocal) {
        LogUtil.d(TAG, "checkCallback()-Before checkCallback " + uid + " reconnect result is " + result + ",isLocal:" + isLocal + "\nmCurrentReconnectAction:" + mCurrentReconnectAction);
        if (mCurrentReconnectAction != null) {
            String curUid = mCurrentReconnectAction.getUid();
            if (curUid != null && curUid.equals(uid)) {
                int netStatus = NetUtil.judgeNetConnect(mContext);
                if (netStatus == 0) {
                    callbackAll(ErrorCode.NET_DISCONNECT, false);
                } else {
                    int reconnectType = mCurrentReconnectAction.getReconnectType();
                    /**
                     * 当前uid的回调
                     */
                    callback(uid, mCurrentReconnectAction.getReconnectListener(), result, isLocal, reconnectType == 1);
                    /**
                     *移除即将要执行的请求对象
                     */
                    synchronized (LOCK_RECONNECT) {
                        // The head is removed before checkCallbackOther runs; it matches the
                        // current uid, so it would otherwise be selected and called back a second
                        // time.
                        if (!mReconnectQue.isEmpty()) {
                            try {
                                mReconnectQue.removeFirst();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        /**
                         * 其他uid的回调
                         */
                        checkCallbackOther(result, isLocal);
                    }
                    // The settled actions may have emptied the queue, leaving no current action
                    // until reconnect() adds one.
                    ReconnectAction nextReconnectAction = getNextReconnectAction();
                    LogUtil.e(TAG, "checkCallback()-nextReconnectAction:" + nextReconnectAction);
                    mCurrentReconnectAction = nextReconnectAction;
                    if (mCurrentReconnectAction != null) {
                        checkReconnect(mCurrentReconnectAction);
                    }
                }
            } else {
                LogUtil.e(TAG, "checkCallback()-checkCallback object is error.");
            }
        }
    }

    /**
     * 检查队列中其他请求对象，符合条件的执行回调，同时移除请求队列
     * <p>1.result为成功时
     * <p/>
     * <p>A:当前请求为本地时:同一uid且请求状态为本地或未知的请求对象（仅请求key时只取请求key且为本地的请求对象）
     * <p/>
     * <p>B:当前请求为服务器时：请求状态为服务器的请求对象（仅请求key时只取请求key的请求对象）
     * <p/>
     * <p>C:当前请求状态未知时：同一uid的请求对象（本地成功时只取本地或未知状态的），服务器成功时还包括请求状态为服务器的请求对象
     * <p/>
     * <p>2.result为失败时
     * <p>同一uid的请求对象；当前请求状态未知时所有请求对象；当前请求为服务器时请求状态为服务器的请求对象
     *
     * @param result 请求的结果
     * @param isLocal 网关登录请求是否为本地
     */
    private void checkCallbackOther(int result, boolean isLocal) {
        // Example: the current action for uid A has state 2 and type 0 and succeeds, with a queue
        // of [B state 2, A state 1, C state 0]. Only B is chosen and told 0 with isLocal false; A
        // and C stay for their own attempts. Had it failed, A (same uid) and B (state 2) would
        // both get the failure.
        ReconnectAction reconnectAction;
        String uid;
        RequestConfig requestCofnig;
        RequestConfig curRequestConfig = mCurrentReconnectAction.getRequestConfig();
        int curRequestState = curRequestConfig.state;
        int curReconnectType = mCurrentReconnectAction.getReconnectType();
        int requestState;
        String curUid = mCurrentReconnectAction.getUid();
        ArrayList<ReconnectAction> reconnectActions = new ArrayList<>();
        if (result == 0) {
            if (curRequestState == 1) {
                for (Iterator<ReconnectAction> iterator = mReconnectQue.iterator(); iterator.hasNext(); ) {
                    reconnectAction = iterator.next();
                    if (curUid.equals(reconnectAction.getUid())) {
                        requestCofnig = reconnectAction.getRequestConfig();
                        requestState = requestCofnig.state;
                        // A password-type action settles same-uid queued actions of state 1 or 0
                        // whatever their type; a key-only action settles only key-only, local-only
                        // ones.
                        if (curReconnectType == 0) {
                            //若登录uid与当前的登录为同一台设备，且登录类型为本地或者为为搜索的情况下，将此uid对应的callback类型添加进数组-case 1
                            if (requestState == 1 || requestState == 0) {
                                reconnectActions.add(reconnectAction);
                            }
                        } else {
                            if (reconnectAction.getReconnectType() == 1 && requestState == 1) {
                                reconnectActions.add(reconnectAction);
                            }
                        }
                    }
                }
            } else if (curRequestState == 2) {
                for (Iterator<ReconnectAction> iterator = mReconnectQue.iterator(); iterator.hasNext(); ) {
                    reconnectAction = iterator.next();
                    requestCofnig = reconnectAction.getRequestConfig();
                    requestState = requestCofnig.state;
                    if (curReconnectType == 0) {
                        if (requestState == 2) {
                            reconnectActions.add(reconnectAction);
                        }
                    } else {
                        if (reconnectAction.getReconnectType() == 1 && requestState == 2) {
                            reconnectActions.add(reconnectAction);
                        }
                    }
                }
            } else {
                // Unknown state: a local success settles same-uid actions of state 1 or 0, and a
                // server success settles every same-uid action plus other uids' actions of state
                // 2.
                for (Iterator<ReconnectAction> iterator = mReconnectQue.iterator(); iterator.hasNext(); ) {
                    reconnectAction = iterator.next();
                    uid = reconnectAction.getUid();
                    requestCofnig = reconnectAction.getRequestConfig();
                    requestState = requestCofnig.state;
                    if (curUid.equals(uid)) {
                        if (isLocal) {
                            if (requestState == 1 || requestState == 0) {
                                reconnectActions.add(reconnectAction);
                            }
                        } else {
                            reconnectActions.add(reconnectAction);
                        }
                    } else {
                        if (!isLocal && requestState == 2) {
                            reconnectActions.add(reconnectAction);
                        }
                    }
                }
            }
        } else {
            for (Iterator<ReconnectAction> iterator = mReconnectQue.iterator(); iterator.hasNext(); ) {
                reconnectAction = iterator.next();
                uid = reconnectAction.getUid();
                requestCofnig = reconnectAction.getRequestConfig();
                requestState = requestCofnig.state;
                if (curUid.equals(uid)) {
                    reconnectActions.add(reconnectAction);
                } else {
                    // When the failed request had unknown state, every other queued action fails
                    // too, whatever its uid.
                    if (curRequestState == 0) {
                        reconnectActions.add(reconnectAction);
                    } else if (curRequestState == 2 && requestState == curRequestState) {
                        reconnectActions.add(reconnectAction);
                    }
                }
            }
        }
        LogUtil.i(TAG, "checkCallbackOther()-reconnectActions:" + reconnectActions);
        // Matches are collected first and removed afterwards, because removing from the LinkedList
        // while its iterator walks it would make the iterator throw
        // ConcurrentModificationException.
        if (!reconnectActions.isEmpty()) {
            for (Iterator<ReconnectAction> iterator = reconnectActions.iterator(); iterator.hasNext(); ) {
                reconnectAction = iterator.next();
                callback(reconnectAction.getUid(), reconnectAction.getReconnectListener(), result, isLocal, reconnectAction.getReconnectType() == 1);
                try {
                    mReconnectQue.remove(reconnectAction);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 执行回调
     *
     * @param uid
     * @param listener
     * @param result
     */
    private void callback(String uid, OnReconnectListener listener, int result, boolean isLocal, boolean isOnlyRequestKey) {
        // Every listener call, including calls for actions settled alongside the current one,
        // first stops the timeout. Key-only actions hear through onReRequestKeyResult without
        // isLocal, and the rest through onReconnectResult. A null listener still stops the timer
        // but is not notified.
        stopCheckReconnectTimeout();
        if (listener != null) {
            if (isOnlyRequestKey) {
                listener.onReRequestKeyResult(uid, result);
            } else {
                listener.onReconnectResult(uid, result, isLocal);
            }
        }
    }

    /**
     * Implemented by callers of reconnect(). Exactly one method is called for each settled action,
     * chosen by whether its reconnect type is 1.
     */
    public interface OnReconnectListener {
        void onReRequestKeyResult(String uid, int result);

        void onReconnectResult(String uid, int result, boolean isLocal);
    }


}
