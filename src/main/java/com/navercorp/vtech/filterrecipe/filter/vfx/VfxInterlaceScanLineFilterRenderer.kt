/*
 * Feeds the scan-line filter's settings to its fragment shader: each process call copies the
 * descriptor's values into uniforms and draws a fresh seed, while the shader source comes from
 * VfxInterlaceScanLineFilterShader.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1i
import com.navercorp.vtech.filterrecipe.util.RandomXS128

import java.util.Random

internal class VfxInterlaceScanLineFilterRenderer(
        override val descriptor: VfxInterlaceScanLineFilter
) : OneInputFilterRenderer<VfxInterlaceScanLineFilter>() {

    /**
     * One generator per renderer instance, so seeds for successive frames come from one continuing
     * sequence.
     */
    private val random: Random = RandomXS128()

    override fun onProcess() = FilterRecipeDSL {
        uniformSettings["lineCount"] = Uniform1f(descriptor.lineCount)
        uniformSettings["lineIntensity"] = Uniform1f(descriptor.lineIntensity)
        uniformSettings["noiseIntensity"] = Uniform1f(descriptor.noiseIntensity)
        // The shader tests grayScale == 1, so the flag must map to exactly 1 or 0.
        uniformSettings["grayScale"] = Uniform1i(
                if (descriptor.isGrayScale) {
                    1
                } else {
                    0
                }
        )
        // new noise seed on every frame
        uniformSettings["seed"] = Uniform1f(random.nextFloat())
    }

    override val fragmentShader: String
        get() = VfxInterlaceScanLineFilterShader.FRAGMENT
}
