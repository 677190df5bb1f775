/*
 * Requests an encryption key either from the server or from a gateway identified by uid. On
 * success it stores the key and session id, then calls one of the two abstract onRequestResult
 * methods. Server requests run on the socket thread pool. If no current server host is cached,
 * ObtainServerHost resolves one first. Then checkRequest connects if needed, and doRequestServer
 * either sends the key command or posts a failing RequestKeyEvent locally. Gateway requests record
 * serial to uid in mSerialToUids so the reply handler can tell them from server replies. cancel
 * sets a volatile flag that each queued task checks before it does any work.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.core.ZenlavexThreadPool;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.KeyCache;
import com.zenlavex.homemate.sharedPreferences.SessionIdCache;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.PhoneUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 从服务器/网关主机获取密钥的基类。
 */
public abstract class RequestKey extends BaseRequest {
    private static final String TAG = RequestKey.class.getSimpleName();
    private static final String LOCK = "requestKeyLock";

    /*
    * 应用版本
    * */
    private String mAppVersion;

    /*
     * 硬件版本
     * */
    private String mHardwareVersion;

    /**
     * Maps the serial of each gateway key command to its gateway uid. Entries are added in
     * requestGatewayKey and removed when onEventMainThread handles that serial, so a serial absent
     * from this map is handled as a server reply.
     */
    private ConcurrentHashMap<Integer, String> mSerialToUids;

    /**
     * Created lazily by initObtainServerHost and reused for every later server request on this
     * object.
     */
    private ObtainServerHost mObtainServerHost;

    private ZenlavexThreadPool mZenlavexThreadPool;

    /**
     * Volatile because cancel and the socket pool tasks that read it can run on different threads.
     * Each request method sets it back to false before queuing work.
     */
    private volatile boolean isCanceled = false;

    /**
     * Holds the last reConnectSocket argument. In the shown code it is read only for the log line
     * in onServerHost.
     */
    private boolean reConnectSocket;

    private Context mContext;

    private boolean isReconnectCommand;

    public RequestKey(Context context) {
        mContext = context;
        // Both version strings are computed once here and reused by every key command this object
        // builds.
        mAppVersion = AppTool.getAppVersionCode(context) + "";
        mHardwareVersion = AppTool.getPhoneCompany() + " " + AppTool.getPhoneModel();
        mSerialToUids = new ConcurrentHashMap<>();
        mSerialToUids.clear();
        mZenlavexThreadPool = ZenlavexThreadPool.getInstance();
    }

    /**
     * Builds the host lookup callback only once. Each lookup result is checked for cancellation
     * and then continued on the socket pool thread.
     */
    private void initObtainServerHost() {
        if (mObtainServerHost == null) {
            mObtainServerHost = new ObtainServerHost() {

                @Override
                public void onServerHost(final String userName, final String ip,
                                         final int result) {
                    LogUtil.d(TAG, "onServerHost()-userName:" + userName + ",ip:" + ip
                            + ",result:" + result + ",reConnectSocket:" + reConnectSocket);
                    // Cancellation is checked here and again inside the task, because cancel can
                    // run between this callback and the start of the task.
                    if (isCanceled) {
                        LogUtil.w(TAG, "onServerHost()-Obtain server host has been canceled.");
                    } else {
                        mZenlavexThreadPool.submitSocketTask(new Runnable() {
                            @Override
                            public void run() {
                                if (isCanceled) {
                                    return;
                                }
                                // A result of 0 means the lookup returned a host, so ip becomes
                                // MinaSocket.sServerHost. checkRequest(true) then forces
                                // connectServer, using the current server host read from
                                // HostManager.
                                if (result == 0) {
                                    MinaSocket.sServerHost = ip;
                                    checkRequest(true);
                                } else {
                                    if (result != ErrorCode.NET_DISCONNECT && !NetUtil.isNetworkEnable(mContext)) {
                                    }
                                    // On lookup failure the host falls back in order: the host
                                    // saved for this user, then HostManager's current server host,
                                    // then Constant.SERVER_DEFAULT_IP. Whichever is chosen is
                                    // saved both as the current host and for the user.
                                    String host = HostManager.getHost(mContext, userName);
                                    if (TextUtils.isEmpty(host)) {
                                        host = HostManager.getCurrentServerHost();
                                        LogUtil.w(TAG, "onServerHost()-Could not obtain host,use last host " + host);
                                    }
                                    if (TextUtils.isEmpty(host)) {
                                        host = Constant.SERVER_DEFAULT_IP;
                                        LogUtil.w(TAG, "onServerHost()-Could not obtain last host,use default host " + host);
                                    }
                                    MinaSocket.sServerHost = host;
                                    // checkRequest reconnects with
                                    // HostManager.getCurrentServerHost(), so the fallback host
                                    // must be saved before that call.
                                    HostManager.saveCurrentServerHost(host);
                                    HostManager.saveHost(mContext, userName, host);// 保存host
                                    checkRequest(true);
                                }
                            }
                        });
                    }
                }
            };
        }
    }

    public void setReconnectCommand() {
        isReconnectCommand = true;
    }

    /**
     * 从服务器申请密钥
     *
     * @param reConnectSocket true表示重连端口
     */
    public void requestServerKey(boolean reConnectSocket) {
        this.reConnectSocket = reConnectSocket;
        // The cached current user name is what the host lookup and the per-user host cache are
        // keyed on.
        String userName = UserCache.getCurrentUserName(mContext);
        requestServerKey(reConnectSocket, userName);
    }

    /**
     * Clears any earlier cancellation, then takes one of two paths depending on Constant.SDK.
     */
    public void requestServerKey(final boolean reConnectSocket, final String userName) {
        this.reConnectSocket = reConnectSocket;
        isCanceled = false;
        // When Constant.SDK is 1, no connection is made. A command is built only for its serial,
        // that serial is added to mSerials, and a RequestKeyEvent with result 1 is posted.
        // onEventMainThread then reports result 1 through onRequestResult(int, String).
        if (Constant.SDK == 1) {
            Command command = CmdManage
                    .rkCmd(mContext, mAppVersion, "", mHardwareVersion, "");
            registerEvent(this);
            synchronized (mSerials) {
                mSerials.add(command.getSerial());
            }
            EventBus.getDefault().post(
                    new RequestKeyEvent(0, command.getSerial(), 1, null,
                            null));
        } else {
            initObtainServerHost();
            mZenlavexThreadPool.submitSocketTask(new Runnable() {
                @Override
                public void run() {
                    if (isCanceled) {
                        return;
                    }
                    // An empty current host means none has been resolved yet, so the lookup runs
                    // and its callback continues with checkRequest(true). Otherwise the caller's
                    // reConnectSocket flag decides whether to reconnect.
                    String curHost = HostManager.getCurrentServerHost();
                    LogUtil.d(TAG, "requestServerKey()-userName:" + userName + ",curHost:"
                            + curHost);
                    if (TextUtils.isEmpty(curHost)) {
                        mObtainServerHost.obtain(mContext, userName);
                    } else {
                        checkRequest(reConnectSocket);
                    }
                }
            });
        }
    }

    /**
     * Connects only when forced or when MinaSocket reports no server connection. Example: with
     * reConnectSocket false and a live connection, connectResult stays 0 with no reconnect. With
     * false and no connection, connectServer runs and its return value becomes connectResult.
     */
    private void checkRequest(boolean reConnectSocket) {
        int connectResult;
        if (MinaSocket.isServerConnected()) {
            connectResult = 0;
        } else {
            connectResult = ErrorCode.SOCKET_DISCONNECT;
        }
        if (reConnectSocket || connectResult != 0) {
            String currentServerHost = HostManager.getCurrentServerHost();
            connectResult = MinaSocket.connectServer(currentServerHost);
        }
        doRequestServer(connectResult);
    }

    /**
     * Builds the key command with the system version and language. When connected, the command is
     * sent to uid "server" with requestConfig state 2 and target 1. Otherwise a RequestKeyEvent
     * carrying connectResult is posted, so the failure goes through onEventMainThread like a reply
     * would.
     */
    private void doRequestServer(int connectResult) {
        String sysVersion = PhoneUtil.getPhoneSystemVersion();
        Command command = CmdManage.rkCmd(mContext, mAppVersion, sysVersion,
                mHardwareVersion, PhoneUtil.getLanguage(mContext));
        if (connectResult == 0) {
            command.setUid("server");
            RequestConfig requestConfig = command.getRequestConfig();
            requestConfig.state = 2;
            requestConfig.target = 1;
            doRequestAsync(mContext, RequestKey.this, command);
        } else {
            registerEvent(RequestKey.this);
            synchronized (mSerials) {
                mSerials.add(command.getSerial());
            }
            EventBus.getDefault().post(
                    new RequestKeyEvent(0, command.getSerial(), connectResult, null,
                            null));
        }
    }

    /**
     * 从服务器申请密钥，并重连端口
     */
    public void requestServerKey() {
        // This no-argument form always reconnects the server socket.
        requestServerKey(true);
    }

    /**
     * 从网关主机申请密钥
     */
    public void requestGatewayKey(final String uid) {
        LogUtil.d(TAG, "requestGatewayKey()-uid:" + uid);
        // Clears any previous cancel so that the check inside the task does not drop this new
        // request.
        isCanceled = false;
        mZenlavexThreadPool.submitSocketTask(new Runnable() {
            @Override
            public void run() {
                if (isCanceled) {
                    return;
                }
                // A gateway connection is attempted on every call, before the command and its
                // serial exist.
                int connectResult = MinaSocket.connectGateway(uid);
                String sysVersion = PhoneUtil.getPhoneSystemVersion();
                Command command = CmdManage.rkCmd(mContext, mAppVersion,
                        sysVersion, mHardwareVersion, PhoneUtil.getLanguage(mContext));
                int serial = command.getSerial();
                synchronized (mSerials) {
                    // Recorded before either branch, so both a real reply and the locally posted
                    // failure are routed to onRequestResult(uid, result, key).
                    mSerialToUids.put(serial, uid);
                }
                // On success the command is addressed to the gateway uid with requestConfig state
                // 1 and target 0, instead of the server's 2 and 1.
                if (connectResult == 0) {
                    command.setUid(uid);
                    RequestConfig requestConfig = command.getRequestConfig();
                    requestConfig.state = 1;
                    requestConfig.target = 0;
                    doRequestAsync(mContext, RequestKey.this, command);
                } else {
                    LogUtil.e(TAG, "requestGatewayKey()-Fail to connect " + uid + ",connectResult:" + connectResult);
                    registerEvent(RequestKey.this);
                    synchronized (mSerials) {
                        mSerials.add(command.getSerial());
                    }
                    EventBus.getDefault().post(
                            new RequestKeyEvent(0, serial, connectResult, null, null));
                }
            }
        });
    }

    /**
     * Sets the flag first so that tasks still queued return early, then calls unregisterEvent and
     * stopRequest.
     */
    public void cancel() {
        isCanceled = true;
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * Handles both real replies and locally posted failures. Only events with cmd 0 whose serial
     * passes needProcess are used, and that serial's request is stopped before the result is
     * stored.
     */
    public final void onEventMainThread(RequestKeyEvent event) {
        LogUtil.d(TAG, "onEventMainThread()-event:" + event);
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 0) {
            stopRequest(reSerial);
            String key = event.getKey();
            // Locks this object because onAsyncException can call this method directly rather than
            // through EventBus.
            synchronized (this) {
                // A serial found in the map came from requestGatewayKey. For it, on success the key
                // and session id are stored for that gateway uid and its socket mode is set to 0.
                // Any other serial stores the server key and session id on success.
                if (mSerialToUids.containsKey(reSerial)) {
                    String uid = mSerialToUids.remove(reSerial);
                    if (event.getResult() == 0) {
                        KeyCache.saveSecretKey(mContext, uid, key);
                        SocketModeCache.saveSocketMode(mContext, uid, 0);
                        SessionIdCache.saveGatewaySessionId(uid, event.getSessionId());
                    }
                    onRequestResult(uid, event.getResult(), event.getKey());
                } else {
                    if (event.getResult() == 0) {
                        SessionIdCache.saveServerSessionId(event.getSessionId());
                        KeyCache.saveServerKey(mContext, key);
                    }
                    onRequestResult(event.getResult(), event.getKey());
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serials:" + mSerials);
        }
    }

    /**
     * Turns an async send failure into a RequestKeyEvent with the error code as its result. If
     * this object is registered, the event goes through EventBus. Otherwise onEventMainThread is
     * called directly so the failure is still handled.
     */
    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        LogUtil.e(TAG, "onAsyncException()-uid:" + uid
                + ",serial:" + serial + ",errorCode:" + errorCode);
        RequestKeyEvent event = new RequestKeyEvent(0, serial, errorCode, null, null);
        if (isRegisterEvent(this)) {
            LogUtil.i(TAG, "onAsyncException()-EventBus has been register this event."
                    + "uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
            EventBus.getDefault().post(event);
        } else {
            LogUtil.w(TAG, "onAsyncException()-No register this EventBus."
                    + "uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
            onEventMainThread(event);
        }
    }

    /**
     * 从网关主机获取密钥
     *
     * @param uid
     * @param result
     * @param key
     */
    public abstract void onRequestResult(String uid, int result, String key);

    /**
     * 从服务器获取密钥
     *
     * @param result
     * @param key
     */
    public abstract void onRequestResult(int result, String key);
}
