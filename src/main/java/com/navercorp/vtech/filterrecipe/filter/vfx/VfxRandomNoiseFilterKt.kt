/*
 * Extension entry point that wraps the receiver image in a VfxRandomNoiseFilter with the given
 * size and amount.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Image

fun Image.vfxRandomNoise(noiseSize: Float,
                         noiseAmount: Float): VfxRandomNoiseFilter {
  return VfxRandomNoiseFilter(this, noiseSize, noiseAmount)
}
