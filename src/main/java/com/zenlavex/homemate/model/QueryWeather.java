/*
 * Queries the weather for a user at a longitude and latitude and passes the result to the abstract
 * onQueryWeatherResult. The command is built by CmdManage with the application context and sent
 * asynchronously. The QueryWeatherEvent reply is handled on the main thread. Send failures are
 * posted as the same event type with command 8, so subclasses learn of them the same way.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.data.WeatherInfo;
import com.zenlavex.homemate.event.QueryWeatherEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 查询天气
 */
public abstract class QueryWeather extends BaseRequest {
    private final static String TAG = QueryWeather.class.getSimpleName();
    private Context mContext;

    public QueryWeather() {
        mContext = ViHomeApplication.getAppContext();
    }

    public void startQueryWeather(String userName, double longitude, double latitude) {
        Command cmd = CmdManage.queryWeatherCmd(mContext, userName, longitude, latitude);
        doRequestAsync(mContext, this, cmd);
    }

    public final void onEventMainThread(QueryWeatherEvent event) {
        int reSerial = event.getSerial();
        // Besides the serial check, this object must still be registered on the default EventBus;
        // otherwise the reply is only logged.
        if (needProcess(reSerial)&&EventBus.getDefault().isRegistered(this)) {
            stopRequest(reSerial);
            unregisterEvent(this);
            onQueryWeatherResult(event.getResult(), event.getWeatherInfo());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        LogUtil.e(TAG, "onAsyncException()-uid:" + uid +",errorCode:"+errorCode);
        // Timeouts are reported with the weather-specific TIMEOUT_QW code; any other error code
        // passes through unchanged.
        if (errorCode == ErrorCode.TIMEOUT) {
            errorCode = ErrorCode.TIMEOUT_QW;
        }
        QueryWeatherEvent event = new QueryWeatherEvent(8, serial, errorCode, null);
        EventBus.getDefault().post(event);
    }

    public abstract void onQueryWeatherResult(int result, WeatherInfo weatherInfo);
}
