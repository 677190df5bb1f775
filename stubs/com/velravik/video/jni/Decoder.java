/*
 * Stand-in for the outside camera SDK's native H.264 decoder. The stand-in cameras send plain
 * frames: 12 bytes, the width, the height and the ARGB colour as big-endian ints; a frame decodes to width x height
 * pixels of that colour in ARGB_8888 memory order (R, G, B, A bytes).
 */
package com.velravik.video.jni;

import android.content.Context;

import java.nio.ByteBuffer;

public class Decoder {
    private int width = -1;
    private int height = -1;
    private int color;
    private boolean frameReady;

    public Decoder(Context context, int maxFrames) {
    }

    /** The output is always ARGB_8888. */
    public void setFormat(int format) {
    }

    public void destroy() {
        frameReady = false;
    }

    public void consumeNalUnitsFromDirectBuffer(ByteBuffer buffer, int length, long timeStamp) {
        frameReady = length >= 12;
        if (frameReady) {
            width = buffer.getInt(0);
            height = buffer.getInt(4);
            color = buffer.getInt(8);
        }
    }

    public boolean isFrameReady() {
        return frameReady;
    }

    public int getOutputByteSize() {
        return frameReady ? width * height * 4 : -1;
    }

    public int getWidth() {
        return frameReady ? width : -1;
    }

    public int getHeight() {
        return frameReady ? height : -1;
    }

    /** Writes the frame's pixels; the byte count, or -1 when no frame is ready or the buffer is too small. */
    public long decodeFrameToDirectBuffer(ByteBuffer out) {
        if (!frameReady || out.capacity() < getOutputByteSize()) {
            return -1;
        }
        out.position(0);
        for (int i = 0; i < width * height; i++) {
            out.put((byte) (color >> 16)).put((byte) (color >> 8)).put((byte) color).put((byte) (color >>> 24));
        }
        frameReady = false;
        return width * height * 4L;
    }
}
