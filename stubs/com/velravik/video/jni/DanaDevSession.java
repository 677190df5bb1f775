/* Stand-in for the outside camera SDK's native camera session: the stand-in camera's sound is 8 kHz, 16-bit mono. */
package com.velravik.video.jni;

public class DanaDevSession {
    public enum AudioTrack {
        STEREO
    }

    public static class TalkBackInfo {
    }

    public static class AudioInfo {
        public int sampleRate = 8000;
        public int sampleBit = 16;

        /** Mono: no track layout. */
        public AudioTrack getAudioTrack() {
            return null;
        }
    }
}
