/*
 * Callback after a remote bind deletion, with the uid, a result code, deleted bind IDs and the
 * failures.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

/**
 * 删除遥控绑定上报回调.
 */
public interface OnDeleteRemoteBindReportListener {
    void onRemoteBindFinish(String uid, int result, List<String> bindIds, List<BindFail> failBindList);
}
