/*
 * Holds one linkage row as a bean on BaseBo; its toString prints the four fields here and then
 * appends the parent's own text.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A linkage: conditions that trigger outputs (linkage table).
 */
public class Linkage extends BaseBo implements Serializable {
    private String linkageId;
    private String linkageName;
    /**
     * Kept as an int, not a boolean; its setter stores any value it is given.
     */
    private int isPause;
    private String userId;

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public String getLinkageName() {
        return linkageName;
    }

    public void setLinkageName(String linkageName) {
        this.linkageName = linkageName;
    }

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    /**
     * userId has a setter but no getter, so within this class it is read back only by toString.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // String fields are quoted, and the parent's text follows the closing brace with no
        // separator.
        return "Linkage{" +
                "linkageId='" + linkageId + "'" +
                ", linkageName='" + linkageName + "'" +
                ", isPause=" + isPause +
                ", userId='" + userId + "'" +
                "}" + super.toString();
    }
}
