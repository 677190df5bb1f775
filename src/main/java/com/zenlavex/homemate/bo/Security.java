/*
 * Holds one security task row: its id, name, arm state, arm type, task type and an alarm cause
 * code, alongside the BaseBo row fields. The int constants give the values for isArm (SECURITY 0
 * means armed, UNSECURITY 1 means not armed) and for type (AT_HOME 0, LEAVE_HOME 1, OTHER 2).
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class Security extends BaseBo implements Serializable {

    public static final int SECURITY = 0;
    public static final int UNSECURITY = 1;
    public static final int AT_HOME = 0;
    public static final int LEAVE_HOME = 1;
    public static final int OTHER = 2;

    private String securityId;
    private String securityName;
    /**
     * 是否布防,0:是，1，不是
     */
    private int isArm;
    /**
     * 布防类型,0:在家，1，离家，2其它
     */
    private int type;
    /**
     * 安防任务类型
     */
    private int secType;

    /**
     * 布防原因
     * 0 ：表示正常
     * 其他：表示发生警报的类型
     */
    private int isOccurred;

    public Security() {
        super();
    }


    /**
     * Arguments come in the order secType, type, isArm, name, which differs from the field order.
     * Positional calls must follow this signature, because three of the values are plain ints and
     * a swap would not fail to compile.
     */
    public Security(String uid, String userName, int delFlag, long updateTime, String securityId,
                    int secType, int type, int isArm, String securityName) {
        // Delegates with isOccurred set to 0, the normal no-alarm value.
        this(uid, userName, delFlag, updateTime, securityId, secType, type, isArm, securityName, 0);

    }

    public Security(String uid, String userName, int delFlag, long updateTime, String securityId,
                    int secType, int type, int isArm, String securityName, int isOccurred) {
        super(uid, userName, delFlag, updateTime);
        this.securityId = securityId;
        this.secType = secType;
        this.type = type;
        this.isArm = isArm;
        this.securityName = securityName;
        this.isOccurred = isOccurred;
    }

    public int getIsOccurred() {
        return isOccurred;
    }

    public void setIsOccurred(int isOccurred) {
        this.isOccurred = isOccurred;
    }

    public String getSecurityId() {
        return securityId;
    }

    public void setSecurityId(String securityId) {
        this.securityId = securityId;
    }

    public String getSecurityName() {
        return securityName;
    }

    public void setSecurityName(String securityName) {
        this.securityName = securityName;
    }

    public int getIsArm() {
        return isArm;
    }

    public void setIsArm(int isArm) {
        this.isArm = isArm;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSecType() {
        return secType;
    }

    public void setSecType(int secType) {
        this.secType = secType;
    }

    @Override
    public String toString() {
        // The label reads SecurityRequest, and isOccurred and the BaseBo fields are left out of
        // the string.
        return "SecurityRequest{" +
                "securityId='" + securityId + '\'' +
                ", securityName='" + securityName + '\'' +
                ", isArm=" + isArm +
                ", type=" + type +
                ", secType=" + secType +
                '}';
    }
}
