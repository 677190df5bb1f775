/*
 * Stand-in for the outside camera SDK's native firmware uploader: connect() reaches the
 * in-memory camera of com.velravik.video.sdk.StandinCloud when it is online (else -1); prepareToUpdate() answers 9502
 * when the camera already runs that version, -2 when the file cannot be read, and otherwise 0 and sends the file in
 * 64 KB steps on a worker thread, reporting progress; at the end the camera runs the new version. The camera needs
 * 60 s to restart.
 */
package com.velravik.video.jni;

import android.content.Context;

import com.velravik.video.sdk.StandinCloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DanaRomUpdate {
    private static final int ALREADY_UPDATED = 9502;

    public enum UpdateType {
        TYPE_FILE
    }

    public enum UpdateState {
        STATE_IDEL
    }

    public interface OnDanaRomUpdateCallback {
        void onProgress(long uploadSize, long totalSize);

        void onFailed();
    }

    private final StandinCloud.Camera camera;
    private String romVersion;
    private String romPath;
    private OnDanaRomUpdateCallback callback;
    private volatile boolean connected;

    public DanaRomUpdate(Context context, String deviceId) {
        camera = StandinCloud.camera(deviceId);
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setRomPath(String romPath) {
        this.romPath = romPath;
    }

    /** Only whole files are sent. */
    public void setUpdateType(UpdateType updateType) {
    }

    /** Files are sent from setRomPath, not from a URL. */
    public void setUrl(String url) {
    }

    public void setOnDanaRomUpdateCallback(OnDanaRomUpdateCallback callback) {
        this.callback = callback;
    }

    public int connect() {
        connected = camera.online;
        return connected ? 0 : -1;
    }

    public int prepareToUpdate() {
        if (!connected) {
            return -1;
        }
        if (romVersion != null && romVersion.equals(camera.romVersion)) {
            return ALREADY_UPDATED;
        }
        final File file = romPath == null ? null : new File(romPath);
        if (file == null || !file.canRead()) {
            return -2;
        }
        new Thread("velravik-rom-upload") {
            @Override
            public void run() {
                upload(file);
            }
        }.start();
        return 0;
    }

    private void upload(File file) {
        long total = file.length();
        long sent = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(file)) {
            for (int n; connected && (n = in.read(buffer)) > 0; ) {
                sent += n;
                if (sent == total) {
                    camera.romVersion = romVersion;
                }
                if (callback != null) {
                    callback.onProgress(sent, total);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (sent != total && callback != null) {
            callback.onFailed();
        }
    }

    public long requestUpdateTime() {
        return 60000L;
    }

    /** Idle is the only state the app sets; the link is closed by disConnect. */
    public void setUpdateState(UpdateState updateState) {
    }

    public void disConnect() {
        connected = false;
    }
}
