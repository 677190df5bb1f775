/*
 * Stand-in for NoHttp's download listener (see NoHttp.download); called on the main thread.
 */
package com.yolanda.nohttp.download;

public interface DownloadListener {
    /**
     * @param fileCount the file's length, -1 when the server does not say
     */
    void onStart(int what, long fileCount);

    /**
     * @param progress 0 to 100
     */
    void onProgress(int what, int progress, long fileCount);

    void onFinish(int what, String filePath);

    void onDownloadError(int what, Exception exception);
}
