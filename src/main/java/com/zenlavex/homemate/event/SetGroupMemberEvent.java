/*
 * Reply event that adds only a uid, kept here rather than in BaseEvent; toString prints that uid
 * followed by super.toString().
 */
package com.zenlavex.homemate.event;

public class SetGroupMemberEvent extends BaseEvent {
    private String uid;

    public SetGroupMemberEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "SetGroupMemberEvent{" +
                "uid='" + uid + '\'' +
                "} " + super.toString();
    }
}
