/*
 * The argument is an untyped Object, so each implementer casts it according to the list that calls
 * it.
 */
package com.zenlavex.homemate.device.velravik;

/**
 * 告警消息列表的点击回调，传入的对象由各列表自己决定（某天的日期或者某条消息）
 */
public interface OnPushMsgClickListener {
    void pushMsgClick(Object object);
}
