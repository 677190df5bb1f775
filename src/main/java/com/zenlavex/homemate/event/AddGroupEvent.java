/*
 * Event carrying the group from an add-group reply, alongside the command, serial, uid and result
 * given to BaseEvent.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Group;

/**
 * 添加分组返回，成功时带新分组.
 */
public class AddGroupEvent extends BaseEvent {
    private Group group;

    /**
     * The parameter order differs from the super call, which takes cmd, serial, uid, result; the
     * group is stored as given, null included.
     */
    public AddGroupEvent(String uid, Group group, int cmd, int serial, int result) {
        super(cmd, serial, uid, result);
        this.group = group;
    }

    public Group getGroup() {
        return group;
    }

    @Override
    public String toString() {
        return "AddGroupEvent{" +
                "group=" + group +
                "} " + super.toString();
    }
}
