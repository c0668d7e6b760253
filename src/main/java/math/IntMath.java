package math;

import util.IntUtils;

import androidx.annotation.NonNull;

public interface IntMath {
  int factorial(int input);

  int roundUpPowerOfTwo(int input);

  /**
   * An overload of {@code %} to support negative modulo values.
   *
   * @param positiveModulo The modulus number, you must provide a positive value.
   * @return modulo, from 0 (incl.) to modulus (excl.)
   */
  int mod(int input, int positiveModulo);

  /**
   * @param modulus The modulus number.
   * @return {@code input} minus {@code modulus} times the floor division of both.
   */
  int floorMod(int input, int modulus);

  int pow(int input, int degree);

  int powLimited(int input, int limitToInteger);

  int sqrt(int value);

  int leadingZeros(int value);


  int sqrtUnsigned(int input);

  final class IntMathDefaults {
    public static int mod(@NonNull IntMath math, int input, int positiveModulo) {
      // Java % keeps the dividend's sign; adding the modulus and reducing again folds it into
      // range. E.g. −7 mod 3 is −1+3 = 2, then 2.
      return (input % positiveModulo + positiveModulo) % positiveModulo;
    }

    public static int roundUpPowerOfTwo(@NonNull IntMath math, int input) {
      // spread the highest set bit of input − 1 into every lower bit before adding one
      input--;
      input |= input >>> 1;
      input |= input >>> 2;
      input |= input >>> 4;
      input |= input >>> 8;
      return (input | input >>> 16) + 1;
    }

    public static int factorial(@NonNull IntMath math, int input) {
      // Zero and negative input give 1. The int wraps silently from 13! on, since 12! = 479001600
      // is the last that fits.
      int result = 1;
      while (input > 1) {
        result *= input--;
      }
      return result;
    }

    public static int floorMod(@NonNull IntMath math, int input, int modulus) {
      // E.g. floorMod(−7, 3) is −7 − 3·(−3) = 2 when floorDiv rounds down.
      return input - modulus * IntUtils.floorDiv(input, modulus);
    }


    public static int leadingZeros(@NonNull IntMath math, int value) {
      return Integer.numberOfLeadingZeros(value);
    }

    public static int sqrtUnsigned(@NonNull IntMath math, int input) {
      // Values up to 1, every negative int included, come back unchanged.
      if (input <= 1) {
        return input;
      }
      // Newton steps from n/2 until the estimate stops falling. E.g. 10: 5, then 3, then 3 again,
      // so 3.
      int x0 = input >>> 1;
      int x1 = (x0 + input / x0) >>> 1;
      while (x1 < x0) {
        x0 = x1;
        x1 = (x0 + input / x0) >>> 1;
      }
      return x0;
    }

    public static int powLimited(@NonNull IntMath math, int input, int degree) {
      if (0 == degree) {
        // Degree 0 gives 1 for every input, zero and negatives included.
        return 1;
      }
      int pow = input;
      // Multiplies degree − 1 times, e.g. (3, 4) gives 81; the int wraps on overflow.
      for (int i = 1; IntUtils.compare(i, degree) < 0; i++) {
        pow *= input;
      }
      return pow;
    }

    public static int pow(@NonNull IntMath math, int input, int degree) {
      if (degree != 0) {
        // Repeated multiply, degree − 1 times, e.g. 2¹⁰ = 1024. Negative degree returns the input
        // unchanged; overflow wraps.
        int pow = input;
        for (int i = 1; i < degree; i++) {
          pow *= input;
        }
        return pow;
      }
      return 1;
    }

    public static int sqrt(@NonNull IntMath math, int input) {
      if (input <= 1) {
        return input;
      }
      // Same Newton loop with signed shifts; 10 yields 3.
      int x0 = input >> 1;
      int x1 = (x0 + input / x0) >> 1;
      while (x1 < x0) {
        x0 = x1;
        x1 = (x0 + input / x0) >> 1;
      }
      return x0;
    }
  }
}
