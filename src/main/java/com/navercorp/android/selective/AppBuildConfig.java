/*
 * Fixed build values; DEBUG is a compile-time false, so any branch guarded only by it never runs
 * in this build.
 */
package com.navercorp.android.selective;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.navercorp.android.selective";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "real";
  public static final int VERSION_CODE = 291;
  public static final String VERSION_NAME = "6.0.0";
}
