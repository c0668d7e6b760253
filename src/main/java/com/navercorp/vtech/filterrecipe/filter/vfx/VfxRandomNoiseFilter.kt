/*
 * Describes a one-input noise filter that holds the source image, a noise cell size and a noise
 * amount. toRenderer hands the filter to VfxRandomNoiseFilterRenderer, which reads both values
 * when it runs.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

class VfxRandomNoiseFilter(input: Image,
                           val noiseSize: Float,
                           val noiseAmount: Float) : OneInputFilter(input) {
  override fun toRenderer(): OneInputFilterRenderer<VfxRandomNoiseFilter> {
    return VfxRandomNoiseFilterRenderer(this)
  }
}
