/*
 * Posts a MainEvent that wraps a LoadDataEvent on the default EventBus, where subscribers
 * registered for MainEvent receive it.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.event.main.LoadDataEvent;
import com.zenlavex.homemate.model.main.MainEvent;

import de.greenrobot.event.EventBus;

public class EventManage {

    public static void noticeDataNotExist(String uid, boolean toMain) {
        EventBus.getDefault().post(new MainEvent(new LoadDataEvent(uid, toMain)));
    }

    /**
     * Always passes true and 1 to LoadDataEvent, unlike noticeDataNotExist, which lets the caller
     * choose the flag.
     */
    public static void noticeLoadData(String uid) {
        EventBus.getDefault().post(new MainEvent(new LoadDataEvent(uid, true, 1)));
    }

}
