/*
 * Carries the result of modifying a room, holding the Room record beside the response codes kept
 * by BaseEvent.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Room;

public class ModifyRoomEvent extends BaseEvent {

	private Room room;

	/**
	 * Construtor
	 * 
	 * @param cmd
	 * @param serial
	 * @param result
	 */
	public ModifyRoomEvent(int cmd, int serial, int result, Room room) {
		super(cmd, serial, result);
		this.room = room;
	}

	public Room getRoom() {
		return room;
	}
}
