package com.naver.nelo.sdk.android;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String packageName = "com.naver.nelo.sdk.android";
  public static final String buildType = "release";
  public static final String versionName = "1.9.0";
}
