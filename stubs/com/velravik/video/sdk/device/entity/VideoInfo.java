/*
 * Stand-in for the outside camera SDK's description of a video stream, handed
 * from the camera to the player: the stand-in stream is one plain frame of this size and colour (ARGB).
 */
package com.velravik.video.sdk.device.entity;

public class VideoInfo {
    public final int width;
    public final int height;
    public final int color;

    public VideoInfo(int width, int height, int color) {
        this.width = width;
        this.height = height;
        this.color = color;
    }
}
