package com.ralmeto.devices.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralmeto.devices.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ralmetoMedium";
  public static final int VERSION_CODE = 2753;
  public static final String VERSION_NAME = "10.0.256";
  public static final String FlavorName = "ralmetoMedium";
}
