/* Stand-in for the outside camera SDK's camera alarm settings: detection levels 0 (off) to 3. */
package com.velravik.video.sdk.device.entity;

import java.io.Serializable;

public class AlarmInfo implements Serializable {
    private int motionDetect;
    private int soundDetect;

    public int getMotionDetect() {
        return motionDetect;
    }

    public void setMotionDetect(int motionDetect) {
        this.motionDetect = motionDetect;
    }

    public int getSoundDetect() {
        return soundDetect;
    }

    public void setSoundDetect(int soundDetect) {
        this.soundDetect = soundDetect;
    }
}
