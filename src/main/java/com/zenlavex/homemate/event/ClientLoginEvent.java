/*
 * Event carrying what a login step returns: a uid, a list of GatewayServer entries, a version ID,
 * a user ID and a serverLogin flag, beside the BaseEvent values. Only serverLogin can be changed
 * after construction. getUid is overridden to return this class's own uid.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.GatewayServer;

import java.util.List;

public class ClientLoginEvent extends BaseEvent {
    /**
     * Hides BaseEvent's uid. BaseEvent.setUid writes the other field, so it does not change what
     * getUid returns here.
     */
    private String uid;
    private List<GatewayServer> gatewayServers;
    private int versionID;
    private String userId;
    private boolean serverLogin;

    public ClientLoginEvent(int cmd, int serial, int result, String uid, List<GatewayServer> gatewayServers, int versionID, String userId, boolean serverLogin) {
        super(cmd, serial, result);
        this.uid = uid;
        this.gatewayServers = gatewayServers;
        this.versionID = versionID;
        this.userId = userId;
        this.serverLogin = serverLogin;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public List<GatewayServer> getGatewayServers() {
        return gatewayServers;
    }

    public int getVersionID() {
        return versionID;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isServerLogin() {
        return serverLogin;
    }

    public void setServerLogin(boolean serverLogin) {
        this.serverLogin = serverLogin;
    }

    /**
     * Ends with super.toString(), which adds cmd and result after this class's fields.
     */
    @Override
    public String toString() {
        return "ClientLoginEvent{" +
                "uid='" + uid + '\'' +
                ", gatewayServers=" + gatewayServers +
                ", versionID=" + versionID +
                ", userId='" + userId + '\'' +
                ", serverLogin=" + serverLogin +
                "} " + super.toString();
    }
}
