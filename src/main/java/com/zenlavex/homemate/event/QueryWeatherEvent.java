/*
 * Event for a weather query reply, carrying a WeatherInfo with command, serial and result but no
 * uid.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.data.WeatherInfo;

/**
 * 查询天气返回.
 */
public class QueryWeatherEvent extends BaseEvent {
    private WeatherInfo weatherInfo;

    public QueryWeatherEvent(int cmd, int serial, int result, WeatherInfo weatherInfo) {
        super(cmd, serial, result);
        this.weatherInfo = weatherInfo;
    }

    public WeatherInfo getWeatherInfo() {
        return weatherInfo;
    }
}
