/* Stand-in for the outside camera SDK's push message type; only the constants the app uses. */
package com.velravik.video.comm.constant;

public enum PushMsgType {
    ALL, MOTION
}
