/* Stand-in for the EZVIZ SDK's SD-card helper: the external storage is usable when it is mounted writable. */
package com.videogo.util;

import android.os.Environment;

public class SDCardUtil {
    public static boolean isSDCardUseable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
