package com.zenlavex.homemate.update;

import com.yolanda.nohttp.download.DownloadListener;

/**
 * ZenlavexDownloadListener <BR>
 */
public interface ZenlavexDownloadListener extends DownloadListener {
    /**
     * 下载中
     */
    void onDownloading();


}
