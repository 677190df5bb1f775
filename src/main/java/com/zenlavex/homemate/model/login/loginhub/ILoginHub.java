/*
 * Declares logging in to a list of gateways or to a single one.
 */
package com.zenlavex.homemate.model.login.loginhub;

import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.List;

/**
 * 登录hub.
 */
public interface ILoginHub {
    void loginHubs(List<GatewayInfo> gatewayInfoList);

    void loginHub(GatewayInfo gatewayInfo);
}
