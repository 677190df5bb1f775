package com.zenlavex.homemate.event;

public class ModifyTimerEvent extends BaseEvent {
	
	/**
	 * Construtor
	 * 
	 * @param cmd
	 * @param serial
	 * @param result
	 */
	public ModifyTimerEvent(int cmd, int serial, int result) {
		// Carries only cmd, serial and result.
		super(cmd, serial, result);
	}
}
