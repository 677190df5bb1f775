/*
 * Carries the outcome of deleting scenes: the uid, the scene number, and SceneUid lists of
 * successes and failures. cmd, serial and result go to BaseEvent, while the uid stays in this
 * class.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.SceneUid;

import java.util.List;

public class DeleteSceneEvent extends BaseEvent {
    private String uid;
    private String sceneNo;// sceneNo//删除的情景序号
    private List<SceneUid> successList;// uid　//删除成功的情景列表
    private List<SceneUid> failList;// uid　//删除失败的情景列表

    /**
     * Construtor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public DeleteSceneEvent(String uid, String sceneNo, int cmd, int serial, int result, List<SceneUid> successList, List<SceneUid> failList) {
        super(cmd, serial, result);
        this.uid = uid;
        this.sceneNo = sceneNo;
        this.successList = successList;
        this.failList = failList;
    }

    @Override
    public String getUid() {
        return uid;
    }

    /**
     * setUid is overridden along with getUid so that both use this class's field. Without it, the
     * inherited setUid would leave this field untouched, and getUid would keep returning the value
     * from the constructor.
     */
    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public List<SceneUid> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<SceneUid> successList) {
        this.successList = successList;
    }

    public List<SceneUid> getFailList() {
        return failList;
    }

    public void setFailList(List<SceneUid> failList) {
        this.failList = failList;
    }

    /**
     * Leaves out BaseEvent's toString, so cmd, serial and result do not appear in this text.
     */
    @Override
    public String toString() {
        return "DeleteSceneEvent{" +
                "uid='" + uid + '\'' +
                ", sceneNo='" + sceneNo + '\'' +
                ", successList=" + successList +
                ", failList=" + failList +
                '}';
    }
}
