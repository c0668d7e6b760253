/*
 * Static bit-mask tests on ints and longs: the intersects methods report whether both arguments
 * share a set bit, the disjoint methods report whether they share none, and clearBits returns left
 * with every bit of right cleared.
 */
package app.math;

public final class BitOps {
  public static final boolean intersectsByte(final byte left, final int right) {
    // Widening sign-extends the byte, so -128 becomes 0xFFFFFF80 and can match bits of right above
    // bit 7.
    return intersectsInt((int) left, right);
  }
  
  public static final boolean intersectsInt(final int left, final int right) {
    return (left & right) != 0;
  }
  
  public static final boolean intersectsLong(final long left, final long right) {
    return (left & right) != 0L;
  }
  
  public static final boolean disjointInt(final int left, final int right) {
    return (left & right) == 0;
  }
  
  public static final boolean disjointLong(final long left, final long right) {
    return (left & right) == 0L;
  }
  
  /**
   * Example: clearBitsInt(0b1110, 0b0110) keeps only bit 3 and returns 0b1000.
   */
  public static final int clearBitsInt(final int left, final int right) {
    return left & ~right;
  }
  
  public static final long clearBitsLong(final long left, final long right) {
    return left & ~right;
  }
}
