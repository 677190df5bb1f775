package com.velravik.cloud.utils;

import java.text.DecimalFormat;

public class StringUtils {

    private static final String[] PHOTO = {"jpg", "jpeg", "png", "bmp", "gif"};
    private static final String[] VIDEO = {"mp4", "avi", "rmvb", "dnav"};
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static boolean isPhotoRes(String fileName) {
        return FileUtils.judgeFileType(fileName, PHOTO);
    }

    public static boolean isVideoRes(String fileName) {
        return FileUtils.judgeFileType(fileName, VIDEO);
    }

    /**
     * Bytes in the largest unit that keeps the number at 1 or more, e.g. 1536 gives "1.50KB".
     */
    public static String formatFileSize(long size) {
        return formatFileSize(size, false);
    }

    /**
     * The short form has at most one decimal, e.g. 1536 gives "1.5KB".
     */
    public static String formatFileSize(long size, boolean isShort) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        DecimalFormat format = new DecimalFormat(unit == 0 ? "0" : isShort ? "0.#" : "0.00");
        return format.format(value) + UNITS[unit];
    }

    /**
     * Gigabytes in bytes.
     */
    public static long getGB2B(int gb) {
        return gb * 1024L * 1024L * 1024L;
    }
}
