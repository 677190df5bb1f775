/*
 * Finds hubs on the local Wi-Fi network and tries to log in to each one. search checks
 * connectivity and starts SearchGateway. For each hub found, a hub key is requested through
 * RequestKeyX, and a key that arrives with result 0 leads to a gateway login with the cached user
 * name and MD5 password. Each hub's outcome is recorded in SearchNewHubResult. The first
 * successful login reports that uid and stops everything; once every hub has finished without
 * success, the hubs that failed with GATEWAY_NOT_BINDED are reported as a sorted list, or
 * HUBS_NOT_FOUND if there are none. Every listener call is posted to a main-looper Handler.
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.model.ClientLogin;
import com.zenlavex.homemate.model.base.IRequestKeyXListener;
import com.zenlavex.homemate.model.base.RequestKeyX;
import com.zenlavex.homemate.model.gateway.SearchNewHubResult.HubResult;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.searchgateway.SearchGateway;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.Collections;
import java.util.List;

/**
 * 搜索局域网内的hub
 * 流程：
 * <1>搜索到hub的uid后请求hub本地key
 * <2>获取到key后登录hub
 */
public class SearchNewHub implements ISearchNewHub, IRequestKeyXListener {

    private static final String TAG = "SearchNewHub";
    /**
     * Message codes for mCallbackHandler: each send method posts one code and handleMessage maps
     * it back to the matching callback method.
     */
    private static final int WHAT_CALLBACK_FAIL = 1;
    private static final int WHAT_CALLBACK_RESULT = 2;
    private static final int WHAT_CALLBACK_RESULTS = 3;
    private static final int WHAT_CALLBACK_LOGIN_SUCCESS = 4;
    private Context mContext;
    /**
     * 找出局域网内的所有hub
     */
    private SearchGateway mSearchGateway;
    //获取连接hub的密码
    private RequestKeyX mRequestKeyX;
    //登录hub
    private ClientLogin mClientLogin;
    /**
     * 记录每个hub的搜索结果
     */
    private SearchNewHubResult mSearchNewHubResult;
    /**
     * May be null: every callback method checks it, so outcomes that arrive while no listener is
     * set are dropped.
     */
    private OnSearchNewHubListener mOnSearchNewHubListener;
    /**
     * Bound to the main looper, so listener methods run on the main thread whichever thread the
     * search, key or login result arrives on.
     */
    private Handler mCallbackHandler;

    public SearchNewHub(Context context) {
        this.mContext = context;
        mSearchNewHubResult = new SearchNewHubResult();
        initCallbackHandler();
    }

    /**
     * 仅支持WiFi下
     */
    @Override
    public void search() {
        // Connectivity is checked first. No network gives NET_DISCONNECT, and a network that is
        // not Wi-Fi gives WIFI_DISCONNECT; in either case nothing is searched, but the failure
        // still reaches the listener through the handler.
        if (!NetUtil.isNetworkEnable(mContext)) {
            sendCallbackFail(ErrorCode.NET_DISCONNECT);
        } else if (!NetUtil.isWifi(mContext)) {
            sendCallbackFail(ErrorCode.WIFI_DISCONNECT);
        } else {
            // SearchGateway and ClientLogin are created once and reused by later searches. Old
            // results are cleared before searching, so isAllFinish only sees hubs from this round.
            initSearchGateway();
            initClientLogin();
            mSearchNewHubResult.clearAllResults();
            mSearchGateway.search();
        }
    }

    /**
     * 停止搜索、获取key和登录
     */
    @Override
    public void stopSearch() {
        if (mSearchGateway != null) {
            mSearchGateway.stopSearch();
        }
        if (mRequestKeyX != null) {
            // Detaching this listener stops later key replies from reaching onRequestKeyHubResult;
            // the shared RequestKeyX itself is left as it is.
            mRequestKeyX.removeRequestKeyListener(this);
        }
        if (mClientLogin != null) {
            mClientLogin.cancel();
        }
        // stopSearch also runs after a successful login and after checkCallback. Each step is
        // null-guarded, so it can run even before any search has started.
        mSearchNewHubResult.clearAllResults();
    }

    @Override
    public void onRequestKeyServerResult(String key, int result) {

    }

    @Override
    public void onRequestKeyHubResult(String uid, String gatewayPassword, int result) {
        //获取到key后登录hub
        if (result == 0) {
            String email = UserCache.getCurrentUserName(mContext);
            String password = UserCache.getMd5Password(mContext, email);
            mClientLogin.loginGateway(uid, email, password, 0);
        } else {
            mSearchNewHubResult.setResult(uid, result);
            if (mSearchNewHubResult.isAllFinish()) {
                checkCallback();
            }
        }
    }

    private void initCallbackHandler() {
        if (mCallbackHandler == null) {
            mCallbackHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case WHAT_CALLBACK_FAIL:
                            callbackFail(msg.arg1);
                            break;
                        case WHAT_CALLBACK_RESULT:
                            callbackResult((HubResult) msg.obj);
                            break;
                        case WHAT_CALLBACK_RESULTS:
                            // Only sendCallbackResults posts this code, always with a
                            // List<HubResult>. Sorting on the main thread puts MINIHUB models
                            // first, as HubResult.compareTo defines.
                            List<HubResult> sortHubResults = (List<HubResult>) msg.obj;
                            Collections.sort(sortHubResults);
                            LogUtil.d(TAG, "sortHubResults:" + sortHubResults);
                            callbackResults(sortHubResults);
                            break;
                        case WHAT_CALLBACK_LOGIN_SUCCESS:
                            callbackLoginSuccess((String) msg.obj);
                            break;
                    }
                }
            };
        }
    }

    private void initSearchGateway() {
        if (mSearchGateway == null) {
            mSearchGateway = new SearchGateway(mContext) {

                @Override
                public void onSearch(List<GatewayInfo> gatewayInfos) {
                    // A null or empty search ends the round at once with HUBS_NOT_FOUND: nothing
                    // is recorded and no key is requested.
                    if (gatewayInfos == null || gatewayInfos.isEmpty()) {
                        sendCallbackFail(ErrorCode.HUBS_NOT_FOUND);
                    } else {
                        // The key listener is set before the first requestHubKey call, so each
                        // reply reaches onRequestKeyHubResult.
                        mRequestKeyX = RequestKeyX.getInstance(mContext);
                        mRequestKeyX.setRequestKeyListener(SearchNewHub.this);
                        // init records every hub as unfinished before any key is requested.
                        // Without it, a quick failure for the first hub could make isAllFinish
                        // true while the other hubs were not yet in the map.
                        mSearchNewHubResult.init(gatewayInfos);
                        for (GatewayInfo gatewayInfo : gatewayInfos) {
                            mSearchNewHubResult.setModel(gatewayInfo.uid, gatewayInfo.model);
                            mRequestKeyX.requestHubKey(gatewayInfo.uid, false);
                        }
                    }
                }
            };
        }
    }

    private void initClientLogin() {
        if (mClientLogin == null) {
            mClientLogin = new ClientLogin(mContext) {

                @Override
                public void onCientLoginResult(List<GatewayServer> gatewayServers, int result) {

                }

                @Override
                public void onCientLoginResult(String uid, int result) {
                    // The first successful login ends the whole search: its uid is posted, then
                    // stopSearch cancels pending logins, detaches the key listener and clears all
                    // results.
                    if (result == 0) {
                        LogUtil.e(TAG, "onCientLoginResult()-Login " + uid + " success.");
                        sendCallbackLoginSuccess(uid);
                        stopSearch();
                    } else {
                        HubResult hubResult = mSearchNewHubResult.setResult(uid, result);
                        // Unbound hubs are posted one by one as they fail, and again in the final
                        // sorted list. Example: hub A fails with GATEWAY_NOT_BINDED, then hub B
                        // fails with another code; the listener gets onSearchNewHub(A), then
                        // onSearchNewHubs([A]).
                        if (result == ErrorCode.GATEWAY_NOT_BINDED) {
                            sendCallbackResult(hubResult);
                        }
                        if (mSearchNewHubResult.isAllFinish()) {
                            checkCallback();
                        }
                    }
                }
            };
        }
    }

    @Override
    public void setOnSearchNewHubListener(OnSearchNewHubListener onSearchNewHubListener) {
        this.mOnSearchNewHubListener = onSearchNewHubListener;
    }

    private void sendCallbackFail(int result) {
        // obtainMessage takes a pooled Message; int codes travel in arg1 and objects in obj,
        // matching what handleMessage reads.
        Message callbackMsg = mCallbackHandler.obtainMessage(WHAT_CALLBACK_FAIL);
        callbackMsg.arg1 = result;
        mCallbackHandler.sendMessage(callbackMsg);
    }

    private void sendCallbackLoginSuccess(String uid) {
        Message callbackMsg = mCallbackHandler.obtainMessage(WHAT_CALLBACK_LOGIN_SUCCESS);
        callbackMsg.obj = uid;
        mCallbackHandler.sendMessage(callbackMsg);
    }

    private void sendCallbackResult(HubResult hubResult) {
        Message callbackMsg = mCallbackHandler.obtainMessage(WHAT_CALLBACK_RESULT);
        callbackMsg.obj = hubResult;
        mCallbackHandler.sendMessage(callbackMsg);
    }

    private void sendCallbackResults(List<HubResult> sortHubResults) {
        Message callbackMsg = mCallbackHandler.obtainMessage(WHAT_CALLBACK_RESULTS);
        callbackMsg.obj = sortHubResults;
        mCallbackHandler.sendMessage(callbackMsg);
    }

    private void checkCallback() {
        // Only hubs whose last recorded code is GATEWAY_NOT_BINDED are offered to the user.
        // Example: three finished hubs with GATEWAY_NOT_BINDED, GATEWAY_NOT_BINDED and another
        // code give a list of two; with none of them unbound, the listener gets HUBS_NOT_FOUND.
        List<HubResult> sortHubResults = mSearchNewHubResult.getResults(ErrorCode.GATEWAY_NOT_BINDED);
        Collections.sort(sortHubResults);
        LogUtil.w(TAG, "checkCallback()-" + sortHubResults);
        if (sortHubResults == null || sortHubResults.isEmpty()) {
            sendCallbackFail(ErrorCode.HUBS_NOT_FOUND);
        } else {
            sendCallbackResults(sortHubResults);
        }
        // The report is queued before stopSearch clears the results, so the list already taken is
        // not affected.
        stopSearch();
    }

    //----------------------------------------------------回调方法---------------------------------------------------------------

    private void callbackFail(int result) {
        if (mOnSearchNewHubListener != null) {
            mOnSearchNewHubListener.onSearchNewHubFail(result);
        }
    }

    private void callbackLoginSuccess(String uid) {
        if (mOnSearchNewHubListener != null) {
            mOnSearchNewHubListener.onLoginSuccess(uid);
        }
    }

    private void callbackResult(HubResult hubResult) {
        if (mOnSearchNewHubListener != null) {
            mOnSearchNewHubListener.onSearchNewHub(hubResult);
        }
    }

    private void callbackResults(List<HubResult> sortHubResults) {
        if (mOnSearchNewHubListener != null) {
            mOnSearchNewHubListener.onSearchNewHubs(sortHubResults);
        }
    }
}
