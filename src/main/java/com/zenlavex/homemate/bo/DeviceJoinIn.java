/*
 * Bean for one device join-in record: a join id, an extAddr, capability and activation values, and
 * the counts of available and actually opened endpoints, on top of the common BaseBo fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * <p>Title: DeviceJoinIn</p>
 */
public class DeviceJoinIn extends BaseBo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized records readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -8131493986421707621L;
    private String joinInId;
    private String extAddr;
    private int capabilities;
    private int activeType;
    private int endpointNum;//端口数
    private int actualNum;//实际开启的端口数

    public DeviceJoinIn() {
    }

    public DeviceJoinIn(String uid, String userName, String joinInId, String extAddr, int capabilities,
                        int activeType, int endpointNum, int actualNum, int delFlag, Long updateTime) {
        // updateTime is a boxed Long that is unboxed for BaseBo's long parameter. Passing null
        // therefore throws NullPointerException at this call, before any field of this class is
        // set. createTime stays 0.
        super(uid, userName, delFlag, updateTime);
        this.joinInId = joinInId;
        this.extAddr = extAddr;
        this.capabilities = capabilities;
        this.activeType = activeType;
        this.endpointNum = endpointNum;
        this.actualNum = actualNum;
    }

    public String getJoinInId() {
        return joinInId;
    }

    public void setJoinInId(String joinInId) {
        this.joinInId = joinInId;
    }

    public String getExtAddr() {
        return extAddr;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public int getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(int capabilities) {
        this.capabilities = capabilities;
    }

    public int getActiveType() {
        return activeType;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public int getEndpointNum() {
        return endpointNum;
    }

    public void setEndpointNum(int endpointNum) {
        this.endpointNum = endpointNum;
    }

    public int getActualNum() {
        return actualNum;
    }

    public void setActualNum(int actualNum) {
        this.actualNum = actualNum;
    }

    @Override
    public String toString() {
        // The appended BaseBo.toString adds uid, userName, delFlag and both timestamps, each
        // timestamp followed by its DateUtil formatting.
        return "DeviceJoinIn{" +
                "joinInId=" + joinInId +
                ", extAddr=" + '\'' + extAddr + '\'' +
                ", capabilities=" + capabilities +
                ", activeType=" + activeType +
                ", endpointNum=" + endpointNum +
                ", actualNum=" + actualNum +
                "} " + super.toString();
    }
}
