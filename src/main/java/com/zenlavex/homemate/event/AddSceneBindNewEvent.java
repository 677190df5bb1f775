/*
 * Event reporting a scene bind outcome: the scene number, a list of SceneBind entries that
 * succeeded and a list of BindFail entries that failed. All three can be read and replaced.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

public class AddSceneBindNewEvent extends BaseEvent {
    private String sceneNo;
    private List<SceneBind> successList;
    private List<BindFail> failList;

    /**
     * sceneNo comes first, ahead of the BaseEvent values, then the two lists.
     */
    public AddSceneBindNewEvent(String sceneNo, int cmd, int serial, int result, List<SceneBind> successList, List<BindFail> failList) {
        super(cmd, serial, result);
        this.sceneNo = sceneNo;
        this.successList = successList;
        this.failList = failList;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public List<BindFail> getFailList() {
        return failList;
    }

    public void setFailList(List<BindFail> failList) {
        this.failList = failList;
    }

    public List<SceneBind> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<SceneBind> successList) {
        this.successList = successList;
    }

    /**
     * Prints only sceneNo and the two lists. The BaseEvent cmd, serial and result are left out.
     */
    @Override
    public String toString() {
        return "AddSceneBindNewEvent{" +
                "sceneNo='" + sceneNo + '\'' +
                ", successList=" + successList +
                ", failList=" + failList +
                '}';
    }
}
