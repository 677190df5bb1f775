/*
 * Callback that receives each reported ClotheShorseStatus as its single argument.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;

/**
 * 晾衣架状态上报回调.
 */
public interface OnClotheShorseStatusReportListener {
    void onClotheShorseStatusReport(ClotheShorseStatus clotheShorseStatus);
}
