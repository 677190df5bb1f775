/*
 * Stand-in for the outside camera SDK's video player: it draws the stream's plain frame
 * (the VideoInfo the camera or the cloud player hands it) on the GL view, reports playing on the first frame after
 * preStart and a time-out when none comes within 20 s; a screenshot is the frame as PNG, a recording the frames shown
 * while it runs, as PNG one after another. Call it on the main thread.
 */
package com.velravik.video.sdk.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.VideoInfo;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VelravikPlayer {
    private static final long TIMEOUT = 20000L;

    public interface OnPlayerStateChangeListener {
        void onVideoPlaying(int channel);

        void onVideoSizeChange(int channel, int videoWidth, int videoHeight);

        void onVideoTimout();
    }

    private final Context context;
    private final VelravikGlSurfaceView glSurfaceView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (!playing && listener != null) {
                listener.onVideoTimout();
            }
        }
    };
    private OnPlayerStateChangeListener listener;
    private Bitmap frame;
    private boolean playing;
    private OutputStream record;

    public VelravikPlayer(Context context, SurfaceView surfaceView, VelravikGlSurfaceView glSurfaceView) {
        this.context = context;
        this.glSurfaceView = glSurfaceView;
    }

    public void setOnPlayerStateChangeListener(OnPlayerStateChangeListener listener) {
        this.listener = listener;
    }

    public void preStart(boolean clear, DeviceType deviceType) {
        playing = false;
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, TIMEOUT);
    }

    /** The stand-in stream is one frame: there is nothing to buffer. */
    public void useBuffer(boolean use) {
    }

    /** The stand-in stream is one frame: there is no speed to limit. */
    public void limitSpeed(boolean limit) {
    }

    /** The stand-in camera sends no sound, so the receiver gets none. */
    public void setAudioDataCallback(Connection.LiveAudioReceiver receiver) {
    }

    /** Draws the plain frame the info describes. */
    public void setVideoInfo(VideoInfo info) {
        if (info == null) {
            return;
        }
        boolean resized = frame == null || frame.getWidth() != info.width || frame.getHeight() != info.height;
        frame = Bitmap.createBitmap(info.width, info.height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(info.color);
        if (glSurfaceView != null) {
            glSurfaceView.setBackground(new BitmapDrawable(context.getResources(), frame));
        }
        if (record != null) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, record);
        }
        if (listener != null && resized) {
            listener.onVideoSizeChange(1, info.width, info.height);
        }
        if (!playing) {
            playing = true;
            handler.removeCallbacks(timeout);
            if (listener != null) {
                listener.onVideoPlaying(1);
            }
        }
    }

    public void stop(boolean clear) {
        playing = false;
        handler.removeCallbacks(timeout);
        if (clear && glSurfaceView != null) {
            glSurfaceView.init();
        }
    }

    public void screenShot(String path, boolean flag1, boolean flag2) {
        if (frame == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startRecord(String path) {
        stopRecord();
        try {
            record = new FileOutputStream(path);
            if (frame != null) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, record);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopRecord() {
        if (record != null) {
            try {
                record.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            record = null;
        }
    }
}
