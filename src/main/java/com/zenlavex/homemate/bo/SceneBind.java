/*
 * Holds one scene binding: the scene it belongs to (sceneNo), the bound item and its own delay in
 * seconds, on top of the device command fields inherited from Action. The constructors differ only
 * in how many Action fields they pass up. Each one accepts actionName but does not store it.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class SceneBind extends Action implements Serializable {


	private static final long serialVersionUID = 6973445867529285420L;

	private String sceneBindId;
    private String sceneNo;
    /**
     * 若为一体机单火线，则表示为keyId
     */
    private int itemId;
	/**
	 * 单位s
	 */
	private int delayTime;

	public SceneBind() {
		super();
	}

	/**
	 * SceneBind表模型
	 * 
	 * @param sceneBindId
	 * @param sceneNo
	 * @param itemId
	 * @param delayTime
	 * @param actionName
	 */
	public SceneBind(String sceneBindId, String sceneNo, int itemId,
			int delayTime, String actionName) {
		// Every inherited Action field is left at its no-argument default.
		super();
		this.sceneBindId = sceneBindId;
		this.sceneNo = sceneNo;
		this.itemId = itemId;
		this.delayTime = delayTime;
	}

	public SceneBind(String deviceId, String order, int value1, int value2,
			int value3, int value4, String keyName, String sceneBindId,
					 String sceneNo, int itemId, int delayTime, String actionName) {
		super(deviceId, order, value1, value2, value3, value4, keyName);
		this.sceneBindId = sceneBindId;
		this.sceneNo = sceneNo;
		this.itemId = itemId;
		this.delayTime = delayTime;
	}

	/**
	 * This constructor receives two delays. delayTime goes to the Action constructor, while
	 * delayTime1 is the one this class keeps and getDelayTime returns.
	 */
	public SceneBind(String deviceId, String order, int value1, int value2,
			int value3, int value4, String keyName, int delayTime,
			String sceneBindId, String sceneNo, int itemId, int delayTime1,
					 String actionName) {
		super(deviceId, order, value1, value2, value3, value4, keyName, delayTime);
		this.sceneBindId = sceneBindId;
		this.sceneNo = sceneNo;
		this.itemId = itemId;
		this.delayTime = delayTime1;
	}

	public SceneBind(String deviceId, String order, int value1, int value2,
			int value3, int value4, String keyName, int delayTime, int alarmType,
			String sceneBindId, String sceneNo, int itemId,
					 int delayTime1, String actionName) {
		// Same split as above, with alarmType also handed to Action.
		super(deviceId, order, value1, value2, value3, value4, keyName,
				delayTime, alarmType);
		this.sceneBindId = sceneBindId;
		this.sceneNo = sceneNo;
		this.itemId = itemId;
		this.delayTime = delayTime1;
	}

	/**
	 * 获得四表中的内容：要绑定的设备数据表的itemId
	 * 
	 * @return
	 */
	public int getItemId() {
		return itemId;
	}

	/*
	 * 设置四表中的内容：要绑定的设备数据表的itemId
	 */
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	/**
	 * 获得四表中的内容：情景绑定设备
	 * 
	 * @return
	 */
	public String getSceneBindId() {
		return sceneBindId;
	}

	/*
	 * 设置四表中的内容：情景绑定设备
	 */
	public void setSceneBindId(String sceneBindId) {
		this.sceneBindId = sceneBindId;
	}

	/**
	 * 获得四表中的内容：情景号
	 * 
	 * @return
	 */
	public String getSceneNo() {
		return sceneNo;
	}

	/*
	 * 设置四表中的内容：情景号
	 */
	public void setSceneNo(String sceneNo) {
		this.sceneNo = sceneNo;
	}

	/**
	 * 获得四表中的内容：动作的延时时间
	 * 
	 * @return
	 */
	@Override
	public int getDelayTime() {
		// Overrides Action's getter, so callers read this class's field and not any delay stored
		// by the superclass constructor; setDelayTime likewise writes only this field.
		return delayTime;
	}

	/*
	 * 设置四表中的内容：动作的延时时间
	 */
	@Override
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	@Override
	public String toString() {
		return "SceneBind{" +
				"sceneBindId='" + sceneBindId + '\'' +
				", sceneNo='" + sceneNo + '\'' +
				", itemId=" + itemId +
				", delayTime=" + delayTime +
				'}';
	}
}
