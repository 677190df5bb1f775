/*
 * Maps a numeric scene type to the Android drawable and string resources shown for a scene, with
 * both lookups being chained equality tests on the same numbering.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.R;

public class SceneTool {

    public static int getSceneIconResId(int sceneType) {
        // Types outside 1 to 8, including 9, fall back to the scene_other icon, so type 9 gets the
        // same icon as an unrecognised value.
        int iconResId = R.drawable.scene_other;
        if (sceneType == 2) {
            iconResId = R.drawable.scene_all_off;
        } else if (sceneType == 1) {
            iconResId = R.drawable.scene_all_on;
        } else if (sceneType == 3) {
            iconResId = R.drawable.scene_at_home;
        } else if (sceneType == 4) {
            iconResId = R.drawable.scene_leave;
        } else if (sceneType == 5) {
            iconResId = R.drawable.scene_movie;
        } else if (sceneType == 6) {
            iconResId = R.drawable.scene_rest;
        } else if (sceneType == 7) {
            iconResId = R.drawable.scene_dinner;
        } else if (sceneType == 8) {
            iconResId = R.drawable.scene_customer;
        }
        return iconResId;
    }
    public static int getSceneTypeNameResId(int sceneType) {
        // Unrecognised types resolve to the app name string; unlike the icon lookup, type 9 has
        // its own scene_other name here.
        int sceneTypeNameResId = R.string.app_name;
        if (sceneType == 2) {
            sceneTypeNameResId = R.string.scene_all_off;
        } else if (sceneType == 1) {
            sceneTypeNameResId = R.string.scene_all_on;
        } else if (sceneType == 3) {
            sceneTypeNameResId = R.string.scene_at_home;
        } else if (sceneType == 4) {
            sceneTypeNameResId = R.string.scene_leave;
        } else if (sceneType == 5) {
            sceneTypeNameResId = R.string.scene_movie;
        } else if (sceneType == 6) {
            sceneTypeNameResId = R.string.scene_rest;
        } else if (sceneType == 7) {
            sceneTypeNameResId = R.string.scene_dinner;
        } else if (sceneType == 8) {
            sceneTypeNameResId = R.string.scene_customer;
        } else if (sceneType == 9) {
            sceneTypeNameResId = R.string.scene_other;
        }
        return sceneTypeNameResId;
    }
}
