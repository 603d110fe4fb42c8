package com.drabevan.audiorecorder;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.drabevan.audiorecorder";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.6";
  public static final int VERSION_CODE = 6;
}
