/*
 * Sends a channel-collection command and turns the answer into a local save plus a callback.
 * startCollectChannel builds and sends the command. The reply arrives in onEventMainThread on the
 * main thread, as does any send failure, which onAsyncException re-posts under the same command
 * code 139. The handler writes the collection to the database only on result 0, then calls
 * onCollectChannelResult and any event listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.ChannelCollectionDao;
import com.zenlavex.homemate.event.CollectChannelEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏频道
 */
public abstract class CollectChannel extends BaseRequest {

    private static final String TAG = CollectChannel.class.getSimpleName();

    public CollectChannel() {
    }

    public void startCollectChannel(Context context, ChannelCollection channelCollection) {
        Command cmd = CmdManage.collectChannel(context, channelCollection);
        cmd.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, cmd);
    }

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(CollectChannelEvent event) {
        int reSerial = event.getSerial();
        // An event is handled only if needProcess accepts its serial and its command code is 139,
        // so replies and send failures take the same path; anything else is only logged.
        if (needProcess(reSerial) && event.getCmd() == 139) {
            unregisterEvent(this);
            // unregisterEvent has already run, so when isUpdateData returns true the handler exits
            // without stopRequest, the database write or any callback.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            if (event.getResult() == 0) {
                // The DAO takes a list, so the single collection from the reply is wrapped in a
                // one-element list.
                List<ChannelCollection> channelCollections = new ArrayList<ChannelCollection>();
                channelCollections.add(event.getChannelCollection());
                new ChannelCollectionDao().updateChannelCollections(channelCollections);
            }
            onCollectChannelResult(event.getResult());
            if (eventDataListener != null) eventDataListener.onResultReturn(event);
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // A failure becomes a normal event whose result is the error code and whose collection is
        // null; the handler reads the collection only when the result is 0.
        EventBus.getDefault().post(new CollectChannelEvent(139, serial, errorCode, null));
    }


    /**
     * 收藏频道的结果
     *
     * @param result 0代表成功，其他代表失败。
     */
    public abstract void onCollectChannelResult(int result);
}
