/*
 * Declares starting and stopping a hub search, with one listener whose callbacks report failure by
 * result code, a login by uid, and found hubs singly or as a list.
 */
package com.zenlavex.homemate.model.gateway;

import com.zenlavex.homemate.model.gateway.SearchNewHubResult.HubResult;

import java.util.List;

/**
 * 搜索局域网内的hub，获取key并登录.
 */
public interface ISearchNewHub {
    void search();

    void stopSearch();

    void setOnSearchNewHubListener(OnSearchNewHubListener onSearchNewHubListener);

    interface OnSearchNewHubListener {
        void onSearchNewHubFail(int result);

        void onLoginSuccess(String uid);

        void onSearchNewHub(HubResult hubResult);

        void onSearchNewHubs(List<HubResult> hubResults);
    }
}
