/*
 * Remembers two room choices per gateway uid in "ViHome_SPF": the room picked on the
 * device-sorting screen and a general selected room. Both getters return "allRoom", the default
 * meaning all rooms, when nothing is saved or the context is null.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.StringUtil;

/**
 * 房间管理
 */
public class RoomCache {

    /**
     * The general room is keyed "roomStore_" + uid with one underscore, and the sorting-screen
     * room "roomStore__" + uid with two, which keeps the two choices apart.
     */
    private final static String ROOM = "roomStore";

    /**
     * 保存选择使用设备房间（排序界面）
     * @param context
     * @param uid
     * @param roomId
     */
    public static void saveSelectDeviceRoom(Context context, String uid, String roomId) {
        // Only uid must be non-empty. roomId is stored as given.
        if (context != null && !StringUtil.isEmpty(uid)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(getSelectKey(uid), roomId);
            editor.commit();
        }
    }

    /**
     * 获取选择使用设备房间（排序界面）
     * @param context
     * @param uid
     * @return roomId
     */
    public static String getSelectDeviceRoom(Context context, String uid) {
        // uid is not checked on read, so an empty uid reads the key "roomStore__" and, unless that
        // was saved, gets "allRoom".
        if (context == null) {
            return "allRoom";
        } else {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            return sp.getString(getSelectKey(uid), "allRoom");// 保存默认房间为All
        }
    }


    /**
     * 保存房间
     * @param context
     * @param uid
     * @param roomId
     */
    public static void saveRoom(Context context, String uid, String roomId) {
        if (context != null && !StringUtil.isEmpty(uid)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(getKey(uid), roomId);
            editor.commit();
        }
    }

    /**
     * 获取房间
     * @param context
     * @param uid
     * @return roomId
     */
    public static String getRoom(Context context, String uid) {
        // Same fallback as getSelectDeviceRoom, but reading the single-underscore key.
        if (context == null) {
            return "allRoom";
        } else {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            return sp.getString(getKey(uid), "allRoom");// 保存默认房间为All
        }
    }

    private final static String getKey(String uid) {
        return ROOM + "_" + uid;
    }

    private final static String getSelectKey(String uid) {
        return ROOM + "__" + uid;
    }
}
