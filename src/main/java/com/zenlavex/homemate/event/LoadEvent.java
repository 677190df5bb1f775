/*
 * Carries a load result with a tag object. Unlike the other events here, it passes uid, serial and
 * result to BaseEvent and no cmd.
 */
package com.zenlavex.homemate.event;

import java.io.Serializable;

public class LoadEvent extends BaseEvent implements Serializable {

    /**
     * The tag is typed as Object, so serializing this event throws NotSerializableException if the
     * tag is not serializable.
     */
    protected Object tag;

    /**
     * 构造函数
     *
     * @param uid    用户ID
     */
    public LoadEvent(String uid, int serial, int result, Object tag) {
        super(uid, serial, result);
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "LoadEvent{" +
                "tag=" + tag +
                "} " + super.toString();
    }
}
