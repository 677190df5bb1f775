/*
 * Request callbacks. The base form gets only the event; the nested forms also hand over one data
 * object or an array.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 接口请求结果回调.
 */
public interface BaseResultListener extends EventDataListener {

    /**
     * 结果带一个数据对象.
     */
    interface DataListener {
        void onResultReturn(BaseEvent baseEvent, Object data);
    }

    /**
     * 结果带多个数据对象.
     */
    interface DataListListener {
        void onResultReturn(BaseEvent baseEvent, Object[] datas);
    }
}
