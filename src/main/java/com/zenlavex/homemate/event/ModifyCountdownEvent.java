package com.zenlavex.homemate.event;

public class ModifyCountdownEvent extends BaseEvent {
	
	/**
	 * Construtor
	 * 
	 * @param cmd
	 * @param serial
	 * @param result
	 */
	public ModifyCountdownEvent(int cmd, int serial, int result) {
		// Carries only cmd, serial and result.
		super(cmd, serial, result);
	}
}
