package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.filter.toneCurve.toneCurve

class SkinSmoothAdvancedFilter(
    val input: Image,
    val context: SkinSmoothAdvancedFilterContext,
    private val blurSigma: Float,
    private val blurScale: Float,
    private val toneCurveIntensity: Float,
) : CompositeFilter {
    init {
        // A bad value throws IllegalArgumentException at construction, before any image is built.
        require(blurSigma > 0f) { "blurSigma must be a positive number" }
        require(toneCurveIntensity in 0f..1f) { "toneCurveIntensity must be in [0, 1]" }
    }

    override fun outputImage(): Image {
        // A released context yields the unfiltered input instead of a tone curve bound to released
        // resources.
        if (context.isReleased) {
            return input
        }

        val toneCurveFiltered =
            input.toneCurve(
                context.asToneCurveFilterRendererContext(),
                toneCurveIntensity,
            )

        val gbChannelOverlayFiltered =
            input.gbChannelOverlay()
        // At blurScale 1 the scale round trip is skipped. Otherwise the blur runs on a resized
        // copy: at 0.5 it blurs at half size, then scales by 2.
        val mask =
            if (blurScale == 1.0f) {
                gbChannelOverlayFiltered.gaussianBlur(blurSigma)
            } else {
                gbChannelOverlayFiltered.scale(blurScale).gaussianBlur(blurSigma)
                    .scale(1 / blurScale)
            }

        return SkinSmoothAdvancedPrivateFilter(
            input,
            toneCurveFiltered,
            gbChannelOverlayFiltered,
            mask,
        )
    }
}
