/*
 * Event for a delete-floor reply, holding the floor id beside command, serial and result, with no
 * uid passed on.
 */
package com.zenlavex.homemate.event;

/**
 * 删除楼层返回，成功时带楼层id.
 */
public class DeleteFloorEvent extends BaseEvent {
    private String floorId;

    /**
     * floorId is stored unchecked.
     */
    public DeleteFloorEvent(int cmd, int serial, int result, String floorId) {
        super(cmd, serial, result);
        this.floorId = floorId;
    }

    public String getFloorId() {
        return floorId;
    }

    @Override
    public String toString() {
        return "DeleteFloorEvent{" +
                "floorId='" + floorId + '\'' +
                "} " + super.toString();
    }
}
