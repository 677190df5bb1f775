/*
 * Callback for an add-scene-bind report, giving uid, result and separate lists of successful and
 * failed binds.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

/**
 * 添加情景绑定上报.
 */
public interface OnSceneBindAddListener {
    void onSceneBindAddReport(String uid, int result, List<SceneBind> successBindList, List<BindFail> failBindList);
}
