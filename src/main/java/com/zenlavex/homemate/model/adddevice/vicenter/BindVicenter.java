/*
 * Runs one round of finding hubs while on Wi‑Fi and signing the current user into one of them,
 * binding it to the account first when it answers GATEWAY_NOT_BINDED, then loading its data and
 * reporting the outcome. The path goes from the search result (onSearch) to one key request per
 * hub (onRequestKeyHubResult), then to login (onCientLoginResult) and checkLogin. checkLogin
 * starts either a data load, ending in onMultiLoadFinish, or a bind, ending in onBindResult, which
 * requests a key again and logs in afresh. Callback threads share concurrent maps guarded by LOCK
 * and end by posting WHAT_CALLBACK to the main-looper Handler. That handler either restarts the
 * round while the countdown lasts or hands the final lists to OnBindVicenterListener.
 * setCountdownTime only takes effect if called before the countdown starts.
 */
package com.zenlavex.homemate.model.adddevice.vicenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.GatewayBindInfo;
import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.core.ZenlavexThreadPool;
import com.zenlavex.homemate.core.load.MultiLoad;
import com.zenlavex.homemate.core.load.OnMultiLoadListener;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.model.ClientLogin;
import com.zenlavex.homemate.model.GatewayBinding;
import com.zenlavex.homemate.model.base.IRequestKeyXListener;
import com.zenlavex.homemate.model.base.RequestKeyX;
import com.zenlavex.homemate.sharedPreferences.GatewayCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.SearchGateway;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 扫描并绑定网关控制器
 */

public class BindVicenter implements OnMultiLoadListener, IRequestKeyXListener {

    private static final String TAG = BindVicenter.class.getSimpleName();
    /**
     * 回调消息
     */
    private static final int WHAT_CALLBACK = 1;
    /**
     * 倒计时消息
     */
    private static final int WHAT_COUNTDOWN = 2;
    /**
     * 总的倒计时时长(秒)
     */
    private static final int DEFAULT_TOTAL_COUNTDOWN_TIME = 250;
    /**
     * 总的倒计时时长(秒)
     */
    public static int mTotalCountTime = DEFAULT_TOTAL_COUNTDOWN_TIME;
    private final int DEFAULT_VICENTER_LOGIN_RESLT = -2;

    /**
     * Static, so one flag spans every instance; it marks a running round, is cleared by cancel and
     * by final delivery in the handler, and the key-request thread stops early once it reads
     * false.
     */
    private volatile static boolean sIsBinding;
    /**
     * Seconds left in the current round; each WHAT_COUNTDOWN tick lowers it by one, and while it
     * stays above zero a non-targeted round with no loaded hub is restarted instead of reported.
     */
    private int mCurCountTime;
    /**
     * Round length chosen through setCountdownTime; it stays 0 until that is called, and
     * startCountdown then falls back to mTotalCountTime.
     */
    private int mCountdownTime;
    /**
     * When true only bindTargetHubUid is kept from search results, and an empty result is reported
     * at once as HUBS_NOT_FOUND rather than searched again.
     */
    private boolean isBindTargetHub;
    private String bindTargetHubUid;
    private MultiLoad mMultiLoad;
    private Context mContext;
    private RequestKeyX mRequestKeyX;
    private SearchGateway mSearchGateway;
    private GatewayBinding mGatewayBinding;
    private ClientLogin mClientLogin;
    private OnBindVicenterListener mOnBindListener;
    private Handler mHandler;
    /**
     * Monitor for the discovery flags and result sets written from the search, key, login and bind
     * callbacks; being a string literal, it is the same interned String object wherever that text
     * is used.
     */
    private static final String LOCK = "bindLock";
    /**
     * 当前正在绑定主机的uid
     */
    private String mUid;
    /**
     * 当前所有发现的主机的uid集合
     */
    private ConcurrentHashMap<String, String> mFoundUids = new ConcurrentHashMap<>();
    /**
     * 绑定成功的uid
     */
    private ConcurrentHashMap<String, Integer> mBindSuccessUids = new ConcurrentHashMap<>();
    /**
     * 绑定返回失败
     */
    private ConcurrentHashMap<String, Integer> mFailUids = new ConcurrentHashMap<>();
    /**
     * 每次请求密钥都会有一个返回成功或者失败的结果，不管成功与否,里面只保存了uid
     */
    private ConcurrentHashSet<String> mAllGatewayBindReturnUids = new ConcurrentHashSet<>();
    /**
     * 所有返回成功的uid
     */
    private ConcurrentHashSet<String> mAllGatewayBindSuccessUids = new ConcurrentHashSet<>();
    /**
     * 当前未绑定的适配器
     */
    private ConcurrentHashSet<String> mUnbindedVicenters = new ConcurrentHashSet<>();

    /**
     * 登录失败的结果
     */
    private ConcurrentHashMap<String, Integer> mVicenterLoginFailResults = new ConcurrentHashMap<>();

    /**
     * 登录成功的适配器,里面只保存了uid
     */
    private ConcurrentHashSet<String> mVicenterLoginSuccesses = new ConcurrentHashSet<>();

    /**
     * 适配器的绑定信息列表
     */
    private ConcurrentHashMap<String, GatewayBindInfo> mGatewayBindInfos = new ConcurrentHashMap<>();
    /**
     * 是否正在搜索主机
     */
    private volatile boolean isSearching = false;
    /**
     * 是否发现可用的主机
     */
    private volatile boolean isFoundEnableHub = false;
    /**
     * 绑定成功后是否正在重新登录主机
     */
    private volatile boolean isLoginHub = false;
    /**
     * 是否取消绑定
     */
    private volatile boolean isCanceled = false;
    /**
     * Set by either bind method; only when true does doBind start the countdown, so bind(false)
     * runs without timeout ticks.
     */
    private boolean isFirst = false;

    /**
     * Every init method uses mContext, so it is assigned first; the Handler that all later results
     * are posted through is built last, before any round can start.
     */
    public BindVicenter(Context context) {
        mContext = context;
        mMultiLoad = MultiLoad.getInstance(mContext);
        initSearchGateway();
        initRequestKey();
        initGatewayBind();
        initLogin();
        initHandler();
    }

    /**
     * Starts a round over every hub the search finds; isFirst decides whether the countdown
     * starts, and with false mCurCountTime keeps whatever value it already had.
     */
    public void bind(boolean isFirst) {
        this.isFirst = isFirst;
        isCanceled = false;
        isBindTargetHub = false;
        doBind();
    }

    private void doBind() {
        boolean isWifiEnv = NetUtil.isWifi(mContext);
        // 当WiFi环境就直接进行绑定操作
        if (isWifiEnv) {
            // The load listener is removed when the current hub's load finishes or on cancel, so
            // it is registered again at the start of each round.
            mMultiLoad.setOnMultiLoadListener(this);
            startBind();
            if (isFirst) {
                startCountdown();
            }
        } else {
            // No Wi‑Fi ends the round without searching: NET_DISCONNECT when there is no network
            // at all, otherwise WIFI_DISCONNECT, delivered through the handler like any other
            // result.
            int netResultCode = !NetUtil.isNetworkEnable(mContext) ? ErrorCode.NET_DISCONNECT : ErrorCode.WIFI_DISCONNECT;
            sendCallbackMessage(netResultCode);
        }
    }

    /**
     * Binds one named hub; a failure is never retried, because the handler's restart test requires
     * isBindTargetHub to be false.
     */
    public void bind(String uid) {
        if (TextUtils.isEmpty(uid)) {
            throw new NullPointerException("uid is null.");
        }
        bindTargetHubUid = uid;
        isBindTargetHub = true;
        isLoginHub = false;
        // Forced so the countdown always runs for a targeted bind.
        isFirst = true;
        isCanceled = false;
        doBind();
    }

    /**
     * 重新绑定
     *
     * @param sec 剩余倒计时秒数
     */
    public void reBind(int sec) {
        // sec is only logged; the countdown is not restarted and keeps running from mCurCountTime.
        LogUtil.d(TAG, "reBind()-sec:" + sec + ",mCurCountTime:" + mCurCountTime);
        isCanceled = false;
        boolean isWifiEnv = NetUtil.isWifi(mContext);
        if (isWifiEnv) {
            // Clearing the flag first keeps startBind from calling cancel, which would stop the
            // running countdown and drop the MultiLoad listener this restart still relies on.
            sIsBinding = false;
            startBind();
        } else {
            int netResultCode = !NetUtil.isNetworkEnable(mContext) ? ErrorCode.NET_DISCONNECT : ErrorCode.WIFI_DISCONNECT;
            sendCallbackMessage(netResultCode);
        }
    }

    private void startBind() {
        synchronized (this) {
            // A round still active when bind is called is cancelled, stopping its countdown,
            // search, logins, load and binding before state is cleared.
            if (sIsBinding) {
                LogUtil.e(TAG, "bind()-binding...");
                cancel();
            }
            sIsBinding = true;
        }
        // Must follow the cancel above, which sets isCanceled; otherwise every callback of the new
        // round would return early.
        isCanceled = false;
        // mUid and the result maps are cleared so isBindFinish and isLoginFinish count only this
        // round; the two bind-return sets are cleared at each search result instead.
        mUid = null;
        mFoundUids.clear();
        mVicenterLoginFailResults.clear();
        mVicenterLoginSuccesses.clear();
        mBindSuccessUids.clear();
        mFailUids.clear();
        mGatewayBindInfos.clear();
        // mUnbindedVicenters and isFoundEnableHub are read together by checkLogin and the key
        // callback, so they are reset under the same lock.
        synchronized (LOCK) {
            mUnbindedVicenters.clear();
            isFoundEnableHub = false;
        }
        startSearchGateway();
    }

    /**
     * Reads the shared static flag, so it reflects a round running on any instance.
     */
    public static boolean isBinding() {
        return sIsBinding;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * 退出绑定
     */
    public void cancel() {
        LogUtil.w(TAG, "cancel()");
        // Set first so callbacks still in flight return early while the rest is torn down.
        isCanceled = true;
        stopCountdown();
        if (mSearchGateway != null) {
            mSearchGateway.stopSearch();
        }
        mRequestKeyX.removeRequestKeyListener(this);
        if (mClientLogin != null) {
            mClientLogin.cancel();
        }
        if (mMultiLoad != null) {
            // mUid is the hub whose load or bind is in progress; null or empty means there is no
            // load to cancel.
            if (!TextUtils.isEmpty(mUid)) {
                mMultiLoad.cancelLoad(mUid);
            }
            mMultiLoad.removeOnMultiLoadListener(this);
        }
        if (mGatewayBinding != null) {
            mGatewayBinding.cancel();
        }
        // Clearing the flag also stops the key-request thread after its current pause.
        sIsBinding = false;
    }

    @Override
    public void onRequestKeyServerResult(String key, int result) {
    }

    /**
     * Called for each key request from the search thread and again after a successful bind; a 0
     * result logs the user into that hub, and any other result counts as a failed login for the
     * completion checks.
     */
    @Override
    public void onRequestKeyHubResult(String uid, String key, int result) {
        LogUtil.d(TAG, "onRequestKeyHubResult()-uid:" + uid + ",result:" + result + ",key:" + key + ",mFoundUids:" + mFoundUids);
        if (isCanceled()) {
            LogUtil.w(TAG, "onRequestKeyHubResult()-User has been canceled bind host.");
            return;
        }

        synchronized (LOCK) {
            // Once checkLogin has picked a hub, later key results are ignored, except during the
            // re-login after a successful bind, when isLoginHub lets the bound hub's result
            // through.
            if (isFoundEnableHub && !isLoginHub) {
                LogUtil.e(TAG, "onRequestKeyHubResult()-Has been found enable hub,don't do request key again.");
                return;
            }
            // Key results for hubs outside the current search result are only logged.
            if (mFoundUids.containsKey(uid)) {
                if (result == 0) {
                    String userName = UserCache.getCurrentUserName(mContext);
                    String password = UserCache.getMd5Password(mContext, userName);
                    // The answer arrives in onCientLoginResult; Constant.CLIENT_TYPE is passed
                    // here, while login() below passes the literal 1.
                    mClientLogin.loginGateway(uid, userName, password, Constant.CLIENT_TYPE);
                } else {
                    // The failure goes to the login-result map, so isLoginFinish counts this hub
                    // as answered, and to mFailUids, so isBindFinish counts it too.
                    mVicenterLoginFailResults.put(uid, result);
                    addBindReturnUid(uid, result);

                    LogUtil.e(TAG, "onRequestKeyHubResult()-uid:" + uid + ",result:" + result + ",mAllGatewayBindReturnUids:" + mAllGatewayBindReturnUids);
                    mFailUids.put(uid, result);
                    // Example: with 3 found hubs, one login success and one failure already
                    // recorded, this third answer makes 1 + 2 = 3, and with no search running the
                    // round is settled by checkLogin.
                    if (isLoginFinish()) {
                        LogUtil.i(TAG, "onRequestKeyHubResult()-All hubs are login finish.Ready to call checkLogin.");
                        if (mSearchGateway != null) {
                            mSearchGateway.stopSearch();
                        }
                        if (mClientLogin != null) {
                            mClientLogin.cancel();
                        }
                        // checkLogin starts a load of a logged-in hub or a bind of an unbound one;
                        // when it starts neither, this hub's key error becomes the round's result
                        // code.
                        boolean foundHub = checkLogin();
                        if (!foundHub) {
                            disconnect(uid);
                            sendCallbackMessage(result);
                        } else {
                            isFoundEnableHub = true;
                        }
                    } else {
                        // Not every hub has answered yet, so only this hub's socket is closed and
                        // the round waits.
                        disconnect(uid);
                    }
                }
            } else {
                LogUtil.w(TAG, "onRequestKeyHubResult()-" + mFoundUids + " not contain " + uid);
            }
        }
    }

    @Override
    public void onMultiLoadFinish(String uid, int result, boolean noneUpdate) {
        // Only the load for the hub stored as current main uid by checkLogin or onBindResult
        // counts; loads of other hubs are logged and ignored.
        String curUid = UserCache.getCurrentMainUid(mContext);
        LogUtil.d(TAG, "onMultiLoadFinish()-uid:" + uid + ",curUid:" + curUid + ",result:" + result + ",noneUpdate:" + noneUpdate);
        if (!TextUtils.isEmpty(curUid)) {
            if (curUid.equals(uid)) {
                if (mMultiLoad != null) {
                    // Removed on the first matching finish, so a round reports at most one load
                    // result.
                    mMultiLoad.removeOnMultiLoadListener(this);
                }

                if (result == 0) {
                    // A load success is what makes the handler report resultCode 0 and skip the
                    // restart.
                    mBindSuccessUids.put(uid, 0);
                    sendCallbackMessage(result);
                } else {
                    onFail(uid, result);
                }
            } else {
                LogUtil.e(TAG, "onMultiLoadFinish()-Load finish uid:" + uid + " isn't current hub uid:" + curUid);
            }
        } else {
            LogUtil.e(TAG, "onMultiLoadFinish()-Could not found current uid " + curUid);
        }
    }

    @Override
    public void onImportantTablesLoadFinish(String uid) {
    }

    @Override
    public void onTableLoadFinish(String uid, String tableName) {
    }

    /**
     * True when at least one hub finished loading and no unbound hub was queued for binding; read
     * under LOCK because checkLogin writes the unbound set.
     */
    public boolean isFoundBindedVicenter() {
        boolean foundVicenter;
        synchronized (LOCK) {
            foundVicenter = !mBindSuccessUids.isEmpty() && mUnbindedVicenters.isEmpty();
        }
        return foundVicenter;
    }

    private void startSearchGateway() {
        // While set, isBindFinish and isLoginFinish stay false, so no early callback can close a
        // round before the search reports.
        isSearching = true;
        mSearchGateway.search();
    }

    /**
     * 搜索网关
     */
    private void initSearchGateway() {
        // Runs when a search ends; it rebuilds mFoundUids and mGatewayBindInfos from the results
        // and starts one background thread that requests a key for each hub.
        mSearchGateway = new SearchGateway(mContext) {
            @Override
            public void onSearch(List<GatewayInfo> gatewayInfos) {
                LogUtil.d(TAG, "onSearch()-gatewayInfos:" + gatewayInfos);

                if (BindVicenter.this.isCanceled()) {
                    LogUtil.w(TAG, "onSearch()-User has been canceled bind host.");
                    return;
                }

                BindVicenter.this.isSearching = false;

                // An empty result ends a targeted bind at once; otherwise processNoneLocalGateway
                // may search again while time is left.
                if (gatewayInfos == null || gatewayInfos.isEmpty()) {
                    if (isBindTargetHub) {
                        sendCallbackMessage(ErrorCode.HUBS_NOT_FOUND);
                    } else {
                        processNoneLocalGateway();
                    }
                } else {
                    // Rebuilt from this result only, so a repeated search replaces, rather than
                    // extends, the hubs counted by the completion checks.
                    mFoundUids.clear();
                    // 每次搜索之前都需要清空
                    synchronized (LOCK) {
                        mAllGatewayBindReturnUids.clear();
                        mAllGatewayBindSuccessUids.clear();
                    }
                    for (GatewayInfo gatewayInfo : gatewayInfos) {
                        String uid = gatewayInfo.uid;
                        // Duplicate uids in one result are skipped, so each hub gets one entry and
                        // one key request.
                        if (mFoundUids.containsKey(uid)) {
                            continue;
                        }

                        GatewayBindInfo gatewayBindInfo = new GatewayBindInfo();
                        gatewayBindInfo.uid = uid;
                        gatewayBindInfo.model = GatewayCache.getGatewayModel(uid);
                        // state stays -1 until onCientLoginResult writes this hub's login result.
                        gatewayBindInfo.state = -1;

                        // In targeted mode only the matching uid is kept and the loop stops there;
                        // other hubs get no entry.
                        if (isBindTargetHub) {
                            if (uid.equals(bindTargetHubUid)) {
                                mFoundUids.put(uid, uid);
                                mGatewayBindInfos.put(uid, gatewayBindInfo);
                                break;
                            }
                        } else {
                            mFoundUids.put(uid, uid);
                            mGatewayBindInfos.put(uid, gatewayBindInfo);
                        }
                    }

                    // A result that held no matching target is handled like an empty search.
                    if (mFoundUids.isEmpty()) {
                        if (isBindTargetHub) {
                            sendCallbackMessage(ErrorCode.HUBS_NOT_FOUND);
                        } else {
                            processNoneLocalGateway();
                        }
                    } else {
                        int count = mFoundUids.size();
                        LogUtil.i(TAG, "onSearch()-There are mFoundUids(" + count + ")：" + mFoundUids + " gateways need to bind.");
                        // 逐个请求密钥，每请求三个主机多等待一会儿
                        new Thread() {
                            @Override
                            public void run() {
                                int pos = 0;
                                // Iterates the live ConcurrentHashMap, which tolerates changes
                                // made by other threads during iteration; each hub's key request
                                // is sent before its pause.
                                for (Map.Entry<String, String> entry : mFoundUids.entrySet()) {
                                    pos++;
                                    requestKey(entry.getKey());
                                    try {
                                        // Example: for five hubs the pauses are 100, 100, 500, 100
                                        // and 100 ms, the longer one after every third request.
                                        if (pos % 3 == 0) {
                                            sleep(500L);
                                        } else {
                                            sleep(100L);
                                        }
                                        // If cancel or a delivered result cleared sIsBinding
                                        // during the pause, the remaining hubs are not asked; an
                                        // interrupt also falls through to the break.
                                        if (isBinding()) {
                                            continue;
                                        }
                                        LogUtil.w(TAG, "onSearch()-Bind hub has been canceled." );
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        }.start();
                    }
                }
            }
        };
    }

    /**
     * Searches again while a round is active, Wi‑Fi is up and seconds remain; otherwise the round
     * ends with MNDS_NOT_FOUND_GATEWAY, which is what happens when mCurCountTime is 0 because no
     * countdown ran.
     */
    private void processNoneLocalGateway() {
        boolean isSameWiFi = NetUtil.isWifi(mContext);
        if (sIsBinding && isSameWiFi && mCurCountTime > 0) {
            startSearchGateway();
        } else {
            sendCallbackMessage(ErrorCode.MNDS_NOT_FOUND_GATEWAY);
        }
    }

    private void initHandler() {
        // Bound to the main looper, so every result and every countdown tick is handled on that
        // thread, one at a time.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT_CALLBACK) {
                    boolean isSameWiFi = NetUtil.isWifi(mContext);
                    // A non-targeted round with no loaded hub is silently restarted while Wi‑Fi is
                    // up and seconds remain, so earlier failures never reach the listener; the
                    // TIMEOUT message arrives with mCurCountTime at 0 and is delivered.
                    if (isSameWiFi && mCurCountTime > 0 && mBindSuccessUids.isEmpty() && sIsBinding && !isBindTargetHub) {
                        LogUtil.d(TAG, "handleMessage()-Ready to rebind hub.");
                        reBind(mCurCountTime);
                    } else {
                        sIsBinding = false;
                        stopCountdown();
                        if (mOnBindListener != null) {
                            int resultCode = 0;
                            // resultCode is 0 whenever any hub loaded, even if the message carried
                            // an error; arg1 is used only when the success list is empty. Both
                            // lists are new ArrayList copies.
                            List<String> foundUids = new ArrayList<>(mBindSuccessUids.keySet());
                            if (foundUids.size() <= 0) {
                                resultCode = msg.arg1;
                            }
                            List<GatewayBindInfo> gatewayBindInfos = new ArrayList<>(mGatewayBindInfos.values());
                            mOnBindListener.onBindVicenterResult(gatewayBindInfos, foundUids, resultCode, mCurCountTime);
                        }
                    }
                } else if (msg.what == WHAT_COUNTDOWN) {
                    // Removing pending ticks first keeps a single tick chain even if another tick
                    // was queued.
                    stopCountdown();
                    // 如果没有网络连接，则提示请检查网络后重试
                    int isNetOk = NetUtil.judgeNetConnect(mContext);
                    // judgeNetConnect returning 0 maps to NET_DISCONNECT, and any value other than
                    // 0 or 1 maps to WIFI_DISCONNECT; either way no next tick is queued, so the
                    // countdown stops.
                    if (isNetOk != 1) {
                        int resultCode = 0 == isNetOk ? ErrorCode.NET_DISCONNECT : ErrorCode.WIFI_DISCONNECT;
                        sendCallbackMessage(resultCode);
                    } else {
                        // Example: with 250 s, startCountdown's immediate tick reports 249, and
                        // 249 more one-second ticks bring it to 0.
                        mCurCountTime = mCurCountTime - 1;
                        LogUtil.d(TAG, "handleMessage()-mCurCountTime:" + mCurCountTime);
                        if (mOnBindListener != null) {
                            mOnBindListener.onCountdown(mCurCountTime);
                        } else {
                            LogUtil.w(TAG, "handleMessage()-mOnBindListener is null");
                        }
                        if (mCurCountTime <= 0) {
                            boolean isFinish = isBindFinish();
                            LogUtil.d(TAG, "handleMessage()-mUid:" + mUid + ",isFinish:" + isFinish);
                            // At zero the round reports TIMEOUT only if every found hub is settled
                            // or no hub was picked; otherwise no further tick is queued and the
                            // round waits for the pending load or bind.
                            if (isFinish || mUid == null) {
                                Message callbackMessage = mHandler.obtainMessage(WHAT_CALLBACK);
                                callbackMessage.arg1 = ErrorCode.TIMEOUT;
                                mHandler.sendMessage(callbackMessage);
                            } else {
                                LogUtil.w(TAG, "handleMessage()-250s countdown finish,and is loading " + mUid + ",waitting for load finish.");
                            }
                        } else {
                            sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
                        }
                    }
                }
            }
        };
    }

    /**
     * 初始化请求密钥
     */
    private void initRequestKey() {
        // RequestKeyX is obtained once through getInstance; its listener is set per request.
        mRequestKeyX = RequestKeyX.getInstance(mContext);
    }

    private void requestKey(String foundUid) {
        // Set before every request, so it is back in place after a cancel removed it; the search
        // thread passes true, while the request after a bind passes false.
        mRequestKeyX.setRequestKeyListener(this);
        mRequestKeyX.requestHubKey(foundUid, true);
    }

    /**
     * 记录返回结果的uid，不管成功与否；mAllGatewayBindSuccessUids中只保存返回成功的uid
     */
    private void addBindReturnUid(String uid, int result) {
        // Both callers hold LOCK; the key callback adds its failures here too, so the return set
        // holds key failures as well as bind replies.
        mAllGatewayBindReturnUids.add(uid);
        if (result == 0) {
            mAllGatewayBindSuccessUids.add(uid);
        }
    }

    /**
     * 绑定主机
     */
    private void initGatewayBind() {
        // Receives the answer to the bind started in checkLogin; success makes the hub the current
        // one and repeats the key request so the user can log in to the now-bound hub.
        mGatewayBinding = new GatewayBinding(mContext) {
            @Override
            public void onBindResult(String uid, int serial, int result) {

                if (BindVicenter.this.isCanceled()) {
                    LogUtil.w(TAG, "onBindResult()-User has been canceled bind host.");
                    return;
                }

                synchronized (LOCK) {
                    addBindReturnUid(uid, result);
                }
                if (result == 0) {
                    LogUtil.d(TAG, "onBindResult()-uid:" + uid + ",result:" + result);
                    LogUtil.d(TAG, "onBindResult()-mFoundUids:" + mFoundUids + ",mAllGatewayBindReturnUids:" + mAllGatewayBindReturnUids);
                    // With mUid set, a countdown reaching zero on an unfinished round waits for
                    // this hub instead of reporting TIMEOUT.
                    mUid = uid;
                    String userName = UserCache.getCurrentUserName(mContext);
                    // Fetched only for the log line below.
                    List<String> mainUids = UserCache.getMainUids(mContext, userName);
                    LogUtil.d(TAG, "onBindResult()-userName:" + userName + ",mainUids:" + mainUids);
                    UserCache.setCurrentMainUid(mContext, uid);
                    UserCache.saveMainUid(mContext, userName, uid);
                    UserCache.saveLastLoginGateway(mContext, uid);
                    // Lets the coming key result pass the isFoundEnableHub guard in
                    // onRequestKeyHubResult.
                    isLoginHub = true;
                    mRequestKeyX.requestHubKey(uid, false);
                } else {
                    synchronized (LOCK) {
                        // Cleared so key results that arrive after this failed bind are processed
                        // again.
                        isFoundEnableHub = false;
                    }
                    onFail(uid, result);
                }
            }
        };
    }

    private void initLogin() {
        // Handles each hub's login answer; a 0 result, or the last outstanding answer, settles the
        // round through checkLogin.
        mClientLogin = new ClientLogin(mContext) {
            @Override
            public void onCientLoginResult(String gatewayId, int result) {
                if (BindVicenter.this.isCanceled()) {
                    LogUtil.w(TAG, "onCientLoginResult()-User has been canceled bind host.");
                    return;
                }

                GatewayBindInfo gatewayBindInfo = mGatewayBindInfos.get(gatewayId);
                if (gatewayBindInfo != null) {
                    // The bind info later handed to the listener carries each hub's last login
                    // result.
                    gatewayBindInfo.state = result;
                } else {
                    LogUtil.w(TAG, "onCientLoginResult()-uid:" + gatewayId + ",result:" + result);
                }


                synchronized (LOCK) {
                    if (result != 0) {
                        mVicenterLoginFailResults.put(gatewayId, result);
                    } else {
                        mVicenterLoginSuccesses.add(gatewayId);
                    }
                    // GATEWAY_NOT_BINDED is kept out of mFailUids because such a hub may still be
                    // bound and loaded in this round; it stays only in the login-failure map that
                    // checkLogin scans.
                    if (result != 0 && result != ErrorCode.GATEWAY_NOT_BINDED) {
                        mFailUids.put(gatewayId, result);
                    }
                    if (result == 0 || isLoginFinish()) {
                        if (result == 0) {
                            LogUtil.i(TAG, "onCientLoginResult()-Login " + gatewayId + " success,ready to load " + gatewayId + " data.");
                        } else {
                            LogUtil.i(TAG, "onCientLoginResult()-All hubs are login finish.Ready to call checkLogin.");
                        }
                        // The search and the other pending logins stop before checkLogin() once
                        // one hub logs in or every hub has answered. The round stays active so
                        // the load or bind that checkLogin() starts can still report its result.
                        mClientLogin.cancel();
                        if (mSearchGateway != null) {
                            mSearchGateway.stopSearch();
                        }
                        boolean foundHub = checkLogin();
                        if (!foundHub) {
                            disconnect(gatewayId);
                            sendCallbackMessage(result);
                        } else {
                            isFoundEnableHub = true;
                        }
                    } else {
                        // An unbound hub's connection is kept, since checkLogin may bind it later;
                        // any other failure closes its socket.
                        if (result != ErrorCode.GATEWAY_NOT_BINDED) {
                            disconnect(gatewayId);
                        }
                    }
                }
            }

            @Override
            public void onCientLoginResult(List<GatewayServer> gatewayServers, int result) {

            }

        };

    }

    /**
     * Shared by load and bind failures: closes the hub's socket, counts it as failed, and reports
     * this failure's code only when every found hub has either loaded or failed.
     */
    private void onFail(String uid, int result) {
        disconnect(uid);
        mFailUids.put(uid, result);
        if (isBindFinish()) {
            sendCallbackMessage(result);
        }
    }

    /**
     * 设置倒计时
     *
     * @param totalTime 倒计时时长(秒)，小于默认时长时使用默认时长
     */
    public void setCountdownTime(int totalTime) {
        // Example: 100 becomes 250, while 300 stays 300; the value is saved in mCountdownTime for
        // startCountdown.
        mCurCountTime = totalTime < DEFAULT_TOTAL_COUNTDOWN_TIME ? DEFAULT_TOTAL_COUNTDOWN_TIME : totalTime;
        mCountdownTime = mCurCountTime;
    }

    private void startCountdown() {
        LogUtil.d(TAG, "startCountdown()");
        // mCountdownTime wins when setCountdownTime was called; otherwise the public static
        // mTotalCountTime is used.
        mCurCountTime = mCountdownTime > 0 ? mCountdownTime : mTotalCountTime;
        stopCountdown();
        // The first tick is sent at once, so the listener's first onCountdown already shows one
        // second less than the total.
        mHandler.sendEmptyMessage(WHAT_COUNTDOWN);
    }

    private void reStartCountdown(int sec) {
        // Like startCountdown, but resumes from the given number of seconds.
        mCurCountTime = sec;
        stopCountdown();
        mHandler.sendEmptyMessage(WHAT_COUNTDOWN);
    }

    private void stopCountdown() {
        mHandler.removeMessages(WHAT_COUNTDOWN);
    }

    private void login(String uid) {
        String userName = UserCache.getCurrentUserName(mContext);
        String password = UserCache.getMd5Password(mContext, userName);
        // Uses client type 1, where the key callback passes Constant.CLIENT_TYPE.
        mClientLogin.loginGateway(uid, userName, password, 1);
    }

    private void readTable(String uid) {
        // The outcome comes back through onMultiLoadFinish.
        mMultiLoad.load(uid);
    }

    private boolean isBindFinish() {
        // Example: 4 found hubs with 1 load success and 3 failures and no search running gives
        // true; while a search is pending it is always false.
        return mFoundUids.size() == mBindSuccessUids.size() + mFailUids.size() && !isSearching;
    }

    private boolean isLoginFinish() {
        // Counts login answers; a hub that answered GATEWAY_NOT_BINDED counts here even though it
        // is absent from mFailUids.
        return mFoundUids.size() == mVicenterLoginFailResults.size() + mVicenterLoginSuccesses.size() && !isSearching;
    }

    /**
     * Returns true when it started a load or a bind, or when a bind was already queued. With no
     * login success it binds the first GATEWAY_NOT_BINDED hub in the map's iteration order, at
     * most one per round; otherwise it loads only the first logged-in hub.
     */
    private boolean checkLogin() {
        LogUtil.d(TAG, "checkLogin()");
        if (mVicenterLoginSuccesses.isEmpty()) {
            AccountDao accountDao = new AccountDao();
            for (Map.Entry<String, Integer> entry : mVicenterLoginFailResults.entrySet()) {
                String uid = entry.getKey();
                int result = entry.getValue();
                if (result == ErrorCode.GATEWAY_NOT_BINDED) {
                    // Start adding a new gateway if this gateway is not bound
                    boolean hasUnbindedVicenter;
                    synchronized (LOCK) {
                        // An unbound hub already queued means a bind is under way; the method
                        // still returns true, so callers mark the round as found.
                        hasUnbindedVicenter = mUnbindedVicenters != null && !mUnbindedVicenters.isEmpty();
                    }
                    if (!hasUnbindedVicenter) {
                        synchronized (LOCK) {
                            mUnbindedVicenters.add(uid);
                        }
                        String userName = UserCache.getCurrentUserName(mContext);
                        String currentUserId;
                        String email;
                        String phone;
                        String nickName;
                        String password = UserCache.getMd5Password(mContext, userName);
                        boolean isEmail = StringUtil.isEmail(userName);
                        currentUserId = UserCache.getCurrentUserId(mContext);
                        phone = "";
                        email = "";
                        nickName = "";
                        // The account row is looked up by cached user id, then by user name;
                        // without one, the user name fills phone or email depending on
                        // StringUtil.isEmail.
                        Account account = accountDao.selCurrentAccount(currentUserId);
                        if (account == null) {
                            account = accountDao.selMainAccountdByUserName(userName);
                        }
                        LogUtil.d(TAG, "onCientLoginResult()-userName:" + userName + ",account:" + account);
                        if (account != null) {
                            phone = account.getPhone();
                            email = account.getEmail();
                            currentUserId = account.getUserId();
                            nickName = account.getUserName();
                            LogUtil.d(TAG, "onCientLoginResult()-Get userId:" + currentUserId + " by account");
                        } else {
                            if (!isEmail) {
                                phone = userName;
                            } else {
                                email = userName;
                            }
                        }
                        if (TextUtils.isEmpty(currentUserId)) {
                            currentUserId = UserCache.getCurrentUserId(mContext);
                            LogUtil.d(TAG, "onCientLoginResult()-Get userId:" + currentUserId + " by getCurrentUserId()");
                        }
                        if (TextUtils.isEmpty(currentUserId) && Constant.SDK == 1) {// SDK模式下没有用户id时生成一个UUID作为用户id
                            currentUserId = AppTool.getUUID();
                            UserCache.setCurrentUserId(mContext, currentUserId);
                            UserCache.saveUserId(mContext, userName, currentUserId);
                        }
                        // The answer arrives in onBindResult; the time argument is the current
                        // Unix time in seconds, sent with the zone and daylight offsets.
                        mGatewayBinding.bind(uid, currentUserId, nickName, password, phone, email, 0, 0, System.currentTimeMillis() / 1000, DateUtil.getZoneOffset(), DateUtil.getDstOffset());
                    }
                    return true;
                }
            }
            return false;
        } else {
            for (String uid : mVicenterLoginSuccesses) {
                // The first logged-in hub becomes the current main hub and is loaded; the return
                // inside the loop leaves any other logged-in hubs untouched.
                GatewayTool.resetGateway(mContext, uid);
                mUid = uid;
                UserCache.setCurrentMainUid(mContext, mUid);
                String userName = UserCache.getCurrentUserName(mContext);
                UserCache.saveMainUid(mContext, userName, mUid);
                UserCache.saveLastLoginGateway(mContext, mUid);
                // Any load already running for this hub is cancelled before readTable asks
                // MultiLoad to load it again.
                mMultiLoad.cancelLoad(uid);
                readTable(uid);
                return true;
            }
            return false;
        }
    }

    /**
     * 判断是否绑定成功
     */
    public boolean isBindSuccess() {
        // True when any bind reply in the latest search round returned 0, since key failures enter
        // only the return set; both sets are cleared at each onSearch.
        return !mAllGatewayBindSuccessUids.isEmpty();
    }

    private void disconnect(final String uid) {
        // The socket is closed on the pool's socket task, so callers, including code holding LOCK,
        // do not wait on it.
        ZenlavexThreadPool.getInstance().submitSocketTask(new Runnable() {
            @Override
            public void run() {
                LogUtil.w(TAG, "disconnect()-disconnect " + uid);
                MinaSocket.disconnect(uid);
            }
        });
    }

    private void sendCallbackMessage(int result) {
        // Results always go through the main-looper handler, where the restart-or-deliver decision
        // is made.
        Message message = mHandler.obtainMessage(WHAT_CALLBACK);
        message.arg1 = result;
        mHandler.sendMessage(message);
    }

    public void setOnBindListener(OnBindVicenterListener onBindListener) {
        // Read on the main thread when a result or tick is handled; if it is null then, that event
        // is dropped.
        mOnBindListener = onBindListener;
    }

    /**
     * 在绑定新适配器过程中，设置回调接口监听器需要在{@link BindVicenter#bind(boolean)}之前，否则可能将回调丢失
     */
    public interface OnBindVicenterListener {
        /**
         * 绑定新适配结果回调接口，返回所有绑定成功的适配器列表
         *
         * @param gatewayBindInfos 所有绑定适配器信息列表
         * @param foundUids        所有绑定成功适配器列表
         * @param resultCode       结果码，foundUids不为空时为0
         * @param countTime        剩余倒计时时间
         */
        void onBindVicenterResult(List<GatewayBindInfo> gatewayBindInfos, List<String> foundUids, int resultCode, int countTime);

        /**
         * 新增网关添加倒计时回调接口
         *
         * @param countTime 倒计时
         */
        void onCountdown(int countTime);

    }
}
