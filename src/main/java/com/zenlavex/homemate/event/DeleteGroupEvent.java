/*
 * Event naming a group by groupId under a uid, beside the command, serial and result.
 */
package com.zenlavex.homemate.event;

public class DeleteGroupEvent extends BaseEvent {
    private String uid;
    private String groupId;

    /**
     * Both ids come first, ahead of the BaseEvent values.
     */
    public DeleteGroupEvent(String uid, String groupId, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
        this.groupId = groupId;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Ends with super.toString(), adding cmd and result.
     */
    @Override
    public String toString() {
        return "DeleteGroupEvent{" +
                "uid='" + uid + '\'' +
                ", groupId=" + groupId +
                "} " + super.toString();
    }
}
