/*
 * Carries the outcome of creating or updating scene binds under the new protocol. It holds the
 * scene number, the SceneBind records that succeeded and the BindFail entries that failed, each
 * entry with a bind id and a result. Setters can replace any of these fields after construction.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

/**
 * 新建情景关联(新协议)接口发送后事件类
 */
public class ModifySceneBindNewEvent extends BaseEvent {
    private String sceneNo;//被新建情景关联列表的情景序号
    private List<SceneBind> successList;//added存储新增的情景关联活动，sceneBindId有效updated存储更新的情景活动，sceneBindId有效
    private List<BindFail> failList;//存储新建情景关联失败的活动，包含sceneBindId和result


    /**
     * Construtor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public ModifySceneBindNewEvent(String sceneNo, int cmd, int serial, int result, List<SceneBind> successList, List<BindFail> failList) {
        super(cmd, serial, result);
        // The lists are kept by reference with no null check, so a null list reaches listeners
        // unchanged, and a list changed by its creator changes here too.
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

    public List<SceneBind> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<SceneBind> successList) {
        this.successList = successList;
    }

    public List<BindFail> getFailList() {
        return failList;
    }

    public void setFailList(List<BindFail> failList) {
        this.failList = failList;
    }

    /**
     * Leaves out BaseEvent's toString, so cmd, serial and result do not appear in this text.
     */
    @Override
    public String toString() {
        return "ModifySceneBindNewEvent{" +
                "sceneNo='" + sceneNo + '\'' +
                ", successList=" + successList +
                ", failList=" + failList +
                '}';
    }
}
