/*
 * Drives login to gateways found on the local network: for each discovered uid it first asks
 * RequestKeyX for that hub's key, and only a successful key result leads to a login through a
 * ClientLogin whose callback is defined here. A successful login stores the uid as the user's main
 * gateway and hands it to the subclass through onNeedLoad. A failed key request or a login timeout
 * falls back to loading through the server when the server's gateway list, passed to load, shows
 * that uid online; socket mode 1 is saved for the uid first. Failed uids are collected so
 * disConnectVicenter can close their sockets, and both callbacks drop results once isCanceled or
 * isCallbackNetDisconnect from the base class reports true.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.model.ClientLogin;
import com.zenlavex.homemate.model.base.IRequestKeyXListener;
import com.zenlavex.homemate.model.base.RequestKeyX;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.LogUtil;

import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 加载本地智能网关
 */

public abstract class LoadLocalVicenter extends BaseLoad implements IRequestKeyXListener {
    private static final String TAG = LoadLocalVicenter.class.getSimpleName();
    /**
     * {@link RequestKeyX}
     */
    private RequestKeyX mRequestKeyX;
    private ClientLogin mClientLogin;
    private String mUserName;
    private String mMd5Password;
    /**
     * 需要断开的hub
     */
    private final ConcurrentHashSet<String> mNeedDisconnectSocketUids;
    /**
     * 此用户的所有网关
     */
    private List<GatewayServer> mGatewayServers;


    /**
     * Builds the key requester and the login client at construction, so load can be called
     * straight away; the credentials given here are reused for every gateway login.
     */
    public LoadLocalVicenter(Context context, String userName, String md5Password) {
        super(context);
        mUserName = userName;
        mMd5Password = md5Password;
        mNeedDisconnectSocketUids = new ConcurrentHashSet<>();
        initRequestKey();
        initClientLogin();
    }

    /**
     * 加载网关
     *
     * @param lanUids        监听到的网关
     * @param gatewayServers 查询到的绑定网关
     */
    public void load(List<String> lanUids, List<GatewayServer> gatewayServers) {
        // A null list of discovered uids is rejected up front, while a null gatewayServers is
        // accepted and simply turns off the server fallback in isCanServerLoadData.
        if (lanUids == null) {
            throw new NullPointerException("lanUids is null");
        }
        // Calls the base class cancel with false before any new request is sent.
        cancel(false);
        // Replaces the server list used by later fallback checks, so results still arriving for
        // earlier uids are judged against this new list.
        mGatewayServers = gatewayServers;
        // Requests go out one after another without waiting; each result comes back on its own
        // through onRequestKeyHubResult. An empty list sends nothing.
        for (String uid : lanUids) {
            requesGatewayKey(uid);
        }
    }

    /**
     * 请求hub的key
     *
     * @param uid 网关Id
     */
    private void requesGatewayKey(String uid) {
        // The requester comes from RequestKeyX.getInstance, so this listener is registered again
        // before each request so that hub key results reach this object.
        mRequestKeyX.setRequestKeyListener(this);
        mRequestKeyX.requestHubKey(uid, true);
    }

    /**
     * 登录网关
     *
     * @param uid uid
     */
    private void loginGateway(String userName, String md5Password, String uid) {
        // The trailing 0 is passed unchanged to ClientLogin.loginGateway; the answer arrives in
        // onCientLoginResult(String, int).
        mClientLogin.loginGateway(uid, userName, md5Password, 0);
    }

    /**
     * 断开hub连接
     */
    public void disConnectVicenter() {
        // Disconnecting runs on a new thread so the caller does not wait on socket teardown; uids
        // are not removed from the set here.
        new Thread() {
            @Override
            public void run() {
                if (mNeedDisconnectSocketUids != null && !mNeedDisconnectSocketUids.isEmpty()) {
                    for (String uid : mNeedDisconnectSocketUids) {
                        MinaSocket.disconnect(uid);
                    }
                }
            }
        }.start();
    }

    private void initRequestKey() {
        mRequestKeyX = RequestKeyX.getInstance(mContext);
    }

    private void initClientLogin() {
        mClientLogin = new ClientLogin(mContext) {
            @Override
            public void onCientLoginResult(List<GatewayServer> devices, int result) {
                /**
                 * 列表的登录结果，忽略。
                 */
            }

            @Override
            public void onCientLoginResult(String uid, int result) {
                /**
                 * 响应结果
                 */
                LogUtil.d(TAG, "onCientLoginResult()-uid:" + uid + ",result:" + result);
                if (isCanceled()) {
                    LogUtil.w(TAG, "onCientLoginResult()-Canceled!");

                } else if (!isCallbackNetDisconnect()) {
                    // The login result is forwarded before any branching, so every result that
                    // gets past the two checks above is reported, whatever follows.
                    sendCallbackGatewayLoginMessage(uid, result);

                    // Only 0 counts as success: the uid is saved as this user's main gateway, then
                    // passed to onNeedLoad.
                    if (result == 0) {
                        /**
                         * 成功，保存主网关
                         */
                        UserCache.saveMainUid(mContext, mUserName, uid);
                        onNeedLoad(uid);

                    } else if (result == ErrorCode.USER_PASSWORD_ERROR) {
                        // A wrong user password is reported a second time as a load result, and
                        // the uid is not added to the disconnect set.
                        sendCallbackGatewayLoadMessage(uid, result);

                    } else {
                        // Every other failure marks the uid for disconnect; only the two timeout
                        // codes may then switch to server loading, and other errors end here.
                        mNeedDisconnectSocketUids.add(uid);

                        if (result == ErrorCode.TIMEOUT || result == ErrorCode.TIMEOUT_CL) {
                            if (isCanServerLoadData(uid)) {
                                /**
                                 * 网关在服务器上已绑定且在线，改由服务器加载数据。
                                 */
                                LogUtil.w(TAG, "onRequestResult()-RequestKey timeout,try server to do load data.");
                                // Socket mode 1 is stored for this uid before onNeedLoad runs, so
                                // the load that follows can read it.
                                SocketModeCache.saveSocketMode(mContext, uid, 1);
                                onNeedLoad(uid);
                            }
                        }
                    }
                }
            }
        };
    }


    @Override
    public void onRequestKeyServerResult(String key, int result) {
        /**
         * 此处不处理
         */
    }

    @Override
    public void onRequestKeyHubResult(String uid, String key, int result) {
        /**
         * 请求Hub的key结果
         */
        if (isCanceled()) {
            LogUtil.w(TAG, "onRequestResult()-Canceled!");

        } else if (!isCallbackNetDisconnect()) {
            LogUtil.d(TAG, "onRequestResult(gateway)-uid:" + uid + ",result:" + result + ",key:" + key);
            // A non-zero key result never reaches loginGateway: the uid is marked for disconnect,
            // then either loaded through the server or reported as a login failure carrying the
            // key result code.
            if (result == 0) {
                loginGateway(mUserName, mMd5Password, uid);
            } else {
                mNeedDisconnectSocketUids.add(uid);
                if (isCanServerLoadData(uid)) {
                    /**
                     * 网关在服务器上已绑定且在线，改由服务器加载数据。
                     */
                    LogUtil.w(TAG, "onRequestResult()-RequestKey timeout,try server.");
                    SocketModeCache.saveSocketMode(mContext, uid, 1);
                    onNeedLoad(uid);

                } else {
                    /**
                     * Hub登陆失败也不能忽略此结果
                     */
                    sendCallbackGatewayLoginMessage(uid, result);
                }
            }
        }
    }

    /**
     * 判断此网关是否服务器上可加载。
     *
     * @param uid
     * @return true表示服务器查询到的网关中有此uid且在线
     */
    private boolean isCanServerLoadData(String uid) {
        boolean result = false;
        // Scans the list given to load for an entry with the same uid that is online; with A
        // offline and B online, uid B gives true and uid A gives false. A null or empty list gives
        // false.
        if (mGatewayServers != null && !mGatewayServers.isEmpty()) {
            for (GatewayServer gatewayServer : mGatewayServers) {
                if (gatewayServer.getUid().equals(uid) && gatewayServer.isOnline()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }


    /**
     * 需要从网关加载数据。
     *
     * @param uid
     */
    public abstract void onNeedLoad(String uid);

    /**
     * Subclasses receive each gateway's load result here, including the wrong-password case sent
     * from the login callback.
     */
    @Override
    public abstract void onCallbackGatewayLoadResult(String uid, int result);

}
