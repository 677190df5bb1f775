/*
 * Pairs one hub's uid with an int status for deleting a scene on it, with a getter, setter and
 * toString for both.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The result of deleting a scene on one hub.
 */
public class SceneUid implements Serializable {
    private String uid;
    /**
     * A primitive int, so a status that was never set reads as 0.
     */
    private int status;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "SceneUid{" +
                "uid='" + uid + "'" +
                ", status=" + status +
                "}";
    }
}
