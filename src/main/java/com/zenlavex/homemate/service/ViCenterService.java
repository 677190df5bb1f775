/*
 * Runs as a long-lived started service that coordinates login, heartbeat, reconnection and data
 * loading. onCreate builds and registers one local receiver and two system receivers, then sets up
 * login, app tools, the socket and the device-description database. Each onStartCommand spawns a
 * worker thread that takes one of three paths: a fresh login, an account exit, or a heartbeat
 * resumed from cached credentials. After that path it fetches device descriptions and tips,
 * attaches the MultiLoad listener and checks the network. Loader, login and message callbacks post
 * EventBus events and rebroadcast results to every registered load serial. onDestroy either
 * releases everything or restarts the service.
 */
package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zenlavex.homemate.api.listener.OnLogin365Listener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.broadcastreceiver.PhoneScreenReceiver;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.core.UserManage;
import com.zenlavex.homemate.core.load.LoadManage;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.MultiLoad;
import com.zenlavex.homemate.core.load.OnMultiLoadListener;
import com.zenlavex.homemate.core.load.loadserver.LoadServer;
import com.zenlavex.homemate.core.load.loadserver.OnLoadServerListener;
import com.zenlavex.homemate.core.load.loadtable.LoadTable;
import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.core.reconnect.Reconnect;
import com.zenlavex.homemate.core.reconnect.ReconnectAction;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.dao.DeviceDescBaseDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.data.LoadDataType;
import com.zenlavex.homemate.data.MainActionType;
import com.zenlavex.homemate.event.LoadEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.model.GetDeviceDesc;
import com.zenlavex.homemate.model.Heartbeat;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.login.LoginConfig;
import com.zenlavex.homemate.model.login.LoginX;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.message.QueryLatestMessage;
import com.zenlavex.homemate.sharedPreferences.HostCache;
import com.zenlavex.homemate.sharedPreferences.TimeCache;
import com.zenlavex.homemate.sharedPreferences.TipsCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.HttpTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TableUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监听系统网络状态，连接服务器状态等信息的总Service类
 */
public class ViCenterService extends Service implements NetChangeHelper.OnNetChangedListener, OnLogin365Listener,
        Heartbeat.OnHeartbeatListener, Reconnect.OnReconnectListener, OnMultiLoadListener, LoadTable.OnLoadTableListener,
        OnLoadServerListener, QueryLatestMessage.OnQueryLatestMessageListener {
    protected static final String TAG = ViCenterService.class.getSimpleName();
    /**
     * Filled in onCreate from ViHomeApplication, falling back to getApplicationContext when that
     * returns null; every helper below is given this context rather than the service itself.
     */
    protected Context mAppContext;
    /**
     * LoginX singleton obtained in initLogin during onCreate, so it is set before any
     * onStartCommand worker thread or receiver branch uses it.
     */
    private LoginX mLoginX;
    private NetChangeHelper mNetChangeHelper;
    /**
     * Created lazily, either under the service lock in the startup thread or in the receiver's hb
     * branch; both paths attach this service as its listener.
     */
    private Heartbeat mHeartbeat;

    /**
     * Set true in onCreate and at the start of each startup thread, then cleared when that thread
     * decides not to log in or when onLoginFinish runs; volatile because those writes happen on
     * worker and callback threads.
     */
    public static volatile boolean isLogining;
    /**
     * Copied from LoginConfig.startApp only when a loginConfig extra is present, so a start
     * without one keeps the previous value; onLoginFinish reads it to decide whether to delay a
     * password-error event.
     */
    private boolean mStartApp;
    /**
     * Reset at the start of every startup thread, not at login start; onLoginFinish measures the
     * launch-screen window from this time.
     */
    private long mStartTime;
    /**
     * Set only on the fresh-login path and used only for the cost log in onLoginFinish.
     */
    private long mLoginStartTime;

    /**
     * Built by initServiceReceiver, which onCreate calls before registering it with
     * LocalBroadcastManager.
     */
    private BroadcastReceiver mReceiver;

    private PhoneScreenReceiver mPhoneScreenReceiver;

    private LanguageChangeReceiver mLanguageChangeReceiver;
    /**
     * Stays null until the startup thread assigns it, so a LOAD_DATA request with a uid that
     * arrives earlier is dropped without loading.
     */
    private MultiLoad mMultiLoad;
    /**
     * Intents with this action carry no branch of their own; the receiver routes them by their
     * extras (hb, netChange, reconnect, cancelLogin365, queryLatestMessage).
     */
    public static final String BROADCASTRECEIVER_ACTION = "viCenter_action";

    /**
     * Marks a login as pending immediately, builds and registers the receivers, then runs init;
     * Android calls this once per instance, before onStartCommand.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "onCreate()");
        isLogining = true;
        mAppContext = ViHomeApplication.getAppContext();
        if (mAppContext == null) {
            mAppContext = getApplicationContext();
        }
        // Must run before the registration below, otherwise a null receiver would be registered.
        initServiceReceiver();

        // LocalBroadcastManager delivers only intents sent through it, so the screen-off branch in
        // mReceiver runs for locally sent intents. The system screen-off broadcast goes to
        // PhoneScreenReceiver, which is registered below.
        IntentFilter intent = new IntentFilter();
        intent.addAction(BROADCASTRECEIVER_ACTION);
        intent.addAction("LOAD_DATA");
        intent.addAction("tableName");
        intent.addAction("Login365");
        intent.addAction(Intent.ACTION_SCREEN_OFF);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mAppContext);
        lbm.registerReceiver(mReceiver, intent);
        //注册屏幕事件监听广播
        mPhoneScreenReceiver = new PhoneScreenReceiver();
        IntentFilter onfilter = new IntentFilter();
        onfilter.addAction(Intent.ACTION_SCREEN_OFF);
        //注册手机语言变化监听广播
        mLanguageChangeReceiver = new LanguageChangeReceiver();
        IntentFilter languageFilter = new IntentFilter();
        languageFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Both system registrations share one try, so if the first throws, the language receiver
        // is not registered; the exception is only printed.
        try {
            registerReceiver(mPhoneScreenReceiver, onfilter);
            registerReceiver(mLanguageChangeReceiver, languageFilter);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Runs after registration; the init steps happen on the main thread before any
        // onStartCommand call.
        init();
    }

    /**
     * Runs once per instance from onCreate, so the device-description database is already
     * initialized when the startup thread queries it in getDeviceDesc.
     */
    private void init() {
        //初始化登录参数
        initLogin();
        //初始化与AppTool相关的。
        AppTool.initApp(mAppContext);
        //初始化socket
        MinaSocket.initSocket(mAppContext);
        //初始化设备描述数据库
        DeviceDescBaseDao.initDB(mAppContext);
    }

    /**
     * Logs device and version details on the calling thread and hands all login and network work
     * to a new worker thread. It then restarts MoonService and returns START_STICKY. When the
     * system re-creates the service after a kill, the intent is null; the worker then finds
     * neither loginConfig nor login extras and resumes from the cache.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        boolean isForeground = AppTool.isAppOnForeground(this);
        String phoneBrand = Build.BRAND;
        String phoneModel = Build.MODEL;
        int versionCode = AppTool.getAppVersionCode(mAppContext);
        String versionName = AppTool.getAppVersionName(mAppContext);
        LogUtil.d(TAG, "onStartCommand()-isForeground:" + isForeground + ",version:v" + versionName + "_" + versionCode + ",phone:" + phoneBrand + "_" + phoneModel);
        // Every start spawns a new thread, so two quick starts can run these steps at the same
        // time; only the heartbeat creation below is done under the service lock.
        new Thread() {
            @Override
            public void run() {
                isLogining = true;
                LoginConfig loginConfig = null;
                if (intent != null && intent.hasExtra("loginConfig")) {
                    loginConfig = (LoginConfig) intent.getSerializableExtra("loginConfig");
                    mStartApp = loginConfig.startApp;
                }
                if (mStartApp) {
                }
                long initTime = System.currentTimeMillis();
                LogUtil.d(TAG, "onStartCommand()-Start init");
                //初始化时间
                mStartTime = System.currentTimeMillis();
                //实例心跳包类
                synchronized (ViCenterService.this) {
                    if (mHeartbeat == null) {
                        mHeartbeat = new Heartbeat(ViCenterService.this);
                    }
                }
                //设置心跳监听器
                mHeartbeat.setOnHeartbeatListener(ViCenterService.this);
                // Sent before any login decision, so receivers of this broadcast cannot assume a
                // login has finished.
                sendTVServiceInitFinishBroadcast();
                //实例重连接类
                Reconnect reconnect = Reconnect.getInstance();
                //清掉所有重连接请求
                reconnect.clear();
                boolean login = false;
                // Three outcomes: login=true with a name and password starts a fresh login;
                // login=true with either one empty exits the account; no "login" extra resumes
                // from cache. An explicit login=false takes neither path and only clears
                // isLogining.
                if (intent != null && intent.hasExtra("login")) {
                    login = intent.getBooleanExtra("login", false);
                    if (login) {
                        String userName = intent.getStringExtra("userName");
                        String md5Password = intent.getStringExtra("md5Password");
                        if (!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(md5Password)) {
                            // Starting point for the totalCost log in onLoginFinish.
                            mLoginStartTime = System.currentTimeMillis();
                            //如果当前正在登陆，则取消上一次登陆。
                            if (mLoginX.isLoginging()) {
                                mLoginX.cancelLogin();
                                MyLogger.kLog().e("正在登陆，取消上一次登陆操作。");
                            }
                            //取消重连
                            reconnect.cancel();
                            if (mHeartbeat != null) {
                                //停止心跳
                                mHeartbeat.stopHeartbeat();
                            }
                            // Without a LoginConfig the last user name is always saved; with one,
                            // its needSaveLastLoginUserName flag decides.
                            if (loginConfig != null) {
                                mLoginX.setNeedSaveLastLoginUserName(loginConfig.needSaveLastLoginUserName);
                            } else {
                                mLoginX.setNeedSaveLastLoginUserName(true);
                            }
                            // Re-attached before each login, so the result comes back to this
                            // service's onLoginFinish.
                            mLoginX.setOnLogin365Listener(ViCenterService.this);
                            mLoginX.login(userName, md5Password);
                        } else {
                            // A login request with an empty name or password logs out the account
                            // identified by the cached current user id.
                            isLogining = false;
                            //账号或密码为空，退出账号
                            UserManage userManage = UserManage.getInstance(mAppContext);
                            userManage.exitAccount(UserCache.getCurrentUserId(mAppContext));
                        }
                    } else {
                        isLogining = false;
                    }
                } else {
                    // Example for the cache path: a saved user with a non-empty password and
                    // loginStatus 0 gets a heartbeat; the same user with status 2, 3 or 12 gets
                    // none. In both cases isLogining is already false.
                    isLogining = false;
                    String userName = UserCache.getCurrentUserName(mAppContext);
                    //读取用户保存的密码
                    String md5Password = UserCache.getMd5Password(mAppContext, userName);
                    //读取登录状态
                    int loginStatus = UserCache.getLoginStatus(mAppContext, userName);
                    LogUtil.d(TAG, "onStartCommand()-userName:" + userName + ",loginStatus:" + loginStatus);
                    if (!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(md5Password)
                            && loginStatus != 3
                            && loginStatus != 2
                            && loginStatus != 12) {
                        //用户名和密码都不为空，且不是退出状态，启动心跳。
                        LogUtil.i(TAG, "onStartCommand()-Ready to start heartbeat.");
                        mHeartbeat.startHeartbeat(false);
                    }
                }
                LogUtil.d(TAG, "onStartCommand()-Finish init.Cost " + (System.currentTimeMillis() - initTime) + "ms");
                // Runs on this worker thread, including the blocking tips request inside
                // getDeviceDesc, before the loaders are wired up.
                getDeviceDesc();

                //实例
                mMultiLoad = MultiLoad.getInstance(mAppContext);
                mMultiLoad.setOnMultiLoadListener(ViCenterService.this);

                //启动推送服务
                startService(new Intent(ViCenterService.this, InfoPushService.class));
                //获取第一次的网络状态
                NetChangeHelper.getInstance(mAppContext).doCheck(ViCenterService.this);
            }
        }.start();
        //重启MoonService
        Intent intent2Moon = new Intent(this, MoonService.class);
        stopService(intent2Moon);
        startService(intent2Moon);

        // Asks the system to re-create the service after it is killed; the re-created start
        // arrives with a null intent and takes the cache path above.
        return START_STICKY;
    }


    /**
     * Returns null, so the service cannot be bound and is used only through startService and
     * broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 获取设备描述表
     */
    private void getDeviceDesc() {
        // Requests only descriptions newer than the latest stored update time; the result callback
        // is empty, so success or failure has no effect here.
        DeviceDescBaseDao deviceDescBaseDao = new DeviceDescBaseDao();
        long latestUpdateTime = deviceDescBaseDao.selLatestUpdateTime();
        GetDeviceDesc getDeviceDesc = new GetDeviceDesc(mAppContext) {

            @Override
            public void onGetDeviceDescsResult(int result, String description) {
            }
        };
        String source = AppTool.getSource(mAppContext);
        getDeviceDesc.startGetDeviceDescs(source, latestUpdateTime);
        //get tips
        String language = PhoneUtil.getPhoneLanguage(mAppContext);
        // Tips are cached per phone language, and the cached version goes with the request.
        int tipsVersion = TipsCache.getTipsVersion(language);
        JSONObject tipsObject = null;
        try {
            // A null response leaves both the cached version and the cached tips unchanged.
            tipsObject = HttpTool.getTips(language, tipsVersion);
            if (tipsObject != null) {
                tipsVersion = tipsObject.getInt("tipsVersion");
                JSONArray array = tipsObject.getJSONArray("tipsList");
                // Both values are saved only after tipsVersion and tipsList have been read. If
                // tipsList is missing, getJSONArray throws first and neither value is written,
                // which keeps version and tips in step.
                TipsCache.setTipsVersion(language, tipsVersion);
                TipsCache.setTips(language, array.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by NetChangeHelper. When a user is logged in, it restarts the heartbeat and then
     * starts a reconnect; when no user is logged in, it does nothing beyond logging.
     */
    @Override
    public void onNetChanged() {
        // The computed state is only logged; the decisions below do not depend on it.
        int state = NetUtil.judgeNetConnect(mAppContext);
        LogUtil.d(TAG, "onNetChanged()-Current net status is " + NetUtil.getNetStateStr(state));
        UserManage userManage = UserManage.getInstance(mAppContext);
        if (userManage.isLogined()) {
            if (mHeartbeat != null) {
                //网络变化了，停止心跳
                mHeartbeat.stopHeartbeat();
            }
            // The static running flag is checked after stopHeartbeat. If the flag is still set,
            // the restart is skipped and only a warning is logged.
            if (Heartbeat.isHeartbeatRunning()) {
                LogUtil.w(TAG, "onNetChanged()-Heartbeat is running.");
            } else {
                if (mHeartbeat != null) {
                    mHeartbeat.startHeartbeat(false);
                }
            }
            reconnect();
        } else {
            MyLogger.kLog().w("User is logout,don't reconnect.");
        }
    }

    /**
     * 发起重连
     */
    private void reconnect() {
        //网络不可用时不重连
        if (NetUtil.isNetworkEnable(mAppContext)) {
            //判断手机是否连到COCO的热点上
            if (NetUtil.isCOCOAp(mAppContext)) {
                LogUtil.w(TAG, "reconnect()-Phone connect COCO's ap,don't reconnect.");
            } else {
                // Reaching this point requires a usable network and no connection to a COCO
                // hotspot; next it requires a saved current user name, a saved password and an
                // allowed login status.
                String userName = UserCache.getCurrentUserName(mAppContext);
                if (!StringUtil.isEmpty(userName)) {
                    //读取用户保存的密码
                    String md5Password = UserCache.getMd5Password(mAppContext, userName);
                    if (!StringUtil.isEmpty(md5Password)) {
                        int loginStatus = UserCache.getLoginStatus(mAppContext, userName);
                        // Stricter than onStartCommand, which only excludes statuses 2, 3 and 12;
                        // a user with status 5, for example, gets a heartbeat at startup but no
                        // reconnect here.
                        if (loginStatus == 0 || loginStatus == -1) {
                            String mainUid = UserCache.getCurrentMainUid(mAppContext);
                            String gatewayIp = HostCache.getGatewayIp(mAppContext, mainUid);
                            //手机连上wifi，且没有缓存主机ip或主机在局域网内时，先在本地重连主机，再重连服务器
                            if (NetUtil.isWifi(mAppContext) && !StringUtil.isEmpty(mainUid)
                                    && (gatewayIp == null || NetUtil.isLocalLan(mAppContext, mainUid))) {
                                // Example: on wifi with a cached gateway IP but the host not on
                                // the local LAN, only the server is reconnected; on mobile data
                                // only the server is reconnected. The server reconnect below runs
                                // every time this block is reached.
                                LogUtil.d(TAG, "reconnect()-Reconnect " + mainUid + " at local");
                                doReconnect(mainUid);
                            }
                            LogUtil.d(TAG, "reconnect()-Reconnect server");
                            doReconnect("server");
                        }
                    }
                }
            }
        } else {
            LogUtil.w(TAG, "reconnect()-Net disconnect,do not reconnect.");
        }
    }

    /**
     * Builds a forced reconnect action of type 0. The literal "server" selects the server request
     * config, and any other string is treated as a host uid with the local config; the request
     * goes to the Reconnect singleton.
     */
    private void doReconnect(String uid) {
        ReconnectAction reconnectAction = new ReconnectAction();
        reconnectAction.setForceReconnect(true);
        reconnectAction.setReconnectType(0);
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.type = 0;
        if ("server".equals(uid)) {
            reconnectAction.setUid("server");
            requestConfig.state = 2;
            requestConfig.target = 1;
        } else {
            reconnectAction.setUid(uid);
            requestConfig.state = 1;
            requestConfig.target = 0;
        }
        reconnectAction.setRequestConfig(requestConfig);
        Reconnect reconnect = Reconnect.getInstance();
        reconnect.reconnect(reconnectAction);
    }

    private void initServiceReceiver() {
        // Dispatches in a fixed order: the hb, netChange and reconnect extras are checked before
        // any action, and the first match wins. A LOAD_DATA intent that also carries an hb extra
        // is therefore handled only as a heartbeat request.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    LogUtil.e(TAG, "onReceive()-action:" + action);
                    // An hb of true needs a logged-in user and a heartbeat that is not already
                    // running; a newly created heartbeat gets this service as listener before it
                    // starts.
                    if (intent.hasExtra("hb")) {
                        //启动或停止心跳包
                        boolean hb = intent.getBooleanExtra("hb", false);
                        if (hb) {
                            UserManage userManage = UserManage.getInstance(mAppContext);
                            if (!userManage.isLogined()) {
                                MyLogger.kLog().e("用户没有登录，不执行心跳包");
                            } else {
                                LogUtil.i(TAG, "onReceive()-Ready to start heartbeat.");
                                if (Heartbeat.isHeartbeatRunning()) {
                                    LogUtil.w(TAG, "onReceive()-Heartbeat is running.");
                                } else {
                                    if (mHeartbeat == null) {
                                        mHeartbeat = new Heartbeat(ViCenterService.this);
                                        mHeartbeat.setOnHeartbeatListener(ViCenterService.this);
                                        mHeartbeat.startHeartbeat(false);
                                    } else {
                                        mHeartbeat.startHeartbeat(false);
                                    }
                                }
                            }
                        } else {
                            //停止心跳包
                            if (mHeartbeat != null) {
                                mHeartbeat.stopHeartbeat();
                            }
                            //取消重连
                            Reconnect reconnect = Reconnect.getInstance();
                            reconnect.cancel();
                        }
                    } else if (intent.hasExtra("netChange") && intent.getBooleanExtra("netChange", false)) {
                        LogUtil.d(TAG, "onReceive()-Start to check network change.");
                        mNetChangeHelper = NetChangeHelper.getInstance(mAppContext);
                        mNetChangeHelper.doCheck(ViCenterService.this);
                    } else if (intent.hasExtra("reconnect") && intent.getBooleanExtra("reconnect", false)) {
                        reconnect();
                    } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        LogUtil.d(TAG, "onReceive()-Screen off.");
                        // Records the time the app went to the background only when the screen
                        // turns off while the app is in the foreground.
                        boolean isForeground = AppTool.isAppOnForeground(mAppContext);
                        if (isForeground) {
                            LogUtil.w(TAG, "onReceive()-Screen off.User lock the phone.");
                            TimeCache.saveStartBackgroundTime(mAppContext);
                        }
                    } else if ("LOAD_DATA".equals(action)) {
                        if (intent.hasExtra("uid")) {
                            String uid = intent.getStringExtra("uid");
                            LogUtil.d(TAG, "onReceive()-Ready to load " + uid);
                            if (uid != null && mMultiLoad != null) {
                                // A serial above zero is registered before the load starts so that
                                // continueBaseRequest can answer it; the default of -1 and zero
                                // are never registered.
                                int serial = intent.getIntExtra("serial", -1);
                                if (serial > 0) {
                                    synchronized (ViCenterService.this) {
                                        LoadManage.getInstance().addSerial(serial);
                                    }
                                }
                                mMultiLoad.load(uid);
                            }
                        } else if (intent.hasExtra("loadParam")) {
                            LoadParam params = (LoadParam) intent.getSerializableExtra("loadParam");
                            MyLogger.kLog().d(params);
                            if (params != null && params.serial > 0) {
                                synchronized (ViCenterService.this) {
                                    LoadManage.getInstance().addSerial(params.serial);
                                }
                            }
                            LoadServer loadServer = LoadServer.getInstance(mAppContext);
                            loadServer.setOnLoadServerListener(ViCenterService.this);
                            loadServer.loadServer(params);
                        }
                    } else if ("tableName".equals(action)) {
                        //要加载的表
                        LoadParam loadParam;
                        // A caller-supplied LoadParam is used as is; otherwise one is built from
                        // the tableName, uid and deviceId extras.
                        if (intent.hasExtra("loadParam")) {
                            loadParam = (LoadParam) intent.getSerializableExtra("loadParam");
                        } else {
                            //当前用户id
                            String targetUid = UserCache.getCurrentUserId(mAppContext);
                            //表名称
                            String tableName = intent.getStringExtra("tableName");
                            String uid = intent.getStringExtra("uid");
                            String deviceId = intent.getStringExtra("deviceId");
                            LogUtil.d(TAG, "onReceive()-uid:" + uid + ",deviceId:" + deviceId
                                    + ",tableName:" + tableName + ",userId:" + targetUid);
                            LoadTarget loadTarget = new LoadTarget();
                            loadTarget.deviceId = deviceId;
                            loadTarget.tableName = tableName;
                            // Example: a device-only table with uid "abc" gets target "abc" and
                            // uid "abc"; any other table, or a missing uid, gets the current user
                            // id as target and an empty uid.
                            if (TextUtils.isEmpty(uid) || !TableUtil.isOnlyDevice(tableName)) {
                                loadTarget.target = targetUid;
                                uid = "";
                            } else {
                                loadTarget.target = uid;
                            }
                            loadTarget.uid = uid;

                            String key = loadTarget.getUpdateTimeKey();
                            long latestUpdateTime = LoadTableCache.getTableLatestUpdateTime(mAppContext, key);
                            // A negative cached update time, such as -1, is sent as 0.
                            if (latestUpdateTime < 0) {
                                latestUpdateTime = 0;
                            }
                            loadParam = new LoadParam();
                            loadParam.notifyRefresh = true;
                            loadParam.lastUpdateTime = latestUpdateTime;
                            loadParam.loadTarget = loadTarget;
                        }
                        LoadTable lt = LoadTable.getInstance(mAppContext);
                        lt.setOnLoadTableListener(ViCenterService.this);
                        lt.load(loadParam);
                    } else if ("Login365".equals(action)) {
                        // A Login365 action starts LoginX's automatic login; its result arrives in
                        // onLoginFinish because initLogin set this service as listener.
                        mLoginX.autoLogin();
                    } else if (intent.hasExtra("cancelLogin365") && intent.getBooleanExtra("cancelLogin365", false)) {
                        LogUtil.w(TAG, "onReceive()-Cancel login365.");
                        if (mLoginX != null) {
                            mLoginX.cancelLogin();
                        }
                    } else if (intent.hasExtra("queryLatestMessage")
                            && intent.getBooleanExtra("queryLatestMessage", false)) {
                        // The result arrives in onLatestMessage or onQueryFail, because this
                        // service is added as a listener before the query is sent.
                        final String userId = intent.getStringExtra("userId");
                        QueryLatestMessage queryLatestMessage = QueryLatestMessage.getInstance(mAppContext);
                        queryLatestMessage.addQueryLatestMessageListener(ViCenterService.this);
                        queryLatestMessage.queryLatestMessage(userId);
                    }
                }
            }
        };
    }

    private void loadTables(String uid, String loadTable) {
    }

    /**
     * Gets the LoginX singleton and attaches this service as its listener; LoginX results reach
     * onLoginFinish only after this runs.
     */
    private void initLogin() {
        mLoginX = LoginX.getInstance(mAppContext);
        mLoginX.setOnLogin365Listener(this);
    }

    @Override
    public void onLoginFinish(List<String> serverSuccess, List<String> cocoIds, int mainResult, int serverLoginResult) {
        isLogining = false;
        //计算一下这次登陆用了多久的时间
        long time = Math.abs(System.currentTimeMillis() - mStartTime);
        long costTime = Math.abs(System.currentTimeMillis() - mLoginStartTime);
        LogUtil.i(TAG, "onLoginFinish()-totalCost:" + costTime + "ms");
        //网络状态检测设备在线服务器在线的检测
        if (serverLoginResult != ErrorCode.USER_PASSWORD_ERROR) {
            mNetChangeHelper = NetChangeHelper.getInstance(mAppContext);
            mNetChangeHelper.doCheck(this);
        }
        //还在Launch界面时已回调登录结果，延迟通知主界面
        if (mStartApp && time <= 1 * 1000 && (serverLoginResult == ErrorCode.USER_PASSWORD_ERROR
                || (mainResult == ErrorCode.USER_PASSWORD_ERROR && serverLoginResult != 0))) {
            final long sleepTime = 1 * 1000 - time;
            LogUtil.w(TAG, "onLoginFinish()-还在Launch界面已经回调登录密码错误结果，等待" + sleepTime + "ms时间后通知主界面");
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(sleepTime + 1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(new MainEvent(new Login365Event(null, null, ErrorCode.USER_PASSWORD_ERROR, ErrorCode.USER_PASSWORD_ERROR)));

                }
            }.start();
        } else {
            EventBus.getDefault().post(new MainEvent(new Login365Event(serverSuccess, cocoIds, mainResult, serverLoginResult)));
        }
        // Sent right away with the real results, even when the EventBus event is delayed.
        sendTVLoginFinishBroadcast(mainResult, serverLoginResult);
    }

    /**
     * Uses the context-wide sendBroadcast, unlike the local broadcasts this service receives, and
     * carries the main and server results as extras.
     */
    private void sendTVLoginFinishBroadcast(int mainResult, int serverLoginResult) {
        LogUtil.d(TAG, "sendTVLoginFinishBroadcast()-result:" + mainResult + " serverLoginResult:" + serverLoginResult);
        Intent intent = new Intent("com.zenlavex.vihometv.login_finish_action");
        intent.putExtra("loginResult", mainResult);
        intent.putExtra("loginServerResult", serverLoginResult);
        sendBroadcast(intent);
    }


    /**
     * Carries no extras and is sent by every startup thread before its login decision.
     */
    private void sendTVServiceInitFinishBroadcast() {
        LogUtil.d(TAG, "sendTVServiceInitFinishBroadcast()");
        Intent intent = new Intent("com.zenlavex.vihometv.service_init_finish_action");
        sendBroadcast(intent);
    }

    @Override
    public void onMultiLoadFinish(String uid, int result, boolean fromLocal) {
        LogUtil.i(TAG, "onMultiLoadFinish()-uid:" + uid + ",result:" + result + ",noneUpdate:" + fromLocal);
        continueBaseRequest(uid, result);
        EventBus.getDefault().post(new ViewEvent(LoadDataType.LOAD_DEVICE_ALL_DATA, uid, result));
    }

    @Override
    public void onImportantTablesLoadFinish(String uid) {
    }

    @Override
    public void onTableLoadFinish(String uid, String tableName) {
    }

    @Override
    public void onLoadTableFinish(LoadTarget loadTarget, int result) {
        LogUtil.d(TAG, "onLoadTableFinish()-loadTarget:" + loadTarget + ",result:" + result);
        if (result == 0 && "message".equals(loadTarget.tableName)) {
            EventBus.getDefault().post(new ViewEvent(LoadDataType.LOAD_TABLE_DATA, loadTarget.uid, result));
        }
    }

    /**
     * 心跳包回调
     */
    @Override
    public void onHeartbeat() {

    }

    @Override
    public void onReconnectResult(String target, int result, boolean isLocal) {
        LogUtil.d(TAG, "onReconnectResult()-Reconnect " + target + " finish.result:" + result);
    }

    /**
     * 重发requestKey回调
     *
     * @param target
     * @param result
     */
    @Override
    public void onReRequestKeyResult(String target, int result) {
    }

    @Override
    public void onLoadServerFinish(List<String> list, int result) {
        String userId = UserCache.getCurrentUserId(mAppContext);
        LogUtil.d(TAG, "onLoadServerFinish()-tableNames:" + list + ",result:" + result + ",userId:" + userId);
        //校验完服务器，要发送状态
        if (result == 0) {
            EventBus.getDefault().post(new ViewEvent(LoadDataType.LOAD_SERVER_DATAT, userId, result));
        }
        continueBaseRequest("", result);
    }

    @Override
    public void onLatestMessage(List<Message> messageList) {
        MainEvent mainEvent = new MainEvent(MainActionType.REFRESH_LATEST_MESSAGE_DATA);
        mainEvent.setLatestMessages(messageList);
        EventBus.getDefault().post(mainEvent);
        EventBus.getDefault().post(new ViewEvent(LoadDataType.REFRESH_LATEST_MESSAGE));
    }

    @Override
    public void onQueryFail(int result) {
    }

    /**
     * Unregisters the receivers that onCreate registered.
     */
    private void unregisterReceivers() {
        // The local and system unregistrations have separate try blocks, so a failure in the first
        // does not stop the second. Within the second block, a failure on the screen receiver
        // skips the language receiver.
        try {
            LocalBroadcastManager.getInstance(mAppContext).unregisterReceiver(mReceiver);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            unregisterReceiver(mPhoneScreenReceiver);
            unregisterReceiver(mLanguageChangeReceiver);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Releases what onCreate set up.
     */
    private void exitApp() {
        // Receivers go first, then the heartbeat, the databases and the socket, all in one try; an
        // exception stops the steps that follow it.
        unregisterReceivers();
        try {
            //停止Heartbeat
            if (mHeartbeat != null) {
                mHeartbeat.stopHeartbeat();
            }
            BaseDao.releaseDB();
            DeviceDescBaseDao.releaseDB();
            MinaSocket.releaseSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        // The restart calls startService on a fresh instance, whose onCreate registers its own
        // receivers; this instance's receivers are unregistered on both paths.
        super.onDestroy();
        // Unless AppTool reports an intended stop, the service releases only its receivers and
        // restarts itself instead of releasing all resources.
        boolean isStopService = AppTool.isStopService(this);
        if (isStopService) {
            LogUtil.e(TAG, "onDestroy()-ViCenterService destroy.");
            exitApp();
        } else {
            LogUtil.e(TAG, "onDestroy()-Restart VicenterService.");
            unregisterReceivers();
            startService(new Intent(this, ViCenterService.class));
        }
    }

    /**
     * Registered in onCreate for locale changes; when a user is logged in, it starts the same
     * reconnect sequence as a network change.
     */
    class LanguageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            MyLogger.kLog().i("onReceive Action=" + intent.getAction());
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                MyLogger.kLog().i("Phone Lnguage Change");
                UserManage userManage = UserManage.getInstance(context);
                if (userManage.isLogined()) {
                    reconnect();
                }
            }
        }
    }

    /**
     * Every finished load answers every registered serial, not just the one that asked. For
     * example, with serials 5 and 7 registered, intents LOADED_DATA5 and LOADED_DATA7 are both
     * sent with the same uid and result. This runs under the same service lock as the serial
     * registration in the receiver, and serials are not removed here.
     */
    private void continueBaseRequest(String uid, int result) {
        LoadEvent loadEvent;
        Intent intent;
        synchronized (this) {
            ConcurrentHashSet<Integer> allSerials = LoadManage.getInstance().getAllSerials();
            if (allSerials != null && !allSerials.isEmpty()) {
                for (int serial : allSerials) {
                    loadEvent = new LoadEvent(uid, serial, result, null);
                    intent = new Intent("LOADED_DATA" + serial);
                    intent.putExtra("LOAD_EVENT", loadEvent);
                    BroadcastUtil.sendBroadcast(mAppContext, intent);
                }
            }
        }
    }
}
