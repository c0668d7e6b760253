/*
 * Feeds the random noise shader. Each onProcess call copies the descriptor's size and amount into
 * uniforms and draws a fresh seed from a generator that this renderer owns.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.util.RandomXS128

import java.util.Random

internal class VfxRandomNoiseFilterRenderer(override val descriptor: VfxRandomNoiseFilter) : OneInputFilterRenderer<VfxRandomNoiseFilter>() {
  private val random: Random = RandomXS128()
  override val fragmentShader: String
    get() = VfxRandomNoiseFilterShader.FRAGMENT

  override fun onProcess() = FilterRecipeDSL {
    uniformSettings["noiseSize"] = Uniform1f(descriptor.noiseSize)
    uniformSettings["noiseAmount"] = Uniform1f(descriptor.noiseAmount)
    // A new seed in [0, 1) on every call changes the noise pattern each time the filter is
    // processed. A seed of 0 would make every cell's seed vec2(0), so random returns fract(sin(0)
    // * c) = 0 and no noise is added.
    uniformSettings["randomSeed"] = Uniform1f(random.nextFloat())
  }
}
