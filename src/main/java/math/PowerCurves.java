/*
 * Raises a float to the second, third or fourth power by repeated multiplication; the defaults
 * ignore the PowerCurves argument, and only cube keeps a negative input's sign.
 */
package math;

import androidx.annotation.NonNull;

public interface PowerCurves {
  float square(float valueNoise);
  float cube(float noise);
  float quartic(float noise);

  final class PowerCurvesDefaults {
    public static float quartic(@NonNull PowerCurves target, float noise) {
      return noise * noise * noise * noise;
    }

    public static float cube(@NonNull PowerCurves target, float noise) {
      return noise * noise * noise;
    }

    public static float square(@NonNull PowerCurves target, float noise) {
      return noise * noise;
    }
  }
}
