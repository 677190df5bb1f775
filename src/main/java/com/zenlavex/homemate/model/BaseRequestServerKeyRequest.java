/*
 * Limits server-key requests to REQUEST_KEY_MAX_COUNT attempts, tracked by a counter with
 * synchronized accessors. Each requestKey call below the limit increments the counter and asks the
 * inner RequestKey for a key. At the limit it resets the counter and reports 265 through
 * onRequestKeyResult instead. The RequestKey result code is forwarded to the same callback, and
 * the key value is discarded.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;

public abstract class BaseRequestServerKeyRequest extends BaseRequest {

    private static final int REQUEST_KEY_MAX_COUNT = 1;// 最大请求服务器密钥次数

    private volatile int mRequestedCount = 0;

    /**
     * Declared before mRequestKey, so it is already set when that field's initializer passes it to
     * RequestKey.
     */
    protected Context mContext = ViHomeApplication.getAppContext();

    public BaseRequestServerKeyRequest(Context context) {
    }

    protected void resetReqeustCount() {
        resetCount();
    }

    protected void requestKey() {
        // With a limit of 1, the first call goes from 0 to 1 and sends; the next call sees 1 >= 1,
        // resets to 0 and reports 265; a third would send again.
        if (getCount() >= REQUEST_KEY_MAX_COUNT) {
            resetCount();
            onRequestKeyResult(265);
        } else {
            addCount();
            mRequestKey.requestServerKey();
        }
    }

    /**
     * 本地请求服务器密码
     *
     * @param userName 用户名.
     */
    protected void requestKey(String userName) {
        if (getCount() >= REQUEST_KEY_MAX_COUNT) {
            resetCount();
            onRequestKeyResult(265);
        } else {
            addCount();
            mRequestKey.requestServerKey(false, userName);
        }
    }

    /**
     * 请求服务器密钥,结果回调给onRequestKeyResult
     */
    private RequestKey mRequestKey = new RequestKey(mContext) {

        @Override
        public void onRequestResult(int errorCode, String key) {
            // Here this is the anonymous RequestKey, so the helper itself is unregistered before
            // the result is forwarded.
            unregisterEvent(this);
            BaseRequestServerKeyRequest.this.onRequestKeyResult(errorCode);
        }

        @Override
        public void onRequestResult(String uid, int errorCode, String key) {

        }
    };

    /**
     * 是否需要再去请求服务器密码
     *
     * @return
     */
    protected final boolean isNeedRequestKey() {
        // True only while the counter is below the limit, that is, before the first request since
        // the last reset.
        return getCount() < REQUEST_KEY_MAX_COUNT;
    }

    private synchronized void resetCount() {
        mRequestedCount = 0;
    }

    private synchronized void addCount() {
        mRequestedCount++;
    }

    private synchronized int getCount() {
        return mRequestedCount;
    }

    protected abstract void onRequestKeyResult(int result);

}
