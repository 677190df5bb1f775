/*
 * A process-wide singleton around one RequestKey that fetches a key from the server or from a hub,
 * allowing one outstanding request per target. Targets in flight are marked in
 * mDoingRequestKeyUids (hub uids, plus KEY_SERVER for the server). Starting a request and handling
 * its result both happen under LOCK. A result goes to every registered listener only while its
 * target is still marked, and the mark is then cleared. Cancelling removes the mark, so any late
 * result is logged and dropped.
 */
package com.zenlavex.homemate.model.base;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.model.RequestKey;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;

import org.apache.mina.util.ConcurrentHashSet;

import java.util.Iterator;

public class RequestKeyX implements IRequestKey {

    private static final String TAG = "RequestKeyX";
    private static final String KEY_SERVER = "";
    private RequestKey mRequestKey;
    /**
     * Overwritten on every getInstance call; only the value present when the holder class first
     * initializes reaches the RequestKey.
     */
    private static Context sContext;
    private Object LOCK = new Object();

    private ConcurrentHashSet<IRequestKeyXListener> mRequestKeyListeners = new ConcurrentHashSet<>();
    private ConcurrentHashSet<String> mDoingRequestKeyUids = new ConcurrentHashSet<>();

    /**
     * The holder class is initialized on its first access, which the JVM does once and
     * thread-safely, creating the single instance lazily.
     */
    private static class RequestKeyXHolder {
        static RequestKeyX sRequestKeyX = new RequestKeyX();
    }

    private RequestKeyX() {
        initRequestKey();
    }

    public static RequestKeyX getInstance(Context context) {
        // sContext must be assigned before the holder is touched so that the constructor's
        // initRequestKey sees this context on the very first call.
        sContext = context;
        return RequestKeyXHolder.sRequestKeyX;
    }

    @Override
    public void requestServerKey(String userName, boolean isNotify) {
        MyLogger.kLog().d(mDoingRequestKeyUids);
        synchronized (LOCK) {
            // Checking and adding under LOCK stops two concurrent callers from both starting a
            // request. userName is not part of the mark, so only one server request runs at a time
            // whatever the user.
            if (isDoingRequestServerKey()) {
                LogUtil.e(TAG, "requestServerKey()-" + userName + " is doing request server key.");
            } else {
                mDoingRequestKeyUids.add(KEY_SERVER);
                mRequestKey.requestServerKey(isNotify, userName);
            }
        }
    }

    /**
     * Clearing every mark makes all pending results be dropped when they arrive.
     */
    public void cancelAllRequestKey() {
        mRequestKey.cancel();
        mDoingRequestKeyUids.clear();
    }

    public void cancelHubRequestKey(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            mDoingRequestKeyUids.remove(uid);
        }
    }

    public void cancelServerRequestKey() {
        mDoingRequestKeyUids.remove(KEY_SERVER);
    }

    @Override
    public void requestHubKey(String uid, boolean isNotify) {
        MyLogger.kLog().d(mDoingRequestKeyUids);
        synchronized (LOCK) {
            if (isDoingRequestHubKey(uid)) {
                LogUtil.e(TAG, "requestHubKey()-" + uid + " is doing request key.");
            } else {
                // The per-uid mark allows different hubs to fetch keys in parallel while repeats
                // for the same uid are refused.
                mDoingRequestKeyUids.add(uid);
                mRequestKey.requestGatewayKey(uid);
            }
        }
    }

    @Override
    public void setRequestKeyListener(IRequestKeyXListener requestKeyListener) {
        if (requestKeyListener != null) {
            // A set is used, so adding the same listener twice keeps one entry; null is ignored.
            mRequestKeyListeners.add(requestKeyListener);
        }
    }

    @Override
    public void removeRequestKeyListener(IRequestKeyXListener requestKeyListener) {
        if (requestKeyListener != null) {
            mRequestKeyListeners.remove(requestKeyListener);
        }
    }

    @Override
    public boolean isDoingRequestServerKey() {
        return mDoingRequestKeyUids.contains(KEY_SERVER);
    }

    @Override
    public boolean isDoingRequestHubKey(String uid) {
        return !TextUtils.isEmpty(uid) && mDoingRequestKeyUids.contains(uid);
    }

    private void initRequestKey() {
        mRequestKey = new RequestKey(sContext) {

            @Override
            public void onRequestResult(int result, String key) {
                synchronized (LOCK) {
                    // The callback runs before the mark is cleared, and both happen under LOCK, so
                    // a new request for the target cannot start until the listeners have been
                    // called.
                    if (isDoingRequestServerKey()) {
                        callback(true, key, null, result);
                        cancelServerRequestKey();
                    } else {
                        LogUtil.e(TAG, "onRequestResult()-User has been cancel request server key.");
                    }
                }
            }

            @Override
            public void onRequestResult(String uid, int result, String key) {
                synchronized (LOCK) {
                    if (isDoingRequestHubKey(uid)) {
                        callback(false, key, uid, result);
                        cancelHubRequestKey(uid);
                    } else {
                        LogUtil.e(TAG, "onRequestResult()-User has been cancel request " + uid + " key.");
                    }
                }
            }
        };
    }

    /**
     * isServer chooses which listener method is called; uid is null for server results.
     */
    private void callback(boolean isServer, String key, String uid, int result) {
        Iterator<IRequestKeyXListener> iterator = mRequestKeyListeners.iterator();
        while (iterator.hasNext()) {
            IRequestKeyXListener requestKeyListener = iterator.next();
            if (requestKeyListener != null) {
                if (isServer) {
                    requestKeyListener.onRequestKeyServerResult(key, result);
                } else {
                    requestKeyListener.onRequestKeyHubResult(uid, key, result);
                }
            }
        }
    }
}
