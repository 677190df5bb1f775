package com.zenlavex.vihomelib;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.zenlavex.vihomelib";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "baling";
    public static final int VERSION_CODE = 53;
    public static final String VERSION_NAME = "1.4.0";
}
