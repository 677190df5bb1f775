/*
 * Serializable request naming a uid to load, with a toMain flag and an int type; only the uid has
 * a getter.
 */
package com.zenlavex.homemate.event.main;

import java.io.Serializable;

/**
 * 通知主界面加载uid的数据.
 */
public class LoadDataEvent implements Serializable {
    private String uid;
    private boolean toMain;
    private int type;

    /**
     * type stays 0 with this constructor.
     */
    public LoadDataEvent(String uid, boolean toMain) {
        this.uid = uid;
        this.toMain = toMain;
    }

    public LoadDataEvent(String uid, boolean toMain, int type) {
        // Delegates so both constructors set uid and toMain the same way.
        this(uid, toMain);
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "LoadDataEvent{" +
                "uid='" + uid + '\'' +
                ", toMain=" + toMain +
                ", type=" + type +
                '}';
    }
}
