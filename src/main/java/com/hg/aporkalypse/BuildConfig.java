package com.hg.aporkalypse;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.hg.aporkalypsefree";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleFree";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "1.1.5";
}
