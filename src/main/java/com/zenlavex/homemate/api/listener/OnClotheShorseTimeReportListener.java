/*
 * Callback that receives a reported ClotheShorseCountdown as its single argument.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;

/**
 * 晾衣架时间上报回调.
 */
public interface OnClotheShorseTimeReportListener {
    void onClotheShorseTimeReport(ClotheShorseCountdown clotheShorseCountdown);
}
