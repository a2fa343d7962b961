package com.branerix.mscm.shell;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.branerix.mscm.androidshell";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "playStore";
  public static final int VERSION_CODE = 102404;
  public static final String VERSION_NAME = "2025.06.02.4";
}
