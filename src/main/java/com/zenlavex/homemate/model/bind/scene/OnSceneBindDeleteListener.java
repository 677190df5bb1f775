/*
 * Callback for a delete-scene-bind report, giving deleted bind ids and failed binds with uid and
 * result.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

/**
 * 删除情景绑定上报.
 */
public interface OnSceneBindDeleteListener {
    void onDeleteSceneBindDeleteReport(String uid, int result, List<String> sceneBindIds, List<BindFail> failBindList);
}
