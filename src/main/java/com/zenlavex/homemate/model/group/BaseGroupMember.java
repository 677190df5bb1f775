/*
 * Holds the shared state for paged group-member requests: target hub, user and group, page count
 * and page size, current page, a cancel flag and per-page results. reset and getResult work on the
 * result map that subclasses fill. isCallbackNow lists the error codes that should end the work at
 * once.
 */
package com.zenlavex.homemate.model.group;

import android.content.Context;

import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.model.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseGroupMember extends BaseRequest {
    protected int mTotalPage;
    /**
     * 每页最大数据量
     */
    protected int mGoodCount;
    /**
     * 当前第几页
     */
    protected volatile int mCurrentIndex;
    protected volatile boolean mIsCanceled = false;
    protected HashMap<Integer, Integer> mResults;
    protected String mUid;
    protected String mUserName;
    protected String mGroupId;
    protected Context mContext;


    public BaseGroupMember(Context context) {
        mContext = context;
        // Subclasses can override this page size after construction.
        mGoodCount = 40;//默认实现为每页40个数据
    }

    protected void reset() {
        stopRequest();
        if (mResults != null) {
            mResults.clear();
        }
    }


    /**
     * True for the listed network, Wi-Fi, password and login error codes, and for 258 and 349.
     */
    protected boolean isCallbackNow(int result) {
        return result == ErrorCode.NET_DISCONNECT ||
                result == 258 ||
                result == ErrorCode.WIFI_DISCONNECT ||
                result == 349 ||
                result == ErrorCode.USER_PASSWORD_ERROR ||
                result == ErrorCode.MULTI_ADMIN_LOGIN_ERROR ||
                result == ErrorCode.PASSWORD_ERROR;
    }


    /**
     * Returns 0 as soon as any recorded page reports 0, and 1 otherwise, including for an empty
     * map. mResults must be non-null when this is called.
     */
    protected int getResult() {
        int result = 1;
        for (Map.Entry<Integer, Integer> integerIntegerEntry : mResults.entrySet()) {
            int r = integerIntegerEntry.getValue();
            if (r == 0) {
                result = r;
                break;
            }
        }
        return result;
    }
}
