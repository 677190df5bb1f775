/*
 * Callback that receives a pushed InfoPushMsg; its method name starts with a capital.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.InfoPushMsg;

/**
 * 信息推送回调.
 */
public interface OnInfoPushListener {
    void OnInfoPush(InfoPushMsg infoPushMsg);
}
