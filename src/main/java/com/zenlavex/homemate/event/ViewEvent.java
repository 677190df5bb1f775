/*
 * Serializable holder for a load type, uid and result code, kept as public mutable fields; each
 * constructor leaves any field it does not set at the Java default of 0 or null.
 */
package com.zenlavex.homemate.event;

import java.io.Serializable;

public class ViewEvent implements Serializable {

    public int loadDataType;
    public String uid;
    public int result;


    public ViewEvent() {
    }

    public ViewEvent(int loadDataType) {
        this.loadDataType = loadDataType;
    }

    public ViewEvent(int loadDataType, String uid, int result) {
        this.uid = uid;
        this.result = result;
        this.loadDataType = loadDataType;
    }

    /**
     * loadDataType stays 0 here, the same value the no-argument constructor leaves.
     */
    public ViewEvent(String uid, int result) {
        this.uid = uid;
        this.result = result;
    }

    @Override
    public String toString() {
        return "ViewEvent{" +
                "loadDataType=" + loadDataType +
                ", uid='" + uid + '\'' +
                ", result=" + result +
                '}';
    }
}
