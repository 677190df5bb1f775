/*
 * Report of a scene bind batch, holding the scene binds that succeeded and the BindFail entries
 * that failed. It also holds a uid, kept here rather than in BaseEvent and returned by the
 * overridden getUid.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

public class SceneBindReportEvent extends BaseEvent {
    private String uid;
    private List<SceneBind> successSceneBinds;
    private List<BindFail> failBinds;

    /**
     * Both lists are stored by reference with no copy or null check, so readers must cope with
     * either being null or changed by the caller.
     */
    public SceneBindReportEvent(String uid, int cmd, int serial, int result, List<SceneBind> successSceneBinds, List<BindFail> failBinds) {
        super(cmd, serial, result);
        this.uid = uid;
        this.successSceneBinds = successSceneBinds;
        this.failBinds = failBinds;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public List<SceneBind> getSuccessSceneBinds() {
        return successSceneBinds;
    }

    public List<BindFail> getFailBinds() {
        return failBinds;
    }

    @Override
    public String toString() {
        return "SceneBindReportEvent{" +
                "uid='" + uid + '\'' +
                ", successSceneBinds=" + successSceneBinds +
                ", failBinds=" + failBinds +
                "} " + super.toString();
    }
}
