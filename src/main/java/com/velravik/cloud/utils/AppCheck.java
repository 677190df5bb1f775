/*
 * Reports a package as installed when PackageManager finds its info; a NameNotFoundException gives
 * false.
 */
package com.velravik.cloud.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppCheck {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
