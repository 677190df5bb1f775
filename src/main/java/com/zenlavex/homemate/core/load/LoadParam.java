/*
 * Serializable bundle describing one load request: what to load, the time to load changes from,
 * whether to notify a refresh, the request configuration and a serial. The factory fills one for
 * the current user from cached values.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;

import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import java.io.Serializable;

public class LoadParam implements Serializable {
    private static final String TAG = "LoadParam";
    public LoadTarget loadTarget;

    public long lastUpdateTime = -1;

    public boolean notifyRefresh = true;

    public RequestConfig requestConfig;

    /**
     * Like lastUpdateTime, stays -1 until a caller assigns it; toString leaves it out.
     */
    public int serial = -1;

    @Override
    public String toString() {
        return "LoadParam{" +
                "loadTarget='" + loadTarget + '\'' +
                ", lastUpdateTime=" + lastUpdateTime +
                ", notifyRefresh=" + notifyRefresh +
                ", requestConfig=" + requestConfig +
                '}';
    }

    /**
     * With uid empty and no device or table set, getUpdateTimeKey resolves to the user id alone,
     * so the cached update time is read under that id; if the current user id is empty or null,
     * the key is an empty string.
     */
    public static LoadParam getLoadServerParam(Context context) {
        LoadTarget loadTarget = new LoadTarget();
        loadTarget.uid = "";
        loadTarget.target = UserCache.getCurrentUserId(context);
        LoadParam loadParam = new LoadParam();
        loadParam.loadTarget = loadTarget;
        loadParam.notifyRefresh = true;
        loadParam.requestConfig = RequestConfig.getOnlyRemoteConfig();
        loadParam.lastUpdateTime = UpdateTimeCache.getUpdateTime(context, loadTarget.getUpdateTimeKey());
        return loadParam;
    }
}
