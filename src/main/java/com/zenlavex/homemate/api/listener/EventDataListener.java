/*
 * The simplest request callback, where the event alone carries the outcome.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 请求结果回调，参数为请求返回的事件.
 */
public interface EventDataListener {
    void onResultReturn(BaseEvent baseEvent);
}
