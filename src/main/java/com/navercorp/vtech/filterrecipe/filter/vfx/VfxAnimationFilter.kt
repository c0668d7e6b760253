package com.navercorp.vtech.filterrecipe.filter.vfx

import android.graphics.PointF
import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.filter.opacity
import com.navercorp.vtech.filterrecipe.filter.scale
import com.navercorp.vtech.filterrecipe.filter.translate
import com.navercorp.vtech.filterrecipe.util.TimeUnit
import com.navercorp.vtech.filterrecipe.util.Timestamp
import glm_.vec2.Vec2

/**
 * The timed animations of one vfx effect (zoom RGB, bound, shake RGB).
 */
class VfxAnimationContext internal constructor(
    val animations: Set<VfxAnimation.PeriodAnimation<out VfxAnimation.Event>>
) {
    /** The events of the animations running at timestamp, each at its progress then. */
    fun eventsAt(timestamp: Timestamp<out TimeUnit>): List<VfxAnimation.Event> =
        animations.filter { it.contain(timestamp) }.map { it.runAnimation(timestamp) }
}

/**
 * input with the context's events at timestamp applied in turn: scale, translate (pixels), colour split
 * (pixels, the two channels pushed opposite ways), zoom blur and opacity.
 */
class VfxAnimationFilter(
    val input: Image,
    val context: VfxAnimationContext,
    val timestamp: Timestamp<out TimeUnit>
) : CompositeFilter {
    override fun outputImage(): Image = context.eventsAt(timestamp).fold(input) { image, event ->
        when (event) {
            is VfxAnimation.Scale -> image.scale(event.factor)
            is VfxAnimation.Translate -> image.translate(PointF(event.x, event.y))
            is VfxAnimation.ColorSplit -> image.vfxColorChannelSplit(
                channel0Transform = Vec2(event.x / image.width, event.y / image.height),
                channel1Transform = Vec2(-event.x / image.width, -event.y / image.height)
            )
            is VfxAnimation.Blur -> image.vfxZoomBlur(event.blurSize)
            is VfxAnimation.AlphaBlend -> image.opacity(event.intensity)
        }
    }

    companion object {
        fun createZoomRgbAnimationContext() = VfxAnimationContext(VfxZoomRgbAnimation.createDefaultAnimation())

        fun createBoundAnimationContext() = VfxAnimationContext(VfxBoundAnimation.createDefaultAnimation())

        fun createShakeRgbAnimationContext() = VfxAnimationContext(VfxShakeRgbAnimation.createDefaultAnimation())
    }
}
