/*
 * Exposes fixed version parts through static getters, and versionCode is computed once during
 * class initialisation from the major, minor, patch and stage parts.
 */
package app.math;

public final class Version {
  private static final int majorVersion = 0;
  private static final int minorVersion;
  private static final int patchVersion;
  private static final int stageVersion=1;
  private static final int variantVersion = 3;
  private static final int versionCode;
  
  public static final int getVersionCode() {
    return versionCode;
  }
  
  public static final int getVariantVersion() {
    return variantVersion;
  }
  
  public static final int getMajorVersion() {
    return majorVersion;
  }
  
  public static final int getMinorVersion() {
    return minorVersion;
  }
  
  public static final int getPatchVersion() {
    return patchVersion;
  }
  
  public static final int getStageVersion() {
    return stageVersion;
  }
  
  static {
    minorVersion = 9;
    patchVersion = 9;
    // Here 0*1000 + 9*100 + 9*10 + 1 = 991. The parts stay separable only while minor, patch and
    // stage are below 10, and variantVersion is not included.
    versionCode = majorVersion * 1000 + minorVersion * 100 + patchVersion * 10 + stageVersion;
  }
}
