/*
 * Base bean holding the fields that stored records share: uid, owner user name, delete flag, and
 * update and create times. The two timestamps are transient, so Java serialization drops them and
 * they come back as 0. updateTimeSec is not transient and is serialized. getLatestUpdateTime
 * chooses between updateTime and updateTimeSec. The string constants hold the names of the uid,
 * delFlag, updateTime and createTime fields.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.DateUtil;

import java.io.Serializable;

/**
 * <p>Title: BaseBo</p>
 * <p>Description: 所有bean都继承此类</p>
 */
public class BaseBo implements Serializable {
    public static final String UID = "uid";
    public static final String DELFLAG = "delFlag";

    public static final String UPDATETIME = "updateTime";

    public static final String CREATETIME = "createTime";

    private String uid;// 此数据表对应的uid

    private String userName;// 此数据所属者的用户名
    private int delFlag;// 删除标志
    private transient long updateTime;// 数据更新时间，设为transient，不序列化
    private transient long createTime;  //数据创建时间，设为transient，不序列化

    /**
     * Because it is not transient, this value survives serialization even though updateTime comes
     * back as 0.
     */
    private long updateTimeSec;

    public BaseBo() {
    }

    public BaseBo(String uid, String userName, int delFlag, long updateTime) {
        this.uid = uid;
        this.userName = userName;
        this.delFlag = delFlag;
        this.updateTime = updateTime;
    }

    /**
     * uid and userName are left null by this form.
     */
    public BaseBo(int delFlag, long createTime, long updateTime) {
        this.createTime = createTime;
        this.delFlag = delFlag;
        this.updateTime = updateTime;
    }

    /**
     * Makes the same four assignments as the four-argument constructor, so a subclass can fill the
     * base fields after it is built. createTime is left unchanged.
     */
    protected void setBase(String uid, String userName, int delFlag, long updateTime) {
        this.uid = uid;
        this.userName = userName;
        this.delFlag = delFlag;
        this.updateTime = updateTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getDelFlag() {
        return delFlag;
    }

    /**
     * The Integer is unboxed into an int field, so passing null throws NullPointerException.
     */
    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTimeSec() {
        return updateTimeSec;
    }

    public void setUpdateTimeSec(long updateTimeSec) {
        this.updateTimeSec = updateTimeSec;
    }

    /**
     * Returns updateTimeSec only when it is positive and greater than updateTime; otherwise it
     * returns updateTime. The two values are compared raw, with no unit conversion. Example:
     * updateTime 0 after deserialization and updateTimeSec 1500 give 1500, while updateTime 2000
     * and updateTimeSec 1500 give 2000.
     */
    public long getLatestUpdateTime(){
        long latestUpdateTime = updateTime;
        if(updateTimeSec > 0 && updateTimeSec > updateTime) {
            latestUpdateTime = updateTimeSec;
        }
        return latestUpdateTime;
    }

    @Override
    public String toString() {
        return "BaseBo [uid=" + uid + ", userName=" + userName
                + ", delFlag=" + delFlag + ", updateTime=" + updateTime
                + "(" + DateUtil.millisecondToDateString(updateTime) + ")" + ", createTime=" + createTime
                + "(" + DateUtil.millisecondToDateString(createTime) + ")" + "]";
    }
}
