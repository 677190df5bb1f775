/*
 * Carries request settings (state, type, target and an optional RequestConf). The factories build
 * the two fixed presets, and compatRequestConfig lays a caller's settings over a default.
 */
package com.zenlavex.homemate.model.base;

import com.zenlavex.homemate.bo.RequestConf;

public class RequestConfig {
    public int state;
    public int type;
    public int target;

    public RequestConf requestConf;

    /**
     * 仅请求executeRemote
     */
    public static RequestConfig getOnlyRemoteConfig() {
        RequestConfig requestConfig = new RequestConfig();
        // Remote-only preset: state 2, target 1, type 0. Both presets leave requestConf null.
        requestConfig.state = 2;
        requestConfig.target = 1;
        requestConfig.type = 0;
        return requestConfig;
    }

    /**
     * 仅执行executeLocal
     */
    public static RequestConfig getOnlyLocalConfig() {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.state = 1;
        requestConfig.target = 0;
        requestConfig.type = 0;
        return requestConfig;
    }


    /**
     * Mutates and returns defaultRequestConfig, which must not be null. A null thisRequestConfig
     * leaves the default unchanged; otherwise all three ints are copied, but requestConf is copied
     * only when non-null, so the default's conf survives.
     */
    public static RequestConfig compatRequestConfig(RequestConfig defaultRequestConfig, RequestConfig thisRequestConfig) {
        if (thisRequestConfig != null) {
            defaultRequestConfig.state = thisRequestConfig.state;
            defaultRequestConfig.target = thisRequestConfig.target;
            defaultRequestConfig.type = thisRequestConfig.type;
            if (thisRequestConfig.requestConf != null) {
                defaultRequestConfig.requestConf = thisRequestConfig.requestConf;
            }
        }
        return defaultRequestConfig;
    }

    @Override
    public String toString() {
        return "RequestConfig{" +
                "state=" + state +
                ", type=" + type +
                ", target=" + target +
                ", requestConf=" + requestConf +
                '}';
    }
}
