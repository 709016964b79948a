package com.garnobex.fitkit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.garnobex.fitkit";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 456;
  public static final String VERSION_NAME = "1.22.26";
  public static final String ENDPOINT = "fitkit";
}
