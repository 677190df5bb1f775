/* Stand-in for the outside camera SDK's native cloud playback: only its frame record is used. */
package com.velravik.video.jni;

public class CloudPlayback {
    /** A frame of a recording; format 1 is video (see Decoder for the stand-in's plain frames). */
    public static class RecordFrameData {
        public int channel;
        public int format;
        public long timeStamp;
        public boolean isKeyFrame;
        public byte[] data;
    }
}
