/* Stand-in for the outside camera SDK's cloud playback callback. */
package com.velravik.video.sdk.cloudplayer.listener;

public interface OnCloudRecordPlaybackStateListener {
    void onPlaybackError();

    void onPlaybackEnd();
}
