/*
 * Callbacks for linkage output binds. Adds and sets report LinkageOutput objects and deletes
 * report only IDs; each also gets the uid, a result code and a BindFail list.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.LinkageOutput;

import java.util.List;

/**
 * 联动输出绑定结果回调.
 */
public interface OnLinkageOutputFinishListener {
    void onAddLinkageOutput(String uid, int result, List<LinkageOutput> linkageOutputs, List<BindFail> bindFails);

    void onDeleteLinkageOutput(String uid, int result, List<String> linkageOutputIds, List<BindFail> bindFails);

    void onSetLinkageOutput(String uid, int result, List<LinkageOutput> linkageOutputs, List<BindFail> bindFails);
}
