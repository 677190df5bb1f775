/*
 * Runs one account login from start to finish: it checks the network and credentials, arms a
 * 2-minute timeout, and then on the thread pool requests a server key and, on Wi-Fi, searches the
 * LAN for gateways at the same time. The key result leads to a client login to the server. That
 * path and the search each set their own finished flag under LOCK and call checkLogin only when
 * the other flag is already set. checkLogin picks the LAN and server uids and hands them to
 * LoadAll. LoadAll's per-gateway and finish callbacks fill the result maps, and callback turns
 * them into gateway and coco lists. callback posts these to a main-thread handler, which sets the
 * current main uid, notifies the listeners and ends the attempt with cancel.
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
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GatewayServerDao;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.PullEvent;
import com.zenlavex.homemate.model.ClientLogin;
import com.zenlavex.homemate.model.TokenReport;
import com.zenlavex.homemate.model.base.IRequestKeyXListener;
import com.zenlavex.homemate.model.base.RequestKeyX;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MD5;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.SearchGateway;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 登录方法。
 * 供SDK调用，执行app层次登录方法。
 */
public class Login365 implements LoadAll.OnLoadAllGatewayListener, IRequestKeyXListener {

    private static final String TAG = Login365.class.getSimpleName();
    /**
     * Application context set in the constructor. The caches, the network checks and the handler's
     * main looper all use it.
     */
    private Context mContext;
    /**
     * 登录服务器成功的网关uid列表。
     */
    private ConcurrentHashSet<String> mLoginViHomeUids = new ConcurrentHashSet<>();
    /**
     * 局域网内搜索的网关uid列表。
     */
    private volatile List<String> mSearchUids = new ArrayList<>();
    /**
     * 搜索网关功能类。
     */
    private SearchGateway mSearchGateway;
    /**
     * Gateway list from the client login to the server. It is null until the server answers. It is
     * written in onCientLoginResult and cleared in reset under LOCK, and read by checkLogin and
     * callback.
     */
    private volatile List<GatewayServer> mGatewayServers;
    /**
     * Created anew on each login call with that call's credentials. It loads the uids chosen in
     * checkLogin and reports back through the OnLoadAllGatewayListener methods of this class.
     */
    private LoadAll mLoadAll;
    /**
     * 记录登录网关成功的uid列表。
     */
    private ConcurrentHashMap<String, Integer> mLoginSuccessGateways = new ConcurrentHashMap<>();
    /**
     * 记录登录网关失败的uid列表。
     */
    private ConcurrentHashMap<String, Integer> mLoginFailGateways = new ConcurrentHashMap<>();
    /**
     * Uids that onLoginGatewayResult reported with result 0. Any entry here makes callback report
     * success, and setCurrentGateway prefers these uids when it picks the main uid.
     */
    private ConcurrentHashMap<String, Integer> mClientLoginSuccessGateways = new ConcurrentHashMap<>();
    private OnLogin365Listener mOnLoginListener;
    /**
     * Anonymous subclass built in initClientLogin. Its list callback records the server outcome
     * and the gateway list.
     */
    private ClientLogin mClientLogin;
    /**
     * Taken from RequestKeyX.getInstance. This object registers as its listener on each login, and
     * reset and cancel detach it again.
     */
    private RequestKeyX mRequestKeyX;

    /**
     * Bound to the main looper, so the result message and the timeout are handled on the main
     * thread, whichever thread posted them.
     */
    private Handler mHandler;
    /**
     * 设置当前是否处于登录状态。
     */
    private static final int WHAT_SET_NOT_LOGIN_STATE = 12;
    /**
     * 回调登录结果。
     */
    private static final int WHAT_CALLBACK = 1;
    /**
     * Static, so isLoginging sees it across instances. It is true from the start of login until
     * the result message, the timeout or cancel clears it.
     */
    private static volatile boolean isLoginingOrLoading = false;
    /**
     * 客户端登录超时时长。客户端登录移步执行没有超时时间。这里设置多个超时时间，没有登录成功后按照超时处理。
     */
    private static final int TIME_SET_NOT_LOGIN_STATE = 120000;// 2min;
    /**
     * A string literal is one interned object, so every Login365 instance synchronizes on the same
     * monitor for the finished flags and mGatewayServers.
     */
    private static final String LOCK = "loginLock";

    /**
     * checkLogin puts this at index 0 of serverUids, ahead of any gateway uids.
     */
    private String mServerKey = "";
    /**
     * -1 means the server has not answered and 0 means the server login succeeded. Other values
     * are server codes such as USER_PASSWORD_ERROR. It is reset to -1 for each attempt, and the
     * final result depends on it.
     */
    private volatile int mServerLoginResult = -1;

    /**
     * Reads the static flag, so any caller can tell whether some instance is still logging in or
     * loading.
     */
    public static boolean isLoginging() {
        return isLoginingOrLoading;
    }

    /**
     * Credentials of the current attempt; the password is already an MD5 hash. The key and
     * client-login callbacks use them after login returns.
     */
    private String mUserName;
    private String mMd5Password;
    /**
     * 是否已取消登录。
     */
    private volatile boolean isCanceled = false;
    /**
     * 搜索是否完成。
     */
    private volatile boolean isSearchFinish = false;
    /**
     * 请求serverKey与登录是否完成。
     */
    private volatile boolean isServerLoginFinish = false;

    /**
     * 构造函数。初始化回调线程、搜索网关线程、请求服务器秘钥类以及客户端登录类。
     *
     * @param context 上下文
     */
    public Login365(Context context) {
        // The handler, the caches and the network checks all work on the application context.
        mContext = ViHomeApplication.getAppContext();
        initCallbackHandler();
        initSearchGateway();
        initRequestKey();
        initClientLogin();
    }

    /**
     * 自动登录。
     * 从缓存中取出最近登录的有效用户名和密码。
     */
    public void autoLogin() {
        // Auto login passes false to UserCache.saveUser. The flag stays false for later calls on
        // this object until setNeedSaveLastLoginUserName changes it.
        needSaveLastLoginUserName = false;
        mUserName = UserCache.getCurrentUserName(mContext);
        if (!StringUtil.isEmpty(mUserName)) {
            mMd5Password = UserCache.getMd5Password(mContext, mUserName);
            if (!StringUtil.isEmpty(mMd5Password)) {
                login(mUserName, mMd5Password);
            } else {
                // With no cached password, callback reports straight away. With mUserName set and
                // mMd5Password empty it takes its no-credentials branch, so the result is
                // LOGIN_FAIL, or NET_DISCONNECT when the network is down.
                callback(WHAT_CALLBACK);
            }
        } else {
            callback(WHAT_CALLBACK);
        }
    }

    /**
     * 登录方法。
     *
     * @param userName 用户名。
     * @param password 未MD5加密的密码。
     */
    public void loginEncryptMd5(String userName, String password) {
        // login expects a hash, so the plain password is MD5-hashed first.
        login(userName, MD5.encryptMD5(password));
    }

    /**
     * 登录方法。
     *
     * @param userName    用户名。[手机号，邮箱]
     * @param md5Password 已MD5加密的密码。
     */
    public void login(final String userName, final String md5Password) {
        // The handler logs the elapsed time from this point when the result message arrives.
        startTime = System.currentTimeMillis();
        int netStatus = NetUtil.judgeNetConnect(mContext);
        // A judgeNetConnect value of 0 means no connection. The attempt ends here, before any flag
        // is set or any state is reset.
        if (netStatus == 0) {
            callback(ErrorCode.NET_DISCONNECT);
            return;
        }
        // Empty credentials also drop the cached current user name, user id and main uid, so a
        // later autoLogin finds no user name and reports at once.
        if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(md5Password)) {
            UserCache.removeCurrentUserName(mContext);
            UserCache.removeCurrentUserId(mContext);
            UserCache.removeCurrentMainUid(mContext);
            callback(1);
            return;
        }
        isLoginingOrLoading = true;
        isClientLogining = true;
        this.mUserName = userName;
        this.mMd5Password = md5Password;
        // Any timeout still pending from an earlier attempt is removed before a new one is armed.
        // If the flag is still set after 120000 ms, the handler calls callback with TIMEOUT.
        cancelSetLoginState();
        mHandler.sendEmptyMessageDelayed(WHAT_SET_NOT_LOGIN_STATE, TIME_SET_NOT_LOGIN_STATE);
        // reset runs before mLoadAll is replaced, so it resets the previous LoadAll. It also
        // clears the flags and collections and detaches from pending key requests.
        reset();
        mLoadAll = new LoadAll(mContext, userName, mMd5Password);
        mLoadAll.setOnLoadAllGatewayListener(this);
        // The rest runs on the thread pool so the caller returns at once. mServerLoginResult is
        // cleared again there, just before the key request.
        ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                mServerLoginResult = -1;
                // The cached main uid is checked against this user before saveUser stores the new
                // credentials.
                resetCurrentMainUid();
                UserCache.saveUser(mContext, userName, md5Password, needSaveLastLoginUserName);
                HostManager.resetCurrentServerHost();
                mRequestKeyX.setRequestKeyListener(Login365.this);
                // The answer arrives in onRequestKeyServerResult. The LAN search below starts
                // without waiting for it.
                mRequestKeyX.requestServerKey(userName, true);
                boolean doMDNS = doSearchGateway();
                // Without Wi-Fi no search runs, so the search counts as finished at once.
                // checkLogin runs here only if the server side already finished; otherwise the
                // server callback runs it.
                if (!doMDNS) {
                    setSearchFinish(true);
                    if (getServerLoginFinish()) {
                        checkLogin();
                    }
                } else {
                    mSearchGateway.search();
                }
            }
        });
    }

    /**
     * 校验当前设置的主网关uid是否属于当前用户名。
     */
    private void resetCurrentMainUid() {
        // Keeps the cached main uid only if it belongs to this user. It checks the user's saved
        // main uid list first, then the stored account for that uid, whose phone or email must
        // equal the user name.
        String curMainUid = UserCache.getCurrentMainUid(mContext);
        LogUtil.d(TAG, "resetCurrentMainUid()-curMainUid:" + curMainUid + ",mUserName:" + mUserName);
        if (!StringUtil.isEmpty(curMainUid)) {
            List<String> mainUids = UserCache.getMainUids(mContext, mUserName);
            LogUtil.d(TAG, "resetCurrentMainUid()-mainUids:" + mainUids);
            boolean isContainCurMainUid = false;
            if (mainUids != null && !mainUids.isEmpty()) {
                for (String uid : mainUids) {
                    if (uid.equals(curMainUid)) {
                        isContainCurMainUid = true;
                        break;
                    }
                }
            }
            // Example: cached uid A and saved list [B]. If the account for A has a phone equal to
            // the user name, A is kept. If no account is stored for A, A is dropped.
            if (!isContainCurMainUid) {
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
                    if (account != null && !mUserName.equals(account.getPhone()) && !mUserName.equals(account.getEmail())) {
                        isContainCurMainUid = false;
                    }
                }
            }
            // A dropped uid also has its stored update time reset.
            if (!isContainCurMainUid) {
                UserCache.removeCurrentMainUid(mContext);
                UpdateTimeCache.resetUpdateTime(mContext, curMainUid);
            }
            LogUtil.d(TAG, "resetCurrentMainUid()-isContainCurMainUid:" + isContainCurMainUid);
        }
    }

    /**
     * 重置所有状态。
     */
    private void reset() {
        LogUtil.e(TAG, "reset()");
        isCanceled = false;
        setSearchFinish(false);
        setServerLoginFinish(false);
        // Cleared and nulled under LOCK, the same monitor the client login callback holds when it
        // writes the list.
        synchronized (LOCK) {
            if (mGatewayServers != null) {
                mGatewayServers.clear();
                mGatewayServers = null;
            }
        }
        if (mSearchUids != null) {
            mSearchUids.clear();
        }
        mLoginViHomeUids.clear();
        mClientLoginSuccessGateways.clear();
        mLoginFailGateways.clear();
        mLoginSuccessGateways.clear();
        mServerLoginResult = -1;
        if (mLoadAll != null) {
            mLoadAll.reset();
        }
        // Detaching the listener and cancelling open key requests keeps a late key answer from an
        // earlier attempt out of this one.
        mRequestKeyX.removeRequestKeyListener(this);
        mRequestKeyX.cancelAllRequestKey();
    }

    /**
     * Removes the pending 2-minute timeout message, if there is one.
     */
    private void cancelSetLoginState() {
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_SET_NOT_LOGIN_STATE);
        }
    }

    /**
     * 取消请求操作。
     */
    public void cancel() {
        // Clears the static flags first so isLoginging reports false at once. It then stops the
        // search, the client login and LoadAll, and finally resets all per-attempt state.
        LogUtil.e(TAG, "cancel()");
        isLoginingOrLoading = false;
        isClientLogining = false;
        cancelSetLoginState();
        isCanceled = true;
        if (mSearchGateway != null) {
            mSearchGateway.stopSearch();
        }
        mRequestKeyX.removeRequestKeyListener(this);
        if (mClientLogin != null) {
            mClientLogin.cancel();
        }
        if (mLoadAll != null) {
            mLoadAll.cancel();
        }
        reset();
    }

    /**
     * 只有在wifi网络下才搜索局域网网关。
     */
    private boolean doSearchGateway() {
        // The LAN search runs only on Wi-Fi; on other networks login relies on the server alone.
        return NetUtil.isWifi(mContext);
    }

    /**
     * 登录完成回调消息处理线程。
     */
    private void initCallbackHandler() {
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == WHAT_CALLBACK) {
                    isLoginingOrLoading = false;
                    // PullEvent only carries whether the server login itself succeeded.
                    EventBus.getDefault().post(new PullEvent(mServerLoginResult == 0 ? true : false));
                    cancelSetLoginState();
                    int result = msg.arg1;
                    Bundle bundle = msg.getData();
                    // The lists can be null when onLoadFinish sent a password error without
                    // building them.
                    List<String> gateways = (List<String>) bundle.getSerializable("gateways");
                    // The main uid is chosen before the listeners hear the result, so they can
                    // read it from UserCache.
                    setCurrentGateway(gateways);
                    List<String> cocos = (List<String>) bundle.getSerializable("cocos");
                    long curTime = System.currentTimeMillis();
                    LogUtil.e(TAG, "handleMessage()-Login cost total time is " + (curTime - startTime) + " ms");
                    LogUtil.i(TAG, "handleMessage()-gateways:" + gateways + ",cocos:" + cocos);
                    // The listener gets the load result and the raw server result. The combined
                    // code below goes only to eventDataListener.
                    callbackFinish(gateways, cocos, result, mServerLoginResult);
                    String uid = null;
                    int baseResult;
                    // Example: a server result of USER_PASSWORD_ERROR gives a password error
                    // whatever the load result. A load password error with server result -1 also
                    // gives a password error. Server 0 with any load result gives 0. Server -1
                    // with some other code X gives X. The heartbeat is switched on in every case
                    // except the password error.
                    if (mServerLoginResult == ErrorCode.USER_PASSWORD_ERROR || (result == ErrorCode.USER_PASSWORD_ERROR && mServerLoginResult != 0)) {
                        baseResult = ErrorCode.USER_PASSWORD_ERROR;
                    } else if (mServerLoginResult == 0 || result == 0) {
                        baseResult = 0;
                        AppTool.setHeartbeart(mContext, true);
                    } else {
                        baseResult = result;
                        AppTool.setHeartbeart(mContext, true);
                    }
                    if (gateways != null && !gateways.isEmpty()) {
                        uid = gateways.get(0);
                    }
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(new BaseEvent(uid, 0, baseResult));
                    }
                    // Each delivered result ends the attempt: cancel stops the remaining work,
                    // clears the timeout and resets the state for the next login.
                    cancel();
                } else if (msg.what == WHAT_SET_NOT_LOGIN_STATE) {// 登录超时。
                    LogUtil.e(TAG, "handleMessage()-120s Timeout,isLoginingOrLoading:" + isLoginingOrLoading);
                    // It reports only while the attempt is still marked running; a delivered
                    // result or a cancel has already cleared the flag.
                    if (isLoginingOrLoading) {
                        callback(ErrorCode.TIMEOUT);
                    }
                    isLoginingOrLoading = false;
                }
            }
        };
    }

    /**
     * 设置当前选中的网关。
     * [设置为新搜索到的网关。否则，选择旧的uid；如果没有设置uid，则设为服务器返回的第一个有效uid。]
     *
     * @param gateways 有效网关uid。
     */
    private void setCurrentGateway(List<String> gateways) {
        // Choice order: a uid that logged in through the client, then the cached uid, then the
        // first uid of the list.
        String curMainUid = UserCache.getCurrentMainUid(mContext);// 当前设置的MainUid,也可能是user第一次登录的不存在的MainUid。
        LogUtil.d(TAG, "setCurrentGateway()-curMainUid:" + curMainUid);
        boolean isNotSetCurMainUid = StringUtil.isEmpty(curMainUid);
        boolean isSetMainUid = false;
        if (gateways != null && !gateways.isEmpty()) {
            String firstUid = gateways.get(0); // 返回的UidList中的第一个
            // The first uid the map iterator yields (in no fixed order) becomes the main uid when
            // none is cached or the cached uid is not in mLoginSuccessGateways. Otherwise the
            // cached uid stays.
            if (mClientLoginSuccessGateways != null && !mClientLoginSuccessGateways.isEmpty()) {
                Iterator<Map.Entry<String, Integer>> iterator = mClientLoginSuccessGateways.entrySet().iterator();
                Map.Entry<String, Integer> entry;
                String uid;
                while (iterator.hasNext()) {
                    entry = iterator.next();
                    uid = entry.getKey();
                    if (isNotSetCurMainUid) {
                        UserCache.setCurrentMainUid(mContext, uid); //没有设置MainUid的情况
                        isSetMainUid = true;
                        break;
                    } else if (!mLoginSuccessGateways.containsKey(curMainUid)) {
                        UserCache.setCurrentMainUid(mContext, uid);
                        isSetMainUid = true;
                        break;
                    } else {
                        isSetMainUid = true;
                        break;
                    }
                }
                if (!isSetMainUid) {
                    isSetMainUid = true;
                    UserCache.setCurrentMainUid(mContext, firstUid);
                }
            }
            // Without client-login successes, example gateways [A, B]: cached C gives A, cached B
            // keeps B, and nothing cached gives A.
            if (!isSetMainUid) {
                if (isNotSetCurMainUid) {
                    UserCache.setCurrentMainUid(mContext, firstUid); //没有设置MainUid的情况
                } else {
                    if (!gateways.contains(curMainUid)) {
                        UserCache.setCurrentMainUid(mContext, firstUid);
                    }
                }
            }
        }
        LogUtil.d(TAG, "setCurrentGateway()-mLoginSuccessGateways:" + mLoginSuccessGateways
                + ",gateways:" + gateways + ",mClientLoginSuccessGateways:" + mClientLoginSuccessGateways);
    }

    /**
     * 初始化搜索网关类。
     */
    private void initSearchGateway() {
        mSearchGateway = new SearchGateway(mContext) {

            @Override
            protected void onSearch(GatewayInfo gatewayInfo) {
                super.onSearch(gatewayInfo);
                // Entries without a uid are ignored.
                if (gatewayInfo == null || StringUtil.isEmpty(gatewayInfo.uid)) {
                    return;
                }
                String uid = gatewayInfo.uid;
                // Uids are appended as each gateway is found; the list result below replaces the
                // whole list.
                mSearchUids.add(uid);
            }

            @Override
            public void onSearch(List<GatewayInfo> gatewayInfos) {
                LogUtil.i(TAG, "onSearch()-gatewayInfos:" + gatewayInfos);
                if (isCanceled) {
                    LogUtil.w(TAG, "onSearch()-Canceled!");
                    return;
                }
                // Only the first list result counts. The flag stops a second delivery from
                // replacing the uids or running checkLogin again.
                if (isSearchFinish()) {
                    LogUtil.w(TAG, "onSearch()-已经处理搜索结果");
                    return;
                }
                setSearchFinish(true);
                List<String> uids = new ArrayList<String>();
                if (gatewayInfos != null && !gatewayInfos.isEmpty()) {
                    for (GatewayInfo gatewayInfo : gatewayInfos) {
                        uids.add(gatewayInfo.uid);
                    }
                }
                // A new list is assigned to the volatile field instead of editing the shared one,
                // so checkLogin on a pool thread sees the complete list.
                mSearchUids = uids;
                // checkLogin runs here only if the server side is already finished; otherwise the
                // server path runs it after its own flag is set.
                if (getServerLoginFinish()) {
                    ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
                        @Override
                        public void run() {
                            checkLogin();
                        }
                    });
                } else {
                    LogUtil.d(TAG, "onSearch()-Waitting for server finish login.");
                }
            }

        };
    }

    /**
     * 初始化请求服务器Key值类。
     */
    private void initRequestKey() {
        mRequestKeyX = RequestKeyX.getInstance(mContext);
    }

    /**
     * 初始化客户端登录类。
     */
    private void initClientLogin() {
        mClientLogin = new ClientLogin(mContext) {
            @Override
            public void onCientLoginResult(List<GatewayServer> gatewayServers, int result) {
                if (isCanceled) {
                    LogUtil.w(TAG, "onCientLoginResult()-Canceled!");
                    return;
                }
                // When the network is gone, callback reports and the server flag stays unset, so
                // this path does not trigger checkLogin.
                if (isCallbackNetDisconnect()) {
                    return;
                }
                setServerLoginFinish(true);
                // The raw server code is stored before the network check below, so only the local
                // copy can turn into NET_DISCONNECT.
                mServerLoginResult = result;
                synchronized (LOCK) {
                    mGatewayServers = gatewayServers;
                }
                LogUtil.d(TAG, "onClientLoginResult()-gatewayServers:" + gatewayServers + ",result:" + result);
                result = result == ErrorCode.NET_DISCONNECT || NetUtil.isNetworkEnable(mContext) ? result : ErrorCode.NET_DISCONNECT;
                if (result == 0) {
                    if (isSearchFinish()) {
                        ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
                            @Override
                            public void run() {
                                checkLogin();
                            }
                        });
                    } else {
                        LogUtil.d(TAG, "onClientLoginResult(0)-Waitting for search local gateway finish.");
                    }
                } else {
                    // A wrong password ends the attempt at once. Loading is cancelled and callback
                    // reports without waiting for the LAN search.
                    if (result == ErrorCode.USER_PASSWORD_ERROR) {
                        if (mLoadAll != null) {
                            mLoadAll.cancel();
                        }
                        callback(result);
                    } else {
                        // Other failures still lead to checkLogin, so gateways found on the LAN
                        // can be loaded without the server.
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

            @Override
            public void onCientLoginResult(String uid, int result) {
                LogUtil.d(TAG, "onCientLoginResult()-uid:" + uid + ",result:" + result);
            }

        };
    }

    @Override
    public void onRequestKeyServerResult(String key, int result) {
        if (isCanceled) {
            LogUtil.w(TAG, "onRequestResult()-Canceled!");
            return;
        }
        if (isCallbackNetDisconnect()) {
            isClientLogining = true;
            return;
        }
        // The code becomes NET_DISCONNECT when the network has dropped, unless it already is that
        // code.
        result = result == ErrorCode.NET_DISCONNECT || NetUtil.isNetworkEnable(mContext) ? result : ErrorCode.NET_DISCONNECT;
        if (result == 0) {
            mClientLogin.loginServer(mUserName, mMd5Password, 0);
        } else {
            setServerLoginFinish(true);
            isClientLogining = true;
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

    @Override
    public void onRequestKeyHubResult(String uid, String key, int result) {
    }

    @Override
    public void onLoginGatewayResult(String uid, int result) {
        LogUtil.d(TAG, "onLoginGatewayResult()-uid:" + uid + ",result:" + result);
        if (result == 0) {
            mClientLoginSuccessGateways.put(uid, result);
        }
    }

    @Override
    public void onLoadGatewayResult(String uid, int result) {
        LogUtil.d(TAG, "onLoadGatewayResult()-uid:" + uid + ",result:" + result);
        if (isCanceled) {
            LogUtil.w(TAG, "onLoadGatewayResult()-Canceled!");
            return;
        }
        if (isCallbackNetDisconnect()) {
            return;
        }
        // Result 0 goes to the success map; any other code goes to the failure map with its value,
        // which callback inspects.
        if (result == 0) {
            mLoginSuccessGateways.put(uid, result);
        } else {
            mLoginFailGateways.put(uid, result);
        }
    }

    @Override
    public void onLoadFinish(int result) {
        LogUtil.i(TAG, "onLoadFinish()-result:" + result);
        if (result == ErrorCode.USER_PASSWORD_ERROR && mServerLoginResult != 0) {
            sendCallbackFinishMessage(null, null, result);
        } else {
            callback(result);
        }
    }

    @Override
    public void onFinishLoadGatewayImportantTables(String uid) {
        LogUtil.i(TAG, "onFinishLoadGatewayImportantTables()-uid:" + uid);
    }

    /**
     * 权限判断、加载相应的网关数据。
     */
    private void checkLogin() {
        // Runs after both the server side and the LAN search have finished. lanUids collects
        // gateways found on the LAN, and serverUids starts with mServerKey followed by uids known
        // from the server. Both go to LoadAll.startGateways.
        LogUtil.d(TAG, "checkLogin()-mGatewayServers:" + mGatewayServers);
        LogUtil.d(TAG, "checkLogin()-mSearchUids:" + mSearchUids);
        int netStatus = NetUtil.judgeNetConnect(mContext);
        // A server password error also ends here, through callback.
        if (netStatus == 0 || mServerLoginResult == ErrorCode.USER_PASSWORD_ERROR) {
            callback(ErrorCode.NET_DISCONNECT);
            return;
        }
        boolean hasDevice = false;
        boolean hasHub = false;
        List<String> lanUids = new ArrayList<>();
        List<String> serverUids = new ArrayList<>();
        List<String> localFoundVicenters = mSearchUids;
        if (localFoundVicenters == null) {
            localFoundVicenters = new ArrayList<>();
        }
        if (mServerLoginResult == 0) {
            hasDevice = true;
            serverUids.add(mServerKey); // 先添加服务器Key用于登录，如果网关UID存在，在k后边添加UID
            if (mGatewayServers != null && !mGatewayServers.isEmpty()) {
                boolean isGatewayReset = false;
                ProductManage pm = ProductManage.getInstance();
                List<String> gatewayUids = new ArrayList<>(); // 存放所有网关
                for (GatewayServer gatewayServer : mGatewayServers) { // 遍历当前用户关联的网关Server
                    String uid = gatewayServer.getUid();
                    // Entries for which isVicenter300 is false join serverUids once each. True
                    // entries set hasHub and become the current main uid, and with several such
                    // entries the last one processed stays current.
                    if (!pm.isVicenter300(uid, gatewayServer.getModel())) {
                        if (!serverUids.contains(uid)) {
                            serverUids.add(uid);
                        }
                    } else {
                        hasHub = true;
                        UserCache.setCurrentMainUid(mContext, uid);
                        UserCache.saveMainUid(mContext, mUserName, uid);
                        // 网关离线且局域网内未搜索到，则不加载该网关。
                        if (!gatewayServer.isOnline() && !localFoundVicenters.contains(uid)) {
                            LogUtil.w(TAG, "checkLogin()-" + uid + " is offline.");
                            continue;
                        }
                        // A uid found on the LAN goes to lanUids. Otherwise socket mode 1 is saved
                        // for it and it waits in gatewayUids to be added to serverUids.
                        mLoginViHomeUids.add(uid);
                        if (localFoundVicenters.contains(uid)) {
                            if (!lanUids.contains(uid)) {
                                lanUids.add(uid);
                            }
                        } else { // 没有搜索到网关，设置模式为服务器
                            SocketModeCache.saveSocketMode(mContext, uid, 1);
                            if (!gatewayUids.contains(uid)) {
                                gatewayUids.add(uid);
                            }
                        }
                        // 清除数据。
                        if (GatewayTool.isResetGateway(mContext, uid, gatewayServer.getVersionId())) {
                            // Data is cleared only for online gateways whose version changed. The
                            // flag makes the whole server list be stored again after the loop.
                            if (gatewayServer.isOnline()) {
                                LogUtil.e(TAG, "checkLogin()-VersionId is changed," + uid + " will be clear all data");
                                GatewayTool.resetGateway(mContext, uid);
                                isGatewayReset = true;
                            }
                        }
                    }
                }
                if (!gatewayUids.isEmpty()) {
                    // Example: serverUids [key, c1] with gatewayUids [g1] gives [key, g1, c1];
                    // serverUids [key] gives [key, g1].
                    if (serverUids.size() > 1) {
                        serverUids.addAll(1, gatewayUids); // serverKey在0位索引，UID放在后边
                    } else {
                        serverUids.addAll(gatewayUids);
                    }
                }
                // This is read after the loop, so any hub entry has just replaced it. Without a
                // hub entry, a leftover cached uid counts as unbound and its data is cleared.
                String lastUid = UserCache.getCurrentMainUid(mContext);
                if (!hasHub && !StringUtil.isEmpty(lastUid)) {
                    LogUtil.e(TAG, "checkLogin()-" + lastUid + " has been unbind,clear all data.");
                    UserCache.removeCurrentMainUid(mContext);
                    UserCache.removeMainUid(mContext, mUserName, lastUid);
                    GatewayTool.resetGateway(mContext, lastUid);
                }
                if (isGatewayReset) {
                    new GatewayServerDao().insGatewayServers(UserCache.getCurrentUserId(mContext), mGatewayServers);
                }
            }
        } else {
            // If the server login failed, every LAN-found uid is loaded locally. An empty search
            // result leaves hasDevice false.
            if (!localFoundVicenters.isEmpty()) {
                LogUtil.e(TAG, "checkLogin()-Fail to login server,try local");
                hasDevice = true;
                lanUids.addAll(localFoundVicenters);
                mLoginViHomeUids.addAll(localFoundVicenters);
            }
        }
        LogUtil.i(TAG, "checkLogin()-mLoginViHomeUids:" + mLoginViHomeUids);
        LogUtil.i(TAG, "checkLogin()-serverUids:" + serverUids);
        // hasDevice is false only when the server login failed and the search found nothing. Then
        // no loading starts and callback reports.
        if (hasDevice) {
            if (!hasHub && lanUids.isEmpty()) { // 没有网关
            }
            mLoadAll.startGateways(lanUids, serverUids, mGatewayServers);
        } else {
            callback(1); // 登录无网关
        }
    }

    /**
     * Passed to UserCache.saveUser on each login. It is true by default and autoLogin sets it to
     * false.
     */
    private boolean needSaveLastLoginUserName = true;

    /**
     * The setters and getters of both finished flags go through LOCK, so the two completion paths
     * read each other's flag under one monitor.
     */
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

    /**
     * 是否正在客户端登录。
     */
    private volatile static boolean isClientLogining = false;

    /**
     * 登录回调方法。
     *
     * @param result 登录结果。
     */
    private void callback(int result) {
        // Builds the final gateway and coco lists and posts them to the handler. The code it sends
        // comes from the recorded login state rather than from the argument.
        List<String> gateways = new ArrayList<>();
        List<String> cocos = new ArrayList<>();
        // LOGIN_FAIL stays unless a later step finds a more specific code.
        int loginResult = ErrorCode.LOGIN_FAIL;
        if (!StringUtil.isEmpty(mUserName) && !StringUtil.isEmpty(mMd5Password)) {
            reportToken();
            LogUtil.d(TAG, "callback()-mLoginSuccessGateways:" + mLoginSuccessGateways + ",mClientLoginSuccessGateways:" + mClientLoginSuccessGateways);
            // With no gateway loaded through LoadAll or the client login, the failure reason is
            // worked out below. Any success gives 0.
            if ((mLoginSuccessGateways == null || mLoginSuccessGateways.isEmpty())
                    && (mClientLoginSuccessGateways == null || mClientLoginSuccessGateways.isEmpty())) {
                //SDK需要处理：新用户，不绑定网关登录，SDK给出提示
                boolean isUserError = false;
                boolean isUserNotBind = false;
                // Only with a failed server login: a USER_PASSWORD_ERROR from any gateway marks a
                // password error. The not-bound case holds only if every failure code is
                // GATEWAY_NOT_BINDED or USER_NOT_BINDED.
                if (mServerLoginResult != 0 && mLoginFailGateways != null && !mLoginFailGateways.isEmpty()) {
                    Iterator<Map.Entry<String, Integer>> iterator = mLoginFailGateways.entrySet().iterator();
                    Map.Entry<String, Integer> entry;
                    int tempResult;
                    isUserNotBind = true;
                    while (iterator.hasNext()) {
                        entry = iterator.next();
                        tempResult = entry.getValue();
                        if (tempResult == ErrorCode.USER_PASSWORD_ERROR) {
                            isUserError = true;
                            isUserNotBind = false;
                            break;
                        } else if (tempResult != ErrorCode.GATEWAY_NOT_BINDED && tempResult != ErrorCode.USER_NOT_BINDED) {
                            isUserNotBind = false;
                        }
                    }
                    // In SDK mode the not-bound case is dropped when the user has saved main uids,
                    // or when the stored main account has a user id with stored gateway uids.
                    if (Constant.SDK == 1) {
                        if (isUserNotBind) {
                            List<String> uids = UserCache.getMainUids(mContext, mUserName);
                            if (uids == null || uids.isEmpty()) {
                                AccountDao accountDao = new AccountDao();
                                Account account = accountDao.selMainAccountdByUserName(mUserName);
                                if (account != null) {
                                    String userId = account.getUserId();
                                    if (!TextUtils.isEmpty(userId)) {
                                        GatewayServerDao gatewayServerDao = new GatewayServerDao();
                                        uids = gatewayServerDao.selUids(userId);
                                        if (uids == null || uids.isEmpty()) {
                                            isUserNotBind = true;
                                        } else {
                                            isUserNotBind = false;
                                        }
                                    }
                                }
                            } else {
                                isUserNotBind = false;
                            }
                        }
                        if (isUserNotBind) {
                            loginResult = ErrorCode.USER_NOT_BIND_HUB_BY_APP;// 用户首次登录未绑定网关
                        }
                    }
                }
                if ((isUserError && mServerLoginResult != 0) || mServerLoginResult == ErrorCode.USER_PASSWORD_ERROR) {
                    loginResult = ErrorCode.USER_PASSWORD_ERROR;
                } else {
                    // isAllOffline is false when the server list is null or empty. So code 8 is
                    // sent only when the list has entries and none of them is online.
                    boolean isAllOffline = true;
                    if (mGatewayServers != null && !mGatewayServers.isEmpty()) {
                        for (GatewayServer gatewayServer : mGatewayServers) {
                            if (gatewayServer.isOnline()) {
                                isAllOffline = false;
                                break;
                            }
                        }
                    } else {
                        isAllOffline = false;
                    }
                    if (isAllOffline) {
                        loginResult = 8;
                    }
                }
            } else {
                loginResult = 0;
            }
            // A lost network overrides every code above, including 0.
            if (!NetUtil.isNetworkEnable(mContext)) {
                loginResult = ErrorCode.NET_DISCONNECT;
            }
            // After a server success, the server list is split by isVicenter300 into gateways and
            // cocos. Client-login successes not yet listed are then appended to gateways.
            if (mServerLoginResult == 0) {
                if (mGatewayServers != null && !mGatewayServers.isEmpty()) {
                    ProductManage pm = ProductManage.getInstance();
                    String uid;
                    for (GatewayServer gatewayServer : mGatewayServers) {
                        uid = gatewayServer.getUid();
                        if (pm.isVicenter300(uid, gatewayServer.getModel())) {
                            gateways.add(uid);
                        } else {
                            cocos.add(uid);
                        }
                    }
                }
            }
            if (mClientLoginSuccessGateways != null && !mClientLoginSuccessGateways.isEmpty()) {
                Iterator<Map.Entry<String, Integer>> iterator = mClientLoginSuccessGateways.entrySet().iterator();
                Map.Entry<String, Integer> entry;
                String uid;
                while (iterator.hasNext()) {
                    entry = iterator.next();
                    uid = entry.getKey();
                    if (!gateways.contains(uid)) {
                        gateways.add(uid);
                    }
                }
            }
        } else {
            if (!NetUtil.isNetworkEnable(mContext)) {
                loginResult = ErrorCode.NET_DISCONNECT;
            }
        }
        // Cached main uids of this user that are missing from a non-empty gateways list have their
        // data cleared. An empty list clears nothing.
        List<String> mainUids = UserCache.getMainUids(mContext, mUserName);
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
        // With no cached user id, it is looked up from the stored main account, and the value
        // found is saved even if it is empty.
        if (StringUtil.isEmpty(curUserId)) {
            AccountDao accountDao = new AccountDao();
            curUserId = accountDao.selMainUserIdByUserName(mUserName);
        }
        UserCache.setCurrentUserId(mContext, curUserId);
        // When the server login failed and no client login succeeded, the lists are filled from
        // stored gateway records so the last known data can be shown. Records with an empty model
        // are skipped.
        if (mServerLoginResult != 0 && (mClientLoginSuccessGateways == null || mClientLoginSuccessGateways.isEmpty())) {
            LogUtil.e(TAG, "callback()-Login fail,show last data.");
            List<Gateway> gatewayList;
            if (!StringUtil.isEmpty(curUserId)) {
                GatewayDao gatewayDao = new GatewayDao();
                gatewayList = gatewayDao.selGatewaysByUserId(curUserId);
            } else {
                gatewayList = new GatewayDao().selGatewayListByUserName(mUserName);// 结果的gateway列表可能是空
            }
            if (gatewayList != null && !gatewayList.isEmpty()) {
                ProductManage pm = ProductManage.getInstance();
                for (Gateway gateway : gatewayList) {
                    LogUtil.d(TAG, "callback()-gateway:" + gateway);
                    String model = gateway.getModel();
                    if (StringUtil.isEmpty(model)) continue;
                    String uid = gateway.getUid();
                    if (pm.isVicenter300(uid, model)) {
                        if (!gateways.contains(uid)) {
                            gateways.add(uid);
                        }
                    } else {
                        if (!cocos.contains(uid)) {
                            cocos.add(uid);
                        }
                    }
                }
            } else {
                LogUtil.w(TAG, "callback()-Could't found gateways(" + gatewayList + ") by " + curUserId + " or " + mUserName);
            }
        }
        sendCallbackFinishMessage(gateways, cocos, loginResult);
    }

    /**
     * 上报token。
     */
    private void reportToken() {
        // The token is reported only after a server login success with the network up; its result
        // is only logged.
        if (mServerLoginResult == 0 && NetUtil.isNetworkEnable(mContext)) {
            new TokenReport(mContext) {
                @Override
                public void onTokenReportResult(int result) {
                    LogUtil.d(TAG, "onTokenReportResult()-result=" + result);
                }
            }.startTokenReport();
        }
    }

    /**
     * 发送登录结果信息。
     *
     * @param gateways 网关列表。
     * @param cocos    coco设备。
     * @param result   通用返回码。
     */
    private void sendCallbackFinishMessage(List<String> gateways, List<String> cocos, int result) {
        // The lists travel in the message bundle under "gateways" and "cocos". Null lists are
        // allowed, and the handler reads them back as null.
        Message msg = mHandler.obtainMessage(WHAT_CALLBACK);
        msg.arg1 = result;
        Bundle bundle = msg.getData();
        bundle.putSerializable("gateways", (Serializable) gateways);
        bundle.putSerializable("cocos", (Serializable) cocos);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * 发送登录回调结果。
     *
     * @param gateways 网关uid列表。
     * @param cocos    coco uid列表。
     * @param result   通用返回码。
     */
    private void callbackFinish(List<String> gateways, List<String> cocos, int result, int serverLoginResult) {
        // Runs on the main thread from the handler; without a listener nothing happens.
        if (mOnLoginListener != null) {
            mOnLoginListener.onLoginFinish(gateways, cocos, result, serverLoginResult);
        }
    }

    private long startTime;

    /**
     * 网络不可用时回调网络异常。
     *
     * @return true,回调无网处理
     */
    private boolean isCallbackNetDisconnect() {
        // Network loss is reported through callback and the caller returns; the server finished
        // flag is not set on this path.
        if (!NetUtil.isNetworkEnable(mContext)) {
            callback(ErrorCode.NET_DISCONNECT);
            return true;
        }
        return false;
    }

    /**
     * 设置监听。
     *
     * @param onLoginListener 监听。
     */
    public void setOnLogin365Listener(OnLogin365Listener onLoginListener) {
        mOnLoginListener = onLoginListener;
    }

    /**
     * 移除监听。
     *
     * @param onLoginListener 监听。
     */
    public void removeListener(OnLogin365Listener onLoginListener) {
        // Clears the stored login listener and detaches this object from the current LoadAll.
        mOnLoginListener = null;
        if (mLoadAll != null) {
            mLoadAll.removeListener(this);
        }
    }

    /**
     * Gets a BaseEvent from the handler carrying the first gateway uid and the combined result
     * code.
     */
    private EventDataListener eventDataListener;

    public void setEventDataListener(EventDataListener eventDataListener) {
        this.eventDataListener = eventDataListener;
    }

    public void setNeedSaveLastLoginUserName(boolean needSaveLastLoginUserName) {
        this.needSaveLastLoginUserName = needSaveLastLoginUserName;
    }
}
