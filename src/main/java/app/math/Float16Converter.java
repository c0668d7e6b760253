/*
 * Declares a float/half converter, and the nested codec's static methods do the bit work. They
 * split a value into sign, exponent and mantissa, move the exponent by 112 (the float bias 127
 * minus the half bias 15), and handle zero, subnormals, infinity and NaN separately.
 */
package app.math;

import androidx.annotation.NonNull;
import primitives.UnsignedOps;

public interface Float16Converter {
  float toFloat(final short half);
  
  short toHalf(final float value);
  
  // Conversions between 32-bit floats and IEEE 754 half-precision bit patterns
  final class Float16Codec {
    public static short floatToHalf(@NonNull final Float16Converter converter, final float value) {
      final int bits = FloatBits.INSTANCE.toBits(value);
      final int sign = bits >>> 16 & 0x8000;
      final int exponent = bits >>> 23 & 0xFF;
      int halfExponent = exponent - 112;
      int mantissa = bits & 0x7FFFFF;
      if (halfExponent <= 0) {
        // Too small for a subnormal half: signed zero
        if (halfExponent < -10) {
          return IntConverter.toShort(sign);
        }
        mantissa |= 0x800000;
        // Precedence reads this as mantissa >>> (1 - halfExponent). For 2^-15, halfExponent is 0,
        // so 0x800000 becomes 0x400000 and the result is half 0x0200.
        final int shifted = mantissa >>> 1 - halfExponent;
        // Bit 12 is the highest bit that the shift of 13 drops, so adding 8192 when it is set
        // rounds halves up.
        final int rounded = ((shifted & 0x1000) != 0) ? (shifted + 8192) : shifted;
        return IntConverter.toShort(rounded >>> 13 | sign);
      }
      else {
        // Infinity or NaN
        if (halfExponent == 112 + 31) {
          if (mantissa == 0) {
            return IntConverter.toShort(sign | 0x7C00);
          }
          mantissa >>>= 13;
          // If the kept payload bits are all zero, ORing in 1 keeps the result a NaN rather than
          // infinity.
          return IntConverter.toShort(sign | 0x7C00 | mantissa | ((mantissa == 0) ? 1 : 0));
        }
        else {
          if ((bits & 0x1000) != 0) {
            mantissa += 8192;
            if ((mantissa & 0x800000) != 0x0) {
              ++halfExponent;
              mantissa = 0;
            }
          }
          // Example: 65536.0f reaches halfExponent 31 and becomes infinity with its sign, while
          // 1.0f gives 15 and is encoded as 0x3C00.
          if (halfExponent > 30) {
            System.err.println("overflow");
            return IntConverter.toShort(sign | 0x7C00);
          }
          return IntConverter.toShort((halfExponent << 10) | sign | mantissa >>> 13);
        }
      }
    }
    
    public static float halfToFloat(@NonNull final Float16Converter converter, final short u16) {
      final int sign = UnsignedOps.toInt(IntConverter.and(UnsignedOps.shr(u16, 15), 1));
      int exponent = UnsignedOps.toInt(IntConverter.and(UnsignedOps.shr(u16, 10), 31));
      int mantissa = UnsignedOps.toInt(IntConverter.and(u16, 1023));
      if (exponent == 0) {
        if (mantissa == 0) {
          // Precedence makes this sign << 31, so a zero half becomes +0.0f or -0.0f.
          return FloatBits.INSTANCE.fromBits(sign << 32 - 1);
        }
        // Normalize a subnormal half
        while ((mantissa & 0x400) == 0x0) {
          mantissa <<= 1;
          --exponent;
        }
        // The increment restores the exponent that subnormals share, and the mask drops the
        // leading bit that is now implicit. For example, half 0x0001 shifts ten times, ends at
        // exponent 103 and gives 2^-24.
        ++exponent;
        mantissa &= 0xFFFFFBFF;
      }
      else if (exponent == 31) {
        if (mantissa == 0) {
          return FloatBits.INSTANCE.fromBits(sign << 32 - 1 | 0x7F800000);
        }
        return FloatBits.INSTANCE.fromBits(sign << 32 - 1 | 0x7F800000 | mantissa << 13);
      }
      exponent += 112;
      mantissa <<= 13;
      return FloatBits.INSTANCE.fromBits(sign << 31 | exponent << 23 | mantissa);
    }
  }
}
