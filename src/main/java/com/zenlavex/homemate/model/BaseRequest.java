/*
 * Base class for asynchronous requests: it sends a Command over MinaSocket on a pooled thread,
 * resends it at fixed intervals and reports the outcome to the subclass through onAsyncException.
 * A send that gets no result leads either to a socket reconnect or to an error result. After a
 * reconnect, the stored command is rebuilt and sent again. A DATA_CHANGED result can trigger a
 * data load, after which a per-serial broadcast receiver resends the command. All of these paths
 * share per-instance maps keyed by serial, by uid and by "uid_cmd". mSerials (or the shared
 * SerialManage) marks which serials are still active, and stopRequest clears that mark to cancel a
 * request.
 */
package com.zenlavex.homemate.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.core.ZenlavexThreadPool;
import com.zenlavex.homemate.core.UserManage;
import com.zenlavex.homemate.core.load.LoadManage;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.core.reconnect.Reconnect;
import com.zenlavex.homemate.core.reconnect.ReconnectAction;
import com.zenlavex.homemate.core.serial.SerialManage;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.LoadEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.socket.SocketUtil;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.ReconnectTool;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.data.IpCache;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import org.apache.mina.util.ConcurrentHashSet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求基类，负责发送命令、重发、断线重连以及加载数据后重新请求
 */
public abstract class BaseRequest {

    /**
     * TCP断线最大重连次数
     */
    private static final int RECONNECT_MAX_COUNT = 1;
    /**
     * 设备缓存最大获取次数
     */
    private static final int LOAD_DATA_MAX_COUNT = 1;
    private static final String TAG = BaseRequest.class.getSimpleName();
    /**
     * Set to the application context in the constructor. It is used for network checks, command
     * rebuilding and broadcast registration.
     */
    public Context mContext;
    /**
     * 其他业务异步接口监听
     */
    protected EventDataListener eventDataListener;
    /**
     * When true, active serials are tracked in the shared SerialManage. When false, they are
     * tracked in this instance's mSerials. The flag starts false.
     */
    boolean newSerialManage = false;
    /**
     * 标记thread的线程池ID map集合
     */
    private ConcurrentHashMap<Integer, Future> mThreadFutures;
    /**
     * 接口响应命令的uid Command map集合,用于TCP断线重连
     */
    private ConcurrentHashMap<String, Command> mCommands;
    /**
     * 用于存储断线失败重连次数 <br>
     * key-uid_cmd
     */
    private ConcurrentHashMap<String, Integer> mReconnectCounts;
    /**
     * serial与Command的映射 <br>
     * key-serial
     */
    private ConcurrentHashMap<Integer, Command> mSerialCommands;
    /**
     * 标记是否接口取消命令serial集合
     */
    protected ConcurrentHashSet<Integer> mSerials;
    /**
     * 标记接口操作有无取消
     */
    private final SerialManage mSerialManage;
    /**
     * ZenlavexThreadPool线程池
     */
    private ZenlavexThreadPool mZenlavexThreadPool;
    /**
     * DAO: 设备状态数据表操作类
     */
    private DeviceStatusDao mDeviceStatusDao;

    /**
     * Each instance gets its own empty bookkeeping maps, while the thread pool and serial manager
     * are shared singletons.
     */
    public BaseRequest() {
        mContext = ViHomeApplication.getAppContext();
        mThreadFutures = new ConcurrentHashMap<Integer, Future>();
        mCommands = new ConcurrentHashMap<String, Command>();
        mReconnectCounts = new ConcurrentHashMap<String, Integer>();
        mSerialCommands = new ConcurrentHashMap<Integer, Command>();
        mSerials = new ConcurrentHashSet<Integer>();
        mSerialManage = SerialManage.getInstance();
        mZenlavexThreadPool = ZenlavexThreadPool.getInstance();
        mDeviceStatusDao = new DeviceStatusDao();
    }

    // =======================================发送命令================================
    /**
     * doRequest异步接口操作
     *
     * @param command
     */
    protected synchronized void doRequestAsync(Context context, BaseRequest baseRequest, Command command) {
        // A null command is reported at once through onAsyncException with serial -1 and
        // COMMAND_EMPTY, and nothing is sent.
        if (command != null) {
            // Registers the owning request with EventBus so its subscriber methods can receive the
            // replies to this command.
            registerEvent(baseRequest);
            MyLogger.commLog().i("doRequestAsync()-registerEvent: " + baseRequest);
            // The owner is stored on the command so the reconnect and load-receiver paths can
            // later resend through the same request.
            command.setBaseRequest(baseRequest);
            String uid = command.getUid();
            RequestConfig requestConfig = command.getRequestConfig();
            // 没有uid时默认发往服务器
            if (requestConfig.target == 1 && uid == null) {
                // A server-bound command without a uid is keyed as "server". This is the same key
                // that onReRequestKeyResult falls back to when it looks the command up in
                // mCommands.
                command.setUid("server");
            }
            // The serial lookup lets getCommandBySerial, isUpdateData and the load receiver find
            // this command later.
            mSerialCommands.put(command.getSerial(), command);
            doRequestAsync(command);
        } else {
            MyLogger.commLog().e("doRequestAsync()-Can't obtain command.");
            //命令为空，返回异常
            onAsyncException(null, -1, ErrorCode.COMMAND_EMPTY);
        }
    }

    /**
     * Builds the send loop as a Runnable, cancels any task still registered for the same serial,
     * marks the serial active and submits the task. This keeps at most one tracked task per
     * serial.
     */
    private void doRequestAsync(final Command command) {

        // The message bytes and serial are captured once. A resend after a reconnect or a data
        // load arrives as a new Command through the public overload.
        final byte[] message = command.getMessage();
        final int serial = command.getSerial();
        Runnable networkTask = new Runnable() {

            @Override
            public void run() {

                RequestConfig requestConfig = command.getRequestConfig();
                int cmd = command.getCmd();
                String uid = command.getUid();
                int state = requestConfig.state;
                int requestType = requestConfig.type;
                // A RequestConf built from the command supplies the attempt count, the wait
                // between sends and the final wait. It is also stored on the config for later
                // readers.
                RequestConf requestConf = new RequestConf(command);
                requestConfig.requestConf = requestConf;
                MyLogger.commLog().d("doRequestAsync()-Start command:" + command);
                int totalCount = requestConf.totalCount;
                int intervalTime = requestConf.intervalTime;
                int lastTimeoutTime = requestConf.lastTimeoutTime;
                // With zero attempts, nothing is sent; the reconnect count is cleared and result 1
                // is reported.
                if (totalCount == 0) {
                    MyLogger.commLog().e("doRequestAsync()-Fail to do request because the totalCount is " + totalCount);
                    if (command != null) {
                        removeReconnectCount(command);
                    }
                    onAsyncException(uid, serial, 1);
                    return;
                }
                // Target 0 counts as local and any other target as server. Here the flag only
                // chooses the label in the failure log.
                boolean isLocal = requestConfig.target == 0 ? true
                        : false;
                Context context = mContext;
                // Each pass sends once, and only a send result of 0 on a non-final pass continues
                // the loop. For example, with totalCount 3 and intervalTime 1000, passes 0 and 1
                // each wait 1000 ms, and pass 2 waits lastTimeoutTime before becoming TIMEOUT.
                // Every final pass ends in a return.
                for (int i = 0; i < totalCount; i++) {
                    // Starts as failure, so a null message skips the send and is handled as result
                    // 1.
                    int sendResult = 1;
                    MyLogger.commLog().d("doRequestAsync()-current count is " + i + ",serial:" + serial);
                    // Network availability is checked before every send. A lost network is
                    // reported as NET_DISCONNECT without any reconnect attempt.
                    if (!NetUtil.isNetworkEnable(context)) {
                        sendResult = ErrorCode.NET_DISCONNECT;
                        callback(uid, serial, sendResult, command);
                        return;
                    }
                    if (message != null) {
                        sendResult = MinaSocket.send(uid, message, requestConfig);
                    }

                    try {
                        // Once stopRequest has removed the serial, needProcess is false and the
                        // task exits without a callback, so a cancelled request never reports.
                        if (!needProcess(serial)) {
                            MyLogger.commLog().e("doRequestAsync()-Reqeuset has been cannceled." + command);
                            return;
                        }
                        // 接口请求只需要请求1次时（可直接得到结果）
                        if (requestType == 1) {
                            MyLogger.commLog().w("doRequestAsync()-sendResult:" + sendResult + ",Only do request." + "command:" + command);
                            if (command != null) {
                                removeReconnectCount(command);
                            }
                            //接口请求成功了，不必等待服务器的响应，停止监听
                            stopRequest(serial);
                            return;
                        }
                        // 是否还有下一次请求
                        boolean next = i < totalCount - 1;
                        // A send result of 0 means the message went out, and the reply is expected
                        // through the EventBus subscriber. While this thread sleeps, stopSendTask
                        // or stopRequest can cancel it with interruption, which ends it in the
                        // catch below.
                        if (next && sendResult == 0) {
                            // 等待间隔时间后重发
                            Thread.sleep(intervalTime);
                            continue;
                        }
                        if (!next && sendResult == 0) {//服务最终无响应返回即是无回应
                            // The last pass waits lastTimeoutTime for a reply. Only if the thread
                            // is not cancelled during that wait does the result become TIMEOUT.
                            Thread.sleep(lastTimeoutTime);
                            sendResult = ErrorCode.TIMEOUT;
                        }
                        // A network type of 0 is handled below as NET_DISCONNECT. Any other value
                        // allows the reconnect checks.
                        int networkType = NetUtil.judgeNetConnect(context);
                        if (networkType != 0) {
                            // This branch is deliberately empty. A cmd 15 timeout for a device
                            // that the status table marks offline skips reconnecting and falls
                            // through to report TIMEOUT.
                            if (sendResult == ErrorCode.TIMEOUT
                                    && cmd == 15
                                    && isCtrlOffline(command)) {//防止假在线
                            } else if (sendResult == ErrorCode.TIMEOUT
                                    && !isCanReconnectSocket(uid,
                                    requestConfig)) {
                                MyLogger.commLog().w("doRequestAsync()-Could not reconnect " + uid + " because socket time less " + 10000 + " ms.cmd:" + cmd);
                            } else {
                                // The key-request reconnect (type 1) is checked before the plain
                                // reconnect (type 0). Both store the command under its uid for the
                                // listener and bump the "uid_cmd" count. Because
                                // RECONNECT_MAX_COUNT is 1, a failure after one reconnect makes
                                // isReconnect false and the error is reported.
                                if (isCanRequestAfterReconnectSocket(command)) {// 特殊处理
                                    // mCommands holds one command per uid, so a later command for
                                    // the same uid replaces an earlier one that is still waiting
                                    // for a reconnect.
                                    mCommands.put(uid, command);
                                    addReconnectCount(command);
                                    reconnect(command, 1);
                                    return;
                                } else if (isCanReconnect(command)) {
                                    // 存在断线重连请求，记录需要重新执行的命令
                                    mCommands.put(uid, command);
                                    // 记录重连次数
                                    addReconnectCount(command);
                                    reconnect(command, 0);
                                    return;
                                } else {
                                    MyLogger.commLog().w("doRequestAsync()-Could not reconnect,callback now.command:" + command);
                                    // When no reconnect is possible and the config state is 1, the
                                    // result becomes 349 on network type 2. On types 1 and 3 it
                                    // becomes 349 only when the uid is not on the local LAN;
                                    // otherwise the current result stands.
                                    if (state == 1) {// 防止服务器返回结果之前返回结果了。
                                        if (networkType == 2) {
                                            sendResult = 349;
                                        } else if (networkType == 1
                                                || networkType == 3) {
                                            if (!NetUtil.isLocalLan(
                                                    context, uid)) {
                                                sendResult = 349;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            sendResult = ErrorCode.NET_DISCONNECT;
                        }
                        String target = isLocal ? "local" : "server";
                        MyLogger.commLog().e("doRequestAsync(" + i + ")-" + target
                                + " sendResult(" + sendResult + ").command:"
                                + command);
                        // Reports the final result. callback also clears the reconnect count so
                        // the next request for this uid and cmd starts again from zero.
                        callback(uid, serial, sendResult, command);
                        return;
                    } catch (InterruptedException e) {
                        // cancel(true) interrupts the sleep. The task then ends silently because
                        // the canceller has already taken over the serial.
                        return;
                    }
                }
            }
        };
        try {
            // Removes and cancels any earlier task for this serial before the new one is recorded,
            // so the new loop is the only tracked one.
            Future f = mThreadFutures.remove(serial);
            if (f != null) {
                f.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The serial must be active before the task starts, or needProcess inside the loop would
        // treat the request as cancelled.
        saveSerial(serial);
        Future future = mZenlavexThreadPool.submitSocketTask(networkTask);
        // Stored after submit so stopSendTask and stopRequest can find and cancel the task by its
        // serial.
        mThreadFutures.put(serial, future);
    }

    private boolean isRequestCanceled(int serial) {
        return mThreadFutures == null || mThreadFutures.isEmpty() || !mThreadFutures.containsKey(serial);
    }

    /**
     * 请求结束回调
     *
     * @param uid     uid
     * @param serial  serial
     * @param result  结果
     * @param command 命令
     */
    private void callback(String uid, int serial, int result, Command command) {
        // Clears the reconnect count before reporting, so the count never outlives the request
        // that raised it.
        if (command != null) {
            removeReconnectCount(command);
        }

        onAsyncException(uid, serial, result);
    }

    /**
     * 是否可以重连并且需要重请求某个请求。
     *
     * @param command
     * @return true 可以
     */
    private boolean isCanRequestAfterReconnectSocket(Command command) {
        // Requires both the general reconnect rules and ReconnectTool's per-cmd permission for the
        // key-request reconnect.
        if (!isReconnect(command)) {
            return false;
        }
        return ReconnectTool.canReconnectRequestKey(command.getCmd());
    }

    /**
     * 是否可以断线重连（如果断线并在1次内能重连）
     *
     * @param command
     * @return true 可以
     */
    private boolean isCanReconnect(Command command) {
        // Same as above, but checks ReconnectTool's plain-reconnect permission for the cmd.
        if (!isReconnect(command)) {
            return false;
        }
        return ReconnectTool.canReconnect(command.getCmd());
    }

    /**
     * 是否控制设备时设备离线，因为有可能服务器标示在线，但是设备其实已经离线.
     *
     * @param command 命令
     * @return true:控制设备时设备离线
     */
    private boolean isCtrlOffline(Command command) {
        // Returns true only for cmd 15 whose JSON has a non-null deviceId that DeviceStatusDao
        // reports as offline for the command's uid. A missing JSON object, a missing deviceId or a
        // JSON error all give false.
        boolean enable = false;
        if (command == null) return enable;
        int cmd = command.getCmd();
        if (cmd != 15) return enable;
        JSONObject jsonObject = command.getJsonObject();
        if (jsonObject == null) return enable;
        if (jsonObject.isNull("deviceId")) return enable;
        try {
            String deviceId = jsonObject.getString("deviceId");
            boolean isOnline = mDeviceStatusDao.isOnline(command.getUid(), deviceId);
            if (!isOnline) {
                enable = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return enable;
    }

    /**
     * 是否允许重连
     *
     * @param uid
     * @param requestConfig
     * @return true 允许
     */
    private boolean isCanReconnectSocket(String uid, RequestConfig requestConfig) {
        int target = requestConfig.target;
        // Targeting the server or having an empty uid selects the server host. Any other uid is
        // resolved to its cached gateway IP before asking SocketUtil.
        if (StringUtil.isEmpty(uid) || target == 1) {
            uid = "server";
        }
        String host = null;
        if (StringUtil.isEmpty(uid) || uid.equals("server")) {
            host = MinaSocket.sServerHost;
        } else {
            host = IpCache.getGatewayIp(ViHomeApplication.getAppContext(), uid);
        }
        return SocketUtil.isCanReconnectSocket(host);
    }

    /**
     * 是否需要重连
     *
     * @param command
     * @return true 需要
     */
    private boolean isReconnect(Command command) {
        // Returns false for a null command, for no network, for request types 1 and 2, and for
        // state 1 when the network type is not 1. Otherwise it returns true until the "uid_cmd"
        // count reaches RECONNECT_MAX_COUNT.
        if (command == null) {
            return false;
        }
        boolean reconnectSocket = false;
        int judgeNetResult = NetUtil.judgeNetConnect(mContext);
        if (judgeNetResult != 0) {
            RequestConfig requestConfig = command.getRequestConfig();
            if (requestConfig.type == 1
                    || requestConfig.type == 2) {
                // 这两种请求类型不需要重连
                return reconnectSocket;
            }
            int reconnectState = requestConfig.state;
            // 如果当前网络与重连需求的状态有分歧，则不重连
            if (reconnectState == 1
                    && judgeNetResult != 1) {
                return reconnectSocket;
            }
            reconnectSocket = true;
            // 是否已达到重连次数
            if (isMaxRedoCount(command)) {
                MyLogger.commLog().w("isReconnect()-isMaxRedoCount:" + reconnectSocket + ",mReconnectCounts:" + mReconnectCounts);
                reconnectSocket = false;
            }
        }
        return reconnectSocket;
    }

    /**
     * 增加重连次数
     *
     * @param command
     */
    private void addReconnectCount(Command command) {
        // Locks on this, as the other count methods do, so a read-increment-write on the same key
        // cannot lose an update. The first call stores 1.
        synchronized (this) {
            String key = getReconnectCountKey(command.getUid(),
                    command.getCmd());
            Integer count = mReconnectCounts.get(key);
            if (count == null) {
                count = 0;
            }
            mReconnectCounts.put(key, ++count);
        }
    }

    /**
     * 移除重连次数
     *
     * @param command
     */
    private void removeReconnectCount(Command command) {
        // A null command is ignored. Removing the key lets a later request for the same uid and
        // cmd reconnect again.
        if (command == null) return;
        synchronized (this) {
            String key = getReconnectCountKey(command.getUid(),
                    command.getCmd());
            mReconnectCounts.remove(key);
        }
    }

    /**
     * 是否已经超过最大重试次数
     *
     * @param command
     * @return true 已经超出
     */
    private boolean isMaxRedoCount(Command command) {
        // A missing key means no reconnect has happened yet. With a maximum of 1, a single
        // recorded reconnect already counts as reaching the limit.
        synchronized (this) {
            boolean reachMaxCount = false;
            String key = getReconnectCountKey(command.getUid(),
                    command.getCmd());
            Integer count = mReconnectCounts.get(key);
            if (count != null) {
                if (count >= RECONNECT_MAX_COUNT) {
                    reachMaxCount = true;
                }
            }
            return reachMaxCount;
        }
    }

    // =======================================发送命令================================
    // =======================================接口取消================================

    /**
     * 根据请求的serial把请求取消
     *
     * @param serial serial
     */
    protected void stopRequest(int serial) {
        // Cancels the waiting task with interruption, then drops the serial. When newSerialManage
        // is on, the serial is recorded as returned in SerialManage; otherwise it is removed from
        // mSerials. Either way needProcess becomes false. Finally the serial's command is dropped.
        stopSendTask(serial);
        if (newSerialManage) {
            mSerialManage.putRetrunSerial(serial);
        } else {
            synchronized (mSerials) {
                mSerials.remove(serial);
            }
        }
        mSerialCommands.remove(serial);
    }

    /**
     * 通过Serial获取相关Command
     *
     * @param serial serial
     * @return Command命令
     */
    protected final Command getCommandBySerial(int serial) {
        // Returns null once stopRequest(serial) or the load receiver has removed the entry.
        return mSerialCommands.get(serial);
    }

    /**
     * 取消全部接口操作的正在执行命令，并不能防止该操作线程下次新的命令。
     */
    protected void stopRequest() {
        // Cancels and forgets every running task of this instance. mSerialCommands is left as it
        // is.
        for (Map.Entry<Integer, Future> entry : mThreadFutures.entrySet()) {
            Future f = entry.getValue();
            if (f != null) {
                f.cancel(true);
            }
        }
        mThreadFutures.clear();
        // With the shared SerialManage in use, its serials are left untouched here.
        if (!newSerialManage) {
            synchronized (mSerials) {
                mSerials.clear();
            }
        }
    }

    /**
     * 异步请求结果回调,需重载此接口
     *
     * @param uid       uid
     * @param serial    serial
     * @param errorCode 结果
     */
    protected abstract void onAsyncException(String uid, int serial, int errorCode);

    protected final boolean interceptResult(int errorCode) {
        // Only DATA_CHANGED is intercepted to start a data load; every other code is passed
        // through.
        return errorCode == ErrorCode.DATA_CHANGED;
    }

    /**
     * 判断是否需要更新数据
     *
     * @param serial thread线程池ID
     * @param result 结果
     * @return true:更新数据
     */
    protected final boolean isUpdateData(int serial, int result) {
        // Returns true only for DATA_CHANGED when LoadManage has not hit its limit for this serial
        // and a command with a non-empty uid is stored. In that case it stops the wait task but
        // keeps the serial active, so the load receiver's mSerials check still passes.
        boolean update = false;
        if (interceptResult(result)) {
            boolean maxLoad = LoadManage.getInstance().isMaxLoad(serial);
            if (maxLoad) {
                MyLogger.commLog().e("isUpdateData()-Can not load data because " + serial
                        + " has been loaded more than 3 count");
            } else {
                Command command = mSerialCommands.get(serial);
                if (command != null) {
                    String uid = command.getUid();
                    if (!TextUtils.isEmpty(uid)) {
                        MyLogger.commLog().w("isUpdateData()-command:" + command);
                        stopSendTask(serial);
                        // Each serial gets its own receiver, registered under the action
                        // "LOADED_DATA" plus the serial, so several serials can wait for a load
                        // at the same time.
                        mLoadReceiver = null;
                        // Clearing the field first makes initLoadReceiver build a fresh receiver
                        // for this serial instead of reusing the one already registered under
                        // another action.
                        initLoadReceiver();
                        registerReciever(serial);
                        update = true;
                    }
                }
            }
        }
        return update;
    }

    /**
     * A hook that returns false here.
     */
    protected boolean isInterceptResult(int serial, int result) {
        return false;
    }

    // =======================================接口取消================================
    /**
     * 停止指定流程
     *
     * @param serial serial
     */
    protected void stopSendTask(int serial) {
        // Unlike stopRequest(serial), this only cancels the task. The serial stays active and its
        // command stays mapped, which lets later callbacks for it still be handled.
        try {
            Future f = mThreadFutures.remove(serial);
            if (f != null) {
                f.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否处理该命令
     *
     * @param serial serial
     * @return true：处理该命令
     */
    protected boolean needProcess(int serial) {
        // Reads whichever store newSerialManage selects. This must match the store that saveSerial
        // wrote to, or a live request would look cancelled.
        boolean needProcess;
        if (newSerialManage) {
            needProcess = mSerialManage.isNeedProcessed(serial);
            MyLogger.commLog().d("needProcess()-" + serial + " is need process[" + needProcess + "]");
        } else {
            synchronized (mSerials) {
                needProcess = mSerials.contains(serial);
            }
        }
        return needProcess;
    }

    /**
     * 获取重连操作
     *
     * @param command       命令
     * @param reconnectType 重连操作类型
     * @return 重连操作
     */
    private ReconnectAction getReconnectAction(Command command, int reconnectType) {
        // Builds a non-forced reconnect with login type 0 that carries the uid, cmd, config and
        // the command itself.
        ReconnectAction action = new ReconnectAction();
        action.setCmd(command.getCmd());
        action.setForceReconnect(false);
        action.setLoginType(0);
        action.setReconnectType(reconnectType);
        action.setUid(command.getUid());
        action.setRequestConfig(command.getRequestConfig());
        action.setCommand(command);
        return action;
    }

    /**
     * 重连操作
     *
     * @param command       命令
     * @param reconnectType 重连类型
     */
    protected void reconnect(Command command, int reconnectType) {
        // Hands the action to the Reconnect singleton. Results come back on the listener below,
        // which finds the pending command by uid in mCommands.
        MyLogger.commLog().d("reconnect()-command:" + command);
        Reconnect reconnect = Reconnect.getInstance();
        ReconnectAction action = getReconnectAction(command, reconnectType);
        action.setReconnectListener(new Reconnect.OnReconnectListener() {

            @Override
            public void onReconnectResult(String uid, int result, boolean isLocal) {
                MyLogger.commLog().d("onReconnectResult()-" + uid + " reconnect result is " + result + ",isLocal:" + isLocal);
                // A uid with no stored command has already been handled or replaced, so the result
                // is ignored.
                if (mCommands == null || !mCommands.containsKey(uid)) {
                    MyLogger.commLog().w("onReconnectResult()-mCommands" + mCommands + " not contain " + uid);
                    return;
                }
                // Removing the command before handling it makes sure each stored command is resent
                // or reported at most once.
                Command oldCommand = mCommands.remove(uid);
                boolean commandOk = oldCommand != null
                        && oldCommand.getBaseRequest() != null
                        && oldCommand.getJsonObject() != null;
                if (commandOk) {
                    // If the serial is no longer active, the request was cancelled meanwhile and
                    // the result is dropped without a callback.
                    if (!mSerials.contains(oldCommand.getSerial())) {
                        MyLogger.commLog().e("onReconnectResult()-mSerials:" + mSerials + " not contain " + oldCommand.getSerial());
                        MyLogger.commLog().e("onReconnectResult()-oldCommand:" + oldCommand);
                        return;
                    }

                }
                if (result == 0) {
                    MyLogger.commLog().i("onReconnectResult()-" + uid + " reconnect success.");
                    if (commandOk) {
                        RequestConfig requestConfig = oldCommand
                                .getRequestConfig();
                        int reconnectState = requestConfig.state;
                        // A successful reconnect on the side the request did not ask for is not
                        // used for a resend. State 2 on a local reconnect becomes result 1, and
                        // state 1 on a server reconnect becomes 349.
                        if (isLocal
                                && reconnectState == 2) {
                            result = 1;
                            MyLogger.commLog().w("onReconnectResult()-Not process reconnect result when callback on local but ask only server");
                        } else if (!isLocal
                                && reconnectState == 1) {
                            result = 349;
                            MyLogger.commLog().w("onReconnectResult()-Not process reconnect result when callback on server but ask only local");
                        } else {// 重连成功，恢复执行命令
                            // Rebuilds the command from its JSON and keeps the old serial, so
                            // subclass bookkeeping keyed by serial still matches. The resend keeps
                            // the reconnect count, so another failure is reported instead of
                            // reconnecting again.
                            Command command = CmdManage.getReconnectCommand(mContext, oldCommand.getJsonObject(), oldCommand.getCmd(), oldCommand.getSerial());
                            command.setSerial(oldCommand.getSerial());
                            MyLogger.commLog().i("onReconnectResult()-" + uid + " reconnect success," + "ready to request again.command:" + command);
                            doRequestAsync(mContext, oldCommand.getBaseRequest(), command);
                            return;
                        }
                    } else {
                        result = 1;
                        MyLogger.commLog().e("onReconnectResult()-uid:" + uid + ",oldCommand:" + oldCommand);
                    }
                } else {
                    // Result 8 for a uid that ProductManage treats as a wifi device resends any
                    // cmd except 15 as if the reconnect had worked. Cmd 15 is reported with result
                    // 8.
                    if (result == 8) {
                        if (ProductManage.getInstance().isWifiDeviceByUid(uid)) {
                            if (commandOk) {
                                int cmd = oldCommand.getCmd();
                                if (cmd != 15) {
                                    Command command = CmdManage.getReconnectCommand(mContext, oldCommand.getJsonObject(), oldCommand.getCmd(), oldCommand.getSerial());
                                    command.setSerial(oldCommand.getSerial());
                                    MyLogger.commLog().i("onReconnectResult()-" + uid + " offline but the operate out of coco,system think reconnect success,ready to request again.command:" + command);
                                    doRequestAsync(mContext, oldCommand.getBaseRequest(), command);
                                    return;
                                } else {
                                    if (oldCommand != null) {
                                        removeReconnectCount(oldCommand);
                                    }
                                    onAsyncException(uid, oldCommand.getSerial(), result);
                                    return;
                                }
                            }
                        }
                    } else if (result == ErrorCode.USER_PASSWORD_ERROR) {
                        // Triggers the login screen when the uid is empty or "server", when the
                        // user is not logged in, or when the uid is not in local socket mode. The
                        // error is still reported below.
                        if (StringUtil.isEmpty(uid) || uid.equals("server")
                                || !UserManage.getInstance(mContext).isLoginSuccess()
                                || !SocketModeCache.isLocal(mContext, uid)) {
                            AppTool.notifyMainToGoToLoginActivity();
                        }
                    } else if (result == 349 && commandOk) {
                        RequestConfig requestConfig = oldCommand.getRequestConfig();
                        if (requestConfig != null && requestConfig.state != 1) {
                            result = 1;
                        }
                    }
                    MyLogger.commLog().e("onReconnectResult()-" + uid + " reconnect fail.");
                }
                if (oldCommand != null) {
                    removeReconnectCount(oldCommand);
                }
                // Ends the request with the possibly adjusted result after clearing its reconnect
                // count.
                onAsyncException(uid, oldCommand.getSerial(), result);
            }

            @Override
            public void onReRequestKeyResult(String uid, int errorCode) {
                // An empty uid is mapped to "server", the key under which doRequestAsync stores
                // server commands without a uid.
                if (TextUtils.isEmpty(uid)) {
                    uid = "server";
                }
                MyLogger.commLog().d("onReRequestKeyResult()-uid:" + uid + ",result:" + errorCode);
                if (mCommands == null || !mCommands.containsKey(uid)) {
                    MyLogger.commLog().w("onRequestResult()-mCommands" + mCommands + " not contain server");
                    return;
                }
                Command oldCommand = mCommands.remove(uid);
                // On success, the stored command is rebuilt with its old serial and resent. If the
                // command lacks an owner or JSON, the result becomes 1.
                if (errorCode == 0) {// 重连成功，恢复执行命令
                    MyLogger.commLog().i("onRequestResult()-Request server key success.");
                    if (oldCommand != null
                            && oldCommand.getBaseRequest() != null
                            && oldCommand.getJsonObject() != null) {
                        Command command = CmdManage
                                .getReconnectCommand(mContext,
                                        oldCommand.getJsonObject(), oldCommand.getCmd(), oldCommand.getSerial());
                        command.setSerial(oldCommand.getSerial());
                        MyLogger.commLog().i("onRequestResult()-ready to request again.command:" + command);
                        doRequestAsync(mContext, oldCommand.getBaseRequest(), command);
                        return;
                    } else {
                        errorCode = 1;
                        MyLogger.commLog().e("onRequestResult()-oldCommand:" + oldCommand);
                    }
                } else {
                    MyLogger.commLog().e("onRequestResult()-Fail to request server key");
                }
                if (oldCommand != null) {
                    removeReconnectCount(oldCommand);
                }
                onAsyncException(uid, oldCommand.getSerial(), errorCode);
            }
        });
        reconnect.reconnect(action);
    }

    /**
     * 判断是否调用registerEvent()注册此request的接受结果
     *
     * @return true :已注册
     */
    protected boolean isRegisterEvent(BaseRequest mBaseRequest) {
        // Null is reported as not registered; otherwise EventBus's default bus is asked.
        boolean registered;
        if (mBaseRequest == null) {
            MyLogger.commLog().e("isRegisterEvent()-request is null");
            registered = false;
        } else {
            synchronized (this) {
                registered = EventBus.getDefault().isRegistered(mBaseRequest);
            }
        }
        return registered;
    }

    /**
     * 注册此request的接受结果
     */
    protected void registerEvent(BaseRequest mBaseRequest) {
        // Checks and registers under one lock, because greenrobot EventBus throws when the same
        // subscriber is registered twice.
        synchronized (this) {
            if (!isRegisterEvent(mBaseRequest)) {
                EventBus.getDefault().register(mBaseRequest);
            }
        }
    }

    /**
     * 解注册此request的接受结果
     *
     * @param mBaseRequest request
     */
    protected void unregisterEvent(BaseRequest mBaseRequest) {
        synchronized (this) {
            // Only a registered subscriber is unregistered, so calling this twice is harmless.
            if (isRegisterEvent(mBaseRequest)) {
                EventBus.getDefault().unregister(mBaseRequest);
            }
        }
    }

    /**
     * Unregisters this request only when none of its serials still waits for a reply, so a shared
     * instance keeps hearing the replies to its other requests in flight.
     */
    protected void unregisterEventIfIdle() {
        // Checks only mSerials, so serials tracked in the shared SerialManage do not count here.
        if (mSerials.isEmpty()) {
            unregisterEvent(this);
        }
    }

    /**
     * 断线重连结果回调，默认不处理
     *
     * @param result 结果
     */
    protected void onReconnectResult(String uid, int result) {

    }

    /**
     * 获取getReconnectCountKey值
     *
     * @param uid uid
     * @param cmd 命令
     * @return uid_cmd
     */
    protected String getReconnectCountKey(String uid, int cmd) {
        // Joins uid and cmd with "_". For example, uid "server" and cmd 15 give "server_15", and a
        // null uid gives "null_15".
        return uid + "_" + cmd;
    }

    // ======================================LoadEvent接受==============================

    /**
     * 获取获取数据key值
     *
     * @param uid uid
     * @param cmd 命令
     * @return uid_cmd
     */
    protected String getLoadDataKey(String uid, int cmd) {
        // Uses the same "uid_cmd" format as the reconnect-count key.
        return uid + "_" + cmd;
    }

    public void setEventDataListener(EventDataListener eventDataListener) {
        this.eventDataListener = eventDataListener;
    }

    // 本地广播
    private BroadcastReceiver mLoadReceiver;

    /**
     * 初始化接收器
     */
    private void initLoadReceiver() {
        // Builds a receiver only when the field is null; isUpdateData clears the field before each
        // call.
        if (mLoadReceiver == null) {
            mLoadReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // The load result comes in as a serialized LoadEvent under the "LOAD_EVENT"
                    // extra.
                    LoadEvent event = (LoadEvent) intent.getSerializableExtra("LOAD_EVENT");
                    // The receiver unregisters itself first, so each one handles at most one load
                    // broadcast.
                    BroadcastUtil.unregisterBroadcast(this, mContext);
                    MyLogger.commLog().d("onReceive()-event:" + event);
                    int serial = event.getSerial();
                    // Only positive serials are handled; other serials are logged and dropped.
                    if (serial > 0) {
                        if (!mSerialCommands.containsKey(serial)) {
                            MyLogger.kLog().e(mSerialCommands + " not contain " + serial);
                            return;
                        }
                        // Removing the command means a duplicate broadcast for this serial finds
                        // nothing and returns early.
                        Command command = mSerialCommands.remove(serial);
                        MyLogger.commLog().d("onReceive()-command:" + command);
                        if (command == null) {
                            MyLogger.kLog().e("command:" + command + " is null.");
                            return;
                        }
                        String uid = command.getUid();
                        if (!TextUtils.isEmpty(uid)) {
                            int result = event.getResult();
                            // A serial that is no longer active means the request was cancelled
                            // during the load, so nothing is resent or reported.
                            if (!mSerials.contains(serial)) {
                                MyLogger.commLog().e("onReceive()-mSerials:" + mSerials
                                        + " not contain " + serial + ".The interface maybe has been canceled.");
                                return;
                            }
                            // Counts this load toward LoadManage.isMaxLoad. This stops a command
                            // that keeps returning DATA_CHANGED from reloading without end.
                            LoadManage.getInstance().addLoadCount(serial);
                            if (result == 0) {
                                int cmd = command.getCmd();
                                // For cmd 105, a deviceId with available unlock authorization in
                                // AuthUnlockDao is reported as DOOR_HAS_AUTH instead of resending.
                                if (cmd == 105) {
                                    JSONObject jsonObject = command.getJsonObject();
                                    if (jsonObject != null && jsonObject.has("deviceId")) {
                                        try {
                                            String deviceId = command.getJsonObject().getString("deviceId");
                                            AuthUnlockData availableAuth = AuthUnlockDao.getInstance().getAvailableAuth(deviceId);
                                            if (AuthUnlockDao.getInstance().isAvailableData(availableAuth)) {
                                                // Re-registers the owner and reactivates the serial
                                                // before reporting, matching the state the result
                                                // handling sees on a normal reply.
                                                registerEvent(command.getBaseRequest());
                                                saveSerial(serial);
                                                onAsyncException(uid, serial, ErrorCode.DOOR_HAS_AUTH);
                                                return;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // 获取数据成功，重新请求命令
                                Command mCommand = CmdManage
                                        .getCommandAfterLoadData(mContext,
                                                command.getJsonObject(), serial);
                                mCommand.setUid(uid);
                                mCommand.setBaseRequest(command.getBaseRequest());
                                int cmdResendFlag = 0;
                                if (cmdResendFlag == 0) {
                                    doRequestAsync(mContext, mCommand.getBaseRequest(), mCommand);
                                } else {
                                    registerEvent(command.getBaseRequest());
                                    saveSerial(serial);
                                    onAsyncException(uid, serial, cmdResendFlag);
                                }
                            } else {
                                // 获取数据失败
                                MyLogger.commLog().e("onReceive()-Fail to load " + uid + " data." + "result:" + result + ",callback now.");
                                // A failed load is reported with the load result after restoring
                                // the registration and the active serial.
                                registerEvent(command.getBaseRequest());
                                saveSerial(serial);
                                onAsyncException(uid, serial, result);
                            }
                        } else {
                            MyLogger.kLog().e("Invalid uid from " + command);
                        }
                    } else {
                        MyLogger.kLog().e("Invalid serial:" + serial);
                    }
                }
            };
        }
    }

    /**
     * Writes to the same store that needProcess and stopRequest read, chosen by newSerialManage.
     */
    private void saveSerial(int serial) {
        if (newSerialManage) {
            mSerialManage.putSendSerial(serial);
        } else {
            synchronized (mSerials) {
                mSerials.add(serial);
            }
        }
    }

    /**
     * 注册接收器
     *
     * @param serial thread线程池ID
     */
    private void registerReciever(int serial) {
        // Listens only for the action "LOADED_DATA" plus the serial; for example, serial 12 gives
        // "LOADED_DATA12". A broadcast for one serial therefore never reaches another serial's
        // receiver.
        BroadcastUtil.recBroadcast(mContext, mLoadReceiver, "LOADED_DATA" + serial);
    }
// ======================================LoadEvent接受==============================
}
