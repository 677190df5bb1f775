package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A bind that a hub failed to set, with the error it gave.
 */
public class BindFail implements Serializable {
    private String bindId;
    private int itemId;
    private int result;

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "BindFail{" +
                "bindId='" + bindId + "'" +
                ", itemId=" + itemId +
                ", result=" + result +
                "}";
    }
}
