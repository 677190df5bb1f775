/*
 * Carries the outcome of a scene-bind deletion under the new protocol. It holds the scene number
 * and two lists that split the bind ids into those deleted and the BindFail entries that failed,
 * each with a result. cmd, serial and result go to BaseEvent, and every field here can be replaced
 * through its setter after construction.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

/**
 * 删除情景关联(新协议)接口发送后事件类
 */
public class DeleteSceneBindNewEvent extends BaseEvent {
    private String sceneNo;// sceneNo//删除的情景关联所对应的情景序号
    private List<String> successList;//成功包含sceneBindId//删除成功的情景关联列表
    private List<BindFail> failList;//失败包含sceneBindId,result //删除失败的情景关联列表


    /**
     * Construtor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public DeleteSceneBindNewEvent(String sceneNo, int cmd, int serial, int result, List<String> successList, List<BindFail> failList) {
        super(cmd, serial, result);
        this.sceneNo = sceneNo;
        // The lists are stored as given, with no copy and no null check. A null list stays null,
        // and readers must check it before iterating. The creator and every listener share the
        // same list objects.
        this.successList = successList;
        this.failList = failList;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public List<String> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<String> successList) {
        this.successList = successList;
    }

    public List<BindFail> getFailList() {
        return failList;
    }

    public void setFailList(List<BindFail> failList) {
        this.failList = failList;
    }

    @Override
    public String toString() {
        return "ModifySceneBindNewEvent{" +
                "sceneNo='" + sceneNo + '\'' +
                ", successList=" + successList +
                ", failList=" + failList +
                '}';
    }
}
