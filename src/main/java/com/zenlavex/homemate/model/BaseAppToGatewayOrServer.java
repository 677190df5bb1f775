/*
 * Base for requests the app sends straight to a gateway or a server. It holds an optional result
 * listener and a context, and sends each Command on a new thread through MinaSocket. The routing
 * depends on whether the command has a uid. Its register and unregister helpers check EventBus
 * state first, so calling them twice is harmless.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * app直接与网关或服务器交互基类
 *
 */
public class BaseAppToGatewayOrServer {
    private static final String TAG = BaseAppToGatewayOrServer.class.getSimpleName();
    /**
     * 注册事件监听器
     */
    protected EventDataListener eventDataListener;

    protected Context mContext;

    public void setEventDataListener(EventDataListener eventDataListener) {
        this.eventDataListener = eventDataListener;
    }
    /**
     * 在新线程中通过mina发送请求
     * @param command
     */
    protected synchronized void doRequestAsync(final Command command) {
        // A null context skips the network check; with the network down the call returns silently,
        // with no callback.
        if (mContext != null && !NetUtil.isNetworkEnable(mContext)) {
            LogUtil.e(TAG, "doRequestAsync()-Network disconnect.");
            return;
        }
        // Checked after the network test, so a null command throws only when the network is up or
        // the context is null.
        if (command == null) {
            LogUtil.e(TAG, "doRequestAsync()-Can't obtain command.");
            throw new NullPointerException("Command is empty.");
        }
        // A new thread per call; synchronized only covers starting it, not the send itself.
        new Thread() {
            @Override
            public void run() {
                String uid = command.getUid();
                byte[] message = command.getMessage();
                // Example: an empty uid sets target 1 and state 2; a non-empty uid leaves target
                // unset with state 0. Type is always 1.
                boolean isToServer = StringUtil.isEmpty(uid);
                RequestConfig requestConfig = new RequestConfig();
                requestConfig.type = 1;
                if (isToServer) {
                    //与服务端交互
                    requestConfig.target = 1;
                    requestConfig.state = 2;
                }else {
                    requestConfig.state = 0;
                }
                MinaSocket.send("server", message, requestConfig);
            }
        }.start();
    }

    /**
     * Empty hook in this class; it does nothing unless a subclass overrides it.
     */
    protected void returnResult(String uid, int cmd, int serial, int value) {

    }

    /**
     * 注册事件.
     */
    protected void registerEvent(BaseAppToGatewayOrServer base) {
        // EventBus throws if an object is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(base)) {
            EventBus.getDefault().register(base);
        }
    }

    /**
     * 注销事件.
     */
    protected void unregisterEvent(BaseAppToGatewayOrServer base) {
        if (EventBus.getDefault().isRegistered(base)) {
            EventBus.getDefault().unregister(base);
        }
    }
}
