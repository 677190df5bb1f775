/*
 * Stand-in for the NoHttp library (not served by the registry): initialisation and a file download
 * over HttpURLConnection on a thread of its own, whose listener is called on the main thread.
 */
package com.yolanda.nohttp;

import android.content.Context;
import android.os.Handler;

import com.yolanda.nohttp.download.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NoHttp {
    private static final int TIMEOUT = 30000;
    private static Handler sHandler;

    /**
     * The listeners of later downloads are called on the main thread of this context.
     */
    public static void initialize(Context context) {
        sHandler = new Handler(context.getMainLooper());
    }

    /**
     * Downloads url into file, replacing it.
     *
     * @param what handed back to the listener, to tell downloads apart
     */
    public static void download(final int what, final String url, final File file, final DownloadListener listener) {
        if (sHandler == null) {
            throw new IllegalStateException("NoHttp.initialize() first");
        }
        new Thread("nohttp-download") {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
                    }
                    final long fileCount = conn.getContentLength();
                    post(new Runnable() {
                        public void run() {
                            listener.onStart(what, fileCount);
                        }
                    });
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    long done = 0;
                    int lastProgress = 0;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            final int progress = fileCount > 0 ? (int) (done * 100 / fileCount) : 0;
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                post(new Runnable() {
                                    public void run() {
                                        listener.onProgress(what, progress, fileCount);
                                    }
                                });
                            }
                        }
                    }
                    post(new Runnable() {
                        public void run() {
                            listener.onFinish(what, file.getAbsolutePath());
                        }
                    });
                } catch (final IOException e) {
                    post(new Runnable() {
                        public void run() {
                            listener.onDownloadError(what, e);
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    private static void post(Runnable runnable) {
        sHandler.post(runnable);
    }
}
