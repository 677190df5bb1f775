package com.zenlavex.searchgateway;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.zenlavex.searchgateway";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "baling";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.3";
}
