package app.build;

public final class BuildConfig {
  public static final String AD_CONTRACT_PACKAGE = "com.naver.prismplayer.ad.contract";
  public static final boolean IS_DEBUG = false;
  public static final String BUILD_TYPE = "release";
}
