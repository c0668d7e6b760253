/*
 * Composites the stamps that RandomStampContext reports for the current time onto the input image,
 * one overlay layer per stamp. Each frame is loaded from its URI, then hue-shifted, flipped,
 * rotated and scaled relative to the input's shorter side. It is placed at its normalized point
 * inside a centered anchor area. Because building the output advances the context's animation
 * state, each outputImage call acts as one tick. The file also holds helpers for frame timing
 * derived from ItemInfo, for draining a concurrent queue and for mapping blend modes.
 */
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
import com.navercorp.vtech.filterrecipe.filter.OverlayFilter
import com.navercorp.vtech.filterrecipe.filter.hFlip
import com.navercorp.vtech.filterrecipe.filter.vFlip
import java.util.concurrent.ConcurrentLinkedQueue

class RandomStampFilter(
    val input: Image,
    val context: RandomStampContext,
    val currentTimeMs: Long
) : CompositeFilter {
    override fun outputImage(): Image = layerGroup(input) {
        // Each outputImage call mutates the shared context: it retires, starts and fires callbacks
        // for animations.
        val updateResults = context.updateAnimation(
            currentTimeMs = currentTimeMs,
            dstSize = Size(input.width, input.height)
        )

        updateResults.forEach { (point, item, resourceFileUri) ->
            val overlayImage = UriImageSource(resourceFileUri)

            // For example, scale 0.5, input 1920x1080 and overlay 400x300 give 0.5 * 1080 / 300 =
            // 1.8.
            val scaleRatio = item.scale * minOf(input.width, input.height) /
                    minOf(
                        overlayImage.width,
                        overlayImage.height
                    )

            val overlaySource = overlayImage
                .hue(item.hue)
                .flip(item.flip)
                .toOverlaySource()
                .rotate(uniformDegrees(item.rotation))
                .scale(scaleRatio)

            val anchorWidth = input.width * item.info.anchorAreaWidthMultiplier
            val anchorHeight = input.height * item.info.anchorAreaHeightMultiplier
            // For example, width 1000 with multiplier 0.5 gives an anchor width of 500, so x spans
            // 250 + point.x * 500, from 250 to 750.
            val xOffset = ((input.width - anchorWidth) * 0.5 + point.x * anchorWidth).toFloat()
            val yOffset = ((input.height - anchorHeight) * 0.5 + point.y * anchorHeight).toFloat()

            layer { operand ->
                operand.overlay(
                    overlaySource,
                    x = xOffset,
                    y = yOffset,
                    blendMode = item.blendMode.toOverlayBlendMode()
                )
            }
        }
    }
}

private fun Image.flip(orientation: RandomStampInfo.Flip): Image {
    var image = this

    when (orientation) {
        RandomStampInfo.Flip.HORIZONTAL -> {
            image = image.hFlip()
        }
        RandomStampInfo.Flip.VERTICAL -> image = image.vFlip()
        // Applies vFlip before hFlip.
        RandomStampInfo.Flip.HORIZONTAL_VERTICAL -> image = image.vFlip().hFlip()
        RandomStampInfo.Flip.NONE -> { /* no action */ }
    }

    return image
}

internal val RandomStampInfo.ItemInfo.frameDurationUs: Long
    get() = 1_000_000L / frameRate

internal val RandomStampInfo.ItemInfo.totalFrameCount: Int
    get() {
        // With repeatCount 1, only the margins and the first cycle count. For example, margins 2
        // and 2, first 5, middle 4, last 3 and repeatCount 3 give 2 + 5 + 4 + 3 + 2 = 16.
        return startMarginFrameCount +
                firstCycleFrameRange.count() +
                (if (repeatCount > 1)
                    middleCycleFrameRange.count() * (repeatCount - 2) +
                            lastCycleFrameRange.count()
                else 0) +
                        endMarginFrameCount
    }

internal fun <T> ConcurrentLinkedQueue<T>.makeCopyAndClear(): List<T> {
    val list = mutableListOf<T>()
    // Polls until the queue is empty, so items added during the drain may be included.
    while (true) {
        val item = poll() ?: break
        list += item
    }
    return list
}

/**
 * Random stamp filter.
 * @receiver Image to apply filter
 * @param context Context information for apply filter
 * @param currentTimeMs Current time information in milliseconds.
 * @return Filtered image
 */
fun Image.randomStamp(context: RandomStampContext, currentTimeMs: Long): Image =
        RandomStampFilter(this, context, currentTimeMs).outputImage()

private fun RandomStampInfo.BlendMode.toOverlayBlendMode(): OverlayFilter.BlendMode = when (this) {
    // DEFAULT has no same-named overlay mode and maps to NORMAL.
    RandomStampInfo.BlendMode.DEFAULT -> OverlayFilter.BlendMode.NORMAL
    RandomStampInfo.BlendMode.MULTIPLY -> OverlayFilter.BlendMode.MULTIPLY
    RandomStampInfo.BlendMode.SCREEN -> OverlayFilter.BlendMode.SCREEN
}
