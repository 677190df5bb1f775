/*
 * Holds one warning contact row: its id, the id of the security warning it belongs to, a sort
 * number, a name and a phone. The fields are only read and written through getters and setters,
 * and toString adds BaseBo's text after its own.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A warning contact (warningMember table).
 */
public class WarningMember extends BaseBo implements Serializable {
    private String warningMemberId;
    private String secWarningId;
    /**
     * Being an int, the sort number is 0 until setMemberSortNum is called.
     */
    private int memberSortNum;
    private String memberName;
    private String memberPhone;

    public String getWarningMemberId() {
        return warningMemberId;
    }

    public void setWarningMemberId(String warningMemberId) {
        this.warningMemberId = warningMemberId;
    }

    public String getSecWarningId() {
        return secWarningId;
    }

    public void setSecWarningId(String secWarningId) {
        this.secWarningId = secWarningId;
    }

    public int getMemberSortNum() {
        return memberSortNum;
    }

    public void setMemberSortNum(int memberSortNum) {
        this.memberSortNum = memberSortNum;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    @Override
    public String toString() {
        // The phone number is printed in full, so any log of this string carries the contact's
        // details.
        return "WarningMember{" +
                "warningMemberId='" + warningMemberId + "'" +
                ", secWarningId='" + secWarningId + "'" +
                ", memberSortNum=" + memberSortNum +
                ", memberName='" + memberName + "'" +
                ", memberPhone='" + memberPhone + "'" +
                "}" + super.toString();
    }
}
