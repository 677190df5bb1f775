package com.velravik.cloud.utils;

import java.io.File;

/**
 * A camera recording (.dnav) has its picture in the account's thumbnail folder, named after the
 * recording, as com.velravik.video.thumb.FileUtil keeps it.
 */
public class DnavRecordFileUtil {
    private static final String VideoThumbsDir = "VelravikVideoThumb";

    /**
     * The path without ".png"; the callers add it.
     */
    public static String getRecordFileThumbPath(String user, String recordPath) {
        File dir = new File(FileUtils.getRecordDir(user).getParentFile(), VideoThumbsDir);
        return new File(dir, new File(recordPath).getName()).getAbsolutePath();
    }
}
