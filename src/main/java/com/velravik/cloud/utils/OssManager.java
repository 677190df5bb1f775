package com.velravik.cloud.utils;

import android.content.Context;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The object store's client: cloud files go up with an HTTP PUT to their address (OSSUtil) and
 * come down with a GET, in blocks, with progress. Blocking: call it off the main thread.
 */
public class OssManager {
    private static final int BLOCK = 8192;

    /**
     * Told of each block; returning false stops the transfer.
     */
    public interface ProgressListener {
        boolean onProgress(long done, long total);
    }

    /**
     * Takes the user's storage service, whose expiry is that of the store.
     */
    public static void init(Context context, UserCloudInfo storageInfo) {
        VelravikCloudModule.getInstance().getSiteUrlInfo().expireTime = storageInfo.getExpireTime();
    }

    /**
     * @return whether the whole file reached the store
     */
    public static boolean upload(File file, String cloudFileName, ProgressListener listener) throws IOException {
        HttpURLConnection connection = open(cloudFileName);
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(file.length());
        try {
            boolean whole;
            try (InputStream in = new FileInputStream(file)) {
                OutputStream out = connection.getOutputStream();
                whole = copy(in, out, file.length(), listener);
                if (whole) {
                    out.close();
                }
            }
            if (!whole) {
                return false;
            }
            return connection.getResponseCode() / 100 == 2;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * @return whether the whole file came down
     */
    public static boolean download(String cloudFileName, File target, ProgressListener listener) throws IOException {
        HttpURLConnection connection = open(cloudFileName);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                return copy(in, out, connection.getContentLength(), listener);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String cloudFileName) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(OSSUtil.getObjectUrl(cloudFileName)).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        return connection;
    }

    private static boolean copy(InputStream in, OutputStream out, long total, ProgressListener listener) throws IOException {
        byte[] buffer = new byte[BLOCK];
        long done = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            done += n;
            if (!listener.onProgress(done, total)) {
                return false;
            }
        }
        return true;
    }
}
