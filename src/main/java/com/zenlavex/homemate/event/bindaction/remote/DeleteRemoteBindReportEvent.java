/*
 * Reports the outcome of deleting binds for one uid. BaseEvent keeps the command, serial and
 * result, bindIds holds the ids that were deleted, and failBinds holds a BindFail entry for each
 * one that failed. Both lists are stored and returned by reference, so a caller that changes them
 * changes what every other reader sees.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

/**
 * DeleteRemoteBindReportEvent.
 */
public class DeleteRemoteBindReportEvent extends BaseEvent {
    private String uid;
    /**
     * 删除成功列表
     */
    private List<String> bindIds;
    /**
     * 删除失败列表
     */
    private List<BindFail> failBinds;

    /**
     * Constructor.
     *
     * @param cmd     commandName
     * @param serial  Request serial corresponding to response.
     * @param errorCode 操作结果
     */
    public DeleteRemoteBindReportEvent(String uid, int cmd, int serial, int errorCode, List<String> bindIds, List<BindFail> failBinds) {
        // The base fields are set first, as Java requires, and the three arguments follow without
        // null checks.
        super(cmd, serial, errorCode);
        this.uid = uid;
        this.bindIds = bindIds;
        this.failBinds = failBinds;
    }

    @Override
    public String getUid() {
        return uid;
    }

    /**
     * Returns the same list passed to the constructor; no copy is made.
     */
    public List<String> getBindIds() {
        return bindIds;
    }

    public List<BindFail> getFailBinds() {
        return failBinds;
    }

    @Override
    public String toString() {
        return "SceneBindReportEvent{" +
                "uid='" + uid + '\'' +
                ", bindIds=" + bindIds +
                ", failBinds=" + failBinds +
                "} " + super.toString();
    }
}
