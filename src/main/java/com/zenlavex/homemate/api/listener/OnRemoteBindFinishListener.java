/*
 * Callback for remote binds, where isAdd tells an add from a modify; successes and failures come
 * in separate lists.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;

import java.util.List;

/**
 * 添加/修改遥控绑定上报回调.
 */
public interface OnRemoteBindFinishListener {
    void onRemoteBindFinish(String uid, boolean isAdd, int result, List<RemoteBind> successBindList, List<BindFail> failBindList);
}
