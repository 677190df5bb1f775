/*
 * Callback for a modify-scene-bind report, giving uid, result and the successfully modified binds
 * and the failures separately.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

/**
 * 修改情景绑定上报.
 */
public interface OnSceneBindModifyListener {
    void onSceneBindModifyReport(String uid, int result, List<SceneBind> successBindList, List<BindFail> failBindList);
}
