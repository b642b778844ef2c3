package com.ixtatec.assistant;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.ixtatec.assistant.josdk.josdk";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 609;
  public static final String VERSION_NAME = "6.9";
}
