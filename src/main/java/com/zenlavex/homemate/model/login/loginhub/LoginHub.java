/*
 * Logs the current user in to one or more hubs, one gateway uid at a time. Both public entry
 * points go through doLogin, which resets and seeds mLoginHubResults and then asks RequestKeyX for
 * a key per uid. RequestKeyX answers through onRequestKeyHubResult, and a successful answer starts
 * ClientLogin.loginGateway with the cached credentials. The constructor registers this object as
 * listener on RequestKeyX and MultiLoad, so their callbacks arrive here.
 */
package com.zenlavex.homemate.model.login.loginhub;

import android.content.Context;

import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.core.load.MultiLoad;
import com.zenlavex.homemate.core.load.OnMultiLoadListener;
import com.zenlavex.homemate.model.ClientLogin;
import com.zenlavex.homemate.model.base.IRequestKeyXListener;
import com.zenlavex.homemate.model.base.RequestKeyX;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 登录网关
 */

public class LoginHub implements ILoginHub, IRequestKeyXListener, OnMultiLoadListener {

    private RequestKeyX mRequestKeyX;

    private ClientLogin mClientLogin;
    private String mUserName;
    private String mPassword;

    /**
     * Keyed by gateway uid, so duplicate uids in one input list collapse to one entry and get only
     * one key request.
     */
    private ConcurrentHashMap<String,LoginHubResult> mLoginHubResults = new ConcurrentHashMap<>();

    private Context mContext;

    private MultiLoad mMultiLoad;

    public LoginHub(Context context){
        mContext = context;
        mRequestKeyX = RequestKeyX.getInstance(context);
        // Without this registration onRequestKeyHubResult is never called and no hub login starts.
        mRequestKeyX.setRequestKeyListener(this);

        mClientLogin = new ClientLogin(context){
            @Override
            public void onCientLoginResult(List<GatewayServer> serverList, int result) {

            }

            @Override
            public void onCientLoginResult(String uid, int result) {

            }
        };

        mMultiLoad = MultiLoad.getInstance(context);
        // Registers this object to receive MultiLoad's table-load callbacks.
        mMultiLoad.setOnMultiLoadListener(this);
    }

    @Override
    public void loginHubs(List<GatewayInfo> gatewayInfoList) {
        doLogin(gatewayInfoList);
    }

    @Override
    public void loginHub(GatewayInfo gatewayInfo) {
        // Wraps the single gateway in a one-element list so both entry points share doLogin.
        List<GatewayInfo> gatewayInfoList = new ArrayList<>();
        gatewayInfoList.add(gatewayInfo);
        doLogin(gatewayInfoList);
    }

    private void doLogin(List<GatewayInfo> gatewayInfoList){
        // Clearing first means each call replaces the entries tracked by the previous call rather
        // than adding to them.
        mLoginHubResults.clear();
        for(GatewayInfo gatewayInfo:gatewayInfoList){
            String uid = gatewayInfo.uid;
            String model = gatewayInfo.model;
            LoginHubResult loginHubResult = new LoginHubResult();
            // -1 in both fields marks a result that has not arrived yet.
            loginHubResult.clientLoginResult = -1;
            loginHubResult.result = -1;
            loginHubResult.uid = uid;
            loginHubResult.model = model;
            mLoginHubResults.put(uid,loginHubResult);
        }
        // Keys are requested only after the map is fully seeded, one per distinct uid; an empty
        // input list sends no request.
        for(Map.Entry<String,LoginHubResult> entry: mLoginHubResults.entrySet()) {
            String uid = entry.getKey();
            mRequestKeyX.requestHubKey(uid, false);
        }
    }

    @Override
    public void onRequestKeyServerResult(String hubID, int result) {

    }

    @Override
    public void onRequestKeyHubResult(String uid, String hubID, int result) {
        // Any nonzero result ends the attempt for this uid here. A key logs in to the hub with
        // the cached user name and MD5 password.
        if(result == 0) {
            // Name and password are read from UserCache at each successful key reply, so a cache
            // change between replies is picked up; the fields hold the values of the last reply.
            mUserName = UserCache.getCurrentUserName(mContext);
            mPassword = UserCache.getMd5Password(mContext, mUserName);
            mClientLogin.loginGateway(uid, mUserName, mPassword, 0);
        }
    }

    @Override
    public void onMultiLoadFinish(String uid, int tablesLoaded, boolean isUpdate) {

    }

    @Override
    public void onImportantTablesLoadFinish(String uid) {

    }

    @Override
    public void onTableLoadFinish(String uid, String tableName) {

    }
}
