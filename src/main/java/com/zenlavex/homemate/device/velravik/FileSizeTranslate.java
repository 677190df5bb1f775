/*
 * Uses the largest unit among B, KB, MB and GB that keeps the value at 1 or more, with two
 * decimals. Plain bytes stay whole. For example, 1023 gives "1023B" and 1048576 gives "1.00MB".
 */
package com.zenlavex.homemate.device.velravik;

import java.text.DecimalFormat;

/**
 * 文件大小转换成带单位的字符串
 */
public class FileSizeTranslate {

    /**
     * 例如 1536 为 "1.50KB"，8589934592 为 "8.00GB"
     */
    public static String FormetFileSize(long size) {
        // DecimalFormat follows the default locale, so the decimal separator may not be a dot.
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }
}
