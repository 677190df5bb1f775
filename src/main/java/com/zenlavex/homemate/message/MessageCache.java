/*
 * Holds push messages in one process-wide map keyed by message id, so they can be kept until a
 * caller reads them with getAllMessages and empties the store with clearAllMessages.
 */
package com.zenlavex.homemate.message;

import com.zenlavex.homemate.bo.InfoPushMsg;
import com.zenlavex.homemate.util.MyLogger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 推送信息缓存
 */
public class MessageCache {
    private static MessageCache ourInstance = new MessageCache();

    private ConcurrentHashMap<String, InfoPushMsg> mInfoPushMsgs;

    public static MessageCache getInstance() {
        return ourInstance;
    }

    private MessageCache() {
        mInfoPushMsgs = new ConcurrentHashMap<>();
    }

    public void saveMessage(InfoPushMsg infoPushMsg) {
        MyLogger.kLog().e("正在登录页面或者Launch页面，还没有初始化监听接口，先缓存消息。" + infoPushMsg);
        if (infoPushMsg != null) {
            // A later message with the same id replaces the earlier one, and getAllMessages hands
            // out this same map rather than a snapshot.
            mInfoPushMsgs.put(infoPushMsg.getMessageId(), infoPushMsg);
        }
    }

    public ConcurrentHashMap<String, InfoPushMsg> getAllMessages() {
        return mInfoPushMsgs;
    }

    public void clearAllMessages() {
        mInfoPushMsgs.clear();
    }


}
