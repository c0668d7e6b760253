package com.navercorp.vtech.filterrecipe.filter.randomStamp

import android.util.Size
import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.layerGroup
import com.navercorp.vtech.filterrecipe.filter.hue
import com.navercorp.vtech.filterrecipe.filter.overlay
import com.navercorp.vtech.filterrecipe.filter.rotate
import com.navercorp.vtech.filterrecipe.filter.scale
import com.navercorp.vtech.filterrecipe.filter.toOverlaySource
import com.navercorp.vtech.filterrecipe.source.UriImageSource
import com.navercorp.vtech.filterrecipe.util.uniformDegrees

class RandomStampFilter(
    val input: Image,
    val context: RandomStampContext,
    val currentTimeMs: Long
) : CompositeFilter {
    override fun outputImage(): Image = layerGroup(input) {
        // Each call advances the shared context, removing expired animations and starting pending
        // ones.
        val updateResults = context.updateAnimation(
            currentTimeMs = currentTimeMs,
            dstSize = Size(input.width, input.height)
        )

        updateResults.forEach { (point, item, resourceFileUri) ->
            val overlayImage = UriImageSource(resourceFileUri)

            // The overlay's shorter side becomes item.scale times the input's shorter side. For
            // example, scale 0.5, input 1080x1920 and overlay 200x300 give 0.5*1080/200 = 2.7.
            val scaleRatio = item.scale * minOf(input.width, input.height) /
                    minOf(
                        overlayImage.width,
                        overlayImage.height
                    )

            val overlaySource = overlayImage
                .hue(item.hue)
                .flip(item.flip)
                .toOverlaySource()
                .rotate(item.rotation.uniformDegrees)
                .scale(scaleRatio)

            // The anchor area is centered in the input and the normalized point maps inside it.
            // For example, width 1000 and multiplier 0.6 give 600, so x=0.5 lands at 200+300=500.
            val anchorWidth = input.width * item.info.anchorAreaWidthMultiplier
            val anchorHeight = input.height * item.info.anchorAreaHeightMultiplier
            val xOffset = ((input.width - anchorWidth) * 0.5 + point.x * anchorWidth).toFloat()
            val yOffset = ((input.height - anchorHeight) * 0.5 + point.y * anchorHeight).toFloat()

            layer { operand ->
                overlay(
                    operand, overlaySource,
                    xOffset = xOffset,
                    yOffset = yOffset,
                    mode = item.blendMode.toOverlayBlendMode()
                )
            }
        }
    }
}
