package com.zenlavex.homemate.data;

/**
 * Product kinds for the query of unbound devices.
 */
public class ZenlavexProduct {
    /**
     * Every kind.
     */
    public static final String ALL = "";
}
