package com.welratro;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welratro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "stable";
  public static final int VERSION_CODE = 2411051;
  public static final String VERSION_NAME = "3.1.18";
  public static final String BASE_URL = "https://api.placeholder.example/";
}
