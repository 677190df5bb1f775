/*
 * Keeps one shared instance that fetches messages newer than a user's last stored update time and
 * passes the outcome to every registered listener. queryLatestMessage stops any running query,
 * reads the timestamp from MessageLastDao and starts QueryLastMessage. That request reports back
 * through onResultReturn, which routes a result of 0 to callbackLatestMessage and any other value
 * to callbackFail. Listeners live in a concurrent set and are added or removed independently of
 * queries.
 */
package com.zenlavex.homemate.model.message;

import android.content.Context;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryLastMessageEvent;
import com.zenlavex.homemate.model.QueryLastMessage;
import com.zenlavex.homemate.util.MyLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 查询最新消息，从上次更新时间开始查询
 */
public class QueryLatestMessage implements EventDataListener {

    private Context mContext;
    private static final String LOCK = "queryLatestMessageLock";
    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile QueryLatestMessage sQueryLatestMessage;
    private QueryLastMessage mQueryLastMessage;
    private MessageLastDao mMessageLastDao;
    private ConcurrentHashSet<OnQueryLatestMessageListener> mOnQueryLatestMessageListeners = new ConcurrentHashSet<>();

    private QueryLatestMessage(Context context) {
        this.mContext = context;
        mQueryLastMessage = new QueryLastMessage(context);
        mQueryLastMessage.setEventDataListener(this);
        mMessageLastDao = new MessageLastDao();
    }

    /**
     * Only the context from the first call is kept. Contexts passed on later calls are ignored.
     */
    public static QueryLatestMessage getInstance(Context context) {
        if (sQueryLatestMessage == null) {
            synchronized (LOCK) {
                if (sQueryLatestMessage == null) {
                    sQueryLatestMessage = new QueryLatestMessage(context);
                }
            }
        }
        return sQueryLatestMessage;
    }

    /**
     * 停止正在进行的查询，然后从该用户的上次更新时间开始查询最新消息
     */
    public void queryLatestMessage(String userId) {
        // Stopping first leaves only one query running on the shared QueryLastMessage.
        mQueryLastMessage.stopQuery();
        // userId is used only to look up this timestamp. The query itself is sent with the time
        // alone.
        long updateTime = mMessageLastDao.getLastUpdateTime(userId);
        MyLogger.kLog().d("userId:" + userId + ",lastTime:" + updateTime);
        mQueryLastMessage.queryLastMessage(updateTime);
    }

    public void stopQuery() {
        mQueryLastMessage.stopQuery();
    }

    /**
     * 获取该用户的所有本地最新消息
     *
     * @param userId 用户ID
     * @return 空列表
     */
    public List<Message> getAllLocalLatestMessages(String userId) {
        return new ArrayList<>();
    }

    @Override
    public final void onResultReturn(BaseEvent event) {
        MyLogger.kLog().d(event);
        if (event instanceof QueryLastMessageEvent) {
            QueryLastMessageEvent queryLastMessageEvent = (QueryLastMessageEvent) event;
            int result = queryLastMessageEvent.getResult();
            // 0 means success. Any other code is forwarded unchanged to onQueryFail.
            if (result == 0) {
                List<Message> latestMessageList = queryLastMessageEvent.getMessageList();
                callbackLatestMessage(latestMessageList);
            } else {
                callbackFail(result);
            }
        }
    }

    public void addQueryLatestMessageListener(OnQueryLatestMessageListener onQueryAllLatestMessageListener) {
        // Null listeners are ignored. Being a set, adding the same listener again leaves one
        // registration.
        if (onQueryAllLatestMessageListener != null) {
            mOnQueryLatestMessageListeners.add(onQueryAllLatestMessageListener);
        }
    }

    public void removeQueryLatestMessageListener(OnQueryLatestMessageListener onQueryAllLatestMessageListener) {
        if (onQueryAllLatestMessageListener != null) {
            mOnQueryLatestMessageListeners.remove(onQueryAllLatestMessageListener);
        }
    }

    /**
     * 查询到最新消息的回调
     */
    private void callbackLatestMessage(List<Message> messageList) {
        // With no listeners the result is dropped, and nothing stores it for later registrants.
        if (mOnQueryLatestMessageListeners != null && !mOnQueryLatestMessageListeners.isEmpty()) {
            for (Iterator<OnQueryLatestMessageListener> iterator = mOnQueryLatestMessageListeners.iterator();
                 iterator.hasNext(); ) {
                OnQueryLatestMessageListener onQueryLatestMessageListener = iterator.next();
                if (onQueryLatestMessageListener != null) {
                    onQueryLatestMessageListener.onLatestMessage(messageList);
                }
            }
        }
    }


    private void callbackFail(int result) {
        // Same dispatch as callbackLatestMessage, but it reports the failure code instead of a
        // list.
        if (mOnQueryLatestMessageListeners != null && !mOnQueryLatestMessageListeners.isEmpty()) {
            for (Iterator<OnQueryLatestMessageListener> iterator = mOnQueryLatestMessageListeners.iterator();
                 iterator.hasNext(); ) {
                OnQueryLatestMessageListener onQueryLatestMessageListener = iterator.next();
                if (onQueryLatestMessageListener != null) {
                    onQueryLatestMessageListener.onQueryFail(result);
                }
            }
        }
    }

    /**
     * For each QueryLastMessageEvent that reaches onResultReturn, every registered listener gets
     * exactly one of these two calls.
     */
    public interface OnQueryLatestMessageListener {
        void onLatestMessage(List<Message> latestMessageList);

        void onQueryFail(int result);
    }

}
