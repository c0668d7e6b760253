/*
 * Maps a progress value, normally 0 to 1, to an eased value, with default bodies in
 * EasingDefaults. Each default takes the implementing Easing first; most ignore it, but the Back
 * and Bounce variants call back through it, so overriding easeInBackWith, easeOutBackWith,
 * easeInOutBackWith or easeOutBounce also reshapes easeInBack, easeOutBack, easeInOutBack,
 * easeInBounce and easeInOutBounce. Sine, elastic and exponential curves depend on MatrixFactory
 * constants and its floatMath.pow helper.
 */
package math;

import app.math.MatrixFactory;

import androidx.annotation.NonNull;

public interface Easing {
  float easeOutQuad(float input);

  float easeInOutBackWith(float t, float clampRate);

  float linear(float input);

  float easeInOutElastic(float input);

  float easeOutElastic(float input);

  float easeInBounce(float input);

  float easeInOutBounce(float input);

  float easeInBack(float input);

  float easeInOutBack(float input);

  float easeOutBack(float input);

  float easeInExpo(float input);

  float easeInOutExpo(float input);

  float easeOutExpo(float input);

  float easeInCirc(float input);

  float easeOutCirc(float input);

  float easeInElastic(float input);

  float easeInOutQuad(float input);

  float easeInOutCirc(float input);

  float easeOutQuint(float input);

  float easeInOutQuint(float input);

  float easeInQuint(float input);

  float easeOutQuart(float input);

  float easeInOutQuart(float input);

  float easeInQuart(float input);

  float easeOutCubic(float input);

  float easeInOutCubic(float input);

  float easeInCubic(float input);

  float easeOutSine(float input);

  float easeInOutSine(float input);

  float easeInSine(float input);

  float easeInQuad(float input);

  float easeOutBackWith(float t, float s);

  float easeInBackWith(float t, float s);

  float easeOutBounce(float input);

  final class EasingDefaults {
    /**
     * At input 1 the sine argument is 0, so the curve ends at exactly 1 whatever the constant's
     * value.
     */
    public static float easeInSine(@NonNull Easing target, float input) {
      return 1.0f + (float) Math.sin(MatrixFactory.HALF_PI * (input - 1.0f));
    }

    public static float easeInOutSine(@NonNull Easing target, float input) {
      return 0.5f * (1.0f - (float) Math.cos(input * MatrixFactory.PI));
    }

    public static float easeOutSine(@NonNull Easing target, float input) {
      return (float) Math.sin(input * MatrixFactory.HALF_PI);
    }

    /**
     * Both halves meet at the midpoint: 4·0.5³ = 0.5, and the second branch at 0.5 gives 0.5·(−1)³
     * + 1 = 0.5; the quint and quart in-out forms join the same way.
     */
    public static float easeInOutCubic(@NonNull Easing target, float input) {
      return input < 0.5f ? 4.0f * input * input * input :
          0.5f * ((2.0f * input - 2.0f) * (2.0f * input - 2.0f) * (2.0f * input - 2.0f)) + 1.0f;
    }

    public static float easeInQuint(@NonNull Easing target, float input) {
      return input * input * input * input * input;
    }

    public static float easeInOutQuint(@NonNull Easing target, float input) {
      return input < 0.5f ? 16.0f * input * input * input * input * input :
          0.5f * ((2.0f * input - 2.0f) * (2.0f * input - 2.0f) * (2.0f * input - 2.0f)
              * (2.0f * input - 2.0f) * (2.0f * input - 2.0f)) + 1.0f;
    }

    public static float easeOutQuint(@NonNull Easing target, float input) {
      return ((input - 1.0f) * (input - 1.0f) * (input - 1.0f) * (input - 1.0f) * (input - 1.0f))
          + 1.0f;
    }

    public static float easeOutCubic(@NonNull Easing target, float input) {
      return ((input - 1.0f) * (input - 1.0f) * (input - 1.0f)) + 1.0f;
    }

    public static float easeInCubic(@NonNull Easing target, float input) {
      return input * input * input;
    }

    public static float easeInQuad(@NonNull Easing target, float input) {
      return input * input;
    }

    /**
     * Passes 1.70158 as the overshoot s through target, so an override of easeInBackWith changes
     * this curve too.
     */
    public static float easeInBack(@NonNull Easing target, float input) {
      return target.easeInBackWith(input, 1.70158f);
    }

    /**
     * The factor (s+1)·v − s is negative for small v, so the curve dips below 0 first; with s =
     * 1.70158 it stays negative until v ≈ 0.63, and v = 1 gives exactly 1.
     */
    public static float easeInBackWith(@NonNull Easing target, float v, float s) {
      return v * v * ((s + 1.0f) * v - s);
    }

    public static float easeInOutBack(@NonNull Easing target, float input) {
      return target.easeInOutBackWith(input, 1.70158f);
    }

    /**
     * The overshoot is scaled by 1.525 and v doubled so each half runs a full Back curve at half
     * height; at input 0.5, v = 1 takes the second branch: 0.5·((−1)²·(−(s2+1) + s2) + 2) = 0.5.
     */
    public static float easeInOutBackWith(@NonNull Easing target, float v, float s) {
      float s2 = s * 1.525f;
      v = v / 0.5f;
      return (v < 1.0f) ? 0.5f * (v * v * ((s2 + 1.0f) * v - s2))
          : 0.5f * ((v - 2) * (v - 2) * ((s2 + 1.0f) * (v - 2) + s2) + 2.0f);
    }

    public static float easeOutBack(@NonNull Easing target, float input) {
      return target.easeOutBackWith(input, 1.70158f);
    }

    /**
     * With u = t − 1, u²·((s+1)·u + s) + 1 is 0 at t = 0, rises above 1 just before t = 1, and
     * settles at exactly 1 there.
     */
    public static float easeOutBackWith(@NonNull Easing target, float t, float s) {
      return (t - 1.0f) * (t - 1.0f) * ((s + 1.0f) * (t - 1.0f) + s) + 1.0f;
    }

    public static float easeOutQuad(@NonNull Easing target, float input) {
      return -(input * (input - 2.0f));
    }

    /**
     * Equals 1 − (input − 1)⁴ with the last factor sign-flipped; input 0.5 gives (−0.5)³·0.5 + 1 =
     * 0.9375.
     */
    public static float easeOutQuart(@NonNull Easing target, float input) {
      return ((input - 1.0f) * (input - 1.0f) * (input - 1.0f) * (1.0f - input))
          + 1.0f;
    }

    public static float easeInQuart(@NonNull Easing target, float input) {
      return input * input * input * input;
    }

    public static float easeInOutQuart(@NonNull Easing target, float input) {
      return input < 0.5f ? 8.0f * input * input * input * input :
          -8.0f * ((input - 1.0f) * (input - 1.0f) * (input - 1.0f) * (input - 1.0f)) + 1.0f;
    }

    /**
     * Both halves double the input; the second negates the sine frequency and the pow exponent and
     * adds 2 before halving, mirroring the first half toward 1.
     */
    public static float easeInOutElastic(@NonNull Easing target, float input) {
      if (input < 0.5f) {
        input *= 2.0f;
        return 0.5f * (float) Math.sin((MatrixFactory.HALF_PI * 13.0f) * input) * MatrixFactory.floatMath.pow(
            2.0f, 10.0f * (input - 1.0f));
      }
      input *= 2.0f;
      return 0.5f * ((float) Math.sin((MatrixFactory.HALF_PI * -13.0f) * input)
          * MatrixFactory.floatMath.pow(2.0f, -10.0f * (input - 1.0f)) + 2.0f);
    }

    /**
     * The sine term is scaled by a pow factor whose exponent −10·input falls as input grows, and
     * the whole is offset around 1.
     */
    public static float easeOutElastic(@NonNull Easing target, float input) {
      return 1.0f + (float) Math.sin((MatrixFactory.HALF_PI * -13.0f) * (input + 1.0f))
          * MatrixFactory.floatMath.pow(2.0f, -10.0f * input);
    }

    /**
     * Four parabolic pieces that each reach exactly 1 at the boundaries 4/11, 8/11, 0.9 and at
     * input 1, e.g. 121·(4/11)²/16 = 1 and 10.8 − 20.52 + 10.72 = 1; between them they dip, as
     * 6/11 gives 0.7, producing the rebounds.
     */
    public static float easeOutBounce(@NonNull Easing target, float input) {
      if (input < 4.0f / 11.0f) {
        return (121.0f * input * input) / 16.0f;
      }
      if (input < 8.0f / 11.0f) {
        return (9.075f * input * input) - (9.9f * input) + 3.4f;
      }
      if (input < 0.9f) {
        return (12.066482f * input * input) - (19.635458f * input) + 8.898061f;
      }
      return (10.8f * input * input) - (20.52f * input) + 10.72f;
    }

    /**
     * Time-reverses and flips easeOutBounce through target, so an override of that method reshapes
     * this curve.
     */
    public static float easeInBounce(@NonNull Easing target, float input) {
      return 1.0f - target.easeOutBounce(1 - input);
    }

    /**
     * Each half runs easeOutBounce on a doubled input scaled by 0.5; input 0.5 takes the second
     * branch, easeOutBounce(0)·0.5 + 0.5 = 0.5.
     */
    public static float easeInOutBounce(@NonNull Easing target, float input) {
      return (input < 0.5f) ? (1.0f - target.easeOutBounce(1.0f - 2.0f * input)) * 0.5f :
          target.easeOutBounce((2.0f * input) - 1.0f) * 0.5f + 0.5f;
    }

    public static float easeInElastic(@NonNull Easing target, float input) {
      return MatrixFactory.floatMath.pow(2.0f, 10.0f * (input - 1.0f)) * (float) Math.sin(
          13 * MatrixFactory.HALF_PI * input);
    }

    /**
     * (2 − input)·input equals 1 − (input − 1)²; inputs below 0 or above 2 make it negative, and
     * Math.sqrt then returns NaN.
     */
    public static float easeOutCirc(@NonNull Easing target, float input) {
      return (float) Math.sqrt((2.0f - input) * input);
    }

    /**
     * At 0.5 the second root is √(2·0) = 0, giving 0.5; inputs below −0.5 or above 1.5 make a root
     * argument negative and yield NaN.
     */
    public static float easeInOutCirc(@NonNull Easing target, float input) {
      return input < 0.5f ? (1.0f - (float) Math.sqrt(1.0f - 4.0f * (input * input))) * 0.5f
          : 0.5f * ((float) Math.sqrt(-(2.0f * input - 3.0f) * (2.0f * input - 1.0f)) + 1.0f);
    }

    public static float easeInCirc(@NonNull Easing target, float input) {
      return 1.0f - (float) Math.sqrt(1.0f - input * input);
    }

    /**
     * From t = 1 upward t itself is returned, so the curve ends at exactly 1 instead of the
     * pow-based value, and larger inputs pass through unchanged.
     */
    public static float easeOutExpo(@NonNull Easing target, float t) {
      return (t >= 1.0f) ? t : 1.0f - MatrixFactory.floatMath.pow(2.0f, -10.0f * t);
    }

    public static float easeInOutQuad(@NonNull Easing easing, float t) {
      return t < 0.5f ? 2.0f * t * t : -2.0f * t * t + 4 * t - 1.0f;
    }

    public static float linear(@NonNull Easing easing, float input) {
      return input;
    }

    /**
     * At or below 0, t itself is returned, so the curve starts at exactly 0 instead of the
     * pow-based value.
     */
    public static float easeInExpo(@NonNull Easing easing, float t) {
      return (t <= 0.0f) ? t : MatrixFactory.floatMath.pow(2.0f, 10.0f * (t - 1.0f));
    }

    /**
     * Both pow exponents are 0 at t = 0.5, so the two halves meet there.
     */
    public static float easeInOutExpo(@NonNull Easing easing, float t) {
      return t < 0.5f ? 0.5f * MatrixFactory.floatMath.pow(2.0f, -10.0f
          + 20.0f * t) : -0.5f * MatrixFactory.floatMath.pow(2.0f, 10.0f - (t * 20.0f)) + 1.0f;
    }
  }
}
