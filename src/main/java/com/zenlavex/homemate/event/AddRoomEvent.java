package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Room;

/**
 * Holds the Room by reference and does not check it for null.
 */
public class AddRoomEvent extends BaseEvent {
    private Room room;

    public AddRoomEvent(int cmd, int serial, int result, Room room) {
        super(cmd, serial, result);
        this.room = room;
    }

    public Room getRoom() {
        return room;
    }
}
