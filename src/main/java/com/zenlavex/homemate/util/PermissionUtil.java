/*
 * Answers whether the app holds given Android permissions by asking PackageManager about the app's
 * own package name.
 */
package com.zenlavex.homemate.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {
    /**
     * 权限——定位
     * @param context
     * @return 是否有权限
     */
    public static boolean isAllowPosition(Context context){
        // Location counts as allowed only when both coarse and fine location are granted.
        return isAllowPermission(context,Manifest.permission.ACCESS_COARSE_LOCATION)
                &&isAllowPermission(context,Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 检查是否给予某权限
     * @param context
     * @param permission
     * @return 是否有权限
     */
    public static boolean isAllowPermission(Context context,String permission){
        boolean isAllow = false;
        // Returns false for a null context, a permission name that StringUtil reports empty, or
        // any exception from the package manager check.
        if (context!=null&&!StringUtil.isEmpty(permission)){
            try{
                PackageManager pm = context.getPackageManager();
                if (pm.checkPermission(permission,context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    isAllow = true;
                }else {
                    isAllow = false;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return isAllow;
    }
}
