/*
 * Callbacks for the server key and for a hub key by uid, each with a result code.
 */
package com.zenlavex.homemate.model.base;

/**
 * 请求key结果回调.
 */
public interface IRequestKeyXListener {
    void onRequestKeyServerResult(String key, int result);

    void onRequestKeyHubResult(String uid, String key, int result);
}
