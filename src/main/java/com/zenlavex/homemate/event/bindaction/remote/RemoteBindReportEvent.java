/*
 * Carries a reported bind result between remote keys and devices for one uid. BaseEvent holds the
 * command, serial and result, successBinds lists the RemoteBind entries that were bound, and
 * failBinds lists a BindFail for each bind that did not go through.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

/**
 * 遥控按键与设备绑定主动上报绑定结果
 */
public class RemoteBindReportEvent extends BaseEvent {
    private String uid;
    /**
     * 绑定成功列表
     */
    private List<RemoteBind> successBinds;
    /**
     * 绑定失败列表
     */
    private List<BindFail> failBinds;

    /**
     * The successSceneBinds argument is stored as successBinds; both lists are kept by reference,
     * so later changes by the caller show through the getters.
     */
    public RemoteBindReportEvent(String uid, int cmd, int serial, int result, List<RemoteBind> successSceneBinds, List<BindFail> failBinds) {
        super(cmd, serial, result);
        this.uid = uid;
        this.successBinds = successSceneBinds;
        this.failBinds = failBinds;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public List<RemoteBind> getSuccessBinds() {
        return successBinds;
    }

    public List<BindFail> getFailBinds() {
        return failBinds;
    }

    @Override
    public String toString() {
        return "RemoteBindReportEvent{" +
                "uid='" + uid + '\'' +
                ", successBinds=" + successBinds +
                ", failBinds=" + failBinds +
                "} " + super.toString();
    }
}
