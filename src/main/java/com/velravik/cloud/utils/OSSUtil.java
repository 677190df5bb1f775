package com.velravik.cloud.utils;

import com.velravik.cloud.VelravikCloudModule;

/**
 * Addresses of cloud files in the object store: the store's site (VelravikCloudModule's
 * SiteUrlInfo) and the file's cloud name.
 */
public class OSSUtil {

    public static String getPhotoUrl(String cloudFileName, boolean isThumb) {
        return getObjectUrl(cloudFileName);
    }

    public static String getVideoUrl(String cloudFileName) {
        return getObjectUrl(cloudFileName);
    }

    static String getObjectUrl(String cloudFileName) {
        return VelravikCloudModule.getInstance().getSiteUrlInfo().url + "/" + cloudFileName;
    }
}
