/*
 * Holds the single shared DownloadInfoDao, created on first request.
 */
package com.zenlavex.homemate.update;

import android.content.Context;

/**
 * 下载信息。Downloader的下载线程暂停时在它上面等待，继续时由它唤醒。
 */
public class DownloadInfoDao {
    private static DownloadInfoDao sDownloadInfoDao;

    private DownloadInfoDao() {
    }

    /**
     * Synchronized, so concurrent first calls still create just one instance.
     */
    public static synchronized DownloadInfoDao getInstance(Context context) {
        if (sDownloadInfoDao == null) {
            sDownloadInfoDao = new DownloadInfoDao();
        }
        return sDownloadInfoDao;
    }
}
