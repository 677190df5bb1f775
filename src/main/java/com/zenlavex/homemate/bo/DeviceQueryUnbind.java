/*
 * Pairs a uid with a model string for a device reported as unbound; both may be null, and nothing
 * here checks them.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A device found unbound on the LAN.
 */
public class DeviceQueryUnbind implements Serializable {
    /**
     * No equals is defined, so two objects with the same uid are not equal and are not merged in
     * sets.
     */
    private String uid;
    private String model;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        return "DeviceQueryUnbind{" +
                "uid='" + uid + "'" +
                ", model='" + model + "'" +
                "}";
    }
}
