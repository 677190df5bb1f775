/*
 * Callback after a scene bind deletion, with the uid, a result code, deleted IDs and the failures.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

/**
 * 删除情景绑定上报回调.
 */
public interface OnDeleteSceneBindReportListener {
    void onSceneBindFinish(String uid, int result, List<String> sceneBindIds, List<BindFail> failBindList);
}
