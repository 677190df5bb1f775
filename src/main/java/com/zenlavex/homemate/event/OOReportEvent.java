/*
 * Carries an ooStatus report for one device. The uid and deviceId are kept here, while cmd, serial
 * and result are kept by BaseEvent.
 */
package com.zenlavex.homemate.event;

public class OOReportEvent extends BaseEvent {

	private String uid;
	private String deviceId;
	private int ooStatus;

	/**
	 * Construtor
	 * 
	 * @param cmd
	 * @param serial
	 * @param result
	 */
	public OOReportEvent(String uid, String deviceId, int ooStatus, int cmd,
			int serial, int result) {
		super(cmd, serial, result);
		this.uid = uid;
		this.deviceId = deviceId;
		this.ooStatus = ooStatus;
	}

	@Override
	public String getUid() {
		return uid;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public int getOoStatus() {
		return ooStatus;
	}

	/**
	 * Reads cmd, serial and result straight from the inherited fields instead of calling
	 * super.toString, so all six values print within one bracket.
	 */
	@Override
	public String toString() {
		return "OOReportEvent [uid=" + uid + ", deviceId=" + deviceId
				+ ", ooStatus=" + ooStatus + ", cmd=" + cmd + ", serial="
				+ serial + ", result=" + result + "]";
	}
}
