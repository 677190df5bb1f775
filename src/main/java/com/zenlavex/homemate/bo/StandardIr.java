/*
 * Holds one stored infrared code: the IR device it belongs to, the order it performs and the raw
 * code bytes, alongside the BaseBo row fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;
import java.util.Arrays;

public class StandardIr extends BaseBo implements Serializable {

	private static final long serialVersionUID = 4225174189621302591L;
	
	private String standardIrId;
	private String irDeviceId;
	private String order;
	private byte[] ir;

	public StandardIr() {
	}

	/**
	 * StandardIr表模型
	 * @param uid
	 * @param userName
	 * @param delFlag
	 * @param updateTime
	 * @param standardIrId
	 * @param irDeviceId
	 * @param order
	 * @param ir
	 */
	public StandardIr(String uid, String userName, Integer delFlag,
			Long updateTime, String standardIrId, String irDeviceId,
			String order, byte[] ir) {
		// delFlag and updateTime are unboxed here, so passing null for either throws
		// NullPointerException.
		super(uid, userName, delFlag.intValue(), updateTime.longValue());
		this.standardIrId = standardIrId;
		this.irDeviceId = irDeviceId;
		this.order = order;
		// The array reference is kept without a copy, so later changes to the caller's array show
		// up here. getIr and setIr share the reference the same way.
		this.ir = ir;
	}

	public String getStandardIrId() {
		return standardIrId;
	}

	public void setStandardIrId(String standardIrId) {
		this.standardIrId = standardIrId;
	}

	public String getIrDeviceId() {
		return irDeviceId;
	}

	public void setIrDeviceId(String irDeviceId) {
		this.irDeviceId = irDeviceId;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public byte[] getIr() {
		return ir;
	}

	public void setIr(byte[] ir) {
		this.ir = ir;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each byte's value, and BaseBo's own toString is appended after
		// the braces.
		return "StandardIr{" +
				"standardIrId=" + standardIrId +
				", irDeviceId=" + irDeviceId +
				", order='" + order + '\'' +
				", ir=" + Arrays.toString(ir) +
				"} " + super.toString();
	}
}
