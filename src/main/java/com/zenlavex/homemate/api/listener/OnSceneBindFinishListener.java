/*
 * Callbacks for scene binds. One method covers adds and modifies, told apart by isAdd, with the
 * bound SceneBind objects and failures; the other covers deletes, with the deleted IDs.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

/**
 * 情景绑定上报回调.
 */
public interface OnSceneBindFinishListener {
    void onSceneBindFinish(String uid, boolean isAdd, int result, List<SceneBind> successSceneBindList, List<BindFail> failSceneList);

    void onDeleteSceneBindFinish(String uid, int result, List<String> deleteResultList, List<BindFail> failResultList);
}
