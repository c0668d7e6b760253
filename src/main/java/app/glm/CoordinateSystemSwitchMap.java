/*
 * Builds two tables indexed by ordinal and sized to the GlmCoordinateSystem constant count; only
 * LEFT_HANDED's slot holds 1, every other slot stays 0.
 */
package app.glm;

import glm_.detail.GlmCoordinateSystem;

/**
 * Ordinal lookup tables for switches over {@link GlmCoordinateSystem}.
 */
public final class CoordinateSystemSwitchMap {
  public static final int[] $SwitchMap$glm_$detail$GlmCoordinateSystem = new int[GlmCoordinateSystem.values().length];
  public static final int[] $SwitchMap$glm_$detail$GlmCoordinateSystem$;

  static {
    GlmCoordinateSystem system = GlmCoordinateSystem.LEFT_HANDED;
    $SwitchMap$glm_$detail$GlmCoordinateSystem[system.ordinal()] = 1;
    // This final field has no initializer, so the static block must assign it.
    $SwitchMap$glm_$detail$GlmCoordinateSystem$ = new int[GlmCoordinateSystem.values().length];
    $SwitchMap$glm_$detail$GlmCoordinateSystem$[system.ordinal()] = 1;
  }
}
