/*
 * Holds the paging state shared by the add and delete scene-bind requests: page size, current
 * page, total pages, per-page result codes and the cancel flag, plus helpers to reset them and to
 * combine the per-page codes.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.model.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseSceneBind extends BaseRequest {

    protected Context mContext;
    protected String mUid;
    protected String mUserName;

    protected volatile int mCurrentIndex;
    protected int mTotalPage;
    /**
     * Page size: each command carries at most 40 bindings.
     */
    protected int mGoodCount;
    /**
     * Page index to that page's result code; getResult reads it and reset() clears it.
     */
    protected HashMap<Integer, Integer> mResults;
    protected volatile boolean mIsCanceled = false;

    public BaseSceneBind(Context context) {
        mContext = context;
        mGoodCount = 40;//一次发送40个绑定关系
    }

    protected void reset() {
        stopRequest();
        if (mResults != null) {
            mResults.clear();
        }
    }

    protected boolean isCallbackNow(int result) {
        // True for the listed connection and login ErrorCode constants and the two raw codes;
        // false for any other code.
        if (result == ErrorCode.NET_DISCONNECT ||
                result == 258 ||
                result == ErrorCode.WIFI_DISCONNECT ||
                result == 349 ||
                result == ErrorCode.USER_PASSWORD_ERROR ||
                result == ErrorCode.MULTI_ADMIN_LOGIN_ERROR ||
                result == ErrorCode.PASSWORD_ERROR) {
            return true;
        }
        return false;
    }

    /**
     * 有一页成功就返回成功，否则返回失败
     *
     * @return
     */
    protected int getResult() {
        // Starts at 1 and drops to 0 at the first zero entry, so an empty map also gives 1.
        int result = 1;
        for (Map.Entry<Integer, Integer> entry : mResults.entrySet()) {
            int r = entry.getValue();
            if (r == 0) {
                result = r;
                break;
            }
        }
        return result;
    }
}
