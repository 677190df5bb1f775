package com.zenlavex.homemate.data;

/**
 * Build switches.
 */
public class Conf {
    /**
     * When set, online reports of the current hub's devices are posted only for remotes and scene
     * keypads.
     */
    public static final boolean VER_ALL_DEVICE_ONLINE = false;
}
