/*
 * Holds one trigger condition of a linkage: the device and authorization it refers to, its
 * condition and status codes, the value to match, a remote-control key with its action, and a
 * creation time. Plain getters and setters move the fields. Two comparisons decide whether
 * conditions are the same: the static isEqual matches by content and ignores both ids and
 * createTime, while equals and hashCode also include them. The class overrides BaseBo's createTime
 * accessors so that they use its own long field.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 联动条件对象
 */

public class LinkageCondition extends BaseBo implements Serializable {

    /**
     * Public string constants whose values match the names of the keyAction and keyNo fields.
     */
    public static final String KEY_ACTION = "keyAction";
    public static final String KEY_NO = "keyNo";
    private static final long serialVersionUID = -6977674424709188528L;
    /**
     * 主键
     */
    private String linkageConditionId;
    /**
     * 联动id
     */
    private String linkageId;
    /**
     * 触发类型
     */
    private int linkageType;
    /**
     * 条件代码
     */
    private int condition;
    /**
     * 设备id
     */
    private String deviceId;
    /**
     * 状态类型
     */
    private int statusType;
    /**
     * 状态值
     */
    private int value;
    /**
     * 遥控键
     */
    private int keyNo;
    /**
     * 遥控键执行的action
     */
    private int keyAction;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 授权id
     */
    private String authorizedId;


    public LinkageCondition() {
    }

    /**
     * Assigns all eleven fields directly with no checks; null string ids stay null until equals
     * replaces this object's own nulls.
     */
    public LinkageCondition(String linkageConditionId, String linkageId, int linkageType, int condition,
                            String deviceId, int statusType, int value, int keyNo, int keyAction, long createTime, String authorizedId) {
        this.linkageConditionId = linkageConditionId;
        this.linkageId = linkageId;
        this.linkageType = linkageType;
        this.condition = condition;
        this.deviceId = deviceId;
        this.statusType = statusType;
        this.value = value;
        this.keyNo = keyNo;
        this.keyAction = keyAction;
        this.createTime = createTime;
        this.authorizedId = authorizedId;
    }

    public String getLinkageConditionId() {
        return linkageConditionId;
    }

    public void setLinkageConditionId(String linkageConditionId) {
        this.linkageConditionId = linkageConditionId;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public int getLinkageType() {
        return linkageType;
    }

    public void setLinkageType(int linkageType) {
        this.linkageType = linkageType;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Returns this class's own long createTime field, and the setter below writes that same field;
     * equals and hashCode both include it.
     */
    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(String authorizedId) {
        this.authorizedId = authorizedId;
    }

    public int getKeyNo() {
        return keyNo;
    }

    public void setKeyNo(int keyNo) {
        this.keyNo = keyNo;
    }

    public int getKeyAction() {
        return keyAction;
    }

    public void setKeyAction(int keyAction) {
        this.keyAction = keyAction;
    }

    @Override
    public String toString() {
        // Lists every field of this class, then appends BaseBo's toString output after the closing
        // brace.
        return "LinkageCondition{" +
                "linkageConditionId='" + linkageConditionId + '\'' +
                ", linkageId='" + linkageId + '\'' +
                ", linkageType=" + linkageType +
                ", condition=" + condition +
                ", deviceId='" + deviceId + '\'' +
                ", statusType=" + statusType +
                ", value=" + value +
                ", keyNo=" + keyNo +
                ", keyAction=" + keyAction +
                ", createTime=" + createTime +
                ", authorizedId='" + authorizedId + '\'' +
                "} " + super.toString();
    }

    /**
     * Returns true for two nulls and false when exactly one is null. Otherwise the conditions
     * match only if deviceId and authorizedId are equal strings and linkageType, condition,
     * statusType, keyNo, keyAction and value are all the same. linkageConditionId, linkageId and
     * createTime are never read, so two rows with different ids can still count as equal.
     */
    public static boolean isEqual(LinkageCondition linkageCondition1, LinkageCondition linkageCondition2) {
        if (linkageCondition1 == null && linkageCondition2 == null) {
            return true;
        }
        if (linkageCondition1 == null || linkageCondition2 == null) {
            return false;
        }
        // The first argument's deviceId and authorizedId are dereferenced, so both must be
        // non-null or a NullPointerException is thrown. A null on the second argument's side only
        // makes equals return false.
        if (!linkageCondition1.getDeviceId().equals(linkageCondition2.getDeviceId())
                || !linkageCondition1.getAuthorizedId().equals(linkageCondition2.getAuthorizedId())) {
            return false;
        }
        if (linkageCondition1.getLinkageType() != linkageCondition2.getLinkageType()
                || linkageCondition1.getCondition() != linkageCondition2.getCondition()
                || linkageCondition1.getStatusType() != linkageCondition2.getStatusType()
                || linkageCondition1.getKeyNo() != linkageCondition2.getKeyNo()
                || linkageCondition1.getKeyAction() != linkageCondition2.getKeyAction()
                || linkageCondition1.getValue() != linkageCondition2.getValue()) {
            return false;
        }

        return true;
    }

    /**
     * Returns false when the argument is null or not a LinkageCondition.
     * Unlike isEqual, this also compares both ids and createTime.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LinkageCondition)) {
            return false;
        }
        LinkageCondition lc = (LinkageCondition) o;
        String lcid = lc.getLinkageConditionId();
        String linkid = lc.getLinkageId();
        String did = lc.getDeviceId();
        String partnerid = lc.getAuthorizedId();

        // Null string fields of this object are replaced with "" in place, so calling equals
        // changes this object's state: a null deviceId reads as "" through getDeviceId afterwards.
        if (linkageConditionId == null) {
            linkageConditionId = "";
        }
        if (linkageId == null) {
            linkageId = "";
        }
        if (deviceId == null) {
            deviceId = "";
        }
        if (authorizedId == null) {
            authorizedId = "";
        }

        // The other object's null ids are turned into "" only in locals, so a null on one side and
        // "" on the other compare as equal, and the other object is left unchanged.
        if (lcid == null) {
            lcid = "";
        }
        if (linkid == null) {
            linkid = "";
        }
        if (did == null) {
            did = "";
        }
        if (partnerid == null) {
            partnerid = "";
        }
        return linkageConditionId.equals(lcid) && linkageId.equals(linkid) && deviceId.equals(did) && authorizedId.equals(partnerid)
                && linkageType == lc.getLinkageType() && condition == lc.getCondition() && statusType == lc.getStatusType()
                && value == lc.getValue() && keyNo == lc.getKeyNo() && keyAction == lc.getKeyAction() && createTime == lc.getCreateTime();
    }

    /**
     * Uses the same fields as equals; a null id hashes like "" (0), matching equals.
     */
    @Override
    public int hashCode() {
        int result = linkageConditionId == null ? 0 : linkageConditionId.hashCode();
        result = 31 * result + (linkageId == null ? 0 : linkageId.hashCode());
        result = 31 * result + (deviceId == null ? 0 : deviceId.hashCode());
        result = 31 * result + (authorizedId == null ? 0 : authorizedId.hashCode());
        result = 31 * result + linkageType;
        result = 31 * result + condition;
        result = 31 * result + statusType;
        result = 31 * result + value;
        result = 31 * result + keyNo;
        result = 31 * result + keyAction;
        // Folds the 64-bit createTime into an int by XORing its high and low halves. For example,
        // createTime 0x100000005 has high half 1, and 0x100000005 XOR 1 truncates to 4.
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        return result;
    }
}
