/*
 * Counts set bits by summing adjacent bit fields in parallel: pairs, then nibbles, then bytes,
 * then halfwords; the target argument is never used.
 */
package math;

import androidx.annotation.NonNull;

public interface BitOps {
  int bitCount(int input);

  final class BitOpsDefaults {
    public static int bitCount(@NonNull BitOps target, int input) {
      input = input - ((input >>> 1) & 0x55555555);
      input = (input & 0x33333333) + ((input >>> 2) & 0x33333333);
      input = (input + (input >>> 4)) & 0x0F0F0F0F;
      input = input + (input >>> 8);
      input = input + (input >>> 16);
      // The total (0 to 32) fits in six bits, so higher leftovers are masked off; 0b1011 ends as
      // 3.
      return input & 0x3F;
    }
  }
}
