package com.zenlavex.searchgateway.bo;

import java.io.Serializable;

/**
 * A gateway found on the LAN. Serializable, because the UDP receiver hands it on as the Intent
 * extra "gatewayInfo".
 */
public class GatewayInfo implements Serializable {

    private static final long serialVersionUID = 3021863573190542011L;

    public String uid;
    public String model;
    public String ip;
    public int port;

    public GatewayInfo() {
    }

    public GatewayInfo(String uid, String model, String ip, int port) {
        this.uid = uid;
        this.model = model;
        this.ip = ip;
        this.port = port;
    }

    @Override
    public String toString() {
        return "GatewayInfo{" +
                "uid='" + uid + '\'' +
                ", model='" + model + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                '}';
    }
}
