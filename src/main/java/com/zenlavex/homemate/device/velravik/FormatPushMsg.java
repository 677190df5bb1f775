/*
 * Wraps a PushMsg together with a caller-supplied date string so it can be serialized, and treats
 * two wrappers as the same message when their push ids match, whatever their dates.
 */
package com.zenlavex.homemate.device.velravik;

import com.velravik.video.comm.entity.PushMsg;

import java.io.Serializable;

/**
 * @Description:格式的push消息
 */
public class FormatPushMsg implements Serializable{


	/**
	 * 原始的消息
	 */
	private PushMsg pushMsg;
	
	/**
	 * 自定义的时间
	 */
	private String createDate;
	
	public PushMsg getPushMsg() {
		return pushMsg;
	}

	public void setPushMsg(PushMsg pushMsg) {
		this.pushMsg = pushMsg;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	
	
	/**
	 * 按pushId判断是否为同一条消息
	 */
	@Override
	public boolean equals(Object object) {
		boolean isEquals = false;
		if (object!=null&&object instanceof FormatPushMsg) {
			FormatPushMsg formatPushMsg = (FormatPushMsg)object;
			isEquals =  formatPushMsg.getPushMsg().getPushId().equals(pushMsg.getPushId());
		}
		return isEquals;
	}

	/**
	 * 与equals一致，按pushId计算哈希值
	 */
	@Override
	public int hashCode() {
		// Hashes only the push id so that equal wrappers get equal hashes, as equals requires; a
		// missing message or id hashes to 0.
		if (pushMsg == null || pushMsg.getPushId() == null) {
			return 0;
		}
		return pushMsg.getPushId().hashCode();
	}
}
