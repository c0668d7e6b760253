/*
 * Sets the five float uniforms of a one-input shader pass from the descriptor on each onProcess
 * call, so every frame uses the descriptor's current size and thresholds.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f

internal class SobelHsvHighlightDetectionFilterRenderer(
    override val descriptor: SobelHsvHighlightDetectionFilter,
) : OneInputFilterRenderer<SobelHsvHighlightDetectionFilter>() {

    override val vertexShader = SobelHsvHighlightDetectionFilterShader.VERTEX
    override val fragmentShader = SobelHsvHighlightDetectionFilterShader.FRAGMENT

    override fun onProcess() = FilterRecipeDSL {
        // u_Width and u_Height give the vertex shader its one-texel step (1/width, 1/height), so a
        // zero size would make that step infinite.
        uniformSettings["u_Width"] = Uniform1f(descriptor.width)
        uniformSettings["u_Height"] = Uniform1f(descriptor.height)
        uniformSettings["u_IntensityLowThreshold"] = Uniform1f(descriptor.intensityLowThreshold)
        uniformSettings["u_IntensityHighThreshold"] = Uniform1f(descriptor.intensityHighThreshold)
        uniformSettings["u_SaturationThreshold"] = Uniform1f(descriptor.saturationThreshold)
    }
}
