package com.zenlavex.homemate.model.group;

import android.content.Context;

import com.zenlavex.homemate.model.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for paged group-member requests. mGoodCount is the page size and defaults to 40.
 */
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
        mGoodCount = 40;//默认实现为每页40个数据
    }

    protected void reset() {
        stopRequest();
        if (mResults != null) {
            mResults.clear();
        }
    }


    /**
     * These result codes are final. GroupMemberAction stops the whole operation on them instead of
     * waiting.
     */
    protected boolean isCallbackNow(int result) {
        return result == 319 ||
                result == 258 ||
                result == 316 ||
                result == 349 ||
                result == 12 ||
                result == 25 ||
                result == 321;
    }


    /**
     * Returns 0 if any page recorded 0, otherwise 1. An empty map gives 1. mResults must not be
     * null.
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
