/*
 * Carries the result of a room deletion. The room id is kept here, while cmd, serial and result go
 * to BaseEvent.
 */
package com.zenlavex.homemate.event;

public class DeleteRoomEvent extends BaseEvent {
    private String roomId;

    /**
     * Construtor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public DeleteRoomEvent(int cmd, int serial, int result, String roomId) {
        super(cmd, serial, result);
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
