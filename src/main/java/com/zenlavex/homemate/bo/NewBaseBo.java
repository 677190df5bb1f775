package com.zenlavex.homemate.bo;

import android.text.TextUtils;

import com.zenlavex.homemate.util.DateUtil;

import java.io.Serializable;

/**
 * Base business object that keeps its update and create times as strings but exposes them as long
 * milliseconds, alongside a delete flag and string constants such as "delFlag" and "updateTime".
 * Setters store the decimal text of a long. Getters parse that text back, or convert
 * date-formatted text through DateUtil.
 */
public class NewBaseBo implements Serializable {

    /**
     * 设备id
     */
    public static final transient String DEVICE_ID = "deviceId";

    /**
     * 创建时间
     */
    public static final transient String CREATE_TIME = "createTime";
    /**
     * 删除标志
     */
    public static final transient String DEL_FLAG = "delFlag";
    /**
     * 更新时间
     */
    public static final transient String UPDATE_TIME = "updateTime";

    /**
     * 扩展字段
     */
    public static final transient String VALUE1 = "value1";

    public static final transient String VALUE2 = "value2";

    public static final transient String VALUE3 = "value3";

    public static final transient String VALUE4 = "value4";
    /**
     * 删除标志
     */
    private int delFlag;

    /**
     * 更新时间,时间戳
     */
    private String updateTime;
    /**
     * 创建时间
     */
    private String createTime;

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public long getUpdateTime() {
        if (updateTime == null) {
            updateTime = "0";
        }
        // A null time is first stored as "0". Because && binds tighter than ||, text containing
        // ':' or any '-' goes to DateUtil.dateStrToMillisecond. Other text, such as "1500", is
        // parsed as a decimal long, which throws NumberFormatException if it is not a number.
        return !TextUtils.isEmpty(updateTime) && updateTime.contains(":") || updateTime.contains("-") ? DateUtil.dateStrToMillisecond(updateTime) : Long.parseLong(updateTime);
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = String.valueOf(updateTime);
    }

    public long getCreateTime() {
        if (createTime == null) {
            createTime = "0";
        }
        return !TextUtils.isEmpty(createTime) && createTime.contains(":") || createTime.contains("-") ? DateUtil.dateStrToMillisecond(createTime) : Long.parseLong(createTime);
    }

    public void setCreateTime(long createTime) {
        this.createTime = String.valueOf(createTime);
    }

}
