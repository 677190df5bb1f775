/*
 * Carries a reported scene-bind deletion: the uid, the bind ids that were removed and the binds
 * that failed. This class adds no setters, so after construction its fields change only if the
 * lists themselves are changed.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

/**
 * 删除情景关联（新协议）上报事件类
 */

public class DeleteSceneBindReportEvent extends BaseEvent {
    private String uid;
    private List<String> sceneBindIds;
    private List<BindFail> failBinds;

    /**
     * Construtor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public DeleteSceneBindReportEvent(String uid, int cmd, int serial, int result, List<String> sceneBindIds, List<BindFail> failBinds) {
        super(cmd, serial, result);
        this.uid = uid;
        this.sceneBindIds = sceneBindIds;
        this.failBinds = failBinds;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public List<String> getSceneBindIds() {
        return sceneBindIds;
    }

    public List<BindFail> getFailBinds() {
        return failBinds;
    }

    /**
     * Appends BaseEvent's text after this class's fields, so cmd, serial and result also show up
     * in logs.
     */
    @Override
    public String toString() {
        return "SceneBindReportEvent{" +
                "uid='" + uid + '\'' +
                ", sceneBindIds=" + sceneBindIds +
                ", failBinds=" + failBinds +
                "} " + super.toString();
    }
}
