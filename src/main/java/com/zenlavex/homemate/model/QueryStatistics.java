/*
 * Sends a statistics query for one host uid on behalf of the current user and passes the reply to
 * onStatisticsResult, which subclasses override. Each statistics overload builds a command through
 * CmdManage and sends it asynchronously. The reply arrives as a QueryStatisticsEvent on the main
 * thread and is accepted only when needProcess approves its serial and its command number is 3.
 * Send failures are reposted as an event of the same type with command 3, so they reach subclasses
 * through the same handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.core.load.TableLoadStatistics;
import com.zenlavex.homemate.event.QueryStatisticsEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

public class QueryStatistics extends BaseRequest {
    private static final String TAG = QueryStatistics.class.getSimpleName();
    private Context mContext;

    public QueryStatistics(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * @param uid 主机标识
     */
    public Command statistics(String uid) {
        // Uses the stored update time for this uid, so the query asks only for changes since the
        // last load; the two-argument overload does the sending.
        long updateTime = UpdateTimeCache.getUpdateTime(mContext, uid);
        return statistics(uid, updateTime);
    }

    /**
     * @param uid        主机标识
     * @param updateTime 上次加载的时间，单位是秒值
     */
    public Command statistics(String uid, long updateTime) {
        final String userName = UserCache.getCurrentUserName(mContext);
        LogUtil.d(TAG, "statistics()-userName:" + userName + ",uid:" + uid + ",updateTime:" + updateTime);
        Command cmd = CmdManage.queryStatisticsCmd(mContext, uid, userName, updateTime, null);
        doRequestAsync(mContext, this, cmd);
        return cmd;
    }

    public Command statistics(String uid, long updateTime, RequestConfig requestConfig) {
        final String userName = UserCache.getCurrentUserName(mContext);
        LogUtil.d(TAG, "statistics()-userName:" + userName + ",uid:" + uid + ",updateTime:" + updateTime + ",requestConfig:" + requestConfig);
        Command cmd = CmdManage.queryStatisticsCmd(mContext, uid, userName, updateTime, requestConfig);
        // A caller config without requestConf borrows the one CmdManage built, then replaces the
        // command's own config. For example, a config with requestConf null ends up holding the
        // built requestConf and becomes the one the command carries. A null caller config keeps
        // the built one.
        RequestConfig dextRequestConfig = cmd.getRequestConfig();
        if (requestConfig != null) {
            if (requestConfig.requestConf == null) {
                requestConfig.requestConf = dextRequestConfig.requestConf;
            }
            dextRequestConfig = requestConfig;
            cmd.setRequestConfig(dextRequestConfig);
        }
        doRequestAsync(mContext, this, cmd);
        return cmd;
    }

    public final void onEventMainThread(QueryStatisticsEvent event) {
        int reSerial = event.getSerial();
        // Replies with another serial or another command number are only logged, so stale or
        // foreign replies never reach onStatisticsResult.
        if (needProcess(reSerial)&&event.getCmd() == 3) {
            // 收到了查询获得回复,停止超时定时器
            stopRequest(reSerial);
            LogUtil.i(TAG, "onEventMainThread(" + event.getUid() + ")-statistics:" + event.getTableLoadStatisticses());
            onStatisticsResult(event.getUid(), event.getUserName(), event.getTableLoadStatisticses(), event.getResult());
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * Empty hook for subclasses; it is called only from the main-thread handler, after the
     * matching request has been stopped.
     */
    protected void onStatisticsResult(String requestUid, String userName, ConcurrentHashMap<String, TableLoadStatistics> tableLoadStatisticses, int result) {
    }

    public void cancal() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Builds a reply-shaped event with command 3, this serial and the error code, so the
        // failure passes the handler's checks like a real reply.
        QueryStatisticsEvent queryStatisticsEvent = new QueryStatisticsEvent(uid, userName, 3, serial, errorCode, null);
        EventBus.getDefault().post(queryStatisticsEvent);
    }
}
