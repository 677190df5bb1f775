/*
 * Identifies what a load targets and turns it into the cache key under which that target's last
 * update time is stored.
 */
package com.zenlavex.homemate.core.load;

import android.text.TextUtils;

import com.zenlavex.homemate.util.LogUtil;

import java.io.Serializable;

public class LoadTarget implements Serializable {
    private static final String TAG = "LoadTarget";
    public String target;
    public String uid;
    public String deviceId;
    public String tableName;

    /**
     * Joins the non-empty parts in the order target, deviceId, tableName with underscores: target
     * u1 with table t gives u1_t, adding device d gives u1_d_t, and target alone gives u1. uid
     * never enters the key, and an empty target yields an empty key.
     */
    public String getUpdateTimeKey() {
        String key = "";
        if (TextUtils.isEmpty(target)) {
            LogUtil.e(TAG, "getUpdateTimeKey()-target is null.");
            return key;
        }
        if (!TextUtils.isEmpty(tableName)) {
            if (TextUtils.isEmpty(deviceId)) {
                key = target + "_" + tableName;
            } else {
                key = target + "_" + deviceId + "_" + tableName;
            }
        } else if (!TextUtils.isEmpty(deviceId)) {
            key = target + "_" + deviceId;
        } else {
            key = target;
        }
        return key;
    }

    /**
     * Matches getUpdateTimeKey for a target with no device or table.
     */
    public static String getServerUpdateTimeKey(String target) {
        return target;
    }

    public LoadTarget() {
    }

    @Override
    public String toString() {
        return "LoadTarget{" +
                "target='" + target + '\'' +
                ", uid='" + uid + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", tableName='" + tableName + '\'' +
                '}';
    }
}
