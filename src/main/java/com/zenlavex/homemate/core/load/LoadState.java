package com.zenlavex.homemate.core.load;

/**
 * Load state of one table: not started, pages requested, all pages saved.
 */
public enum LoadState {
    IDLE, LOADING, DONE
}
