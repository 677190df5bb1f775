package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 此类描述的是：四表中的情景模式对应的实体类
 */
public class Scene extends BaseBo implements Serializable {
	/**
	 * Changing this value makes Scene objects serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 8801702702492177844L;

	/** 四表中的内容：情景模式编号 */
	private String sceneNo;
	/** 四表中的内容：情景模式名称 */
	private String sceneName;
	/** 四表中的内容：情景所属用户--有用户登录 */
	private String userId;

	/** 四表中的内容：情景所在位置id */
	private String roomId;
	/**
	 * 四表中的内容：是否打开动作的开关标志（0：关闭，1：打开）
	 * */
	private int onOffFlag;
	/** 四表中的内容：情景排序号（情景在情景模式界面显示的顺序） */
	private int sceneId;
	/** 四表中的内容：分组id */
	private int groupId;
	/** 四表中的内容：图片id */
	private int pic;

	/**
	 * Strings stay null and int fields stay 0 until set.
	 */
	public Scene() {
		super();
	}

	/**
	 * Scene表模型
	 * 
	 * @param uid
	 * @param userName
	 * @param sceneNo
	 * @param sceneName
	 * @param roomId
	 * @param onOffFlag
	 * @param sceneId
	 * @param groupId
	 * @param pic
	 * @param delFlag
	 * @param updateTime
	 */
	public Scene(String uid, String userName, String sceneNo, String sceneName,
			String roomId, int onOffFlag, int sceneId, int groupId, int pic,
			int delFlag, Long updateTime) {
		// This overload never sets userId, so it stays null. It also takes updateTime as a Long,
		// where the other overload takes a long.
		super(uid, userName, delFlag, updateTime);
		this.sceneNo = sceneNo;
		this.sceneName = sceneName;
		this.roomId = roomId;
		this.onOffFlag = onOffFlag;
		this.sceneId = sceneId;
		this.groupId = groupId;
		this.pic = pic;
	}

	/**
	 * 有参的构造函数
	 * 
	 * @param uid
	 * @param userName
	 * @param delFlag
	 * @param updateTime
	 * @param sceneNo
	 * @param sceneName
	 * @param userId
	 * @param roomId
	 * @param onOffFlag
	 * @param sceneId
	 * @param groupId
	 * @param pic
	 */
	public Scene(String uid, String userName, int delFlag, long updateTime,
			String sceneNo, String sceneName, String userId, String roomId,
			int onOffFlag, int sceneId, int groupId, int pic) {
		// The parameter order differs from the other overload: delFlag and updateTime come before
		// the scene fields, and userId is included. Check argument positions when calling.
		super(uid, userName, delFlag, updateTime);
		this.sceneNo = sceneNo;
		this.sceneName = sceneName;
		this.userId = userId;
		this.roomId = roomId;
		this.onOffFlag = onOffFlag;
		this.sceneId = sceneId;
		this.groupId = groupId;
		this.pic = pic;
	}

	/**
	 * 获得四表中的内容：情景模式编号
	 * 
	 * @return
	 */
	public String getSceneNo() {
		return sceneNo;
	}

	/**
	 * 设置四表中的内容：情景模式编号
	 * 
	 * @param sceneNo
	 */
	public void setSceneNo(String sceneNo) {
		this.sceneNo = sceneNo;
	}

	/**
	 * 获得四表中的内容：情景模式名称
	 * 
	 * @return
	 */
	public String getSceneName() {
		return sceneName;
	}

	/**
	 * 设置四表中的内容：情景模式名称
	 * 
	 * @param sceneName
	 */
	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	/**
	 * 获得四表中的内容：区域编号
	 * 
	 * @return
	 */
	public String getRoomId() {
		return roomId;
	}

	/**
	 * 设置四表中的内容：区域编号
	 * 
	 * @param roomId
	 */
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	/**
	 * 获得四表中的内容：动作的开关映射1:表示打开 0:表示关闭
	 * 
	 * @return 动作的开关映射onOffFlag
	 */
	public int getOnOffFlag() {
		return onOffFlag;
	}

	/**
	 * 设置四表中的内容：动作的开关映射1:表示打开 0:表示关闭
	 * 
	 * @param onOffFlag
	 */
	public void setOnOffFlag(int onOffFlag) {
		this.onOffFlag = onOffFlag;
	}

	/**
	 * 获得四表中的内容：情景模式排序编号
	 * 
	 * @return 情景模式排序编号
	 */
	public int getSceneId() {
		return sceneId;
	}

	/**
	 * 设置四表中的内容：情景模式排序编号
	 * 
	 * @param sceneId
	 */
	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	/**
	 * 获得四表中的内容：分组 id
	 * 
	 * @return 分组id
	 */
	public int getGroupId() {
		return groupId;
	}

	/**
	 * 设置四表中的内容：分组 id
	 * 
	 * @param groupId
	 */
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	/**
	 * 获得四表中的内容：图片id
	 * 
	 * @return 图片id
	 */
	public int getPic() {
		return pic;
	}

	/**
	 * 设置四表中的内容：图片id
	 * 
	 * @param pic
	 */
	public void setPic(int pic) {
		this.pic = pic;
	}

	/**
	 * 获得四表中的内容：情景所属用户--有用户登录
	 */
	public String getUserId() {
		return userId;
	}

	/*
	 * 设置四表中的内容：情景所属用户--有用户登录
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Only scene fields are printed. uid, userName, delFlag and updateTime from BaseBo are left
	 * out.
	 */
	@Override
	public String toString() {
		return "Scene{sceneNo='" + sceneNo + '\'' + ", sceneName='"
				+ sceneName + '\'' + ", userId='" + userId + '\'' + ", roomId='"
				+ roomId + '\'' + ", onOffFlag=" + onOffFlag + ", sceneId="
				+ sceneId + ", groupId=" + groupId + ", pic=" + pic + '}';
	}
}
