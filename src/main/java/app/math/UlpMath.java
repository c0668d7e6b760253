/*
 * Returns the larger unit in the last place of two values, for doubles or for floats; for example,
 * maxUlpDouble(1.0, 1024.0) is max(2^-52, 2^-42) = 2^-42.
 */
package app.math;

public final class UlpMath {
  public static final double maxUlpDouble(final double first, final double second) {
    final double firstUlp = Math.ulp(first);
    final double secondUlp = Math.ulp(second);
    return Math.max(firstUlp, secondUlp);
  }
  
  public static final float maxUlpFloat(final float first, final float second) {
    final float firstUlp = Math.ulp(first);
    final float secondUlp = Math.ulp(second);
    return Math.max(firstUlp, secondUlp);
  }
}
