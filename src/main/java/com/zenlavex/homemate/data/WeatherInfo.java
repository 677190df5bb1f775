package com.zenlavex.homemate.data;

/**
 * The weather that a weather query returns.
 */
public class WeatherInfo {
}
