/*
 * Sends a request to cancel one channel collection and handles the reply event. A reply is
 * accepted only when its serial belongs to this request and its command is 140. On result 0, the
 * matching local collection record is deleted before the subclass callback and the optional event
 * listener are told. Request failures are posted as the same event type with the error code as the
 * result, so they take the same path; the local record is only deleted for a result of 0.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.ChannelCollectionDao;
import com.zenlavex.homemate.event.CancelCollectChannelEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 取消频道收藏handler
 */
public abstract class CancelCollectChannel extends BaseRequest {

    private static final String TAG = CancelCollectChannel.class.getSimpleName();

    /**
     * 取消频道收藏
     *
     * @param context
     * @param channelCollectionId 频道收藏id
     */
    public void startCancelCollectChannel(Context context, String channelCollectionId) {
        Command command = CmdManage.cancelCollectChannel(context, channelCollectionId);
        command.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, command);
    }

    /**
     * 停止注册，停止请求超时
     */
    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 服务器应答取消收藏频道
     *
     * @param event
     */
    public final void onEventMainThread(CancelCollectChannelEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 140) {
            // The subscription is dropped as soon as a matching reply arrives, before isUpdateData
            // is asked; when isUpdateData returns true, nothing is reported for that reply.
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                // 删除本地频道收藏
                if (event.getResult() == 0) {
                    // The local record is deleted before the callback, so the subclass already
                    // sees updated local data.
                    ChannelCollectionDao channelCollectionDao = new ChannelCollectionDao();
                    channelCollectionDao.delChannelCollection(event.getChannelCollectionId());
                }
                onCancelCollectChannelResult(event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 取消收藏频道返回
     */
    public abstract void onCancelCollectChannelResult(int result);

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Converts a request failure into a command-140 event carrying this serial and the error
        // code, so onEventMainThread finishes the request and reports the error like a server
        // reply.
        EventBus.getDefault().post(new CancelCollectChannelEvent(140, serial, errorCode, null));
    }
}
