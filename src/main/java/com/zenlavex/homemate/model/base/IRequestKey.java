/*
 * Declares requests for the server key by user name and for a hub key by uid, plus listener
 * registration and in-progress checks.
 */
package com.zenlavex.homemate.model.base;

/**
 * 请求服务器key和hub key.
 */
public interface IRequestKey {
    void requestServerKey(String userName, boolean isNotify);

    void requestHubKey(String uid, boolean isNotify);

    void setRequestKeyListener(IRequestKeyXListener requestKeyListener);

    void removeRequestKeyListener(IRequestKeyXListener requestKeyListener);

    boolean isDoingRequestServerKey();

    boolean isDoingRequestHubKey(String uid);
}
