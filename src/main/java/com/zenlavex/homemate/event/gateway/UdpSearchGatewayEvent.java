/*
 * Carries a gateway's uid, service port and work type on top of the base command, serial and
 * result. The uid is held in this class's own field, and getUid is overridden to return it,
 * because the base constructor used here receives no uid.
 */
package com.zenlavex.homemate.event.gateway;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Package:com.zenlavex.homemate.event.gateway
 * UdpSearchGatewayEvent UDP搜索网关事件
 */
public class UdpSearchGatewayEvent extends BaseEvent {

    private String uid;
    private int servicePort;
    private String workType;

    public UdpSearchGatewayEvent(String uid,int servicePort,String workType, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid=uid;
        this.servicePort=servicePort;
        this.workType=workType;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public int getServicePort() {
        return servicePort;
    }


    public String getWorkType() {
        return workType;
    }

    @Override
    public String toString() {
        return "UdpSearchGatewayEvent{" +
                "uid='" + uid + '\'' +
                ", servicePort=" + servicePort +
                ", workType='" + workType + '\'' +
                "} " + super.toString();
    }
}
