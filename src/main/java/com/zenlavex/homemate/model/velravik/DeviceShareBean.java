/*
 * Serializable holder of a uid and its list of ShareAccoutBean users, so the whole set can travel
 * inside an Intent; the listed beans are Serializable too.
 */
package com.zenlavex.homemate.model.velravik;

import java.io.Serializable;
import java.util.List;

/**
 * 设备的分享用户列表(cmd 198)，以Intent extra "share_device_users"传递.
 */
public class DeviceShareBean implements Serializable {
    private String uid;
    /**
     * Null until set; the setter keeps the caller's list, not a copy.
     */
    private List<ShareAccoutBean> shareAccoutBeenList;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<ShareAccoutBean> getShareAccoutBeenList() {
        return shareAccoutBeenList;
    }

    public void setShareAccoutBeenList(List<ShareAccoutBean> shareAccoutBeenList) {
        this.shareAccoutBeenList = shareAccoutBeenList;
    }

    @Override
    public String toString() {
        return "DeviceShareBean{" +
                "uid='" + uid + '\'' +
                ", shareAccoutBeenList=" + shareAccoutBeenList +
                '}';
    }
}
