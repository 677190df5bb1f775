/*
 * Stand-in for the outside camera SDK's Wi-Fi provisioning: the stand-in camera is already on the LAN, so nothing is
 * ever sent.
 */
package com.velravik.video.sdk.device.entity;

public class AirLink {
    public static void stop() {
    }
}
